package com.lorsalix.tuples.groupscribbles.drawing;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardDrawingTuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * The AggregateBoardDrawing object is a collection of all the BoardDrawing 
 * objects on the board.  Each individual component's z order
 * is maintained amongst all drawings. 
 * 
 * This object acts as the master drawing, even though there are drawings
 * associated with particular users and colors.  The only real 
 * difference is we can add and delete quickly by user and color.
 * 
 */
public class AggregateBoardDrawing
{
	// Map of user -> map of color -> BoardDrawing
	private HashMap mUserToMapOfDrawingMap;
	// Sorted array list of components in the drawing
	private ArrayList mSortedComponents;	
	// Undo/redo of all components
	private Stack mUndoStack;
	/**
	 * Both stacks hold the same DrawingComponent objects as mSortedComponents, so any add or
	 * remove path must keep all three in step.
	 */
	private Stack mRedoStack;
	
	/**
	 * Create a new aggregate drawing object.
	 *
	 */
	public AggregateBoardDrawing()
	{
		// Keys are user IDs; values are HashMaps from SWT Color to BoardDrawing, so there is at
		// most one drawing per user and color.
		mUserToMapOfDrawingMap = new HashMap();
		mSortedComponents = new ArrayList();
		mUndoStack = new Stack();
		mRedoStack = new Stack();
	}

	/**
	 * Get a list of all drawing components in this board.
	 * This list is a sorted ArrayList so the components
	 * are accurate z-ordered.
	 * @return
	 */
	public ArrayList getSortedDrawingComponents()
	{
		// The live list is returned rather than a copy, so callers that change it bypass the undo
		// and redo bookkeeping.
		return mSortedComponents;
	}
	
	/**
	 * Get a particular board drawing, matching on user
	 * and color.
	 * @param userID
	 * @param color
	 * @return
	 */
	public BoardDrawing getDrawing(String userID, Color color)
	{
		BoardDrawing ret = null;
		// Returns null when the user has no map or has no drawing in that color; callers rely on
		// null to mean create or skip.
		HashMap colorMap = (HashMap)mUserToMapOfDrawingMap.get(userID);
		if(colorMap != null)
		{
			ret = (BoardDrawing)colorMap.get(color);
		}
		return ret;
	}
	
	/**
	 * Private method to create and add a drawing to this
	 * aggregate drawing.  The drawing will have no
	 * components but will be available to receive components.
	 * @param userID
	 * @param color
	 * @return
	 */
	private BoardDrawing addDrawing(String userID, Color color, boolean undoable)
	{
		return addDrawing(new BoardDrawing(userID, color), undoable);
	}
	
	/**
	 * Private method to add a drawing to this drawings
	 * aggregate.
	 * @param drawing
	 * @return
	 */
	private BoardDrawing addDrawing(BoardDrawing drawing, boolean undoable)
	{
		Color color = drawing.getColor();
		String userID = drawing.getUserID();
		BoardDrawing bd;
		HashMap colorMap = (HashMap)mUserToMapOfDrawingMap.get(userID);
		if(colorMap == null)
		{
			colorMap = new HashMap();
			mUserToMapOfDrawingMap.put(userID, colorMap);
		}
		// A drawing already in this color is dropped from the map only, so its components stay in
		// mSortedComponents unless the caller removed them first, as setDrawing does.
		bd = (BoardDrawing)colorMap.get(color);
		if(bd != null)
		{
			colorMap.remove(color);
		}
		bd = drawing;
		colorMap.put(color, bd);
		// When we add a drawing we need to add all of its
		// components to the aggregate drawing
		addToSortedComponents(bd, undoable);
		return bd;
	}
		
	/**
	 * Add a drawing component to the drawing, associated with the
	 * specified userID.
	 * @param drawingComponent
	 * @param undoable
	 * @param userID
	 */
	public void addDrawingComponent(DrawingComponent drawingComponent, boolean undoable, String userID)
	{
		Color color = drawingComponent.getColor();
		BoardDrawing bd = getDrawing(userID, color);
		if(bd == null)
		{
			// A null drawing here would make the private overload log an error and drop the
			// component, so it is created on demand first.
			bd = addDrawing(userID, color, undoable);
		}
		addDrawingComponent(bd, drawingComponent, undoable);		
	}

