/*
 * Reads pairs of integer x,y coordinates from a byte buffer into a list and can rescale each point
 * in place.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PointParser {
	public static final class Point {
		public int x;
		public int y;

		public void scale(float scaleFactor) {
			this.x = ViewUtils.scaleInt(this.x, scaleFactor);
			this.y = ViewUtils.scaleInt(this.y, scaleFactor);
		}
	}

	public static void readPoints(int nPoints, ByteBuffer data, ArrayList<Point> pointTable) {
		// Consumes 8 bytes per point from the buffer's current position in its byte order and
		// appends each point to pointTable.
		for (int i = 0; i < nPoints; i++) {
			Point point = new Point();
			point.x = data.getInt();
			point.y = data.getInt();
			pointTable.add(point);
		}
	}
}
