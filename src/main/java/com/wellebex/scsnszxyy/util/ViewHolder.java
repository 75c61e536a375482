/*
 * Plain mutable holder with a root view, six text views, two image views, three layouts and one
 * boolean flag. It has no methods, so callers decide which slots they fill and what the flag
 * means.
 */
package com.wellebex.scsnszxyy.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	public boolean mIsLeftStyle;
	public View view;
	public TextView label1;
	public TextView label2;
	public TextView label3;
	public TextView label4;
	public TextView label5;
	public TextView label6;
	public ImageView image1;
	public ImageView image2;
	public LinearLayout liLayout;
	public LinearLayout liLayout2;
	public RelativeLayout reLayout;
}
