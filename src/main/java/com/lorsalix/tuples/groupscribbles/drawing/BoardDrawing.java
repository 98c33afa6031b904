package com.lorsalix.tuples.groupscribbles.drawing;

import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;

/**
 * The BoardDrawing is an object which
 * stores all the components of a particular 
 * drawing operation for a board, associated with
 * a user ID and a color.
 * 
 */
public class BoardDrawing extends Drawing
{
	// The current user which created this drawing
	private String mUserID;
	// The current drawing's color element
	private Color mColor;
	/**
	 * Set to true in the constructor and only changed through setDrawingOn.
	 */
	private boolean mIsDrawingOn;

	/**
	 * Create a new board drawing object for a particular user and color
	 * @param userID
	 */
	public BoardDrawing(String userID, Color color)
	{
		mIsDrawingOn = true;
		mUserID = userID;
		mColor = color;
	}

	public Color getColor()
	{
		return mColor;
	}
	
	public String getUserID()
	{
		return mUserID;
	}
		
	/**
	 * @param on The mIsDrawingOn to set.
	 */
	public void setDrawingOn(boolean on)
	{
		mIsDrawingOn = on;
	}

	/**
	 * @return Returns the mIsDrawingOn.
	 */
	public boolean isDrawingOn()
	{
		return mIsDrawingOn;
	}

	/**
	 * This method finds all DrawingComponents in the list which
	 * contain the given point. Returns an ArrayList of DrawingComponent.
	 * @param x
	 * @param y
	 * @return
	 */
	public ArrayList getAllComponentsAt(int x, int y)
	{
		// Components are returned in insertion order; an empty list means nothing is at the point.
		ArrayList ret = new ArrayList();
		Iterator iter = mDrawingComponents.iterator();
		while(iter.hasNext())
		{
			DrawingComponent component = (DrawingComponent)iter.next();
			if(component.containsPoint(x, y))
			{
				ret.add(component);
			}
		}
		return ret;
	}
	
	public boolean isEmpty()
	{
		// Checks only mDrawingComponents, not the undo or redo stacks.
		return mDrawingComponents.isEmpty();
	}
	
	/**
	 * Same timestamp ordering as the aggregate's comparator.
	 */
	private class DrawingComponentComparer implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			DrawingComponent d1 = null;
			DrawingComponent d2 = null;
			try
			{
				d1 = (DrawingComponent)o1;
				d2 = (DrawingComponent)o2;
			}
			catch(ClassCastException e)
			{
				return 0;
			}
			long t1 = d1.getTimeStamp();
			long t2 = d2.getTimeStamp();
			if(t1 < t2)
			{
				return -1;
			}
			else if(t1 > t2)
			{
				return 1;
			}		
			else
			{
				return 0;
			}
		}
	}
}
