/*
 * Point-in-polygon test; the vertex list is closed, its last point joining the first.
 */
package com.medutilities;

import android.graphics.PointF;

import java.util.List;

public class CommonUtils {

	/** Whether the point lies inside the polygon (even-odd rule: a ray to the right crosses its edges an odd number of times). */
	public static boolean isPointInPolygon(PointF point, List<PointF> polygon) {
		boolean inside = false;
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			PointF a = polygon.get(i), b = polygon.get(j);
			// Only edges that straddle the point's y count, so b.y - a.y is never zero here; the
			// interpolated crossing must also lie to the right of the point.
			if ((a.y > point.y) != (b.y > point.y) && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}
}
