/*
 * Base for panels placed on a supply board and moved by dragging. The constructor records the
 * board and its shell, puts the panel at the origin with a zero real center, lets the subclass
 * install its painting and then enters dragging mode. A drag raises the panel and moves it by each
 * drag distance; pick-up only raises it and a drop does nothing more. setParentBoard accepts only
 * the supply board the panel was built for, while setParentShell accepts any shell, and both use
 * MacControl on the Mac build. Trash and metadata hooks do nothing, and the panel reports no name
 * and id -1.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.NonReparentableItem;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MacControl;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractContainer extends NonReparentableItem {

	public AbstractContainer(SupplyBoard board) {
		super(board);
		mBoard = board;
		mScribbleShell = mBoard.getScribbleShell(); 
		setLocation(0, 0);
		
		mRealCenter = new Point(0, 0);

		// Called from this constructor, so a subclass override runs before that subclass's own
		// field initializers and constructor body and must not rely on them.
		setupPaintListener();

		setDraggingMode();
		
	}

	protected abstract void setupPaintListener(); 

	protected boolean pickUp(MouseDragEvent e) {
		// moveAbove(null) puts the panel on top of its siblings so it is not hidden while held.
		moveAbove(null);
		return true;
	}

	protected boolean drag(MouseDragEvent e) {
		moveAbove(null);
		int dragX = e.getDragDistance().x;
		int dragY = e.getDragDistance().y;

		moveBy(dragX, dragY);

		// Flushes pending repaints right away so the panel is redrawn at each step of the drag
		// rather than after it ends.
		Display.getCurrent().update();
		return true;
	}

	protected boolean putDown(MouseDragEvent e) {
		return true;
	}

	public boolean setParentBoard(ScribbleBoard board) {
		boolean parentSet = false;
		// Just in case we are being trashed.
		if (board == mBoard) {
			if(GroupScribblesConsole.isMacApp()){
				parentSet = MacControl.setParent(this,board);
			} else {
				parentSet = super.setParent(board);
			}
		} // else won't set parent. (side effect of checking if board is trash)

		return parentSet;
	}

	public boolean setParentShell(Shell shell) {
		// The initial true is always overwritten by one of the two branches.
		boolean parentSet = true;
		if(GroupScribblesConsole.isMacApp()){
			parentSet = MacControl.setParent(this,shell);
		} else {
			parentSet = super.setParent(shell);
		} 
		return parentSet;
	}
	
	protected void setZoomOutMode() {
	}

	protected void setZoomInMode() {
	}

	public boolean setDefaultMode() {
		boolean success = false;

		success = setDraggingMode();

		return success;
	}

	/**
	 * trash and the two methods after it intentionally do nothing for containers.
	 */
	public void trash() {
		// Just a stub
	}

	public void handleTrashedDraggableItem(DraggableItem child) {
		// Just a stub
	}

	public void updateMetadataInSpace() {
		// Just a stub
	}
	
	public String getItemName() {
		return null;
	}
	
	/**
	 * The null name and id -1 are what a container reports in place of a real item name and id.
	 */
	public int getItemID() {
		return -1;
	}
}
