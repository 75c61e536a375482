/*
 * Base adapter that holds the rows and the inflater; subclasses add only getView.
 */
package com.wellebex.medclientuikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mData; subclasses inflate their rows with mInflater in getView.
 */
public abstract class CustomListAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<T> mData;

	public CustomListAdapter(Context context, List<T> data) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference: change it, then call notifyDataSetChanged.
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
}
