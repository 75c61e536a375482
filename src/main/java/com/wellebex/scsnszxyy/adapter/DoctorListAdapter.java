/*
 * Adapts a list to doctor rows: getView reads one item and hands its texts to the static row
 * helper. That helper inflates item_doctor_list once per recycled view and caches its four child
 * views in a ViewHolder tag. The subclass for today's booking reuses row with other text, so the
 * row layout and holder setup stay in one place.
 */
package com.wellebex.scsnszxyy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.medutilities.ImageUtils;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.fragment.FlagImageView;
import com.wellebex.scsnszxyy.util.ViewHolder;

import java.util.List;

/** The doctors of a list (DoctorData unless a subclass draws its own rows): photo with the expert flag, name, title and what the doctor is good at. */
public class DoctorListAdapter<T> extends BaseAdapter {
	protected final List<T> mData;

	public DoctorListAdapter(List<T> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// The cast holds only when the items are DoctorData; other item types need a subclass that
		// overrides getView.
		DoctorData d = (DoctorData) mData.get(position);
		return row(convertView, parent, d.getName(), d.getTitle(), "擅长:" + d.getGoodAt(), d.getImage(), d.getExpert());
	}

	/** A doctor row of item_doctor_list, reusing convertView when there is one. */
	static View row(View convertView, ViewGroup parent, String name, String title, String info, String image,
			int expert) {
		ViewHolder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_list, parent, false);
			h = new ViewHolder();
			h.image1 = (FlagImageView) convertView.findViewById(R.id.doc_avatar);
			h.label1 = (TextView) convertView.findViewById(R.id.doc_name);
			h.label2 = (TextView) convertView.findViewById(R.id.doc_title);
			h.label3 = (TextView) convertView.findViewById(R.id.doc_info);
			convertView.setTag(h);
		} else {
			// A reused view already carries its holder as its tag, so the child lookups are not
			// repeated.
			h = (ViewHolder) convertView.getTag();
		}
		h.label1.setText(name);
		h.label2.setText(title);
		h.label3.setText(info);
		((FlagImageView) h.image1).setFlag(expert != 0);
		ImageUtils.loadImage(parent.getContext(), image, 5, h.image1);
		return convertView;
	}
}
