/*
 * Adapter that shows one grid cell per article in the list it is given, with only the article
 * title visible. getView inflates a new cell from grid_image_item on every call, sets a fixed
 * height on it, hides its image and reads the title straight from the list by position.
 */
package com.wellebex.scsnszxyy.activity.examine;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.scsnszxyy.R;
import com.medutilities.PixValue;

import java.util.List;

public class TjAdapter extends BaseAdapter {
	
	
	Context mContext;
	List<MediaArticleListData> arList;
	LayoutInflater inflater;
	
	public TjAdapter(Context context,List<MediaArticleListData> data){
		mContext = context;
		arList = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return arList.size();
	}

	@Override
	public Object getItem(int position) {
		return arList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, and item clicks in TjEnterActivity go by position, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView = (LinearLayout) LayoutInflater.from(
				parent.getContext()).inflate(R.layout.grid_image_item, parent,
				false);
		
		itemView.setBackgroundResource(R.drawable.selector_module_bg_right);
		itemView.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams lp=itemView.getLayoutParams();
		// Integer division: a PixValue.m.widthPixels value of 1080 gives cells 360 pixels tall,
		// and 1081 also gives 360.
		lp.height=(PixValue.m.widthPixels/3);
		
		TextView nameTextView = (TextView) itemView
				.findViewById(R.id.knowledge_textview);
		ImageView headIcon = (ImageView) itemView
				.findViewById(R.id.knowledge_image);
		
		MediaArticleListData article = arList.get(position);
		
		nameTextView.setText(article.getTitle());
		// The image view is removed from layout, so the cell shows the title text alone.
		headIcon.setVisibility(View.GONE);
		
		return itemView;
	}

}
