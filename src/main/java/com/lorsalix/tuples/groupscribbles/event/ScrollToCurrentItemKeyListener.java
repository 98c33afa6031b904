package com.lorsalix.tuples.groupscribbles.event;

import com.lorsalix.tuples.groupscribbles.ui.ItemScroller;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * A KeyListener for scrolling to a current item of interest.  If the user 
 * presses the "Tab" or right arrow key, the ScribbleSheet corresponding to the
 * next index in the Item is brought to center screen.  If "Shift-Tab" or the
 * left arrow is pressed, then it centers the index that was one previous to
 * the currently centered item in view.  The index wraps around at both ends.
 */
public class ScrollToCurrentItemKeyListener implements KeyListener {
	private ItemScroller mItemScroller;
	private GroupScribblesShell mScribbleShell;
	
	/**
	 * 
	 * @param itemScroller
	 */
	public ScrollToCurrentItemKeyListener(ItemScroller itemScroller) {
		mItemScroller = itemScroller;
		mScribbleShell = mItemScroller.getScribbleShell();
	}
	
	/**
	 * @param e
	 */
	public void keyPressed(KeyEvent e) {
		// Stays 0 for any other key, and then nothing happens.
		int currentScribbleSheetIndex = 0;
		
		// Tab with any modifier set other than exactly Shift counts as forward.
		if ((e.keyCode == SWT.ARROW_RIGHT) || ((e.keyCode == SWT.TAB) && (e.stateMask != SWT.SHIFT))) {
			// Indexes appear to run from 1 to the sheet count; going past the end wraps to 1.
			currentScribbleSheetIndex = mItemScroller.incrementCurrentScribbleSheetIndex(1);
			if(currentScribbleSheetIndex > mItemScroller.getNumScribbleSheets())
				currentScribbleSheetIndex = mItemScroller.setCurrentScribbleSheetIndex(1);
				    	
	    	ScribbleSheet currentSheet = mItemScroller.getCurrentSheet();
    		mItemScroller.scrollToScribbleItem(currentSheet);
	    	
    		// Keeps the zoom window showing the same sheet that was scrolled to.
    		mScribbleShell.getZoomWindow().handleNewScribble(currentSheet);
		} else if ((e.keyCode == SWT.ARROW_LEFT) || ((e.keyCode == SWT.TAB) && (e.stateMask == SWT.SHIFT))) {
			currentScribbleSheetIndex = mItemScroller.incrementCurrentScribbleSheetIndex(-1);
			// Going below 1 wraps to the last sheet.
			if(currentScribbleSheetIndex < 1)
				currentScribbleSheetIndex = mItemScroller.setCurrentScribbleSheetIndex(mItemScroller.getNumScribbleSheets());
			
	    	ScribbleSheet currentSheet = mItemScroller.getCurrentSheet();    	
	    	mItemScroller.scrollToScribbleItem(currentSheet);
	    	
    		mScribbleShell.getZoomWindow().handleNewScribble(currentSheet);
		}		
	}
	
	/**
	 * @param e
	 */
	public void keyReleased(KeyEvent e) {
	}
	
}
