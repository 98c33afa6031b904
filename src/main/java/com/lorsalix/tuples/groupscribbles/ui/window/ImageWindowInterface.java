/*
 * Lets a painter ask a drawable window whether it runs, which sheet drawing it shows, its
 * instructions and its size.
 */
package com.lorsalix.tuples.groupscribbles.ui.window;

import com.lorsalix.tuples.groupscribbles.drawing.Drawing;

import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.Point;

public interface ImageWindowInterface extends Drawable {

	public boolean isRunning();
	
	public boolean hasScribble();

	public Drawing getDrawing();
	
	public String getInstructions();

	
	public Point getSize();

}
