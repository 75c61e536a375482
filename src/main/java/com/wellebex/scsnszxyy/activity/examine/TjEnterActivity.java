/*
 * Screen that fetches an article list from the server and shows its titles in a grid through
 * TjAdapter, opening MediaArticleDetail for a tapped article. fillData starts the request, and on
 * a successful response the list is parsed and loadGridView installs the adapter and click
 * listener, which needs mGridView already set by initView. A failed or unsuccessful response shows
 * a message and leaves the grid empty.
 */
package com.wellebex.scsnszxyy.activity.examine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.media.MediaArticleDetail;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.BaseActivity2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TjEnterActivity extends BaseActivity2 {

	private GridView mGridView;
	TjAdapter adapter;
	
	@Override
	protected void fillData(JSONObject saveInstanceState) {
		requestList( );
		
	}
	/**
	 * The click listener indexes the same list the adapter shows, so a grid position maps straight
	 * to its article.
	 */
	private void loadGridView(final List<MediaArticleListData> data){
		adapter = new TjAdapter(mThis,data);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MediaArticleListData mediaArticleListData = data.get(position);
				JSONObject json = new JSONObject();
				try {
					json.put("news_id", mediaArticleListData.getID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The detail screen gets this screen's mModuleType and mTitle, a back button, and
				// a payload holding the article ID under news_id.
				openActivity( makeStyle( MediaArticleDetail.class, mModuleType, mTitle, "back","返回",null, null), json.toString() );
				
			}
		});
	}
	@Override
	protected void initView() {
		addMainView(R.layout.activity_knowledge_main);
		mGridView = (GridView)findViewById(R.id.knowledge_grid);
		
	}
	/**
	 * Description：请求列表数据
	 */
	private void requestList() {
		try {
			// The request uses code 3088 with no parameters; an exception from building or sending
			// it is only printed, so nothing is shown to the user.
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3088, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, true, mThis,new JsonResultHandler() {
				@InjectHttpOk
				private void success( ResponseEntity r ) {
					System.out.println(r);
					// A response that arrives but is not a success shows the server's own message.
					if ( r.isSuccessResult() ) {
						JSONObject json = r.getResponse();
						List<MediaArticleListData> list=MediaArticleListData.parseMediaArticleListData(json);
						loadGridView(list);
					} else
						MessageUtils.showMessage(mThis, r.getMessage());

				}

				@InjectHttpErr
				private void fail( ResponseEntity r ) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			} );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
