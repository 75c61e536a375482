/*
 * Draws the same doctor row as DoctorListAdapter through its row helper, changing only the third
 * line to the remaining count from getRemain after a fixed label. mData needs no cast here because
 * it is typed as DoctorDataNew.
 */
package com.wellebex.scsnszxyy.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.wellebex.medclientengine.object.DoctorDataNew;

import java.util.List;

/** The doctors of today's booking: photo with the expert flag, name, title and today's free slots. */
public class DoctorListAdapterNew extends DoctorListAdapter<DoctorDataNew> {

	public DoctorListAdapterNew(List<DoctorDataNew> data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorDataNew d = mData.get(position);
		return row(convertView, parent, d.getName(), d.getTitle(), "今日余号:" + d.getRemain(),
				d.getImage(), d.getExpert());
	}
}