	private void addDrawingComponent(BoardDrawing drawing, DrawingComponent component, boolean undoable)
	{
		if(drawing == null)
		{
			System.out.println("ERROR: AggregateBoardDrawing: Null drawing passed to addDrawingComponent");
		}
		else
		{
			// The per-drawing list is updated before the aggregate; both take the same undoable
			// flag, so the component lands on both undo stacks.
			drawing.addDrawingComponent(component, undoable);
			addToSortedComponents(component, undoable);
		}		
	}
	
	/**
	 * Replace the drawing matching the given drawing's user
	 * and color with the given drawing.
	 * @param drawing
	 * @param undoable
	 */
	public void setDrawing(BoardDrawing drawing, boolean undoable)
	{
		String userID = drawing.getUserID();
		Color color = drawing.getColor();
		BoardDrawing bd = getDrawing(userID, color);
		if(bd != null)
		{
			// The old drawing's components leave the sorted list without going onto the redo
			// stack, so a replacement cannot be redone back to the old one.
			removeDrawing(bd, false);
		}
		addDrawing(drawing, undoable);		
	}
	
	public void clearAll()
	{
		// Call clear all on each of the BoardDrawings then 
		// clear the components list and undo/redo stacks
		Iterator mapIter = mUserToMapOfDrawingMap.values().iterator();
		while(mapIter.hasNext())
		{
			Iterator drawingIter = ((HashMap)mapIter.next()).values().iterator();
			while(drawingIter.hasNext())
			{
				((BoardDrawing)drawingIter.next()).clearAll();
			}
		}		
		// Clearing each BoardDrawing leaves the user and color maps in place, so later adds reuse
		// the emptied drawings.
		mSortedComponents.clear();
		mUndoStack.clear();
		mRedoStack.clear();
	}
	
	/**
	 * Remove a drawing component from a board 
	 * drawing for a particular user.  This includes
	 * removing the component from this aggregates
	 * sorted list and undo/redo stacks.
	 * @param component
	 * @param redoable
	 * @param userID
	 */
	public void removeDrawingComponent(DrawingComponent component, boolean redoable, String userID)
	{
		// The component's own color picks the drawing; if the user has no drawing in that color,
		// nothing is removed.
		BoardDrawing drawing = getDrawing(userID, component.getColor());
		if(drawing != null)
		{
			removeDrawingComponent(drawing, component, redoable);
		}
	}
	
	private void removeDrawingComponent(BoardDrawing drawing, DrawingComponent component, boolean redoable)
	{
		if(drawing == null)
		{
			System.out.println("ERROR: AggregateBoardDrawing: Null drawing passed to removeDrawingComponent");
		}
		else
		{
			drawing.removeDrawingComponent(component, redoable);
			removeFromSortedComponents(component, redoable);
		}
	}
	
	/**
	 * Remove a particular drawing from this drawings
	 * aggregate.  All of its components are removed from
	 * the sorted components list and the undo stack, and
	 * are pushed onto the redo stack if redoable is true.
	 * @param drawing
	 * @param redoable
	 */
	public void removeDrawing(BoardDrawing drawing, boolean redoable)
	{
		String userID = drawing.getUserID();
		Color color = drawing.getColor();
		BoardDrawing bd = getDrawing(userID, color);
		if(bd != null)
		{			
			// The components leave the sorted list before the map entry is removed, because that
			// list is found through the map.
			removeFromSortedComponents(bd, redoable);
			HashMap colorMap = (HashMap)mUserToMapOfDrawingMap.get(userID);
			if(colorMap != null)
			{
				colorMap.remove(color);
			}
		}
	}
	
