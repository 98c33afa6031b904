package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.event.MouseGestureListener;
import com.lorsalix.tuples.groupscribbles.paint.ScribbleStackPainter;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ScribbleStackTuple;
import com.lorsalix.tuples.groupscribbles.ui.ScribbleOrderList;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ConfirmTrashDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * A composite of "stacked" ScribbleSheets represented by a single blank ScribbleSheet and a PaperClip
 * An item within a ScribbleBoard
 *
 */

public class ScribbleStack extends ReparentableItem {

	public static final String NAME_START = "scribble";

	// data structures
	private ScribbleOrderList	mScribbleSheets;			/* the scribble sheets in the stack in order added; NOT order of display order */
	private final int			mStackID;					/* the id of the stack. equivalent to item id */
	private ScribbleSheet		mTopScribbleSheet;			/* reference to top scribble sheet; newly added ScribbleSheets are placed above */
	private boolean				mDeGrouping;				/* whether or not this is being degrouped */

	// de serialization variables
	private HashMap				mWaitToAddList;				/* scribble sheets that are in the process of being added to list */
	private int					mWaitForSize;				/* size of list waiting for */

	// static variables
	/* padding around dragged scribblesheet used to detect dragging out of the stack */
	private static final int		PADDING 					= 16;
	public static final Point		SCRIBBLESTACK_REAL_SIZE		= new Point(ScribbleSheet.SCRIBBLESHEET_REAL_SIZE.x	+ PADDING, ScribbleSheet.SCRIBBLESHEET_REAL_SIZE.y	+ PADDING);


	 public static ScribbleStack parseTuple(ScribbleBoard board, ScribbleStackTuple tuple)
	 {
		 ScribbleStack newScribbleStack = null;

		 try {
			 Point realCenter = new Point(tuple.getCenterX(), tuple.getCenterY());
			 newScribbleStack = new ScribbleStack(board, realCenter, tuple.getUserID(), tuple.getScribbleStackID());
			 newScribbleStack.setWaitForSize(tuple.getSize());
			 // A stack announced with no sheets is dissolved at once, and null is returned instead
			 // of an empty stack. Any parse exception also leaves null, or a partly built stack.
			 if (newScribbleStack.mWaitForSize <= 0){
				 newScribbleStack.deGroup();
				 return null;
			 }
		 } catch (Exception ex) {
			 System.out.println("ERROR: ScribbleStack: Could not parse tuple for a ScribbleStack");
		 }
		 return newScribbleStack;
		}

	/**
	 * Constructs a new ScribbleStack instance. This should not typically be called directly from
	 * the user side, but usually as a result of dropping one ScribbleSheet on top of another on the board.
	 *
	 * @param board the ScribbleBoard in which to place the stack; required as parent for the shell.
	 * @param realCenter Point at which the center of the ScribbleStack will be located.
	 * @param userID id of the user owning the stack.
	 */
	public ScribbleStack(ScribbleBoard board, Point realCenter, String userID) {
		// The stack ID is the current time in whole seconds, raised past the last ID handed out
		// here so that two stacks created within the same second get distinct IDs.
		this(board, realCenter, userID, nextStackID());
	}

	private static int sLastStackID = 0;

	private static int nextStackID() {
		int id = makeNewItemID();
		if (id <= sLastStackID)
			id = sLastStackID + 1;
		sLastStackID = id;
		return id;
	}


