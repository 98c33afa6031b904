/*
 * The user's own board. On construction it builds the sheet and label pads, restores its content
 * from its board space, and starts a writer thread. Changed items are put in a dirty queue. The
 * thread empties that queue about every three seconds and writes each item's render tuple. It runs
 * until the shell is disposed or closing is requested, after one final pass.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.ui.menu.PrivateBoardMenu;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.LabelPad;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;
import com.lorsalix.tuples.groupscribbles.ui.scribble.SheetPad;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.window.TextWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class PrivateBoard extends ScribbleBoard
{
    public static final String PRIVATE_NAME = "Private";
    protected static final int WRITE_DELAY_IN_MILLIS = 3000;

    private ScribbleItemWriterRunnable mScribbleItemWriterThread;
    private ArrayList mDirtyScribbleItems = new ArrayList();
    private TextWindow mTextWindow;
    
    private SheetPad mSheetPad;
    private LabelPad mLabelPad;
    
    /**
     * The board registers itself with the shell before its pads and content are built. The writer
     * thread starts last, after the text window exists.
     */
    public PrivateBoard(GroupScribblesShell p) throws SRITuplesException
    {        
        super(p, PRIVATE_NAME);
        
        System.out.println("DEBUG: PrivateBoard: Creating board " + getBoardName());
        p.setPrivateBoard(this);
        setupBlankPads();
        restoreBoardSpace();
        mTextWindow = new TextWindow(this);
        setupDirtyThread();
    }   
    
    protected void setupBoardMenu()
    {
    	mMenu = new PrivateBoardMenu(this);
    }
    
    private void setupBlankPads()
    {
    	mSheetPad = new SheetPad(this);
    	mLabelPad = new LabelPad(this);
    	
        mSheetPad.setCanMakeSingle(false);
        mLabelPad.setCanMakeSingle(false);
        
        centerPads(getStndView());
    }
    
    /**
     * The sheet pad is centred on the bounds. The label pad is offset up and to the left by 2.5
     * times its own size. Example: bounds (0,0,800,600) give centre (400,300). A 100x80 sheet pad
     * lands at (350,260), and a 40x20 label pad at (300,250).
     */
    private void centerPads(Rectangle bounds)
    {
    	Point center = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);  	
    	Point pad = mSheetPad.getSize();
    	Point newLoc = new Point(center.x - pad.x / 2, center.y - pad.y / 2);
    	
    	// Moving to the origin first makes the following relative moveBy act as an absolute
    	// placement.
    	mSheetPad.moveTo(new Point(0,0));
    	mSheetPad.moveBy(newLoc.x, newLoc.y);
    	
    	pad = mLabelPad.getSize();
    	newLoc = new Point(center.x - (int) (pad.x * 2.5), center.y - (int) (pad.y * 2.5));
    	
    	mLabelPad.moveTo(new Point(0,0));
    	mLabelPad.moveBy(newLoc.x, newLoc.y);  	
    }
    
    protected BoardSpace setupBoardSpace()
    {       
        try
        {
            // The space name is the board name followed by the owner ID, which keeps each user's
            // private space distinct. The space's tuple is recorded in the activity space before
            // callbacks are attached.
            BoardSpace bs = new BoardSpace(new StringBuffer().append(mName)
                    .append(getOwnerID()).toString(), this);
            bs.setOwnerID(getOwnerID());
            mScribbleShell.getMyActivitySpace().setBoardSpaceTuple(bs);
            bs.setPrivateSyncedCallbacks(this);
            return bs;
        }
        catch (Exception e)
        {
            System.out
                    .println("ERROR: PrivateBoard: Could not create board space: "
                            + mName);
            return null;
        }
    }
    
    private void restoreBoardSpace()
    {
        restoreDrawing();
        restoreStacks();
        restorePads();
        restoreScribbles();
    }
    
    private void restoreScribbles()
    {
		try
		{
			// Each metadata tuple is handled in its own try, so one item that can't be rebuilt
			// does not stop the rest. Its metadata is still recorded by name first.
			List metadatas = mBoardSpace.getAllItemMetadata();
			
			Iterator iter = metadatas.iterator();
			while (iter.hasNext())
			{
				try
				{
				    FiniteItemMetadataTuple meta = (FiniteItemMetadataTuple)iter.next();
				    
				    String name = meta.getItemName();
				    mMetadatasInSpaceByName.put(name, meta);
				   
				    FiniteItem item = getFiniteItemFromSpace(meta);
				    item.setPrivateListeners();
				}
				catch (Exception e) {
					System.out.println("ERROR: PrivateBoard: Could not get Scribble");
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR: PrivateBoard: Could not init private board from space");
		}
    }
    
    protected void setupDirtyThread()
    {
        mScribbleItemWriterThread = new ScribbleItemWriterRunnable();
        Thread thread = new Thread(mScribbleItemWriterThread);
        thread.start();
    }

    /**
     * Setting the closing flag makes the writer break after its next pass instead of sleeping.
     * join therefore waits until the queue has been drained once more.
     */
    public void waitForUpdateScribblesAndKillUpdateThread()
    {
        Thread thread = mScribbleItemWriterThread
                .closeAndTellThreadToWait();
        try
        {
            thread.join();
        }
        catch (InterruptedException e)
        {
            // ignore
        }
    }
    
    public void addScribbleItem(FiniteItem scribble, Point relocateBy, Point releasePoint, Control releaseWidget)
    {
    	super.addScribbleItem(scribble, relocateBy, releasePoint, releaseWidget);
    	scribble.setPrivateListeners();
    }
    
    public TextWindow getTextWindow()
    {
    	return mTextWindow;
    }
    
    public boolean isPrivate()
    {
        return true;
    }

	public SheetPad getSheetPad()
	{
		return mSheetPad;
	}

	public LabelPad getLabelPad()
	{
		return mLabelPad;
	}
	
    public void disableNotification()
    {
    }

    public void restoreNotification()
    {
    }

    /**
     * The contains check keeps the queue free of duplicates, so an item changed many times is
     * written once per pass.
     */
    public void addDirtyScribbleItems(FiniteItem scribbleItem)
    {
        synchronized (mDirtyScribbleItems)
        {
            if (!mDirtyScribbleItems.contains(scribbleItem))
            {
                mDirtyScribbleItems.add(scribbleItem);
            }
        }
    }
    
    public void removeDirtyScribbleItem(FiniteItem scribbleItem)
    {
        synchronized (mDirtyScribbleItems)
        {
            mDirtyScribbleItems.remove(scribbleItem);
        }
    }
    
    /**
     * Only tokens that still exist in the board space are returned. An exception ends the scan but
     * keeps the tokens found so far.
     */
    public List getTokens()
    {
        ArrayList ret = new ArrayList();
        List items = getDraggableItems();
        
        try
        {
	            Iterator iter = items.iterator();
	            while (iter.hasNext())
	            {
	                Object o = iter.next();
	                if (o instanceof ScribbleToken) {
	                    if (mBoardSpace.itemExists((ScribbleToken)o)) {
	                    	ret.add(o);
	                    }
	                }
	            }
        }
        catch (Exception e)
        {        	
        	e.printStackTrace();
        }
        return ret;
    }

    public void refresh()
    {
        if (userIsOwner())
        {
        }
    }
    
	public void setDrawingTool(String tool)
	{
		super.setDrawingTool(tool);
        ((PrivateBoardMenu) mMenu).setToolSelected(tool);
        // Choosing any tool other than "Text" discards the text window's pending string.
        if(!tool.equals("Text")) {
        	mTextWindow.cancelMyString();
        }
	}
	
	public void setInkColor(Color color)
	{
		Iterator iter = mScribbleItemsByName.values().iterator();
	    while(iter.hasNext()){
	    	final FiniteItem item = (FiniteItem)iter.next();
        	item.setInkColor(mScribbleShell.getInkColor());
	    }
	}

	/**
	 * Runs on its own thread, started by setupDirtyThread. mThread is set only once run begins.
	 */
	private class ScribbleItemWriterRunnable implements Runnable
    {
        private boolean mClosing = false;
        private Thread mThread;
        
        public Thread closeAndTellThreadToWait()
        {
            mClosing = true;
            return mThread;
        }

        public void run()
        {
            mThread = Thread.currentThread();
            while (!PrivateBoard.this.mScribbleShell.getShell().isDisposed())
            {
                try
                {
                    ArrayList scribbleItems;
                    // The queue is copied under the lock so that writing happens without holding
                    // it. Items queued during a pass wait for the next one.
                    synchronized (mDirtyScribbleItems)
                    {
                        scribbleItems = (ArrayList) mDirtyScribbleItems
                                .clone();
                    }
                    Iterator iter = scribbleItems.iterator();
                    while (iter.hasNext())
                    {
                        FiniteItem scribble = (FiniteItem) iter.next();
                        // Each item is dequeued before it is written, so one changed again during
                        // the write is queued again rather than lost.
                        removeDirtyScribbleItem(scribble);
                        // Only items whose board has this board's name are written. Others are
                        // just dropped from the queue.
                        if (getBoardName().equals(
                        		scribble.getBoard().getBoardName()))
                        {
                            System.out.println("Running thread at " + new Date());
                            scribble.updateRenderTuple();
                        }
                    }
                    if (!mClosing)
                    {
                        Thread.sleep(WRITE_DELAY_IN_MILLIS);
                    }
                    else{
                    	break;
                    }
                }
                catch (Exception e)
                {
                    // Any exception, including an interrupted sleep, is logged and the loop
                    // continues with the next pass.
                    System.out.println("ERROR: PrivateBoard: TIMER ERROR");
                }
            }
        }
    }
}
