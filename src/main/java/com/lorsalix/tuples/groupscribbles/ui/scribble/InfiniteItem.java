package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.InfiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.InfiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An item that can draw multiple pictures or patterns and considers only 
 * the top picture or pattern to be on its surface.
 */
public abstract class InfiniteItem extends NonReparentableItem
{
    
    public static final String NAME_START = "infiniteItem";/**< must be unique against ReparentableItem.NAME_START and MiniItem.NAME_START */
    private static final String TOP_ITEM = "TOP_ITEM";
    
    /** an array of art drawings to put onto the top item */
    protected Drawing[] mDrawings = null;
    
    /** the colors of the pictures */
    protected Color[] mItemColors = null;

    /** the current index into our array of drawings */
    protected int mDrawingIndex = -1;
    
    /** our globally unique (for a user) item ID */
    protected int mItemID = -1;
    
    /** true if we support turning the top element into a single ScribblePane */
    protected boolean mCanMakeSingle = true;
    
    /** the actual item drawn at the top of the display stack in this pad */
    protected FiniteItem mTopItem;
    
    /** true if we've come from stack creation */
    protected boolean mIsFromStack = false;
    
    /**
     * Create a pad begun from an existing finite item, whose drawing becomes
     * the first drawing of this pad.
     * @param item the original item
     *
     */
    public InfiniteItem(FiniteItem item)
    {
    	// The delegated constructor already built a blank top item through newTopItem; the fields
    	// set below only take effect when setupFromItem calls setupTopItem again.
    	this(item.getBoard());
    	
    	// The drawing is cloned so later edits to the original item do not change the pad's first
    	// drawing.
    	mDrawings = new Drawing[] { (Drawing) item.getDrawing().clone() };
    	mDrawingIndex = 0;
    	
    	mItemColors = new Color[] { item.getColor() };

    	// mDrawings, mDrawingIndex and mItemColors must be set before this call, since
    	// setupTopItem reads them to fill the new top item.
    	setupFromItem(item);
    }
    
    /**
     * Place this pad where the given item is, take over its user, register
     * with the board and publish the pad.
     * @param item the item to set up from
     *
     */
    protected void setupFromItem(ReparentableItem item)
    {
        Point loc = item.getLocationInBoard();
        setLocation(loc.x, loc.y);
        
        //figure loc for center in real-world coordinates
        Point center = new Point(loc.x + getSize().x/2,
                loc.y + getSize().y/2);
        mRealCenter = mBoard.getViewPort().getRealPoint(center);
        
        mUserID = item.getScribbleShell().getUserID();
        // The new pad takes the next ID after makeNewItemID's value, and it must be set before
        // registering and publishing, because updateItemInSpace does nothing while mItemID is -1.
        mItemID = makeNewItemID() + 1;
        
        mBoard.registerInfiniteItem(this);        
        
        // Called again here so the top item picks up the drawing at index 0; afterwards the index
        // has moved on to 1 modulo the length, so a single drawing wraps back to 0.
        setupTopItem();

        updateItemInSpace();
    }

    /**
     * Create a blank pad with no elements.
     * 
     * @param board the ScribbleBoard parent
     */
    public InfiniteItem(ScribbleBoard board)
    {
        // Size and center come from getRealSize, a subclass method called while this constructor
        // runs, so it must not depend on subclass fields that are not yet set.
        super(board);
        setBackground(ColorManager.getColor(SWT.COLOR_WHITE));
        mBoard = board;
        
        Point realSize = getRealSize();
        setSize(mBoard.getViewPort().getPointInDisplay(realSize));
        // This default center is replaced by setupFromItem or by the network constructor.
        mRealCenter = new Point(realSize.x/2, realSize.y/2);
        
        // This creates the first top item through newTopItem, so mTopItem is non-null from here on
        // for every constructor.
        setupComponents();
    }

