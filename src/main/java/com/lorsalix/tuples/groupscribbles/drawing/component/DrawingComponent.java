package com.lorsalix.tuples.groupscribbles.drawing.component;

import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * An abstract class that encapsulates the concept of a single object on a
 * drawing surface. Used for lines, circles, shapes, images, etc.
 */
public abstract class DrawingComponent {

	protected Color mColor;
	protected long mTimestamp;

	/**
	 * Every component starts black and stamped with its creation time in milliseconds; subclasses
	 * may overwrite either.
	 */
	public DrawingComponent() {
		mColor = ColorManager.getColor(SWT.COLOR_BLACK);
		mTimestamp = System.currentTimeMillis();
	}

	/**
	 * gets this components color
	 */
	public Color getColor() {
		return mColor;
	}

	/**
	 * sets this components color; a null color is ignored
	 */
	public void setColor(Color c) {
		// Keeping the old color on null means a tuple without a usable color still yields a
		// drawable component.
		if (c != null)
			mColor = c;
	}

	/**
	 * returns the time this component was created
	 */
	public long getTimeStamp() {
		return mTimestamp;
	}

	/**
	 * sets the timestamp of this component.
	 */
	public void setTimeStamp(long ts) {
		// Lets a component rebuilt from a tuple carry a time other than the moment it was parsed.
		mTimestamp = ts;
	}

	/**
	 * multiples this object's location by the scale amount
	 */
	public abstract void scaleBy(int scale);

	/**
	 * returns a tuple representation of this object
	 */
	public abstract PrefabTuple toTuple();

	/**
	 * Returns whether or not this component 'contains' the given point.
	 * Ideally, this should be true if the point is, more or less, along the
	 * coordinates 'composing' this DrawingComponent.
	 * 
	 * @param x
	 *            the x coordinate of the point to check
	 * @param y
	 *            the y coordinate of the point to check
	 * @return true of this DrawingComponent contains the given point
	 */
	public abstract boolean containsPoint(int x, int y);

	/**
	 * Renders this component onto the given drawing surface.
	 * 
	 * @param gc
	 *            the drawing surface onto which to render this component
	 * @param scale
	 *            the scale factor the component is rendered with
	 */
	public abstract void render(GC gc, double scale);

	/**
	 * returns true if the drawing points in this drawing component are flat
	 */
	public abstract boolean areFlattened();
}
