package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Class handles moving items like sheets, stacks, labels and paper clips
 * within a board, and between boards through the shell.
 */
public abstract class ReparentableItem extends DraggableItem {

	public static final String NAME_DELIM = "_";
	private Point mPickUpLoc;

	public ReparentableItem(Composite parent) {
		super(parent);
	}

	/**
	 * Called when the Control is clicked; called from MouseListener. This store
	 * the original location that the ReparentableItem was at, so that if the
	 * user drops the ReparentableItem somewhere invalid, it can be moved back
	 */
	@Override
	protected boolean pickUp(final MouseDragEvent e) {

		// A ghosted item cannot be picked up; the mouse-down state is cleared so no drag begins.
		if (mIsGhost) {
			this.getDraggingListener().setMouseDown(false,null);
			return false;
		}

		// The location in the board is saved so restoreLocationInSpace can return the item there
		// after an invalid drop.
		mPickUpLoc = this.getLocationInBoard();
		this.moveAbove(null);

		if (!isLabel()) {
			// Labels are left out of the grid; the other items leave it while they are being
			// carried.
			mBoard.removeDraggableItemFromGrid(this);
		}
		return true;
	}
	/**
	 * Handles the primary movement of the item when it is picked up. When the
	 * item leaves the visible board it is moved to the shell.
	 */
	@Override
	protected boolean drag(final MouseDragEvent e) {
		this.moveAbove(null);
		Point p = e.getDragDistance();
		this.moveBy(p.x, p.y);
		// Once the pointer leaves the visible board, the item moves to the shell so it can be
		// dragged over other boards; it is hidden during the switch.
		if (this.getParent() != mScribbleShell.getShell()) {
			if (!insideOfVisibleBoard(((Canvas)e.mouseEvent.widget),
					new Point(e.CURRENT_X, e.CURRENT_Y))) {
				this.setVisible(false);
				System.out.println("DEBUG: ReparentableItem: Changing parent of " +
						this.getItemName());
				// The position in the shell is read before reparenting, while the location is still
				// relative to the board; setting it afterwards keeps the item where it is on screen.
				Point inShell = this.getLocationInShell();
				this.setParentShell(mScribbleShell.getShell());
				this.setLocation(inShell);
				this.setVisible(true);
			}
		}

		// When you are dragging around something at full zoom and over a
		// paper clip, highlight the paper clip
		if (!this.isLabel() && !this.isPaperClip()) {
			this.getOverlappingPaperClip(e.control,
					new Point(e.CURRENT_X, e.CURRENT_Y));
		}

		// Repaints at once so the item and any highlighted clip follow the pointer during the
		// drag.
		Display.getCurrent().update();
		return true;
	}

	/**
	 * When the mouse button is released as part of a drag event will verify
	 * that item has been dropped in a valid place.
	 */
	@Override
	protected boolean putDown(final MouseDragEvent e) {
		this.checkParent(e);
		if (mBoard.getGrid()) {
			this.snapToGrid();
		}
		return true;
	}

	/**
	 * Called when done moving control to check location in the board and make
	 * sure that it is still valid. If the item was dropped in the shell, it is
	 * put back on the current board, moved to the board it was dropped on, or
	 * restored to its pickup location.
	 */
	protected void checkParent(MouseDragEvent event) {
		Composite parent = this.getParent();
		// An item still parented to the shell was dropped outside its board or onto another board.
		if (mScribbleShell.getShell() == parent) {
			Point pointInShell =
					Display.getDefault().map(event.control,
							((Control) mScribbleShell.getShell()),
							event.CURRENT_X, event.CURRENT_Y);
			ScribbleBoard b = mScribbleShell.findContainingBoard(pointInShell);
			// A drop outside every board restores the pickup location; a drop on the same board
			// only translates coordinates back.
			if (b == null) {
				restoreLocationInSpace();
			} else if (b == mBoard) {
				updateLocationRelativeToCurrentBoard();
			} else {
				this.putMeInNewBoard(b, event);
			}

		} else { // Control is in some board

			// checks for paperclips when the item stays on its board
			if (this.isSheet() || this.isStack()) {
				// Only sheets and stacks can be added to a stack through a clip.
				this.checkOverlapWithPaperClips(event);
			}

			System.out.println("DEBUG: ReparentableItem: Updating location of " +
					this.getItemName() + " within current board to " +
					this.getLocationInBoard());
			// Adding to a stack through a clip may dispose this item, so metadata is updated only
			// if it still exists.
			if (!this.isDisposed()) {
				this.updateMetadataInSpace();
			}
		}
	}
	
	protected abstract void putMeInNewBoard(ScribbleBoard newBoard, MouseDragEvent event);
	
	/**
	 * Updates the location of the item knowing it is still on the board.
	 */
	protected void updateLocationRelativeToCurrentBoard() {
		System.out.println("DEBUG: ReparentableItem: Translating location of " +
				this.getItemName() + " back to current board");
		// Read before reparenting, while the control still reports coordinates relative to the
		// shell.
		Point loc = this.getLocationInBoard();
		Point now = this.getLocation();
		this.setParentBoard(mBoard);
		this.moveBy(loc.x - now.x, loc.y - now.y);
		this.updateMetadataInSpace();
	}

	/**
	 * Restores the original location of the draggable item from pickup time, in
	 * case the mouse was released in a place where the item should not be.
	 */
	private void restoreLocationInSpace() {
		System.out.println("DEBUG: ReparentableItem: Restoring location of " +
				this.getItemName() + " to current board");
		this.setParentBoard(mBoard);
		Point now = this.getLocation();
		this.moveBy(mPickUpLoc.x - now.x, mPickUpLoc.y - now.y);
		this.updateMetadataInSpace();
	}

