package com.lorsalix.tuples.groupscribbles.drawing;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.drawing.component.LargePolyLinePath;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.cursor.MarkerCursor;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/**
 * The MarkerTool object collects the points of a mouse
 * drag and turns them into a large polyline path.
 * 
 */
public class MarkerTool extends DrawingTool
{
	/**
	 * The squared distance is compared against 3*3 divided by zoom, so at zoom 1 a move must
	 * exceed 9, meaning more than 3 pixels.
	 */
	private static final int strokeMinLength = 3;
	private static final int INIT_SIZE = 64;
	
	private boolean painting = false; // currently drawing?
	int lastX = 0;// last drag-point x
	int lastY = 0;// last drag-point y
	private GroupScribblesShell mScribbleShell;
	private ScribbleBoard mCurrentBoard = null;
	/**
	 * Holds x,y pairs; index is the next free slot and is always even.
	 */
	private int[] points = new int[INIT_SIZE];
	public int index = 0;
	private MarkerCursor mDrawingCursor;

	public MarkerTool(GroupScribblesShell shell)
	{
		mScribbleShell = shell;
		mColor = ColorManager.getDarkerColor(mScribbleShell.getColor(), GroupScribblesShell.getDarkerThanLightInkPercent());
		mDrawingCursor = new MarkerCursor();
	}

	public synchronized DrawingComponent handleEvent(Event event)
	{
		switch(event.type)
		{
			case SWT.MouseUp :
			// Leaving the widget ends the stroke just as a mouse-up does.
			case SWT.MouseExit :
				return mouseUp(event);
			case SWT.MouseDown :
				return mouseDown(event);
			case SWT.MouseMove :
				return mouseMove(event);
		}// switch
		return null;
	}

	private DrawingComponent mouseDown(Event event)
	{
		try
		{
			// Events from any widget other than a ScribbleBoard start no stroke.
			mCurrentBoard = (ScribbleBoard)event.widget;
		}
		catch (ClassCastException e)
		{
			return null;
		}
		painting = true;
		lastX = event.x;
		lastY = event.y;
		points[0] = lastX;
		points[1] = lastY;
		index = 2;
		return null;
	}
	
	private DrawingComponent mouseMove(Event event)
	{

		if (painting && mCurrentBoard != null)
		{
			// measure the distance we have moved
			int deltaX = (lastX - event.x) * (lastX - event.x);
			int deltaY = (lastY - event.y) * (lastY - event.y);
			// If we haven't moved far enough throw away the event
			if ((deltaX + deltaY) <= (strokeMinLength * strokeMinLength)
					/ (mCurrentBoard.getZoomState()))
			{
				return null;
			}
			// Determine which part of the board area is dirty
			// and inform events of new dirty area
			int padding = Math.max(Math.abs(lastX - event.x), Math
					.abs(lastY - event.y))
					+ 1;
			// The repaint box is at least twice the marker width, scaled by zoom, so a short step
			// still repaints the whole stroke width.
			padding = Math.max(getMarkerWidth() * 2
					/ (mCurrentBoard.getZoomState()), padding);
			lastX = event.x;// save the last processed (x,y)
			lastY = event.y;
			// lastX and lastY are already updated, so mouseUp records this point as the stroke's
			// end.
			if (event.widget != mCurrentBoard)
			{
				return mouseUp(event);
			}
			setPoints();
			mCurrentBoard.redraw(event.x - padding, event.y - padding,
					padding * 2, padding * 2, false);
		}
		return null;
	}
	private DrawingComponent mouseUp(Event event)
	{
		
		LargePolyLinePath path = null;
		if(painting)
		{
			// At least two points, meaning four ints, are needed for a polyline; a single click
			// yields no path.
			if(index >= 4)
			{
				setPoints();
				path = new LargePolyLinePath(getPoints());
				path.setColor(getColor());
			}
			reset();
		}
		mCurrentBoard = null;
		painting = false;
		return path;
	}
	private void setPoints()
	{
		points[index] = lastX;
		points[index+1] = lastY;
		index +=2;
		// The array doubles once it is full, so there is always room for the next pair; for
		// example, 64 becomes 128 when index reaches 64.
		if(index >= points.length && painting)
		{
			int[] p = new int[points.length * 2];
			copy(p, points);
			points = p;
		}
	}
	private void copy(int[] dest, int[] src)
	{
		int max = Math.min(dest.length, src.length);
		for(int i = 0;i<max;i++)
		{
			dest[i] = src[i];
		}
	}
	private void reset()
	{
		// index is not reset here; mouseDown sets it back to 2.
		points = new int[INIT_SIZE];
	}

	/*
	 * Normally this is where 'this' tool would render a component to the GC.
	 * Here we do it by rendering the points to the GC using the paint event. 
	 * @see com.lorsalix.tuples.groupscribbles.drawing.DrawingTool#drawCurrent(org.eclipse.swt.graphics.GC)
	 */
	public void drawCurrent(GC gc, double scale)
	{
		Color c;
		if(points != null && painting)
		{
			int[] points = getPoints();
			Color marker = mColor;
			c = gc.getForeground();
			gc.setForeground(marker);
			gc.drawPolyline(points);
			gc.setForeground(c);
		}
	}
	private int[] getPoints()
	{
		// Copies only the used prefix, so the path never gets the unused zero slots.
		int[] p = new int[index];
		copy(p, points);
		return p;
	}
	
    /*
     * The width of the marker tool. A single place where the
     * max width of a marker stroke is set
     */
	public static int getMarkerWidth()
	{
		return 4;
	}

	public Cursor getCursor()
	{
		return mDrawingCursor.getCursor();
	}
}