	/**
	 * Removes a list of components from
	 * a specific board drawing.
	 * An iterator of a copy of the incoming list is created
	 * so that we don't delete elements off of the collection
	 * being iterated.
	 * @param components
	 * @param drawing
	 */
	private void removeAllDrawingComponents(ArrayList components, BoardDrawing drawing, boolean redoable)
	{
		// Create an iterator for a copy of the collection
		Iterator iter = ((ArrayList)components.clone()).iterator();
		while(iter.hasNext())
		{			
			removeDrawingComponent(drawing, (DrawingComponent)iter.next(), redoable);
		}
	}	
	
	/**
	 * Called to erase all components at a certain point.  If user
	 * is teacher than everyones drawing is erased.  If not
	 * only the current sessions user can be erased.
	 * @param x
	 * @param y
	 * @return list of BoardDrawingTuples for each drawing whose components were erased
	 */
	public ArrayList eraseAllComponentsAt(int x, int y) 
	{
		ArrayList ret = new ArrayList();
		// A teacher erases every user's components at the point; anyone else erases only their
		// own.
		if(GroupScribblesConsole.isTeacher())
		{
			ret = allUserErase(x,y);
		}
		else
		{
			ret = thisUserErase(x,y);
		}
		return ret;
	}
	
	/**
	 * Called to erase all components for every user at the given 
	 * x and y point.  This is called when the current user is the 
	 * teacher.
	 * @param x
	 * @param y
	 * @return
	 */
	private ArrayList allUserErase(int x, int y)
	{
		ArrayList ret = new ArrayList();
		Iterator mapIter = mUserToMapOfDrawingMap.values().iterator();
		while(mapIter.hasNext())
		{
			HashMap userMap = (HashMap)mapIter.next();
			ret.addAll(eraseForOneUser(userMap, x, y));
		}
		return ret;
	}
	
	/**
	 * Called to erase components for this
	 * user only at the given x and y point.
	 * This is called when a user if not
	 * operating as the teacher.
	 * @param x
	 * @param y
	 * @return
	 */
	private ArrayList thisUserErase(int x, int y)
	{
		// Null if this user has never drawn; eraseForOneUser returns an empty list in that case.
		HashMap map = (HashMap)mUserToMapOfDrawingMap.get(GroupScribblesConsole.getUserID());
		return eraseForOneUser(map, x, y);
	}
	
	/**
	 * Erases components at the given point for the
	 * user who has all drawing components organized in
	 * the userMap.
	 * @param userMap
	 * @param x
	 * @param y
	 * @return
	 */
	private ArrayList eraseForOneUser(HashMap userMap, int x, int y)
	{
		ArrayList ret = new ArrayList();
		
		if(userMap == null) return ret;
		
		Iterator drawingIter = userMap.values().iterator();
		boolean redoable = false;
		// Remove the components from the drawing objects
		while(drawingIter.hasNext())
		{
			BoardDrawing drawing = (BoardDrawing)drawingIter.next();
			ArrayList components = drawing.getAllComponentsAt(x, y);
			if(components.isEmpty()) continue;
			// Only erasures of the current user's own components can be redone, so a teacher
			// cannot redo another user's strokes into their own undo history.
			redoable = drawing.getUserID().equals(GroupScribblesConsole.getUserID());
			removeAllDrawingComponents(components, drawing, redoable);
			// One tuple is added per drawing touched, so a user with three colors hit at the point
			// yields three tuples.
			ret.add(new BoardDrawingTuple(drawing.getUserID(), drawing.getColor()));
		}
		
		return ret;		
	}

	/**
	 * Add a whole drawing to the aggregate list of components in z-order.
	 * Any components which are added will do so in the proper order.
	 * This method should ONLY be called when adding a whole new drawing to 
	 * this drawing structure.
	 * @param drawing
	 */
	private void addToSortedComponents(Drawing drawing, boolean undoable)
	{
		Iterator iter = drawing.getDrawingComponents().iterator();
		while(iter.hasNext())
		{
			addToSortedComponents((DrawingComponent)iter.next(), undoable);
		}
	}
	
