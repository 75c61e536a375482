/*
 * Scales and centres the bitmap through the image matrix, redoing the fit whenever the bitmap or
 * the view size changes.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap fitted and centred: mBaseZoom is the scale of that fit, and
 * mThisWidth/mThisHeight the view's size, so that subclasses can map bitmap points to the view.
 */
public class ImageViewTouchBase extends ImageView {
	protected Bitmap mBitmapDisplayed;
	/**
	 * These stay at -1 until the first layout, which keeps fit from running before then.
	 */
	protected int mThisWidth = -1, mThisHeight = -1;
	protected float mBaseZoom = 1F;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix takes effect only in the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mBitmapDisplayed = bitmap;
		super.setImageBitmap(bitmap);
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mThisWidth = right - left;
		mThisHeight = bottom - top;
		fit();
	}

	private void fit() {
		if (mBitmapDisplayed == null || mThisWidth <= 0 || mThisHeight <= 0) {
			return;
		}
		float w = mBitmapDisplayed.getWidth(), h = mBitmapDisplayed.getHeight();
		// Fits the whole image: a 400x200 bitmap in a 300x300 view takes min(0.75, 1.5) = 0.75 and
		// is drawn at 300x150.
		mBaseZoom = Math.min(mThisWidth / w, mThisHeight / h);
		Matrix matrix = new Matrix();
		matrix.postScale(mBaseZoom, mBaseZoom);
		// The slack is split evenly: (300 - 300) / 2 = 0 and (300 - 150) / 2 = 75, so the example
		// sits 75 px down from the top.
		matrix.postTranslate((mThisWidth - w * mBaseZoom) / 2F, (mThisHeight - h * mBaseZoom) / 2F);
		setImageMatrix(matrix);
	}
}