	public ScribbleStack(ScribbleBoard board, Point realCenter, String userID, int stackID) {
		super(board);

		// data structures
		mScribbleSheets = new ScribbleOrderList();
		mTopScribbleSheet = null;
		mStackID = stackID;
		mDeGrouping = false;

		// deserialization variables
		mWaitToAddList = new HashMap();
		mWaitForSize = 0;

		// setup to my needs
		mBoard = board;
		mScribbleShell = mBoard.getScribbleShell();
		mUserID = userID;
		setLayout(null);
		setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_ARROW));
		mZoomState = mBoard.getViewPort().getZoomLevel();
		Point scribbleSheetSize = mBoard.getViewPort().getPointInDisplay(SCRIBBLESTACK_REAL_SIZE);
		setSize(scribbleSheetSize.x, scribbleSheetSize.y);

		// position around the real center
		mRealCenter = realCenter;
		Point displayCenter = mBoard.getViewPort().getPointInDisplay(mRealCenter);
		moveTo(new Point(displayCenter.x - (getSize().x /2), displayCenter.y - (getSize().y /2)));

		// paper clip main composite
		mPaperClip = new PaperClip(this, mBoard.getViewPort());
		addDraggableObject("PaperClip", mPaperClip); // add as dragabble object
		mPaperClip.setDraggingListener(getDraggingListener());
		mPaperClip.setDraggingMode();

		// dragging a sheet's title bar pulls the top sheet out of the stack
		setRemovingListener(new MouseDragListener() {
			public void mouseDrag(MouseDragEvent e) {
				if(getButton() == 1)
					removeAndDragTopScribbleSheet(e);
			} });

		// paint me
		addPaintListener(new ScribbleStackPainter(this));

		// add support for flipping through sheets using mouse wheel
		setScrollListener();

		// handle dispose
		setDisposeListener();

		// register stack as added to board
		mBoard.registerStack(this);

	}

	public ScribbleStack(ScribbleSheet scribbleSheet) {
		this(scribbleSheet.getBoard(), scribbleSheet.getRealCenter(), scribbleSheet.getUserID());
		// The dropped sheet becomes both the only sheet and the top sheet.
		addScribbleSheet(scribbleSheet);			// add dropped scribblesheet as only one in stack
	}


	public String getItemName() { return getStackName(); }

	/**
	 * Support flipping through sheets in same way as switching pages in ScribbleSheet
	 * using mouse wheel.
	 */
	private void setScrollListener() {
		MouseGestureListener mgl = new MouseGestureListener(this) {
			public void mouseLineUp() { handleMouseLineUp(); }
			public void mouseLineDown() { handleMouseLineDown(); }
			public void mouseLineLeft() { ; }
			public void mouseLineRight() { ; }
		};
		addMouseListener(mgl);
		addMouseMoveListener(mgl);
	}


	/**
	 * On mouse wheel rotate up, move to next item in the stack.
	 */
	private void handleMouseLineUp() {
		// Steps forward one position with wrap-around, using 1-based orders. With 3 sheets and the
		// top at order 3: 3 % 3 = 0, then +1 gives order 1. An empty list makes the modulus divide
		// by zero.
		int i = mScribbleSheets.getOrderAddedIndexedFromOne(mTopScribbleSheet);
		i = i % mScribbleSheets.getSize();
		i++;
		ScribbleSheet nextScribbleSheet = (ScribbleSheet) mScribbleSheets.getItemAtOrder(i);
		if (nextScribbleSheet != null) {
			mTopScribbleSheet = nextScribbleSheet;
			mTopScribbleSheet.moveAbove(null);
		}
		// Repaints only the strip to the right of the top sheet, the stack's padding area, where
		// the sheet colour edge shows through.
		redraw(mTopScribbleSheet.getSize().x, 0, getSize().x - mTopScribbleSheet.getSize().x, getSize().y, false);
	}


	/**
	 * On mouse wheel rotate down, move to previous item in the stack.
	 */
	private void handleMouseLineDown() {
		int i = mScribbleSheets.getOrderAddedIndexedFromOne(mTopScribbleSheet);
		// Steps back one position with wrap-around, using 1-based orders. With 3 sheets and the
		// top at order 1: (1 - 2 + 3) % 3 = 2, then +1 gives order 3, the last sheet. Adding the
		// size first keeps the modulus operand non-negative.
		i = i - 2 + mScribbleSheets.getSize();
		i = i % mScribbleSheets.getSize();
		i++;
		ScribbleSheet previousScribbleSheet = (ScribbleSheet) mScribbleSheets.getItemAtOrder(i);
		if (previousScribbleSheet != null) {
			mTopScribbleSheet = previousScribbleSheet;
			mTopScribbleSheet.moveAbove(null);
		}
		redraw(mTopScribbleSheet.getSize().x, 0, getSize().x - mTopScribbleSheet.getSize().x, getSize().y, false);
	}


	private void setDisposeListener() {
		addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				handleDispose();
			}

		});
	}


	private void handleDispose() {
		mBoard.deregisterStack(this);
		mPaperClip.dispose();
	}


	public int addScribbleSheet(ScribbleSheet scribbleSheet) {
		int stackOrder = 1;
		if (mTopScribbleSheet != null)
			stackOrder = mScribbleSheets.getOrderAddedIndexedFromOne(mTopScribbleSheet);
		return addScribbleSheetAtOrder(scribbleSheet, stackOrder);
	}


	/**
	 * Add a ScribbleSheet to the current ScribbleStack
	 * @param scribbleSheet the scribble sheet to add.
	 * @param stackOrder the order at which to add the sheet.
	 * @return the number of sheets in the stack.
	 */
	public int addScribbleSheetAtOrder(ScribbleSheet scribbleSheet, int stackOrder) {
		// place the sheet at the inner area of the stack
		scribbleSheet.setParentStack(this);
		scribbleSheet.moveTo(new Point(0, 0));
		// The real center is recomputed relative to the stack's inner area. PADDING is subtracted
		// because the stack is one PADDING larger than a sheet.
		scribbleSheet.setRealCenter((SCRIBBLESTACK_REAL_SIZE.x - PADDING) /2, (SCRIBBLESTACK_REAL_SIZE.y - PADDING) /2);
		mScribbleSheets.addNewScribbleAt(stackOrder, scribbleSheet);	// add ScribbleSheet to list
		// The new sheet becomes the top sheet when the stack was empty, or when it was inserted
		// directly before the current top's order.
		if (mTopScribbleSheet == null || stackOrder == (mTopScribbleSheet.getOrder() - 1)) {
			mTopScribbleSheet = scribbleSheet;
			setBackground(scribbleSheet.getLighterColor());
		}

		// add scribble sheet as draggable object
		addDraggableObject(scribbleSheet.getScribbleSheetName(), scribbleSheet);	// add ScribbleSheet to list of draggable items in board

		// add event handlers
		scribbleSheet.getTitleBar().setRemovingListener(getRemovingListener());	// unclips ScribbleSheet on drag
		scribbleSheet.getTitleBar().setRemovingMode();
		scribbleSheet.getTitleBar().setInfiniteEnabled(false);
		scribbleSheet.getScribbleArea().setDraggingListener(getDraggingListener());
		scribbleSheet.getTitleBar().setDraggingListener(getDraggingListener());
		scribbleSheet.setClipped(true);
		scribbleSheet.setCloneEnabled(false);
		scribbleSheet.moveAbove(null);
		return mScribbleSheets.getSize();
	}


	/**
	 * Add the specified scribble sheet at the order specified. If this is a
	 * null sheet then just waitForSize minus 1.
	 * @param scribbleSheet the sheet to add, or null if it will not arrive.
	 * @param stackOrder the order of the sheet in the stack.
	 */
	public void waitToAddScribbleSheetAtOrder(ScribbleSheet scribbleSheet, int stackOrder) {
		// A null sheet means a sheet that will not arrive. The expected count shrinks; once
		// nothing is expected and nothing is pending, the stack dissolves. Otherwise later orders
		// shift down to close the gap.
		if (scribbleSheet == null) {
			mWaitForSize--;
			if (mWaitForSize <= 0 && mWaitToAddList.isEmpty()) {
				deGroup();
			}
			else {
				decrementWaitingOrdersAbove(stackOrder);
				if (mWaitToAddList.size() >= mWaitForSize)
					addAllWaitingScribbleSheets();
			}
		}
		else {
			mWaitToAddList.put(new Integer(stackOrder), scribbleSheet);
			// Sheets are held until as many have arrived as were announced, so that they can be
			// inserted in order 1..n in one pass.
			if (mWaitToAddList.size() >= mWaitForSize)
				addAllWaitingScribbleSheets();
		}
	}


	private void addAllWaitingScribbleSheets() {
		// Pending sheets are added in ascending order of their keys at orders 1..size, so gaps
		// in the keys are closed. The map is cleared afterwards.
		Iterator pending = new TreeMap(mWaitToAddList).values().iterator();
		for (int i = 1; pending.hasNext(); i++) {
			ScribbleSheet nextScribbleSheet = (ScribbleSheet) pending.next();
			if (nextScribbleSheet != null)
				addScribbleSheetAtOrder(nextScribbleSheet, i);
		}
		mWaitToAddList.clear();
	}


	private void decrementWaitingOrdersAbove(int stackOrder) {
		// Each pending sheet above the removed order moves one order down.
		for (int i = stackOrder + 1; i <= mWaitForSize; i++) {
			Object nextScribbleSheet = mWaitToAddList.remove(new Integer(i));
			if (nextScribbleSheet != null)
				mWaitToAddList.put(new Integer(i-1), nextScribbleSheet);
		}
	}


	public void setWaitForSize(int waitForSize) { mWaitForSize = waitForSize; }

	/**
	 * Update the metadata tuples of all scribble sheets in this stack.
	 */
	public void updateAllSheetMetadatas() {
		Iterator sheets = getSheetIterator();
		while (sheets.hasNext()) {
			ScribbleSheet nextSheet = (ScribbleSheet) sheets.next();
			nextSheet.updateMetadataInSpace();
		}
	}

	public void updateAllSheetAllTuples() {
		Iterator sheets = getSheetIterator();
		while (sheets.hasNext()) {
			ScribbleSheet nextSheet = (ScribbleSheet) sheets.next();
			nextSheet.updateAllTuples();
		}
	}


	/**
	 * Take all scribble sheets from the specified other stack and add them to this stack.
	 * @param otherStack the stack from which all sheets are taken.
	 */
	public void addAllScribbleSheets(ScribbleStack otherStack) {
		Iterator otherStackSheets = otherStack.getSheetIterator();
		while (otherStackSheets.hasNext()) {
			ScribbleSheet nextScribbleSheet = (ScribbleSheet) otherStackSheets.next();
			otherStack.unclipScribbleSheet(nextScribbleSheet);
			addScribbleSheet(nextScribbleSheet);
		}
	}


	/**
	 * Remove the top scribble sheet on this stack from it, and place in space according to mouse location.
	 */
	private void removeAndDragTopScribbleSheet(MouseDragEvent e) {
		ScribbleSheet removedScribbleSheet = (ScribbleSheet) ((TitleBar) e.widget).getScribbleItem();
		Point stackLoc = getLocation();
		removedScribbleSheet.goIndependentAndDrag(e, stackLoc);

		// stop drag on stack
		getRemovingListener().setMouseDown(false, null);

		// remove from list
		removeScribbleSheet(removedScribbleSheet);
	}


	/**
	 * Remove the specified scribble sheet from this list, but do not move it out of stack.
	 * @param scribbleSheet the scribble sheet to remove
	 */
	private void removeScribbleSheet(ScribbleSheet scribbleSheet) {
		// The old index is taken before removal, so the sheet that slides into that order becomes
		// the new top. If the removed sheet was last, the index steps back one.
		int oldIndex = mScribbleSheets.getOrderAddedIndexedFromOne(scribbleSheet);
		mScribbleSheets.removeScribble(scribbleSheet);
		removeDraggableObject(scribbleSheet.getScribbleSheetName());

		// update all stack metadatas reflecting the removed sheet
		updateAllSheetMetadatas();

		// An emptied stack dissolves itself. Callers that also check the size afterwards reach
		// deGroup again, which the mDeGrouping flag turns into a no-op.
		if (mScribbleSheets.getSize() > 0) {
			if (oldIndex > mScribbleSheets.getSize())
				oldIndex = oldIndex - 1;
			mTopScribbleSheet = (ScribbleSheet) mScribbleSheets.getItemAtOrder(oldIndex);
			mTopScribbleSheet.moveAbove(null);
		} else
			deGroup();
	}


	/**
	 * Unclip the given ScribbleSheet out of the stack and scatter it.
	 * @param scribbleSheet ScribbleSheet being unclipped.
	 */
	public void unclipScribbleSheet(ScribbleSheet scribbleSheet) {
		Point stackLoc = getLocation();
		scribbleSheet.goIndependentAndScatter(stackLoc);
		removeScribbleSheet(scribbleSheet);
		if (mScribbleSheets.getSize() <= 0) {
			deGroup();
		}
	}


	public void locallyRemoveScribbleSheet(ScribbleSheet scribbleSheet) {
		Point stackLoc = getLocation();
		scribbleSheet.goIndependent(stackLoc);
		mScribbleSheets.removeScribble(scribbleSheet);
		if (mScribbleSheets.getSize() <= 0) {
			deGroup();
		}
	}


	// set top scribble sheet to top scribble sheet on stack
	public void setTopSheet(ScribbleSheet topSheet) {
		mTopScribbleSheet = topSheet;
		mTopScribbleSheet.moveAbove(null);
	}


	protected boolean pickUp(MouseDragEvent e) {
		if (!super.pickUp(e))
			return false;

		try {
			// Stack metadata is removed from the space only on public boards. Per-sheet failures
			// are swallowed so one bad sheet does not stop the rest. Any other failure cancels the
			// drag, yet the method still reports success.
			if (mBoard.isPublic())
				mBoard.removeScribbleStackMetadataFromSpace(this);

			// remove from sight
			mPaperClip.unshowAbove();
			mBoard.removeDraggableItemFromGrid(this);

			// remove all my sheet metadatas from space
			Iterator sheets = getSheetIterator();
			while (sheets.hasNext()) {
				try {
					ScribbleSheet next = (ScribbleSheet) sheets.next();
					mBoard.removeScribbleItemMetadataFromSpace(next);
				} catch (Exception ex) {
				}
			}

		} catch (Exception ex) {
			getDraggingListener().setMouseDown(false, null);			// stop drag on stack
		}

		return true;
	}


	protected boolean putDown(MouseDragEvent e) {
		boolean ret = super.putDown(e);
		if (ret) {
			// This must come after super.putDown, because the sheets were deregistered as embedded
			// when the stack was picked up.
			updateAllSheetMetadatas();		// must do this last, since we deregistered sheets as embedded when picked up.
		}
		return ret;
	}


	/**
	 * Move this stack and all its sheets from the current board to the given board.
	 * @param newBoard the board receiving the stack
	 * @param event the drag event that dropped the stack
	 */
	protected void putMeInNewBoard(ScribbleBoard newBoard, MouseDragEvent event) {

		ScribbleBoard oldBoard = mBoard;
		oldBoard.removeScribbleStack(this);

		// The stack is hidden while the new board takes it, so that partial state is not painted.
		// After addStack, mBoard already refers to the new board, which is why the paper clip is
		// pointed at it.
		setVisible(false);			// make all invisible before other board adds my current deets
		Point reloc = new Point(-newBoard.getLocationInShell().x, -newBoard.getLocationInShell().y);
		newBoard.addStack(this, reloc, new Point(event.CURRENT_X, event.CURRENT_Y), event.control);
		mPaperClip.setBoard(mBoard);

		Iterator iter = getSheetIterator();

		while (iter.hasNext()) {
			ScribbleSheet tempSheet = (ScribbleSheet) iter.next();
			// Each sheet leaves the old board's space before it is registered with the new board
			// as a sheet inside a stack.
			oldBoard.removeScribbleItem(tempSheet);							// remove from old space
			newBoard.addScribbleSheetInStack(tempSheet);
		}
		setVisible(true);

	}



	public void ghostMe() {
		super.ghostMe();
		mPaperClip.ghostMe();
	}


	public void unGhostMe() {
		super.unGhostMe();
		mPaperClip.unGhostMe();
	}


	protected void setZoomOutMode() { ; }

	protected void setZoomInMode() { ; }

	public boolean setDefaultMode() {
		return setNoMode();
	}


	public void moveAbove(Control control) {
		super.moveAbove(control);	/* move overlays above canvas */
		mPaperClip.moveAbove(control);
	}


	public boolean setParent(Composite parent) {
		// Only a ScribbleBoard or a Shell is accepted as parent. Anything else is logged and
		// refused by returning false.
		if (ScribbleBoard.class.isAssignableFrom(parent.getClass()))
			return setParentBoard((ScribbleBoard) parent);
		else if (Shell.class.isAssignableFrom(parent.getClass()))
			return setParentShell((Shell) parent);
		else {
			System.out.println("ERROR: ScribbleStack: Setting parent to invalid composite");
		}
		return false;
	}


	public boolean setParentBoard(ScribbleBoard parent) {
		System.out.println("DEBUG: ScribbleStack: Changing parent to " + parent.getBoardName());
		boolean ret = setControlParent(parent);
		if (ret) {
			mBoard = parent;

			// update parent of all scribble sheets in stack
			Iterator iter = getSheetIterator();
			while (iter.hasNext()) {
				ScribbleSheet tempSheet = (ScribbleSheet) iter.next();
				tempSheet.setBoard(mBoard);
				tempSheet.updateDrawingTool();
			}
		}
		// The stack is raised even when reparenting fails.
		moveAbove(null);
		return ret;
	}


	public ScribbleSheet getTopScribbleSheet() { return mTopScribbleSheet; }
	public Point getRealSize() { return SCRIBBLESTACK_REAL_SIZE; }
	public int getItemID() { return getStackID(); }
	public int getStackID() { return mStackID; }
	public int getOrder(ScribbleSheet sheet) { int ret = mScribbleSheets.getOrderAddedIndexedFromOne(sheet); return ret; }

	public Iterator getSheetIterator() { return mScribbleSheets.getKeySetIterator(); }
	public int getNumScribbleSheets() { return mScribbleSheets.getSize(); }


	public static int getPadding() { return PADDING; }


	public SheetPad toInfinite() {
		// The clone is used only to build the pad. It is then removed locally, its sheets are
		// trashed and it is disposed.
		ScribbleStack copy = (ScribbleStack) this.clone();
		SheetPad sp = new SheetPad(copy);
		mBoard.removeScribbleStackLocally(copy);
		copy.trashAllSheets();
		copy.dispose();
		return sp;
	}

	public void deGroup() {
		if (mDeGrouping)
			return;
		// The flag is set before unclipping, because unclipping the last sheet calls deGroup again
		// from inside this loop.
		mDeGrouping = true;
		mBoard.removeDraggableItemFromGrid(this);
		Iterator sheets = getSheetIterator();
		while (sheets.hasNext()) {
			ScribbleSheet next = (ScribbleSheet) sheets.next();
			unclipScribbleSheet(next);
		}

		// A failure to remove the stack metadata is ignored, so the widget is still disposed.
		try {
			mBoard.removeScribbleStackMetadataFromSpace(this);
		} catch (Exception ex) {
		}
		dispose();
	}

	/**
	 * When unclipped from a stack, scatter the ScribbleSheet along with its content
	 * in a random direction.
	 */
	public static void scatter(ScribbleSheet scribbleSheet) {
		// The scatter offset is uniform in [-cap, cap), where cap = 32 / zoom. At zoom 2, cap is
		// 16, so the sheet moves by up to 16 pixels in each axis.
		int cap = (int) 32/scribbleSheet.getZoomState();
		int xDelta = (int) (2 * cap * Math.random()) - cap;
		int yDelta = (int) (2 * cap * Math.random()) - cap;
		scribbleSheet.moveBy(xDelta, yDelta);
		if (scribbleSheet.getBoard().getGrid())
			scribbleSheet.snapToGrid();
		scribbleSheet.updateMetadataInSpace();
	}


	public ScribbleStack cloneCopy() {
		ScribbleStack ret = (ScribbleStack) clone();
		ret.updateMetadataInSpace();
		ret.updateAllSheetAllTuples();
		return ret;
	}


	protected Object clone() {
		// The copy is offset by PADDING in both axes so it does not sit exactly on the original.
		Point realCenter = new Point(mRealCenter.x + PADDING, mRealCenter.y + PADDING);
		ScribbleStack ret = new ScribbleStack(mBoard, realCenter, mScribbleShell.getUserID());

		// Cloned sheets go through the waiting list so they keep their original orders. An empty
		// source yields null.
		ret.mWaitForSize = getNumScribbleSheets();
		if (ret.mWaitForSize <= 0) {
			ret.deGroup();
			return null;
		}

		// Each cloned sheet gets the stack's ID plus its count, as in makeSingleToStack, so that no
		// two of them, nor the stack, share a name.
		Iterator sheets = getSheetIterator();
		for (int i = 1; sheets.hasNext(); i++) {
			ScribbleSheet realSheet = (ScribbleSheet) sheets.next();
			ScribbleSheet cloneSheet = realSheet.clone(ret.getStackID() + i);
			ret.waitToAddScribbleSheetAtOrder(cloneSheet, realSheet.getOrder());
		}
		return ret;
	}


	public void trash() {
		ConfirmTrashDialog ctd = new ConfirmTrashDialog(mScribbleShell.getShell());
		int result = ctd.open();
		if (result == SWT.OK) {
			mIsTrashing = true;
			trashSansConfirm();
		}
	    ctd.dispose();
	}


	public void trashSansConfirm() {
		mIsTrashing = true;
	    trashAllSheets();
		deGroup();
	}


	/**
	 * Trash all the child scribble sheets on this stack.
	 */
	private void trashAllSheets() {
	    Iterator sheets = getSheetIterator();
	    while (sheets.hasNext()) {
	    	ScribbleSheet nextScribbleSheet = (ScribbleSheet) sheets.next();
	    	nextScribbleSheet.trashSansConfirm();
	    }
	}


	public void handleTrashedDraggableItem(DraggableItem trashedItem) {
		ScribbleSheet trashedScribbleSheet = null;
	    try {
		    // Items that are not sheets are logged and ignored. Only sheets are removed from the
		    // list.
		    trashedScribbleSheet = (ScribbleSheet) trashedItem;
	    }
	    catch (ClassCastException ex) {
	    	System.out.println("ERROR: ScribbleStack.handleTrashedDraggableGroup(): trying to trash non-ScribbleSheet: " + trashedItem.getClass());
	    	return;
	    }
	    removeScribbleSheet(trashedScribbleSheet);
	}


	public void updateMetadataInSpace() {
		try {
			mBoard.updateScribbleStackMetadataInSpace(this);
		} catch (Exception ex) {
			System.out.println("ERROR: SCRIBBLESHEET.updateMetadataInSpace(): could not udpate.");
		}
	}


	public boolean isStack() { return true; }

	public String getStackName() { return getScribbleStackName(mUserID, mStackID); }

	public static String getScribbleStackName(String userID, int stackID) {
		// The name combines NAME_START, the user ID and the stack ID, for example "scribble" +
		// "u1" + "_" + 42 gives "scribbleu1_42".
		return NAME_START + userID + "_" + stackID;
	}

	public void setPublicListeners() { ; }

}