	/**
	 * Add a component to the sorted list of components
	 * maintaining order by time
	 * @param component
	 */
	private void addToSortedComponents(DrawingComponent component, boolean undoable)
	{
		// The contains check makes repeated adds, such as a redo of a component still listed, into
		// no-ops for both the list and the stacks.
		if(!mSortedComponents.contains(component))
		{
			addInZOrder(mSortedComponents, component);
			// Push onto the undo stack
			if(undoable)
			{
				mUndoStack.push(component);
			}
			// If this component was just removed then the redo stack may hold it and it must be removed
			mRedoStack.remove(component);
		}
	}
	
	private void removeFromSortedComponents(Drawing drawing, boolean redoable)
	{
		Iterator iter = drawing.getDrawingComponents().iterator();
		while(iter.hasNext())
		{
			removeFromSortedComponents((DrawingComponent)iter.next(), redoable);
		}
	}
	
	/**
	 * Called to remove a component from this aggregates component
	 * list.  Checks for multiple occurrences of the component and removes
	 * them all.  Pushes each removal onto the redo stack if redoable, and
	 * removes the item from the undo stack.
	 * @param component
	 * @param redoable
	 */
	private void removeFromSortedComponents(DrawingComponent component, boolean redoable)
	{

		// Loops because the list can hold duplicates; each removed copy pushes one redo entry when
		// redoable.
		while(mSortedComponents.contains(component))
		{
			mSortedComponents.remove(component);
			if(redoable)
			{
				mRedoStack.push(component);
			}
			mUndoStack.remove(component);
		}
	}
	
	/**
	 * Undo the last stored off component and remove
	 * it from the drawing.
	 * @return The component that was just undone
	 */
	public DrawingComponent undo()
	{
		DrawingComponent component = null;
		if(!mUndoStack.isEmpty())
		{
			component = (DrawingComponent) mUndoStack.pop();
			// Remove the component from the current user's drawing
			removeDrawingComponent(component, true, GroupScribblesConsole.getUserID());
			System.out.println("DEBUG: AggregateBoardDrawing: Undoing " + component.toString());
		}
		return component;
	}
	
	/**
	 * Re-draw the drawing component that was last removed from the
	 * drawing.
	 * @return The component that was just redone
	 */
	public DrawingComponent redo()
	{
		DrawingComponent component = null;
		if(!mRedoStack.isEmpty())
		{
			component = (DrawingComponent)mRedoStack.pop();
			// Put the component back into the drawing 
			addDrawingComponent(component, true, GroupScribblesConsole.getUserID());
			System.out.println("DEBUG: AggregateBoardDrawing: Redoing " + component.toString());
		}
		return component;
	}
	
	/**
	 * Determine whether we should enable the undo menu OR tool
	 * @return boolean
	 */
	public boolean isUndoPossible()
	{
		return !mUndoStack.isEmpty();
	}
	
	/**
	 * Determine whether we should enable the redo menu OR tool
	 * @return boolean
	 */
	public boolean isRedoPossible()
	{
		return !mRedoStack.isEmpty();
	}
	
	/**
	 * We assume that the list is an ArrayList with 
	 * elements of type DrawingComponent
	 * @param list
	 * @param component
	 */
	private void addInZOrder(ArrayList list, DrawingComponent component)
	{				
		// The binary search relies on mSortedComponents staying in timestamp order, which holds as
		// long as every insert goes through this method.
		int index = Arrays.binarySearch(list.toArray(), component, new DrawingComponentComparer());
		// Ensure the insertion point is correct
		if(index < 0)
		{
			// A negative result is -(insertion point) - 1; for example, -3 becomes 2. When
			// timestamps are equal, any matching index may be returned, so the order among ties is
			// not fixed.
			index = ((index * -1) - 1);
		}
		list.add(index, component);
	}	
	/** 
	 * Orders drawing components by time stamp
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
				// A non-DrawingComponent compares as equal rather than throwing.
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
	
	/**
	 * Unlike Drawing.renderAllUnflattened, this renders every component in timestamp order, and
	 * scale is an int.
	 */
	public void renderAllUnflattened(GC gc, int scale)
	{
		Iterator iter = mSortedComponents.iterator();
		while(iter.hasNext())
		{
			DrawingComponent drawingComponent = (DrawingComponent)iter.next();
			drawingComponent.render(gc, scale);
		}		
	}
	
}
