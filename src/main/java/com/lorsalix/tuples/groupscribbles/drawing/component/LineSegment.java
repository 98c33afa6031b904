package com.lorsalix.tuples.groupscribbles.drawing.component;

import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A component that represents a simple line segment. Draws as a straight line
 * from the starting and ending X and Y coordinate.
 */
public class LineSegment extends DrawingComponent {

	private int startX, startY, endX, endY;

	public LineSegment(int startx, int starty, int endx, int endy) {
		super();
		mColor = ColorManager.getColor(SWT.COLOR_BLACK);
		endX = endx;
		endY = endy;
		startX = startx;
		startY = starty;
	}

	@Override
	public void render(GC gc, double scale) {
		Color old = gc.getForeground();
		gc.setForeground(mColor);
		// Scale is not applied here, unlike the path components, so coordinates are drawn as
		// stored.
		gc.drawLine(startX, startY, endX, endY);
		gc.setForeground(old);
	}

	@Override
	public void scaleBy(int scale) {
		startX = startX * scale;
		startY = startY * scale;
		endX = endX * scale;
		endY = endY * scale;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// good ol' slope
		double mySlope = (double) (endY - startY) / (endX - startX);
		// A vertical segment or a point with x equal to startX divides by zero, giving infinite or
		// NaN slopes; comparisons with NaN are false, so such points are not matched.
		double otherSlope = (double) (y - startY) / (x - startX);
		// Accepts points whose slope from the start is within 5% of the segment's slope, which
		// matches anywhere along the infinite line, not just between the endpoints.
		if (Math.abs(1 - otherSlope / mySlope) < .05) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return new String("LineSegment: " + +startX + ", " + startY + ", "
				+ endX + ", " + endY + ", ");
	}

	/**
	 * LineSegments are simple points, so there is no need to flatten this.
	 */
	@Override
	public boolean areFlattened() {
		return true;
	}

	@Override
	public PrefabTuple toTuple() {
		// Line segments have no tuple form, so callers must handle null.
		return null;
	}
}
