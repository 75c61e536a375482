/*
 * Zoomable image view that hit-tests a confirmed single tap against body-part outlines with no
 * server call. Each outline is mapped from bitmap to view coordinates, and the first part
 * containing the tap goes straight to the listener with its local JSON. The host context must be
 * an HsBaseActivity, and the data list must be set before the first confirmed tap.
 */
package com.wellebex.scsnszxyy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouchBase;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BodyPartView extends ImageViewTouchBase {
    public interface IBodyPartClickListener {
        void onBodyPartClicked(String bodyPartId, JSONObject bodyPartJson);
    }

    private Paint mPaint = new Paint();
    private ArrayList<BodyPartData> mDataList = null;
    private GestureDetector mGestureDetector;
    private IBodyPartClickListener mListener;
    private HsBaseActivity mParent;

    public BodyPartView(Context context, AttributeSet attrs){
        super(context, attrs);
        setClickable(true);
        // The cast throws ClassCastException if the view is created in a context that is not an
        // HsBaseActivity.
        mParent = (HsBaseActivity) context;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
    }

    public void setListener(IBodyPartClickListener listener){
        mListener = listener;
    }

    public void setDataList(ArrayList<BodyPartData> dataList) {
        mDataList = dataList;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Outlines are checked in list order, so the earliest matching part wins when outlines
            // overlap.
            for (int i = 0; i < mDataList.size(); i++) {
                final BodyPartData bpData = mDataList.get(i);
                ArrayList<PointF> polygon = new ArrayList<PointF>();
                for (int j = 0; j < bpData.listPoints.size(); j++) {
                    polygon.add(coordTransImage2Widget(bpData.listPoints.get(j)));
                }
                if(CommonUtils.isPointInPolygon(new PointF(x, y), polygon)) {
                    if (mListener != null) {
                        // The listener gets the part's name and its own toJson output; with no
                        // listener set, a hit does nothing but still returns false.
                        mListener.onBodyPartClicked(bpData.name,bpData.toJson());
                    }
                    return false;
                }
            }
            // Taps outside every outline fall through to the default gesture handling.
            return super.onSingleTapConfirmed(event);
        }
    }

    private PointF  coordTransImage2Widget(PointF point)
    {

        float dw = mThisWidth;
        float dh = mThisHeight;
        // The offsets centre the base-zoomed bitmap in the view. For example, a 400-wide view with
        // a 200-wide bitmap at zoom 1.5 gives an x offset of (400-300)/2=50, so image x 10 maps to
        // 65.
        float w = mBitmapDisplayed.getWidth();
        float h = mBitmapDisplayed.getHeight();

        float x = (dw - w*mBaseZoom) / 2F;
        float y = (dh - h*mBaseZoom) / 2F;

        PointF newPoint = new PointF();
        newPoint.x = point.x*mBaseZoom + x;
        newPoint.y = point.y*mBaseZoom + y;
        return newPoint;
    }
}