    /**
     * Create an empty infinite item - to be filled as a reply to a network call.
     * @param board
     * @param userID
     * @param itemID
     * @param realCenter
     */
    public InfiniteItem(ScribbleBoard board, String userID, int itemID, 
            Point realCenter)
    {
        // The centre is converted to display coordinates below, and the top-left corner is found
        // by subtracting half the pad size, e.g. centre (100, 60) with size (36, 20) gives (82,
        // 50).
        this(board);
        
        mUserID = userID;
        mItemID = itemID;
        mRealCenter = realCenter;

        Point center = mBoard.getViewPort().getPointInDisplay(mRealCenter);

        moveTo(new Point(center.x - getSize().x/2, center.y - getSize().y/2));
        
        //register now! else bad things happen at other end...
        mBoard.registerInfiniteItem(this);
    }
    
    /**
     * Fill an InfiniteItem with the colors, drawings and top index found in
     * the metadata and render tuples.
     * @param infoPad the InfiniteItem to propagate with our list of colors and
     * Drawings
     * @param meta the metadata tuple with general information about this Pad
     * @param render the render tuple with specific info about the items this pad
     * contains
     * @throws TupleSpaceException 
     */
    public static void parseDrawingsFromTuple(InfiniteItem infoPad,
            InfiniteItemMetadataTuple meta, InfiniteItemRenderTuple render) 
    throws TupleSpaceException
    {
        //get the colors we'll put on it
        Color[] colors = render.getItemColors();
        
        //if not null, set:
        if(colors != null && colors.length > 0)
        {
            //colors and drawings
            infoPad.mItemColors = colors;
            // Drawings are taken without a length check against colors; getNextDrawing and
            // getNextColor each bound-check their own array.
            infoPad.mDrawings = render.getItemDrawings();
            // More than one color means the pad holds a stack of pictures rather than one.
            if(infoPad.mItemColors.length > 1)
                infoPad.mIsFromStack = true;
            
            //top index
            infoPad.mDrawingIndex = meta.getTopItemIndex();
            
            //finish!
            infoPad.setupTopItem();
        }
    }
    
    /**
	 * Set up the listeners, the painter and the initial top item.
	 */
    private void setupComponents()
    {
        //create the corner dragger's functionality
        setRemovingListener(new MouseDragListener()
        {
            public void mouseDrag(MouseDragEvent e)
            {
                // Only button 1 pulls the top item off; other buttons are ignored.
                if(getButton() == 1)
                    removeAndDragTopItem(e);
            }
        });

        //make me able to move
        setDraggingMode();
        
        //set up the painter
        setupPainter();

        //and put initial contents in the top-item
        newTopItem();
    }

    /**
     * Make the Paint listener for this InfiniteItem.
     * 
     */
    protected abstract void setupPainter();

    /**
     * Make a new top item for this InfiniteItem.
     * 
     */
    protected abstract void newTopItem();

    /**
     * Get the "perfect" size for objects of this type, normally expressed from the constants
     * in the subclass.
     * @return the real size
     *
     */
    public abstract Point getRealSize();
    
    /**
     * Get the "perfect" width for objects of this type, normally expressed from the constants
     * in the subclass.
     * @return the standard width
     *
     */
    public abstract int getPadStandardWidth();
    
    /**
     * Get the "perfect" height for objects of this type, normally expressed from the constants
     * in the subclass.
     * @return the standard height
     *
     */    
    public abstract int getPadStandardHeight();

    /**
     * Get the "perfect" width for objects of this type's contents, normally expressed from the constants
     * in the subclass.
     * @return the standard content width
     *
     */
    public abstract int getItemStandardWidth();
    
    /**
     * Get the "perfect" height for objects of this type's contents, normally expressed from the constants
     * in the subclass.
     * @return the standard content height
     *
     */
    public abstract int getItemStandardHeight();
    
    /**
     * Get the border size around this type's contents.
     * @return the border size
     *
     */
    public abstract int getItemBorderSize();
    
