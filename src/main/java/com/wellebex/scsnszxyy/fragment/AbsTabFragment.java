/*
 * The tab strip and the page are built in code in onCreateView. Every setter stores its value and
 * calls render, which rebuilds all tab views from scratch using mTitles, mPages and mSelected.
 * Setters called before the view exists only store their values, and the render in onCreateView
 * applies them later. mTitles and mPages are parallel lists indexed by tab position.
 */
package com.wellebex.scsnszxyy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a page of text; setup fills them from a doctor (one tab: the introduction). The
 * selected tab shows its page, in the selected text colour on the tab background.
 */
public class AbsTabFragment extends Fragment {
	private final List<String> mTitles = new ArrayList<String>(), mPages = new ArrayList<String>();
	private LinearLayout mTabs;
	private TextView mPage;
	/**
	 * mBackground defaults to 0, a fully transparent colour, so the selected tab has no visible
	 * background until setTabBackground is called.
	 */
	private int mSelected, mHeight = LinearLayout.LayoutParams.WRAP_CONTENT, mColor = Color.DKGRAY,
			mSelectedColor = Color.BLACK, mBackground;
	private int[] mMargins = new int[4];
	private boolean mFill;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mTabs = new LinearLayout(getActivity());
		mPage = new TextView(getActivity());
		mPage.setPadding(20, 20, 20, 20);
		root.addView(mTabs);
		root.addView(mPage);
		render();
		return root;
	}

	/**
	 * Replaces all tabs and resets the selection to the first one. The page text is the doctor's
	 * "intro" value as JsonUtils returns it.
	 */
	public void setup(JSONObject doctor) {
		mTitles.clear();
		mPages.clear();
		mTitles.add("简介");
		mPages.add(JsonUtils.getStr(doctor, "intro"));
		mSelected = 0;
		render();
	}

	public int getTabCount() {
		return mTitles.size();
	}

	/** Whether the tabs share the whole width. */
	public void setFillTab(boolean fill) {
		mFill = fill;
		render();
	}

	public void setTabHeightAndMargin(int height, int left, int top, int right, int bottom) {
		mHeight = height;
		// Stored as left, top, right, bottom and applied to every tab.
		mMargins = new int[] { left, top, right, bottom };
		render();
	}

	public void setTabTextStyle(int color, int selectedColor) {
		mColor = color;
		mSelectedColor = selectedColor;
		render();
	}

	public void setTabBackground(int color) {
		mBackground = color;
		render();
	}

	/** New titles for the tabs, in order. */
	public void resetTab(String... titles) {
		// resetTab cannot add tabs: extra titles beyond the current tab count are ignored, and
		// tabs with no new title keep their old text. Example: with one tab, resetTab("A", "B")
		// renames only the first tab.
		for (int i = 0; i < titles.length && i < mTitles.size(); i++) {
			mTitles.set(i, titles[i]);
		}
		render();
	}

	private void render() {
		// Before onCreateView, mTabs is null and render does nothing.
		if (mTabs == null) {
			return;
		}
		mTabs.removeAllViews();
		for (int i = 0; i < mTitles.size(); i++) {
			TextView tab = new TextView(getActivity());
			tab.setText(mTitles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(20, 0, 20, 0);
			tab.setTextColor(i == mSelected ? mSelectedColor : mColor);
			// Unselected tabs get colour 0, which is transparent.
			tab.setBackgroundColor(i == mSelected ? mBackground : 0);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click rebuilds the whole strip, so the clicked TextView itself is thrown
					// away.
					mSelected = index;
					render();
				}
			});
			// With fill set, a width of 0 and a weight of 1 split the width equally among the
			// tabs. Otherwise each tab wraps its text and has no weight.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mFill ? 0
					: LinearLayout.LayoutParams.WRAP_CONTENT, mHeight, mFill ? 1 : 0);
			lp.setMargins(mMargins[0], mMargins[1], mMargins[2], mMargins[3]);
			mTabs.addView(tab, lp);
		}
		// When the selected tab has no page, the page text is cleared.
		mPage.setText(mSelected < mPages.size() ? mPages.get(mSelected) : null);
	}
}
