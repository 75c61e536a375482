/*
 * Zoomable image view that turns a confirmed single tap into a hit test against body-part
 * outlines. On a hit, it fetches details for that part from the server before handing them to a
 * listener. Each outline is a list of bitmap-space points, which every tap maps to view
 * coordinates and tests with a point-in-polygon check. The host context must be an HsBaseActivity,
 * and setDataList must be called before the first confirmed tap. Only the first matching part is
 * requested.
 */
package com.wellebex.scsnszxyy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouchBase;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BodyPartSecondView extends ImageViewTouchBase {
    public interface IBodyPartClickListener {
        void onBodyPartClicked(String bodyPartId, JSONObject bodyPartJson);
    }

    private Paint mPaint = new Paint();
    private ArrayList<BodyPartData> mDataList = null;
    private GestureDetector mGestureDetector;
    private IBodyPartClickListener mListener;
    private HsBaseActivity mParent;

    public BodyPartSecondView(Context context, AttributeSet attrs){
        super(context, attrs);
        setClickable(true);
        // The cast throws ClassCastException in any other kind of context; mParent is used to
        // build URLs, send requests and show messages.
        mParent = (HsBaseActivity) context;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes through the gesture detector, and its result decides whether
				// the event is consumed.
				return mGestureDetector.onTouchEvent(event);
			}
		});
    }

    public void setListener(IBodyPartClickListener listener){
        mListener = listener;
    }

    /**
     * The list is kept by reference, and the tap handler reads its size, so it must be set before
     * the first confirmed tap.
     */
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
            // Parts are tested in list order, so where outlines overlap, the earlier entry wins.
            for (int i = 0; i < mDataList.size(); i++) {
                final BodyPartData bpData = mDataList.get(i);
                ArrayList<PointF> polygon = new ArrayList<PointF>();
                for (int j = 0; j < bpData.listPoints.size(); j++) {
                    // The polygon is rebuilt on each tap, so it follows the current view size and
                    // base zoom.
                    polygon.add(coordTransImage2Widget(bpData.listPoints.get(j)));
                }
                if(CommonUtils.isPointInPolygon(new PointF(x, y), polygon)) {
                	try {
	                    // Request code 1553 takes the part's own JSON as its parameters; the
	                    // listener later gets the part name and the server's JSON, not the local
	                    // data.
	                    String url = UrlConfig.getRequestUrl(mParent, 1553, bpData.toJson());
						CloudUtils.sendGetRequest(url, true, mParent, new JsonResultHandler() {
							@InjectHttpOk
							protected void onSuccess(ResponseEntity entity) {
								JSONObject json =  entity.getResponse();
								// A response the server marks as unsuccessful shows its msg field
								// instead of calling the listener.
								if(entity.isSuccessResult()){
									if (mListener != null) {
			                            mListener.onBodyPartClicked(bpData.name, json);
			                        }
								} else {
									MessageUtils.showMessage(mParent, JsonUtils.getStr(json, "msg"));
								}
							}
							@InjectHttpErr
							protected void onFailure(ResponseEntity entity){
								MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
							}
						});
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
                    // After a hit, the method returns false whether or not the request could be
                    // sent, and the superclass handling is skipped.
                    return false;
                }
            }
            return super.onSingleTapConfirmed(event);
        }
    }

    private PointF  coordTransImage2Widget(PointF point)
    {

        // Only mBaseZoom and centring are applied. Example: a 1080x1920 view showing a 500x1000
        // bitmap at zoom 1.5 gives offsets (1080-750)/2=165 and (1920-1500)/2=210, so point
        // (100,200) maps to (315,510).
        float dw = mThisWidth;
        float dh = mThisHeight;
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