    /**
     * Set up the new top item!  This includes any drawings.
     *
     */
    protected void setupTopItem()
    {
        // The top item's title bar and scribble area reuse the pad's listeners, so dragging them
        // moves the whole pad, while the title bar peels the top item off.
        mTopItem.getTitleBar().setRemovingListener(getRemovingListener());
        mTopItem.getScribbleArea().setDraggingListener(getDraggingListener());
        mTopItem.setDraggingListener(getDraggingListener());
        
        mTopItem.getTitleBar().setRemovingMode();

        // moveAbove(null) raises the top item over all its siblings so it paints over the pad.
        mTopItem.moveAbove(null);
        
        // The old entry is removed first so that only one TOP_ITEM is registered at a time.
        this.removeDraggableObject(TOP_ITEM);
        this.addDraggableObject(TOP_ITEM, mTopItem);
        
        //the top item is not a single item of its own,
        //so turn OFF clone and infinite:
        updateTopItemMenu();
        
        //and set up its drawing:
        setupTopItemDrawing();
    }
    
    /**
     * Set up the top item for the current scribble index, and increment it.
     *
     */
    protected void setupTopItemDrawing()
    {
        // A negative index means the pad has no drawings, and the top item keeps its blank
        // contents.
        if(hasDrawing())
        {
            //and set its current render item and the color:
            mTopItem.setDrawing(getNextDrawing(), System.currentTimeMillis());
            mTopItem.setColor(getNextColor());
            mTopItem.markDirty(false);
            
            // Incrementing here means mDrawingIndex always points one past the shown drawing;
            // getTopItemIndex undoes that.
            incrementDrawingIndex();
        }
    }
    
    private boolean hasDrawing()
    {
        return mDrawingIndex > -1;
    }
    /**
     * Get a copy of the drawing at the current index.
     * @return the drawing, or null if the index is out of range
     *
     */
    private Drawing getNextDrawing()
    {
        //get the top drawing for the current index
        Drawing ret = null;
        
        // A null slot yields a new blank Drawing; a clone is returned so the top item never edits
        // the stored drawing.
        if(mDrawings != null && mDrawingIndex < mDrawings.length && mDrawingIndex >= 0)
        {
            ret = mDrawings[mDrawingIndex];
            
            //clone the drawing for return
            if(ret == null)
                ret = new Drawing();
            else
                ret = (Drawing)ret.clone();
        }
        
        //finally, return it!
        return ret;
    }
    
    /**
     * Get the next color
     * @return the color at the current index, or the shell's color
     *
     */
    private Color getNextColor()
    {
        //get the top color for the current index
        Color ret = null;
        
        if(mItemColors != null && mDrawingIndex < mItemColors.length && mDrawingIndex >= 0)
        {
            ret = mItemColors[mDrawingIndex];
        }
        else
        {
            // This falls back to the shell's color when the index has no matching color entry.
            ret = mScribbleShell.getColor();
        }
        
        //finally, return it!
        return ret;
    }
    
    /**
     * Increments the index in the drawing array, and wraps around when at the end.
     *
     */
    private void incrementDrawingIndex()
    {
        mDrawingIndex++;
        // The index wraps, so 2 of 3 becomes 0; this assumes mDrawings is non-null with nonzero
        // length whenever hasDrawing is true.
        mDrawingIndex %= mDrawings.length;
    }
    
    
    /**
     * @return Returns the mItemColors.
     */
    public Color[] getColors()
    {
        return mItemColors;
    }
    /**
     * @return Returns the mDrawings.
     */
    public Drawing[] getDrawings()
    {
        return mDrawings;
    }
    /**
     * Detach the top item and drag it away, putting a new top in its place.
     * @param e the mouse drag event to follow
     *
     */
    private void removeAndDragTopItem(MouseDragEvent e)
    {
        //keep different top for reference
        FiniteItem oldTopItem = mTopItem;
        // The old top is switched to its text component before it goes independent.
        oldTopItem.getScribbleArea().setTextComponent();;


        //prepare the top for drag
        prepareTopForRemoveAndDrag(e);
        
        //set up our new top
        newTopItem();
        
        //ready oldTopItem for destruction
        if(!hasDrawing())
        {
        	// A blank pad keeps the color of the item just taken off, so the next blank one looks
        	// the same.
        	mTopItem.setColor(oldTopItem.getColor());
        }
        // The detached item is raised above everything, including the new top, while it is being
        // dragged.
        oldTopItem.moveAbove(null);

        //update our metadata to reflect a changed top
        updateMetadataInSpace();
    }
    
