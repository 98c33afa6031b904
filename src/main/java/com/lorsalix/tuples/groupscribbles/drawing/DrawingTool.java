package com.lorsalix.tuples.groupscribbles.drawing;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/**
 * Main DrawingTool class
 * This is the superclass for all other drawing tools.
 * It exposes methods for drawing and for storing the 
 * current drawing color of the tool.
 * 
 */
public abstract class DrawingTool
{	
	protected Color mColor;
	
	/**
	 * Initialize the mColor variable
	 */
	public DrawingTool()
	{
		// The starting color comes from ColorManager index 2; subclasses such as MarkerTool
		// replace it in their constructors.
		mColor = ColorManager.getColor(2);
	}
	
	/**
	 * Handle the event passed to the tool and invoke proper method calls
	 * @param event
	 * @return
	 */
	public abstract DrawingComponent handleEvent(Event event);
	
	/**
	 * Draw the tool's current in-progress drawing to the given GC
	 * @param gc
	 * @param scale
	 */
	public abstract void drawCurrent(GC gc, double scale);
	
	/**
	 * Set the drawing color for the tool
	 * @param c
	 */
	public void setColor(Color c)
	{
		mColor = c;
	}	
	
	/**
	 * Returns the color of the DrawingTool
	 * @return
	 */
	public Color getColor()
	{
		return mColor;
	}

	public abstract Cursor getCursor();
}