	public boolean setParentShell(Shell shell) {
		System.out.println("DEBUG: ReparentableItem: Changing parent of " +
				this.getItemName() + " to a shell");
		boolean ret = setControlParent((Composite) shell);
		this.moveAbove(null);
		return ret;
	}

	// indicates if the item is a stack
	public boolean isStack() {
		return false;
	}

	// indicates if the item is a label
	public boolean isLabel() {
		return false;
	}

	public boolean isToken() {
		return false;
	}

	public boolean isSheet() {
		return false;
	}

	public boolean isPaperClip() {
		return false;
	}

	/**
	 * Change the parent of the control.
	 * 
	 * @param parent the new parent
	 * @return true if successful
	 */
	protected boolean setControlParent(Composite parent) {
		return super.setParent(parent);
	}

	/**
	 * Function gets called when a sheet or stack is being dragged around on top
	 * of the board. The paper clip under the given point lights up and is
	 * returned; the other paper clips are unhighlighted.
	 */
	protected PaperClip getOverlappingPaperClip(Control c, Point p) {

		PaperClip ret = null;

		if (isPaperClip()) {
			return null;
		}

		// Clips are matched and highlighted only at full function zoom.
		if (!isAtFullFunctionZoomLevel()) {
			return null;
		}

		Iterator iter = mBoard.getPaperClips().iterator();
		Display d = Display.getDefault();

		while (iter.hasNext()) {
			PaperClip next = (PaperClip) iter.next();
			// Disposed clips are removed from the registry as they are found; continue skips the
			// removed entry. This uses the list's own remove, not the iterator's.
			if (next.isDisposed()) {
				mBoard.deregisterPaperClip(next);
				continue;
			}
			// The point is mapped into the clip's parent because the clip's bounds are relative to
			// that parent.
			if (!next.getBounds().contains(
					d.map(c, next.getParent(), p))) {
				next.unshowAbove();
				continue;
			}
			// the item's own paper clip is never highlighted
			if (next != this.getPaperClip()) {
				next.showAbove();
				ret = next;
				break;
			}

		}

		// After the first match, every remaining clip is unhighlighted, so at most one clip is
		// lit.
		while (iter.hasNext()) {
			PaperClip next = (PaperClip) iter.next();
			next.unshowAbove();
		}

		return ret;
	}

	protected boolean checkOverlapWithPaperClips(MouseDragEvent event) {

		boolean ret = false;

		PaperClip clip =
				getOverlappingPaperClip(event.control, new Point(
						event.CURRENT_X, event.CURRENT_Y));
		if (clip != null) {
			clip.addToStack(this);
			clip.unshowAbove();
			ret = true;
		}

		return ret;
	}

	/**
	 * Check, if a ScribbleSheet on a ScribbleBoard has some area that overlaps
	 * with this one. It returns any first ScribbleSheet that overlaps, if there
	 * is one. Otherwise, it returns null. It basically checks with Bounds.
	 * 
	 * @param getTopSheet if true, the top sheet over a SheetPad is checked too
	 * @return the ScribbleSheet that overlaps if there is one, null otherwise.
	 */
	protected ScribbleSheet checkOverlapWithScribbleSheets(boolean getTopSheet) {
		return checkOverlapWithScribbleSheets(getBounds(), getTopSheet);
	}

	/**
	 * Check, if a ScribbleSheet or a SheetPad on the ScribbleBoard has some
	 * area that overlap with the given bounds. It returns any first
	 * ScribbleSheet (or the top ScribbleSheet on a SheetPad) that overlaps, if
	 * there is one. If there not is such ScribbleSheet returns null. It uses
	 * SWT Rectangle's method for intersection check.
	 * 
	 * @param bounds the bounds to check
	 * @param getTopSheet if true, the top sheet over a SheetPad is checked too
	 * @return the ScribbleSheet that overlaps if there is one, null otherwise.
	 */
	protected ScribbleSheet checkOverlapWithScribbleSheets(Rectangle bounds,
			boolean getTopSheet) {

		ArrayList dragItemList = mBoard.getDraggableItems();

		Iterator iter = dragItemList.iterator();

		while (iter.hasNext()) {

			DraggableItem draggable = (DraggableItem) iter.next();

			// Among children of the parent, two are interesting:
			// SheetPads and ScribbleSheets.
			Rectangle childBounds = null;
			ScribbleSheet sheet = null;

			if ((scribbleSheetClass != null ? scribbleSheetClass :
				(scribbleSheetClass = classForName("com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet")))
				.isInstance(draggable)) {
				sheet = (ScribbleSheet) draggable;
				childBounds = sheet.getBounds();
			} else if (getTopSheet && (sheetPadClass != null ? sheetPadClass :
				(sheetPadClass = classForName("com.lorsalix.tuples.groupscribbles.ui.scribble.SheetPad")))
				.isInstance(draggable)) {
				// A SheetPad's bounds refer to its parent, so it does not get
				// confused later on,
				// we have to create a new Rectangle.
				SheetPad sheetPad = (SheetPad) draggable;
				// The pad's top sheet has bounds relative to the pad, so the pad's offset is added
				// to compare in board coordinates.
				sheet = (ScribbleSheet) sheetPad.getTopItem();
				childBounds = sheet.getBounds();
				childBounds =
						new Rectangle(childBounds.x + draggable.getBounds().x,
								childBounds.y + draggable.getBounds().y,
								childBounds.width, childBounds.height);
			}

			// Returns the first visible overlapping sheet in the board's list order, not the
			// topmost one.
			if (sheet != null && sheet.isVisible()
					&& childBounds.intersects(bounds)) {
				return sheet;
			}
		}
		return null;
	}
	 static Class scribbleSheetClass;

	 static Class sheetPadClass;

	/**
	 * Loads a class by name, failing with a NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
