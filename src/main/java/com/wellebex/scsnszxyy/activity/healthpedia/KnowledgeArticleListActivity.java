/*
 * Turns the passed data into article records through MediaArticleListData and shows their titles
 * in a simple list. A tap opens MediaArticleDetail with this screen's title and a small JSON
 * object that holds only that article's id, under news_id. showList is shared with the category
 * screen: it puts the knowledge_list layout into the main area and binds the texts with
 * item_main_entry rows.
 */
package com.wellebex.scsnszxyy.activity.healthpedia;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.media.MediaArticleDetail;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of a knowledge item, as given under "items"; a tap opens the article.
 */
public class KnowledgeArticleListActivity extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extendData) {
		final List<MediaArticleListData> articles = MediaArticleListData.parseMediaArticleListData(extendData);
		List<String> titles = new ArrayList<String>();
		for (MediaArticleListData article : articles) {
			titles.add(article.getTitle());
		}
		showList(this, titles).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Titles were added in list order, so position picks the matching article; the
				// detail screen fetches the text itself from this id.
				JSONObject json = new JSONObject();
				JsonUtils.put(json, "news_id", articles.get(position).getID());
				openActivity(makeStyle(MediaArticleDetail.class, mModuleType, mTitle, "back", "返回", null, null), json.toString());
			}
		});
	}

	/** Shows the texts in the screen's list. */
	static ListView showList(HsBaseActivity activity, List<String> texts) {
		ListView list = (ListView) activity.addMainView(R.layout.knowledge_list).findViewById(R.id.knowledge_list);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_main_entry, texts));
		return list;
	}
}
