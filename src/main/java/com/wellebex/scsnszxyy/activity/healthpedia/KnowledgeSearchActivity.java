/*
 * Shows a knowledge-library list passed in by the previous screen, lets the user narrow it by
 * name, and opens the chosen entry's articles. renderContentView parses the incoming "data" array
 * into dataList, which stays the full, unfiltered source. The text watcher (module type 4 only)
 * and the keyboard search action each build a filtered copy of dataList and hand it to the adapter
 * through setData. A tapped row goes through itemClick to requestKbArticleList, whose callback
 * opens either a category screen or an article screen.
 */
package com.wellebex.scsnszxyy.activity.healthpedia;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.google.gson.Gson;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.KnowledgeLibData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库搜索列表
 */
@InjectLayer(value = R.layout.activity_knowledge_search_list, parent = R.id.layout_main)
public class KnowledgeSearchActivity extends HsBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    @InjectAll
    Views vs;

	/**
	 * Entry whose request is in flight; the success callback reads it, so a later click replaces
	 * what that callback sees.
	 */
	private KnowledgeLibData clickedLibData;
	/**
	 * Full list parsed in renderContentView; filtering never changes it, so an empty search can
	 * restore it.
	 */
	private List<KnowledgeLibData> dataList = null; //搜索数据源
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonParam) {
        //1、绑定搜索监听、点击监听
        vs.article_list_search_edit.setOnFocusChangeListener(this);
        vs.article_list_search_edit.setOnEditorActionListener(this);
        vs.article_list_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @SuppressWarnings("unchecked")
			@Override
            public void afterTextChanged(Editable s) {
                // Live filtering on each keystroke happens only for module type 4; other module
                // types filter only on the keyboard search action.
                if(4 == mModuleType) {
                    String search = s.toString();
                    if(search!=null && search.length()>0) {
                        List<KnowledgeLibData> list = new ArrayList<KnowledgeLibData>();
                        for(int i=0; i<dataList.size(); i++) {
                        	KnowledgeLibData item = dataList.get(i);
                            // Case-sensitive substring match: with names "感冒", "流行性感冒" and "胃炎"
                            // and the search "感冒", the first two are kept.
                            if(-1 != item.getName().indexOf(search)) {
                                list.add(item);
                            }
                        }
                        
                        ((KnowledgeLibSearchListAdapter) vs.article_search_list_view.getAdapter()).setData(list);
                    } else {
                        ((KnowledgeLibSearchListAdapter) vs.article_search_list_view.getAdapter()).setData(dataList);
                    }
                }
            }
        });
        vs.article_list_cancel_button.setOnClickListener(this);
        
        //2、从上一个界面获取数据并显示
        try {
            // The "data" value arrives as a JSON string, not an array, so it is parsed again here;
            // on any failure dataList stays null and no adapter is set.
            String strData = JsonUtils.getStr(jsonParam, "data");
            JSONArray jsonData = new JSONArray(strData);
        	dataList = KnowledgeLibData.parseKnowledgeLibListData(jsonData);
            vs.article_search_list_view.setAdapter(new KnowledgeLibSearchListAdapter(this, dataList));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Item clicks on article_search_list_view reach this method through the InjectBinder
     * annotation on the Views field, so the name must match that annotation's method attribute.
     */
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        KnowledgeLibSearchListAdapter listAdapter = (KnowledgeLibSearchListAdapter) parent.getAdapter();
        // Reads from the adapter rather than from dataList, because after filtering the position
        // refers to the filtered list.
        KnowledgeLibData libData = (KnowledgeLibData) listAdapter.getItem(position);
        
        this.requestKbArticleList(libData);
    }

    @Override
    public void onClick(View v) {
    	// Leaves search mode: hide the keyboard, hide the button, move focus to the panel so the
    	// edit box loses it, then clear the text.
    	if(v==vs.article_list_cancel_button) {
    		InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            vs.article_list_cancel_button.setVisibility(View.GONE);
            // The panel must be made focusable before requestFocus, or focus could not move away
            // from the edit box.
            vs.article_list_search_panel.setFocusable(true);
            vs.article_list_search_panel.setFocusableInTouchMode(true);
            vs.article_list_search_panel.requestFocus();
            // Clearing the text fires afterTextChanged with an empty string, which resets the list
            // to dataList in module type 4.
            vs.article_list_search_edit.setText("");
    	}
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean needHide = false;
        // Filters on the search action whatever the module type, then leaves search mode as the
        // cancel button does, except that the text is kept.
        if(v==vs.article_list_search_edit) {   //搜索
            String search = vs.article_list_search_edit.getText().toString();
            if(search!=null && search.length()>0) {
            	List<KnowledgeLibData> list = new ArrayList<KnowledgeLibData>();
                for(int i=0; i<dataList.size(); i++) {
                	KnowledgeLibData item = dataList.get(i);
                    if(-1 != item.getName().indexOf(search)) {
                        list.add(item);
                    }
                }
                ((KnowledgeLibSearchListAdapter) vs.article_search_list_view.getAdapter()).setData(list);

                InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                vs.article_list_cancel_button.setVisibility(View.GONE);
                vs.article_list_search_panel.setFocusable(true);
                vs.article_list_search_panel.setFocusableInTouchMode(true);
                vs.article_list_search_panel.requestFocus();
            } else {
                Toast.makeText(this, "搜索字段不能为空！", Toast.LENGTH_LONG).show();
            }
            // Returning true for the search box consumes the action even when the text is empty
            // and only the toast is shown.
            needHide = true;
        }
        return needHide;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        boolean btnNeedShow = false;
        // Only gaining focus shows the cancel button; losing focus leaves it visible until onClick
        // or a successful search hides it.
        if(v==vs.article_list_search_edit && isFocus) { //输入框需要显示取消文字
            btnNeedShow = true;
        }
        if(btnNeedShow) {
            vs.article_list_cancel_button.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Row adapter for the search list; setData swaps its backing list so filtering needs no new
     * adapter.
     */
    public class KnowledgeLibSearchListAdapter extends CustomListAdapter<KnowledgeLibData> {
        
        public KnowledgeLibSearchListAdapter(Context context, List<KnowledgeLibData> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the text and background below are set again on every
            // call.
            if(convertView==null) {
                convertView = this.mInflater.inflate(R.layout.item_dep_list, null);
            }
            
            TextView nameText = (TextView) convertView.findViewById(R.id.item_dep_list_text);
            KnowledgeLibData item = (KnowledgeLibData)getItem(position);
            if(item!=null) {
            	nameText.setText(item.getName());
            }
            
            // Alternates row colours by position: 0 and 2 get list_item_bg1, 1 and 3 get
            // list_item_bg2.
            if(position%2 == 0){
                int color = convertView.getResources().getColor(R.color.list_item_bg1);
                convertView.setBackgroundColor(color);
            }else{
                int color = convertView.getResources().getColor(R.color.list_item_bg2);
                convertView.setBackgroundColor(color);
            }
            return convertView;
        }
        
        @SuppressWarnings("unchecked")
        public void setData(List<KnowledgeLibData> data) {
            // A null list is ignored, leaving the current rows on screen.
            if(data!=null) {
                this.mData = data;
                this.notifyDataSetChanged();
            }
        }
    }

    
    /**
     * Only module type 4 sends the request. The clicked item is kept in clickedLibData because the
     * callback reads the field, so it sees the most recently clicked item.
     */
    private void requestKbArticleList(KnowledgeLibData libData) {
    	try {
    		this.clickedLibData = libData;
    	    if(4 == mModuleType) {
    	    	// The request parameters are the clicked entry serialized by Gson, plus "p" set to
    	    	// 10.
    	    	JSONObject jsonParam = new JSONObject(new Gson().toJson(this.clickedLibData));
    	    	jsonParam.put("p", 10);
    	    	// The URL is built from a separate serialization of the entry, so the extra "p"
    	    	// key stays out of it.
    	    	String serviceUrl = UrlConfig.getRequestUrl(mThis, 1282, new JSONObject(new Gson().toJson(this.clickedLibData)));
    	    	CloudUtils.sendGetRequest(serviceUrl, jsonParam, true, this.mThis, new JsonResultHandler() {
    	            @InjectHttpOk
    	            private void success(ResponseEntity r) {
    	            	System.out.println(r);
    	                if(r.isSuccessResult()) {
    	                    try {
    	                        JSONObject json = r.getResponse();
    	                        // The response is enriched with the parent entry's id, name and
    	                        // URL before it is passed on as the next screen's data.
    	                        json.put("parentId", clickedLibData.getId());
    	                        json.put("parentName", clickedLibData.getName());
    	                        json.put("currUrl", UrlConfig.getRequestUrl(KnowledgeSearchActivity.this, 1282, clickedLibData.toJson()));
    	                        JSONArray atcCategories = JsonUtils.getJsonArray(json, "categories");
    	                        // A "categories" array in the response means another level of
    	                        // categories, so the category list opens; otherwise the article
    	                        // list opens, both titled with the entry's name.
    	                        if(atcCategories!=null) { //返回二级列表
    	                       	 	openActivity(makeStyle(KnowledgeArticleCategoryListActivity.class, mModuleType, clickedLibData.getName(), "back", "返回", null, null), json.toString());
    	                        } else {
    	                       	 	openActivity(makeStyle(KnowledgeArticleListActivity.class, mModuleType, clickedLibData.getName(), "back", "返回", null, null), json.toString());
    	                        }
    	                    } catch(JSONException e) {
    	                        e.printStackTrace();
    	                    }
    	                } else {
    	                    Toast.makeText(mThis, r.getMessage(), Toast.LENGTH_LONG).show();
    	                }
    	            }


    	            @InjectHttpErr
    	            private void fail(ResponseEntity r) {
    	                Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
    	            }
    	        });
    	    }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Views injected by InjectAll.
     */
    class Views {
        @InjectBinder(listeners = { OnItemClick.class }, method = "itemClick")
        public ListView article_search_list_view;
        public EditText article_list_search_edit;
        public Button article_list_cancel_button;
        public RelativeLayout article_list_search_panel;
    }
    
}
