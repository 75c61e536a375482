package com.wellebex.scsnszxyy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.medclientengine.object.DoctorDataNew;

import java.util.List;

/** The doctors of today's booking: photo with the expert flag, name, title and today's free slots. */
public class DoctorListAdapterNew extends BaseAdapter {
	private final List<DoctorDataNew> mData;

	public DoctorListAdapterNew(List<DoctorDataNew> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorDataNew d = mData.get(position);
		return DoctorListAdapter.row(convertView, parent, d.getName(), d.getTitle(), "今日余号:" + d.getRemain(),
				d.getImage(), d.getExpert());
	}
}
