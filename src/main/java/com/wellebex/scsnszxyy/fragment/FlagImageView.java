/*
 * Draws the image as usual, then, when the flag is set, fills a right triangle in the top-right
 * corner over it. setFlag invalidates the view so the change is drawn.
 */
package com.wellebex.scsnszxyy.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with a flag (a red corner at the top right) drawn over it when set: the expert mark. */
public class FlagImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mFlag;

	public FlagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFE53935);
	}

	public void setFlag(boolean flag) {
		mFlag = flag;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFlag) {
			// Both legs of the triangle are a third of the shorter side. Example: a 90x60 view
			// gives side 20, with points (70,0), (90,0) and (90,20).
			float w = getWidth(), side = Math.min(w, getHeight()) / 3;
			Path corner = new Path();
			corner.moveTo(w - side, 0);
			corner.lineTo(w, 0);
			corner.lineTo(w, side);
			corner.close();
			canvas.drawPath(corner, mPaint);
		}
	}
}
