package com.lorsalix.tuples.groupscribbles.drawing.component;

import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.tuple.render.PolyLineColorTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.PolyLineTuple;

import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * LargePolyLinePath is used by Scribble displays as vector paths. Consists of
 * an array of points without length constraints. points stores the current
 * actual point values of the path, pointsInString stores the same values as
 * decimal numbers, each preceded by ":", for sending inside tuples.
 */
public class LargePolyLinePath extends DrawingComponent {

	private static final String DELIM = ":";
	private String pointsInString;
	private int[] points;

	/**
	 * The array is kept, not copied, so later scaleBy calls also change the caller's array.
	 */
	public LargePolyLinePath(int[] pointValues) {
		super();
		mColor = ColorManager.getColor(SWT.COLOR_BLACK);
		points = pointValues;
		setBytes();
	}

	public LargePolyLinePath(String pathString) {
		super();
		mColor = ColorManager.getColor(SWT.COLOR_BLACK);
		pointsInString = pathString;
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
		// Scaling multiplies in place and then rebuilds the string so the tuple form matches the
		// new points.
		for (int i = 0; i < points.length; i++) {
			points[i] = points[i] * scale;
		}
		setBytes();
	}

	private int[] scalePoints(double scale) {
		int[] ret = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			// Rendering divides by the zoom scale, so scale 2 draws the point (100, 40) at (50,
			// 20); the stored points stay unchanged.
			ret[i] = (int) (points[i] / scale);
		}
		return ret;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		for (int i = 0; i < points.length; i = i + 2) {
			// The hit box is 4 pixels either side in x and y, and only stored vertices are
			// tested, not the segments between them.
			if (Math.abs(points[i] - x) < 5 && Math.abs(points[i + 1] - y) < 5) {
				return true;
			}
		}
		return false;
	}

	/**
	 * serializes the points into the delimited string sent inside the tuple
	 */
	private void setBytes() {

		// Each value gets a leading ":", so the points 3, 4 become ":3:4".
		pointsInString = "";
		for (int i = 0; i < points.length; i++) {
			pointsInString += DELIM + points[i];
		}
	}

	/**
	 * parses the delimited string back into integer points
	 */
	private void setInts() {
		// StringTokenizer skips empty tokens, so the leading ":" yields no empty entry; a
		// non-numeric token throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(pointsInString, DELIM);
		points = new int[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			points[i++] = Integer.parseInt(st.nextToken());
		}
	}

	@Override
	public String toString() {
		// Needs at least two points; an empty path throws here.
		return new String("LargePolyLinePath: " + points[0] + ", "
				+ points[1] + " to " + points[points.length - 2] + ", "
				+ points[points.length - 1]);
	}

	/**
	 * LargePolyLinePath can be any length, so definately should never be
	 * flattened when being drawn.
	 * 
	 * @return false
	 */
	@Override
	public boolean areFlattened() {
		return false;
	}

	@Override
	public PrefabTuple toTuple() {
		return new PolyLineColorTuple(pointsInString, mColor);
	}

	public static LargePolyLinePath parseTuple(PolyLineTuple plt) {
		LargePolyLinePath ret = null;
		try {
			String path = plt.getPath();

			ret = new LargePolyLinePath(path);
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	public static LargePolyLinePath parseTuple(PolyLineColorTuple plt) {
		// Yields null when the path fails to parse; setColor on null then throws and is swallowed,
		// so null is returned.
		LargePolyLinePath ret = parseTuple((PolyLineTuple) plt);
		try {
			ret.setColor(plt.getColor());
		} catch (Exception e) {
		}
		return ret;
	}
}
