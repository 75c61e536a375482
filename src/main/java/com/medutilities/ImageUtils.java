/*
 * One helper passes a URL to the shared image loader, which fetches, caches and draws the image
 * with rounded corners.
 */
package com.medutilities;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Images from the net, through universal-image-loader (set up by the application). */
public class ImageUtils {

	/** Shows the image at url in the view with its corners rounded by the radius in dip; no url shows none. */
	public static void loadImage(Context context, String url, int cornerDip, ImageView view) {
		// Memory and disk caching are both on; the corner radius goes from dip to pixels, so 5 dip
		// at density 2 is 10 px.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer((int) PixValue.dip.valueOf(cornerDip))).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
