/*
 * Loads every doctor in one request and shows them as a three-column image grid, replacing the
 * layout's list view once the response arrives. renderContentView hides the hospital spinner and
 * starts requestAllDoc. The success callback parses docData, builds the GridView and
 * ListGridAdapter, and opens a doctor's brief page for result when a cell is tapped.
 * clickedPosition links that tap to onActivityResult, which writes the returned stored flag back
 * into docData.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.depart.DoctorBriefActivity;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.fragment.FlagImageView;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.doctors)
public class HospitalAllDocShow extends HsBaseActivity {
	private ListView mListView;
	private Spinner mSpinner;
	private List<DoctorData> docData;
	private String hospId;
	private DepartmentData depData;

	private void requestAllDoc() {
		try  {
			// Sent with empty JSON parameters, so the response is not filtered by hospital or
			// department.
			String serviceUrl = UrlConfig.getRequestUrl(mThis, 798,new JSONObject());
			CloudUtils.sendGetRequest(serviceUrl,true,mThis, new JsonResultHandler() {
	            @InjectHttpOk
	            private void success(ResponseEntity r) {
	            	
	                if(r.isSuccessResult()) {
	                    jsonData = r.getResponse();
	                    docData = DoctorData.parseDoctorListData(jsonData);
                        // An empty list only shows a message; the grid is still built, with no
                        // cells.
                        if(docData!=null && docData.size()==0) {
                            MessageUtils.showMessage(mThis,"该科室没有医生数据！");
                        }
	                    // The grid takes the list view's layout params and is added to the same
	                    // parent after the list is removed, so it is appended as that parent's
	                    // last child.
	                    ViewGroup p = (ViewGroup)mListView.getParent();
	                    GridView g = new GridView(mThis);
	                    g.setLayoutParams(mListView.getLayoutParams());
	                    p.removeView(mListView);	
	                    p.addView(g);
	                    adapter = new ListGridAdapter(mThis, docData);
		                g.setAdapter(adapter);
		                g.setNumColumns(3);
		                g.setVerticalSpacing(15);
		                g.setCacheColorHint(0);
		        		// An empty ColorDrawable as selector removes the pressed highlight on grid
		        		// cells.
		        		g.setSelector(new ColorDrawable());
		        		g.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		        			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		        				DoctorData doc = (DoctorData)parent.getItemAtPosition(position);
		        				// Saved so onActivityResult knows which entry in docData to
		        				// update.
		        				clickedPosition = position;
		        				JSONObject json = doc.toJson();
		        				JsonUtils.put(json, "hid", hospId);
		        				JsonUtils.put(json, "depId", doc.getDepId());
		        				// Request code 100 must match the case in onActivityResult; the
		        				// title is the doctor's name followed by "医生".
		        				openActivityForResult(100,makeStyle(DoctorBriefActivity.class, mModuleType, doc.getName()+"医生", "back", "返回", null,null),json.toString());
		        			}
		        		});
	                } else {
	                	MessageUtils.showMessage(mThis,r.getMessage());
	                }
	            }


	            @InjectHttpErr
	            private void fail(ResponseEntity r) {
	            	MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
	            }
	        });
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	 @Override
	    public void renderContentView(Bundle savedInstanceState, JSONObject jsonParam) {
		 	mListView = (ListView)findViewById(R.id.cate_list);
	        mSpinner = (Spinner)findViewById(R.id.hospital);
	        mSpinner.setVisibility(View.GONE);
	        requestAllDoc();
	 }
	 
	 /**
	  * Grid adapter over the doctor list; a null list counts as empty.
	  */
	 private final class ListGridAdapter extends BaseAdapter {
		 Context c;
		 List<DoctorData> data;
		 private LayoutInflater mInflater;
		 
		 
		 public ListGridAdapter(Context c,List<DoctorData> data) {
			 mInflater = LayoutInflater.from(c);
			 this.c = c;
			 this.data = data;
		 }
		 
		 public int getCount() {
			 return data == null ? 0 : data.size();
		 }
		 
		 public Object getItem(int position) {
			 return data.get(position);
		 }

		 public long getItemId(int position) {
			 return position;
		 }

		 public View getView(int position, View convertView, ViewGroup parent) {
			 LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
			 // A fresh cell is inflated on every call and convertView is not reused, so no state
			 // carries over between cells.
			 convertView = mInflater.inflate(R.layout.grid_image_item, parent, false);
			 DisplayImageOptions options;
			 DoctorData doc = data.get(position);
			 FlagImageView img = (FlagImageView)convertView.findViewById(R.id.knowledge_image);
			 TextView label = (TextView)convertView.findViewById(R.id.knowledge_textview);
					if(doc!=null) {
						if(!TextUtils.isEmpty(doc.getTitle())){
							// Name and title on two lines; the span runs from the newline to the
							// end, so for a two-character name and a four-character title it
							// covers indices 2 to 7.
							String src = doc.getName()+'\n'+doc.getTitle();               //医生名与职称
							SpannableString ss=new SpannableString(src);   
							int start = src.indexOf('\n');
							int end = src.length();
							ss.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体比例
							// 0x66000000 is ARGB black with alpha 0x66, drawing the title as
							// translucent grey at 0.8 of the name's size.
							ss.setSpan(new ForegroundColorSpan(0x66000000),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体颜色  
							label.setText(ss); 
						} else {
							label.setText(doc.getName());                                   //显示医生名
						}
						
						// Without an image URL neither the expert flag nor a picture is set, so
						// the cell keeps the inflated layout's defaults.
						if(doc.getImage()!=null) {
							img.setFlag(doc.getExpert() != 0);   //判断是否专家显示
							// RGB_565 and exact scaling keep bitmaps small; they are cached in
							// memory but not on disk.
							options = new DisplayImageOptions.Builder()
						    .bitmapConfig(Bitmap.Config.RGB_565)
						    .imageScaleType(ImageScaleType.EXACTLY)
						    .cacheInMemory(true)
						    .cacheOnDisk(false)
						    .build();
							ImageLoader.getInstance().displayImage(doc.getImage(),img, options);
						}
					}
			return convertView;
		}
	 }
	 
	 ListGridAdapter adapter;
	 boolean isShowHosName = true; 
	 /**
	  * Index in docData of the last tapped doctor, set in the grid's click listener.
	  */
	 int clickedPosition;
	 /**
	  * Last successful response body, kept after docData is parsed from it.
	  */
	 JSONObject jsonData;
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (resultCode == RESULT_OK && data != null) {
			 switch (requestCode) {
			 case 100:
				 // A "data" extra of "true" marks the doctor as stored, any other non-null string
				 // clears it, and a missing extra leaves the entry unchanged.
				 String isStore = (String) data.getSerializableExtra("data");
				 if(isStore != null) {
					if(isStore.equals("true")) {
						 docData.get(clickedPosition).setStored(true);
					 } else {
						 docData.get(clickedPosition).setStored(false);
					 }
				 }
			 break;
			 }
		 }
	 }
}
