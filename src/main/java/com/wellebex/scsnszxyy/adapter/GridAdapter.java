/*
 * Serves cells from grid_adapter_item, reusing the recycled view when one is given, and leaves all
 * content to the subclass hook. That hook is called for every cell with the grid's current column
 * count.
 */
package com.wellebex.scsnszxyy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellebex.scsnszxyy.R;

import java.util.List;

/**
 * A grid of text cells over a list; the subclass fills each cell (a TextView) in getTypedViewValue,
 * which also gets the grid's number of columns.
 */
public abstract class GridAdapter extends BaseAdapter {
	private final GridView mGrid;
	private final List<?> mData;

	public GridAdapter(GridView grid, List<?> data) {
		mGrid = grid;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing; with a null list getCount is
		// 0, so every position does.
		return position < getCount() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_adapter_item, parent, false);
		}
		// The hook runs on every call, including for reused views, so it must set every property
		// it changes, as SmallDepartmentListActivity does with text and background.
		getTypedViewValue(parent, convertView, position, mGrid.getNumColumns());
		return convertView;
	}

	protected abstract void getTypedViewValue(ViewGroup parent, View typedView, int position, int columns);
}