    /**
     * Pull another item off the top right, and drag it
     * @param e the mouse drag event to follow
     *
     */
    protected void prepareTopForRemoveAndDrag(MouseDragEvent e)
    {
        //reparent our top-item and drag it from wherever our old item was (on
        //this pad):
        Point loc = getLocation();
        mTopItem.goIndependentAndDrag(e, loc);
        // The pad's own removing drag is ended so the item takes over the mouse from here.
        getRemovingListener().setMouseDown(false, null);
        
        //set ourselves to be below the new top!
        mTopItem.moveAbove(this);
    }
    
    /**
     * Trash the purported-top item and replace it with topItem.  This method
     * will change the top item but will not do anything to its location or
     * state.  Use sparingly.
     * 
     * @param topItem the new top item
     * @param drawing the new drawing
     *
     */
    public void setTopItem(FiniteItem topItem, Drawing drawing)
    {
        //trash the current one
        FiniteItem oldTop = mTopItem;
        mTopItem = topItem;
        // setupTopItem may set a stored drawing and color first; the given drawing then overrides
        // that drawing, keeping the item's own render timestamp.
        setupTopItem();
        mTopItem.setDrawing(drawing, mTopItem.getRenderTimeStamp());
        
        if(oldTop != null)
        {
            oldTop.trashSansConfirm();
            oldTop.dispose();
        }
    }
    

    /**
	 * {@inheritDoc}
	 * 
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#handleTrashedDraggableItem(com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem)
	 */
	public void handleTrashedDraggableItem(DraggableItem child)
	{
	    // Only trashing the current top item matters; other children are ignored.
	    if(child != mTopItem)
	        return;
	    
	    newTopItem();
	    
		// With no stored drawings, the replacement takes the trashed item's color.
		if(!hasDrawing())
		{
		    mTopItem.setColor(((FiniteItem)child).getColor());
		}
	
		//the new top needs to match our zoom level
		if(!isAtFullFunctionZoomLevel())
		{
			// A freshly made top item starts at full zoom and must be zoomed out to match the pad.
			setZoomOutMode();
		}
		
		//update our metadata to reflect a changed top
		updateMetadataInSpace();
	}

    /**
     * @return the color of the top item
     *
     */
    public Color getColor()
    {
        return mTopItem.getColor();
    }

    /**
     * @return Returns the mItemID.
     */
    public int getItemID()
    {
        return mItemID;
    }

    /**
     * Get the absolute name of this item, made from the item's user and item ID.
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.ReparentableItem#getItemName()
	 */
    public String getItemName()
    {
        return getItemName(mUserID, mItemID);
    }

    /**
     * Get the absolute name of an item with the passed values.
     * @param userID the user ID
     * @param itemID the ID of the item (globally unique to the user)
     * @return the full name of the item, or an empty string if the values are invalid
     *
     */
    public static String getItemName(String userID, int itemID)
    {
        // A null or empty user or a negative ID gives "", so an unpublished pad has no name.
        if(userID == null || userID.equals("") || itemID < 0)
        {
            return "";
        }

        // For example, user "u1" and ID 7 give "infiniteItemu1_7".
        return NAME_START + userID + "_" + itemID;
    }

