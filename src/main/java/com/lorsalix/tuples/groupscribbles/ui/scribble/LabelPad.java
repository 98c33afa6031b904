/*
 * Makes a label pad, a stack whose top item is a ScribbleLabel, on top of InfiniteItem. It
 * supplies the painter, the top-item factory, the size constants and the metadata tuples that the
 * base class calls during construction, dragging and space updates. parseMeta rebuilds a pad from
 * the metadata and render tuples read from the space.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.paint.LabelPadPainter;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.InfiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.LabelPadMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.InfiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.graphics.Point;

public class LabelPad extends InfiniteItem
{
    public static final int LABELPAD_STND_WIDTH = 36;
    public static final int LABELPAD_STND_HEIGHT = 20;
    
    /**
     * Real-world size; the InfiniteItem constructor converts it to display size through the
     * viewport and sets the real center to (36, 20).
     */
    private static final Point LABELPAD_REAL_SIZE = new Point(72, 40);
    
    LabelPadPainter mPainter;
    
    /**
     * @param label the label to start the pad from
     */
    public LabelPad(ScribbleLabel label)
    {
        // The label's drawing is cloned as the first drawing, and the label's color becomes the
        // first color.
        super(label);
    }

    /**
     * @param board
     */
    public LabelPad(ScribbleBoard board)
    {
        super(board);
    }

    /**
     * @param board
     * @param userID
     * @param itemID
     * @param realCenter
     */
    public LabelPad(ScribbleBoard board, String userID, int itemID,
            Point realCenter)
    {
        // Used when building a pad from tuples: it is registered with the board before its
        // drawings are filled in.
        super(board, userID, itemID, realCenter);
    }
    
    public static LabelPad parseMeta(ScribbleBoard board, LabelPadMetadataTuple meta, 
            InfiniteItemRenderTuple render)
    {
        LabelPad pad = null;
        
        try
        {
            //create a LabelPad
            pad = new LabelPad(board, meta.getUserID(), meta.getItemID(),
                    new Point(meta.getCenterX(), meta.getCenterY()));

            // Fills colors, drawings and top index only when the render tuple has at least one
            // color; otherwise the blank top label stays.
            InfiniteItem.parseDrawingsFromTuple(pad, meta, render);
        }
        catch (Exception e)
        {
            // If the constructor threw, pad is still null, so this cleanup fails quietly and the
            // method returns null.
            try
            {
                pad.getBoard().removeScribblePad(pad);
            }
            catch (Exception e1)
            {
            }

            e.printStackTrace();
            return null;
        }
        
        return pad;
    }

	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#setupPainter()
	 */
	protected void setupPainter()
	{
        // Runs inside the InfiniteItem constructor, before any LabelPad constructor body, so it
        // can rely only on state set by the superclass.
        mPainter = new LabelPadPainter(this);
        addPaintListener(mPainter);
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#newTopItem()
	 */
	protected void newTopItem()
	{
		// Each call makes a fresh label child; setupTopItem rewires its listeners and loads the
		// drawing at the current index, then advances that index.
		mTopItem = new ScribbleLabel(this);
		setupTopItem();
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getRealSize()
	 */
	public Point getRealSize()
	{
		return LABELPAD_REAL_SIZE;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getPadStandardHeight()
	 */
	public int getPadStandardHeight()
	{
		return LABELPAD_STND_HEIGHT;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getPadStandardWidth()
	 */
	public int getPadStandardWidth()
	{
		return LABELPAD_STND_WIDTH;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getItemStandardHeight()
	 */
	public int getItemStandardHeight()
	{
        return 16;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getItemStandardWidth()
	 */
	public int getItemStandardWidth()
	{
		return 32;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getItemBorderSize()
	 */
	public int getItemBorderSize()
	{
		return 1;
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getFullMetadataTuple()
	 */
	public InfiniteItemMetadataTuple getFullMetadataTuple()
	{
		return new LabelPadMetadataTuple(this);
	}
	
	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem#getTemplateMetadataTuple()
	 */
	public InfiniteItemMetadataTuple getTemplateMetadataTuple()
	{
		// Carries only the user and item IDs, so it serves as a template when matching in the
		// space.
		return new LabelPadMetadataTuple(mUserID, mItemID);
	}
}
