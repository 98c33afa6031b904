package com.lorsalix.tuples.groupscribbles.drawing.component;

import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.tuple.render.PolyLineColorTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.PolyLineTuple;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * PolyLinePath is used by Scribble displays as vector paths. Consists of an
 * array of points whose coordinates are limited to 127. Points are sent in
 * tuples as a string with one char per coordinate. points stores the current
 * actual point values of the path, bytes stores the point values converted to
 * single bytes.
 */
public class PolyLinePath extends DrawingComponent {

	private int[] points;

	private byte[] bytes;

	public PolyLinePath(int[] pointValues) {
		super();
		mColor = ColorManager.getColor(SWT.COLOR_BLACK);
		points = pointValues;
		// The byte buffer is sized to the points once; scaleBy does not change the count, so it
		// stays valid.
		bytes = new byte[pointValues.length];
		setBytes();
	}

	public PolyLinePath(byte[] pathBytes) {
		super();
		mColor = ColorManager.getColor(SWT.COLOR_BLACK);
		bytes = pathBytes;
		points = new int[pathBytes.length];
		setInts();
	}

	@Override
	public void render(GC gc, double scale) {
		Color old = gc.getForeground();
		gc.setForeground(mColor);
		gc.drawPolyline(scalePoints(scale));
		gc.setForeground(old);
	}

	@Override
	public void scaleBy(int scale) {
		for (int i = 0; i < points.length; i++) {
			points[i] = points[i] * scale;
		}
		setBytes();
	}

	private int[] scalePoints(double scale) {
		int[] ret = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			ret[i] = (int) (points[i] / scale);
		}
		return ret;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		for (int i = 0; i < points.length; i = i + 2) {
			if (Math.abs(points[i] - x) < 5 && Math.abs(points[i + 1] - y) < 5) {
				return true;
			}
		}
		return false;
	}

	/**
	 * converts the points into bytes. Segments extending beyond 127 are
	 * clipped at 127 along their direction.
	 */
	private void setBytes() {
		int x1 = 0, y1 = 0;
		int x2 = 0, y2 = 0;
		// Points are read in x, y pairs, so an odd length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < points.length; i += 2) {
			x2 = points[i];
			y2 = points[i + 1];

			if (x2 > 127) {
				// Moves the point along the line from the previous point until x hits 127; from
				// (0, 0) to (254, 100) gives slope 0.5 and the point (127, 50).
				double slope = (double) (127 - x1) / (x2 - x1);
				x2 = 127;
				y2 = (int) (slope * (y2 - y1)) + y1;
			}
			// Run after the x clip, so a point over both limits is first pulled onto x = 127 and
			// then, if y is still too large, onto y = 127.
			if (y2 > 127) {
				double slope = (double) (127 - y1) / (y2 - y1);
				y2 = 127;
				x2 = (int) (slope * (x2 - x1)) + x1;
			}

			bytes[i] = (byte) x2;
			bytes[i + 1] = (byte) y2;

			// The clipped point, not the raw one, is the start of the next segment, so later
			// clipping follows the drawn path.
			x1 = x2;
			y1 = y2;
		}
	}

	/**
	 * converts bytes into integer points.
	 */
	private void setInts() {
		for (int i = 0; i < bytes.length; i++) {
			// Bytes are signed, so values 128 to 255 come back negative.
			points[i] = bytes[i];
		}
	}

	@Override
	public String toString() {
		return new String("PolyLinePath: " + points[0] + ", " + points[1]
				+ " to " + points[points.length - 2] + ", "
				+ points[points.length - 1]);
	}

	/**
	 * PolyLinePaths can be any length, so definately should never be flattened
	 * when being drawn.
	 * 
	 * @return false
	 */
	@Override
	public boolean areFlattened() {
		return false;
	}

	@Override
	public PrefabTuple toTuple() {
		// Uses the platform default charset, which parseTuple also uses to read the bytes back.
		return new PolyLineColorTuple(new String(bytes), mColor);
	}

	public static PolyLinePath parseTuple(PolyLineTuple plt) {
		PolyLinePath ret = null;
		try {
			String path = plt.getPath();
			// Any exception while reading or decoding the path makes this method return null.
			byte[] b = path.getBytes();
			ret = new PolyLinePath(b);
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	public static PolyLinePath parseTuple(PolyLineColorTuple plt) {
		PolyLinePath ret = parseTuple((PolyLineTuple) plt);
		try {
			ret.setColor(plt.getColor());
		} catch (Exception e) {
		}
		return ret;
	}
}
