package com.lorsalix.tuples.groupscribbles.drawing;

import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import org.eclipse.swt.graphics.GC;

/**
 * The Drawing class is a list of components which are 
 * not grouped in any particular way.
 * 
 */
public class Drawing
{
	/**
	 * Every component is in this list and in exactly one of the two lists below, chosen by
	 * areFlattened() when it is added.
	 */
	protected ArrayList mDrawingComponents;
	// Flattenable vs Unflattenable drawing components
	protected ArrayList mFlattenableComponents;
	protected ArrayList mUnflattenableComponents;	
	protected Stack mUndoStack;
	protected Stack mRedoStack;

	/**
	 * Create a drawing and initialize its component lists
	 */
	public Drawing()
	{
		mDrawingComponents = new ArrayList();
		mFlattenableComponents = new ArrayList();
		mUnflattenableComponents = new ArrayList();
		mUndoStack = new Stack();
		mRedoStack = new Stack();
	}

	/**
	 * Returns the list of all components in this drawing set
	 * @return ArrayList
	 */
	public ArrayList getDrawingComponents()
	{
		return mDrawingComponents;
	}
	
	/**
	 * Add a drawing component to this drawing
	 * @param drawingComponent
	 */
	public void addDrawingComponent(DrawingComponent drawingComponent, boolean undoable)
	{
		// Nothing stops duplicates, so adding the same component twice lists it twice.
		mDrawingComponents.add(drawingComponent);
		if(drawingComponent.areFlattened())
		{
			mFlattenableComponents.add(drawingComponent);
		}
		else
		{
			mUnflattenableComponents.add(drawingComponent);
		}
		if(undoable)
		{
			mUndoStack.push(drawingComponent);
		}
	}
	
	/**
	 * Render this drawing to the given GC
	 * @param gc
	 * @param scale
	 */
	public void renderAll(GC gc, double scale)
	{
		Iterator iter = mDrawingComponents.iterator();
		while(iter.hasNext())
		{
			DrawingComponent drawingComponent = (DrawingComponent)iter.next();
			drawingComponent.render(gc, scale);
		}		
	}
	
	/**
	 * Render the unflattened components of this drawing to the given GC
	 * @param gc
	 * @param scale
	 */
	public void renderAllUnflattened(GC gc, double scale)
	{
		Iterator iter = mUnflattenableComponents.iterator();
		while(iter.hasNext())
		{
			DrawingComponent drawingComponent = (DrawingComponent)iter.next();
			drawingComponent.render(gc, scale);
		}		
	}
	
	public void clearAll()
	{
		mDrawingComponents.clear();
		mFlattenableComponents.clear();
		mUnflattenableComponents.clear();
		mUndoStack.clear();
		mRedoStack.clear();
	}
	
	/**
	 * Remove a drawing component from the drawing.  If redoable is
	 * false this removal cannot be redone.  This call pushes on the redo
	 * stack.
	 * @param component
	 * @param redoable
	 */
	public void removeDrawingComponent(DrawingComponent component, boolean redoable)
	{
		// List.remove drops only the first match, so a component added twice stays listed once.
		mDrawingComponents.remove(component);
		mFlattenableComponents.remove(component);
		mUnflattenableComponents.remove(component);
		if(redoable)
		{
			// A redoable removal leaves the undo stack alone, so a removed component can still be on it.
			mRedoStack.push(component);
		}
		else
		{
			mUndoStack.remove(component);
		}
	}
	
	/**
	 * Undo the last stored off component and remove
	 * it from the drawing.
	 */
	public void undo()
	{
		if(!mUndoStack.isEmpty())
		{
			DrawingComponent component = (DrawingComponent) mUndoStack.pop();
			removeDrawingComponent(component, true);
			System.out.println("DEBUG: Drawing: Undoing " + component.toString());
		}
	}
	
	/**
	 * Re-draw the drawing component that was last removed from the
	 * drawing.
	 */
	public void redo()
	{
		if(!mRedoStack.isEmpty())
		{
			DrawingComponent component = (DrawingComponent)mRedoStack.pop();
			// Put the component back into the drawing 
			addDrawingComponent(component, true);
			System.out.println("DEBUG: Drawing: Redoing " + component.toString());
		}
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
	 * Copy the current drawing's components
	 * into a new Drawing.
	 */
	public Object clone()
	{
		Drawing ret = new Drawing();
		// The new Drawing shares the same component objects and starts with empty undo and redo
		// stacks.
		Iterator iter = ((ArrayList)mDrawingComponents.clone()).iterator();
		while(iter.hasNext())
		{
			DrawingComponent component = (DrawingComponent)iter.next();
			ret.addDrawingComponent(component, false);
		}
		return ret;		
	}

	
}