    /**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#pickUp(com.lorsalix.tuples.groupscribbles.event.MouseDragEvent)
	 */
	protected boolean pickUp(MouseDragEvent e)
	{
		// A ghost cannot be picked up, so the drag is cancelled.
		if(mIsGhost)
		{
		    getDraggingListener().setMouseDown(false, null);
		    return false;
		}

		//infinite items are above everything, so that I don't lose them
		//in small examples
		moveAbove(null);

		//take ourselves out of the space and the grid
		try
		{
	        // The pad leaves the space and the grid while dragged; putDown republishes the
	        // metadata. If either step fails, the drag is aborted.
	        mBoard.removeInfiniteItemMetadataFromSpace(this);
			mBoard.removeDraggableItemFromGrid(this);
			return true;
		}
		catch (Exception ex)
		{
		    //reset dragger
		    getDraggingListener().setMouseDown(false, null);
		    
		    //and return
			return false;
		}
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#drag(com.lorsalix.tuples.groupscribbles.event.MouseDragEvent)
	 */
	protected boolean drag(MouseDragEvent e)
	{
		//infinite items are above everything, so that I don't lose them
		//in small examples
		moveAbove(null);
		// Both the pad and its top item are raised so the top item stays visible over the pad
		// while it moves.
		mTopItem.moveAbove(null);
		
		//follow the mouse
		int dragX = e.getDragDistance().x;
		int dragY = e.getDragDistance().y;
		
	    moveBy(dragX, dragY);
		Display.getCurrent().update();
		return true;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#putDown(com.lorsalix.tuples.groupscribbles.event.MouseDragEvent)
	 */
	protected boolean putDown(MouseDragEvent e)
	{
		//superclass makes me snap to grid if that's on
		super.putDown(e);
		
		//update metadata in space
		updateMetadataInSpace();
		
        return true;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#setZoomOutMode()
	 */
	protected void setZoomOutMode()
	{
		super.setZoomOutMode();
		
		mTopItem.setZoomOutMode();
		mTopItem.setTitleBarVisible(false);
	}

	/**
	 * 
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#setZoomInMode()
	 */
	protected void setZoomInMode()
	{
		super.setZoomInMode();

		//set the top scribble label right next to us
		mTopItem.setZoomInMode();
		mTopItem.setTitleBarVisible(true);
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#setDefaultMode()
	 */
	public boolean setDefaultMode()
	{
		//since all of us are draggable with just the corner dragger,
		//set that mode
		return setDraggingMode();
	}

    /**
     * Get the top item component
     * @return the top element
     */
    public FiniteItem getTopItem()
    {
        return mTopItem;
    }
    
    /**
     * Get the top item's index in the drawings array with respect to the array
     * forming order, not the insertion index.
     * @return the array index of the top element
     *
     */
    public int getTopItemIndex()
    {
        //pre-set the index is standard
        if(mDrawingIndex < 0)
            return mDrawingIndex;
        
        // This undoes the post-increment: with 3 drawings, index 0 means drawing 2 is on top.
        return (mDrawingIndex-1 + mDrawings.length)%mDrawings.length;
    }

    public Color getDarkerColor()
    {
    	return mTopItem.getDarkerColor();
    }
    
    /**
     * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#setColor(org.eclipse.swt.graphics.Color)
     */
    public void setColor(Color color)
    {
        //don't set background color - otherwise our pieces will all lose 
        //their color. 
        redraw();
    }

	/* 
	 * We do not allow setting our parent board.
	 */
	public boolean setParentBoard(ScribbleBoard board)
	{
		//NO
		return false;
	}
	
	/* 
	 * We disallow setting our shell.
	 */
	public boolean setParentShell(Shell shell)
	{
		return false;
	}
	
	/* 
	 * Trashing is left to our mTopItem.
	 */
	public void trash()
	{
		//let mTopItem trash in peace
	}
    
    /** 
     * Update the metadata of this item in the space.
     * 
     */
    public void updateMetadataInSpace()
    {
        // An item ID of -1 means the pad is not yet registered, so nothing is published; failures
        // are only logged.
        if(mItemID == -1)
            return;
        
        try
        {
            mBoard.updateInfiniteItemMetadataInSpace(this);
        }
        catch (Exception e)
        {
            System.out.println("ERROR: InfiniteItem: could not update metadata.");
            e.printStackTrace();
        }
    }
    
    public void updateItemInSpace()
    {
        if(mItemID == -1)
            return;
        
        try
        {
            mBoard.updateInfiniteItemInSpace(this);
        }
        catch (Exception e)
        {
            System.out.println("ERROR: InfiniteItem: could not update renderables.");
            e.printStackTrace();
        }
    }
    
    /**
     * Parse the nameAndItemID inside the infinite item name
	 * @param name the name of the item to parse
	 * @return 2-element array, where first element is userName and second is itemID,
	 * all in String format
     */
    public static String[] parseNameAndItemID(String name)
    {
        String[] ret = new String[2];
        
        try
        {
            // The text between the prefix and the last underscore is the user, so user IDs
            // containing "_" still parse; malformed names give two empty strings.
            int lastIndex = name.lastIndexOf("_");
            int startLen = 0;
            
            startLen = NAME_START.length();
            
            ret[0] = name.substring(startLen, lastIndex);
            ret[1] = name.substring(lastIndex+1, name.length());
        }
        catch (Exception e)
        {
            ret[0] = "";
            ret[1] = "";
        }
        return ret;
    }
    
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.ReparentableItem#ghostMe()
	 */
	public void ghostMe()
	{
		super.ghostMe();
		mTopItem.ghostMe();
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.ReparentableItem#unGhostMe()
	 */
	public void unGhostMe()
	{
		super.unGhostMe();
		mTopItem.unGhostMe();
	}
	
	/**
	 * Get the metadata tuple, fully defined for creation.
	 * @return the new metadata tuple
	 */
	public abstract InfiniteItemMetadataTuple getFullMetadataTuple();
	
	/**
	 * Get the metadata tuple, select-fields-only for a template.
	 * @return the new metadata tuple template
	 */
	public abstract InfiniteItemMetadataTuple getTemplateMetadataTuple();
	
	/**
	 * @return the new InfiniteItemRenderTuple template!
	 */
	public InfiniteItemRenderTuple getTemplateRenderTuple()
	{
		return new InfiniteItemRenderTuple(getUserID(), getItemID());
	}
	
	/**
	 * @return the new InfiniteItemRenderTuple!
	 */
	public InfiniteItemRenderTuple getFullRenderTuple()
	{
		return new InfiniteItemRenderTuple(this);
	}


    /**
     * @param canMakeSingle The mCanMakeSingle to set.
     */
    public void setCanMakeSingle(boolean canMakeSingle)
    {
        mCanMakeSingle = canMakeSingle;
        
        updateTopItemMenu();
    }
    private void updateTopItemMenu()
    {
        mTopItem.setCloneEnabled(false);
        mTopItem.setInfiniteEnabled(false);
        mTopItem.setSingleEnabled(mCanMakeSingle);
    }
    /**
     * @return Returns the mIsFromStack.
     */
    public boolean isFromStack()
    {
        return mIsFromStack;
    }
    /**
     * Set the top index to something else.
     * @param topItemIndex
     *
     */
    public void setTopIndex(int topItemIndex)
    {
        // A pad without drawings ignores this; otherwise the top shows the given index and the
        // stored index moves one past it.
        if(hasDrawing())
        {
            mDrawingIndex = topItemIndex;
            setupTopItemDrawing();
        }
    }
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.ReparentableItem#outdateSelf()
	 */
	public void outdateSelf()
	{
		mTopItem.outdateSelf();
	}
	
	/**
	 * Trash self without messing with outsiders (e.g. parent)
	 */
	public void trashSansConfirm()
	{
		// The top item is trashed only while it is still our child; a detached top lives on its
		// own.
		mIsTrashing = true;
		
		//sometimes we trash without removing the top item from ourselves,
		//so clean up here
		if(mTopItem != null && mTopItem.getParent() == this)
			mTopItem.trashSansConfirm();

		//now dispose of ourself!
		dispose();
	}
}
