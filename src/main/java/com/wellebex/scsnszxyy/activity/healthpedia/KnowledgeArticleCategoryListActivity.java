/*
 * Lists the names of the category objects in the passed data and, on a tap, opens the article list
 * screen titled with that category's name, handing it the whole category object as its data. The
 * names are built in the same order as the array, so a list position indexes straight back into
 * categories.
 */
package com.wellebex.scsnszxyy.activity.healthpedia;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.medutilities.JsonUtils;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of a knowledge item, as given under "categories", each with its articles under
 * "items"; a tap opens the category's article list.
 */
public class KnowledgeArticleCategoryListActivity extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extendData) {
		final JSONArray categories = JsonUtils.getJsonArray(extendData, "categories");
		List<String> names = new ArrayList<String>();
		// A missing categories array leaves names empty, so the list shows no rows.
		for (int i = 0; categories != null && i < categories.length(); i++) {
			names.add(JsonUtils.getStr(categories.optJSONObject(i), "name"));
		}
		KnowledgeArticleListActivity.showList(this, names).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject category = categories.optJSONObject(position);
				openActivity(makeStyle(KnowledgeArticleListActivity.class, mModuleType, JsonUtils.getStr(category, "name"),
						"back", "返回", null, null), category.toString());
			}
		});
	}
}
