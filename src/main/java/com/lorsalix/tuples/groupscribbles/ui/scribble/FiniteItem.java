package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.drawing.component.ScribbleImage;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.event.ScrollToCurrentItemKeyListener;
import com.lorsalix.tuples.groupscribbles.event.UndoRedoKeyListener;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.FiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.Tokenizable;
import com.lorsalix.tuples.groupscribbles.ui.Undoable;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ConfirmTrashDialog;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The superclass of ScribbleSheet and ScribbleLabel that can be part of an InfiniteItem.
 */
public abstract class FiniteItem extends ReparentableItem implements Undoable {
	
	/**
	 * The directory to use for temporarily storing files
	 */
	public static final String TEMP_DIR = "./temp";

	protected InfiniteItem mPad = null;	// pad or null if not in pile
	protected ScribbleArea mScribbleArea;
	protected TitleBar mTitleBar;
	private boolean mDirty = false;	// is this sheet dirty since its last update??
	public final int mItemID;  // the ID for the item
	private long mTimeStamp = System.currentTimeMillis();	// time stamp for ordering when in a pad
	
	private ScribbleFocusListener mMouseFocusListener;

	private Color mColor;
	private Color mDarkerColor;
	private Color mLighterColor;
	
	public static final int FORCE_HIGHLIGHT_NONE = -1;
	public static final int FORCE_HIGHLIGHT_OFF = 0;
	public static final int FORCE_HIGHLIGHT_ON = 1;
	private int mForceHighlightStatus = FORCE_HIGHLIGHT_NONE;

	private static final Color OUTDATED_COLOR = ColorManager.getColor(4);

	private Runnable mTitleBarUpdater = new Runnable() {
		public void run() {
			// The control may be disposed between queuing and running. Display.getCurrent is
			// non-null here because asyncExec runs on the UI thread.
			if (!mTitleBar.isDisposed()) {
				mTitleBar.redraw();
				Display.getCurrent().update();
			}
		}
	};
	private Runnable mScribbleAreaUpdater = new Runnable() {
		public void run() {
			if (!mScribbleArea.isDisposed()) {
				mScribbleArea.redraw();
				Display.getCurrent().update();
			}
		}
	};

	/**
	 * Returns the number of pixels around the perimeter of the window that
	 * form the border.  This is the size of the difference between the
	 * size of the windows without borders and the size with borders.
	 * @return the size of the borders in pixels
	 */
	protected abstract int getBorderSize();

	/**
	 * Returns the standard width of a single view
	 */
	public abstract int getStandardWidth();

	/**
	 * Creates a new item to be shown on the specified board, centered
	 * at the point specified in real units, using the specified color
	 * for the item.
	 * @param board the board to initially place the item on
	 * @param userID the userID of the user that created this item
	 * @param itemID the ID of the item
	 * @param realCenter the real coordinates of the center of the item
	 * @param inkColor the color of the item
	 */
	public FiniteItem(ScribbleBoard board, String userID, int itemID, Point realCenter, Color inkColor) {
		super(board);
		mItemID = itemID;
		mBoard = board;
		mUserID = userID;
		// setup sizes the item and builds the title bar, so moveTo comes after it and can center
		// with getSize. A display center of (500, 400) with size 200x100 puts the top-left at
		// (400, 350).
		setup(inkColor);
		mRealCenter = realCenter;
		Point center = board.getViewPort().getPointInDisplay(mRealCenter);
		moveTo(new Point(center.x - getSize().x / 2, center.y - getSize().y / 2));
		setStandAloneMode();
	}
	
	
	/**
	 * Creates a new item that will be in the pad.
	 */
	public FiniteItem(InfiniteItem pad) {
		super(pad);
		mItemID = makeNewItemID();
		mPad = pad;
		mBoard = mPad.getBoard();
		
		// A pad item keeps its real center in its own space, at half its real size, with the
		// top-left at (0, 0). A real size of 400x300 gives (200, 150).
		Point realSize = getRealSize();		// center within own size, top-left at (0, 0)
		mRealCenter = new Point(realSize.x / 2, realSize.y / 2);
		moveTo(new Point(0, 0));

		// create all graphical elements
		setup(mBoard.getUserColor());
		setInPileMode();	// set all UI elements in pile mode
	}

	/**
	 * Adds the image to the current drawing.  It is assumed that
	 * this image shares the dimensions of the original image.  The
	 * time that is set should be the time at which the original image
	 * rendering started.
	 * @param scribble the image to add
	 * @param time the time at which the rendering started
	 */
	public void addImageToDrawing(Image scribble, long time) {
		ScribbleImage scribbleImage = new ScribbleImage(this, scribble, 1.);
		mScribbleArea.getDrawing().addDrawingComponent(scribbleImage, true);
		mScribbleArea.flattenFullSizeDrawing();
		mScribbleArea.setTimeStamp(time);
	}
	
	/**
	 * Sets or overwrites the drawing with the specified drawing.
	 * @param drawing the new drawing to display
	 * @param time the timestamp for the new drawing
	 */
	public void setDrawing(Drawing drawing, long time) {
		mScribbleArea.setDrawing(drawing);
		mScribbleArea.setTimeStamp(time);
		mScribbleArea.updateUndoRedoState();
	}
	
	/**
	 * Removes the contents of the drawing.
	 */
	public void clearDrawing() {
		mScribbleArea.clear();
	}

	/**
	 * Sets up this item with the given color
	 */
	private void setup(Color inkColor) {
		int borderSize = getBorderSize();
		// The real size is converted to display pixels, then the border is added on both sides. A
		// 100x80 display size with border 3 gives 106x86.
		Point size = mBoard.getViewPort().getPointInDisplay(getRealSize());
		setSize(size.x + 2 * borderSize, size.y + 2 * borderSize);		
		
		mZoomState = mBoard.getViewPort().getZoomLevel();
		mScribbleShell = mBoard.getScribbleShell();
		updateColors(inkColor);

		// Create UI components, make dragable etc. etc.
		makeComponents();
		// The forced highlight status must be set before updateHighlighted reads it.
		initForceHighlightStatus();
		updateHighlighted();

		// add self to arrays on board
		mBoard.addScribbleItemToLocalList(this);

		// set up mouse/key listeners
		setupFocusListener();
		addKeyListener(new UndoRedoKeyListener(this));
		
		updateUndoRedoVisible();
		
	}
	
	private void updateColors(Color inkColor) {
		mColor = inkColor;
		mDarkerColor = ColorManager.getDarkerColor(mColor);
		mLighterColor = ColorManager.getLighterColor(mColor);
		setBackground(mDarkerColor);
	}

	/**
	 * Determine whether this item should be highlighted on this machine.
	 */
	private void initForceHighlightStatus() {
		// Only the teacher forces highlighting. Items from the selected student are forced on, and
		// the teacher's own items are forced off. With no student selected, or for any other
		// user's items, the status stays at NONE.
		if (mScribbleShell.isTeacher()) {	// when we're the teacher...
			String selectedUserID = ((TeacherScribblesShell)mScribbleShell).getSelectedStudent();
			if (selectedUserID != null) {	// if there's a student selected
				if (selectedUserID.equals(mUserID)) {	// if this item is from the student
					mForceHighlightStatus = FORCE_HIGHLIGHT_ON;
				}
				else if (mScribbleShell.getUserID().equals(mUserID)) {	// if this item is by *you*
					mForceHighlightStatus = FORCE_HIGHLIGHT_OFF;
				}
			}
		}
	}
	
	protected void setStandAloneMode() {
		mTitleBar.setDraggingMode();
		mScribbleArea.setDraggingListener(getDraggingListener());
	}

	protected void setInPileMode() {
		mTitleBar.setRemovingMode();
	}

	// Create UI components
	private void makeComponents() {
		makeScribbleArea();
		makeTitleBar();
	}
	
	private void makeTitleBar() {
		// A label takes the label title bar, a token takes a null title bar, and all others take
		// the standard one.
		if (isLabel()) {
			mTitleBar = new LabelTitleBar((ScribbleLabel)this, mBoard.getViewPort());
		}
		else {
			if (isToken()) {
				mTitleBar = new NullTitleBar(this, mBoard.getViewPort());
			}
			else {
				mTitleBar = new TitleBar(this, mBoard.getViewPort());
			}
		}

		addDraggableObject("TitleBar", mTitleBar);
	}

	private void makeScribbleArea() {
		mScribbleArea = new ScribbleArea(this, mBoard.getViewPort());
		mScribbleArea.setBackground(mColor);
		addDraggableObject("ScribbleArea", mScribbleArea);
	}
	
	/**
	 *  Set up a focus listener so we know when we've had a mouse-down on the area
	 */
	private void setupFocusListener() {
		mMouseFocusListener = new ScribbleFocusListener(this);
		mScribbleArea.addMouseListener(mMouseFocusListener);
		mTitleBar.addMouseListener(mMouseFocusListener);
		mScribbleArea.setDefaultMode();
	}
	
	/**
	 * Highlights or unhilights the title bar according to the
	 * specified parameter
	 * @param highlighted true if we should highlight the title bar
	 */
	public void setHighlightedTitleBar(boolean highlighted) {
		mTitleBar.setHighlighted(highlighted);
	}
	
	/** 
	 * Start trying to be a ghost
	 */
	public void ghostMe() {
		super.ghostMe();
		// Labels are never in the board's grid, so only other items are removed from it and marked
		// again in it.
		if (!isLabel()) {
			mBoard.removeDraggableItemFromGrid(this);
		}
		mScribbleArea.ghostMe();
		mTitleBar.ghostMe();
		// The redraw is queued on the display thread, so this may be called from any thread.
		mScribbleShell.getShell().getDisplay().asyncExec(mUpdater);
	}

	/**
	 * Stop trying to be a ghost
	 */
	public void unGhostMe() {
		super.unGhostMe();
		if (!isLabel()) {
			mBoard.markDraggableItemInGrid(this);
		}
		mScribbleArea.unGhostMe();
		mTitleBar.unGhostMe();
		mScribbleShell.getShell().getDisplay().asyncExec(mUpdater);
	}

	/**
	 * Puts this item in an 'outdated' state, by changing its background color.
	 */
	public void outdateSelf() {
		setBackground(OUTDATED_COLOR);
		mScribbleShell.getShell().getDisplay().asyncExec(mUpdater);
	}
	
	/**
	 * Updates the title bar in the event thread.
	 */
	public void repaintTitleBar() {
		mScribbleShell.getShell().getDisplay().asyncExec(mTitleBarUpdater);
	}
	
	/**
	 * Updates the scribble area in the event thread.
	 */
	public void repaintScribbleArea() {
		mScribbleShell.getShell().getDisplay().asyncExec(mScribbleAreaUpdater);
	}

	/**
	 * Makes this item cloneable or not.
	 * @param cloneable true if this item should be cloneable
	 */
	public void setCloneEnabled(boolean cloneable) {
		mTitleBar.setCloneEnabled(cloneable);
	}

	/**
	 * Makes this item a part of an infinite item or not.
	 * @param infinite true if this item should be infinite
	 */
	public void setInfiniteEnabled(boolean infinite) {
		mTitleBar.setInfiniteEnabled(infinite);
	}
	
	/**
	 * Makes this item a single view item or not.
	 * @param single true if this item should be single view
	 */
	public void setSingleEnabled(boolean single) {
		mTitleBar.setSingleEnabled(single);
	}
	
	/**
	 * Bring this item to the front when the user selects it
	 * by mouse-dragging it.
	 */
	protected boolean pickUp(MouseDragEvent e) {
		
		// if we can't pick ourself then check for an update and bail...
		if (!super.pickUp(e)) {
			if (mBoard.isPublic()) {
				((PublicBoard)mBoard).checkForUpdate(this);
			}
			return false;
		}

		System.out.println("DEBUG: FiniteItem: Location of " + getItemName() + " in " + mBoard.getBoardName() + " is " + getLocationInBoard());
		
		// prepare to pick up and drag the entire item
		try {
			mScribbleArea.setTextComponent();	// if we're a text item, make sure the text is updated
			setBackground(mDarkerColor);
			// On a public board the metadata leaves the space while the item is held, and it is
			// written back through updateMetadataInSpace.
			if (mBoard.isPublic()) {	// remove from public space so we can move it around
				mBoard.removeScribbleItemMetadataFromSpace(this);
			}
		} catch (Exception ex) {	// if any of this fails, release the mouse
			getDraggingListener().setMouseDown(false, null);
		}

		return true;
	}

	/**
	 * Move myself to a new board's space.  Must set self invisible
	 */
	protected void putMeInNewBoard(ScribbleBoard newBoard, MouseDragEvent e) {
		System.out.println("DEBUG: FiniteItem: Writing location for " + getItemName() + " in new board");
		// Clearing the dirty flag first keeps a later updateRenderTuple from writing this item
		// into the old board's space while it moves.
		mDirty = false;	// make sure we don't update this in the wrong space
		// Hidden while it is removed from one board and added to the other, so the move never
		// shows half-done. Visibility is restored at the end even if moving the tokens fails.
		setVisible(false);	// set self invisible because in-between public boards
		// The offset is the negated shell location of the new board, so shell coordinates become
		// coordinates local to that board.
		Point reloc = new Point(-newBoard.getLocationInShell().x, -newBoard.getLocationInShell().y);
		mBoard.removeScribbleItem(this);
		newBoard.addScribbleItem(this, reloc, new Point(e.CURRENT_X, e.CURRENT_Y), e.control);
		if (this instanceof Tokenizable) {
			Tokenizable tokenizable = (Tokenizable)this;
			TokenTuple [] tokens = tokenizable.getTokens();
			try {
				// Tokens are moved only after the item is on the new board. A failure is logged
				// and does not undo the move.
				mBoard.moveTokens(tokens, newBoard);
			} catch (Exception ex) {
				System.out.println("ERROR: FiniteItem: Could not mvoe tokens for this scribble item: " + mItemID);
			}
		}
		setVisible(true);	// restore visibility
	}

	/**
	 * Set the selection and menu modes to be as we would be when
	 * zoomed too far out.  The menu and 'cursor' shape are important.
	 */
	protected void setZoomOutMode() {
		super.setZoomOutMode();
		mScribbleArea.setMenu(mTitleBar.getMenu());
		mScribbleArea.setDefaultCursor();
		setMenu(mTitleBar.getMenu());
	}

	/**
	 * Set the selection and menu modes to be as we would be when
	 * zoomed far enough in.  The menu and 'cursor' shape are important.
	 */
	protected void setZoomInMode() {
		super.setZoomInMode();
		mScribbleArea.setMenu(null);
		mScribbleArea.setDefaultCursor();
		setMenu(null);
	}

	public boolean setDefaultMode() {
		return setDraggingMode();
	}
	
	/**
	 * Sets the listeners correctly when the shape is in public mode,
	 * putting the scribble area in dragging mode if it isn't already.
	 */
	public void setPublicListeners() {
		if (!mScribbleArea.isDraggingMode()) {
			mScribbleArea.setDraggingMode();
		}
	}

	/**
	 * Sets the listeners correctly when the shape is in private mode.
	 */
	public void setPrivateListeners() {
		// Drawing mode is set only at the full-function zoom level. Otherwise the current mode
		// stays.
		if (isAtFullFunctionZoomLevel()) {
			mScribbleArea.setDrawingMode();
		}
	}

	/**
	 * Mark this sheet dirty and needing an update
	 */
	public void markDirty() {
		markDirty(true);
	}

	/**
	 * Mark this sheet dirty and needing an update
	 * @param putOnUpdateThread if true and the board is private, the item
	 * is added to the board's dirty items.
	 */
	public void markDirty(boolean putOnUpdateThread) {
		mDirty = true;
		// Only private boards queue dirty items for the update thread. On public boards the flag
		// is only set.
		if (mBoard.isPrivate() && putOnUpdateThread) {
			((PrivateBoard)mBoard).addDirtyScribbleItems(this);
		}
	}

	/**
	 * Sets the drawing tool to the specified string.
	 * @param tool the tool to use
	 */
	public void setDrawTool(String tool) {
		mScribbleArea.setDrawTool(tool);
		// The ink is reset from the shell, because changing the tool may change the ink of the
		// scribble area.
		mScribbleArea.setInkColor(mScribbleShell.getInkColor());
	}

	/**
	 * Sets the color of the ink to the specified
	 * by the parameter.
	 * @param color the color of the ink
	 */
	public void setInkColor(Color color) {
		mScribbleArea.setInkColor(color);
	}


	/**
	 * If this sheet is contained in a pile, return true
	 * @return true if I'm in a pile
	 */
	public boolean isInPile() {
		return mPad != null;
	}

	/**
	 * Returns the color of this item.
	 * @return the color of this item
	 */
	public Color getColor() {
		return mColor;
	}

	/*
	 * Returns a lighter version of the color of the title bar.
	 * @return the lighter color
	 */
	public Color getLighterColor() {
		return mLighterColor;
	}

	/*
	 * Returns a darker version of the color of the title bar.
	 * @return the darker color
	 */
	public Color getDarkerColor() {
		return mDarkerColor;
	}
	
	public ScribbleArea getScribbleArea() {
		return mScribbleArea;
	}
	
	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	/**
	 * Returns a reference to the infinite item that
	 * contains this finite item, or null if not contained.
	 * @return the infinite item that holds this
	 */
	public InfiniteItem getPad() {
		return mPad;
	}

	/**
	 * Returns the name of the item this shape is in, or nothing if nothing
	 */
	public String getPadName() {
		if (mPad == null) {
			return "";
		}
		return mPad.getItemName();
	}

	/**
	 * Update our render tuple to the space if we're dirty
	 */
	public void updateRenderTuple() {
		// The flag is cleared before the write, so a failed write is logged and not retried until
		// the item is marked dirty again.
		if (mDirty) {
			mDirty = false;
			try {
				mBoard.updateScribbleItemInSpace(this);
			} catch (Exception ex) {
				System.out.println("ERROR: FiniteItem: Could not update this scribble item: " + mItemID);
			}
		}
	}
	
	/**
	 * Update our metadata tuple to the space
	 */
	public void updateMetadataInSpace() {
		try {
			mBoard.updateScribbleItemMetadataInSpace(this);
		} catch (Exception ex) {
			System.out.println("ERROR: FiniteItem.updateMetadataInSpace(): could not update");
		}
	}
	
	/**
	 * Reset the drawing tool to whatever the shell currently is set to.
	 */
	public void updateDrawingTool() {
		setDrawTool(mBoard.getScribbleShell().getDrawingTool());
	}
	
	/**
	 * Brings this item above the given control.
	 */
	public void moveAbove(Control c) {
		super.moveAbove(c);
		// A piled item also lifts its pad, so the pad is not left below other controls.
		if (isInPile()) {
			getParent().moveAbove(c);
		}
	}
	
	private static Class scribbleBoardClass, shellClass, infiniteItemClass;
	
	public boolean setParent(Composite parent) {

		// Each Class object is loaded on first use and cached in a static field, so later calls
		// reuse it. The checks run in order board, shell, pad, and the first type the parent can
		// be assigned to wins.
		if ((scribbleBoardClass != null ? scribbleBoardClass : (scribbleBoardClass = loadClass("com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard")))
				.isAssignableFrom(parent.getClass())) {
			return setParentBoard((ScribbleBoard)parent);
		}
		else if ((shellClass != null ? shellClass : (shellClass = loadClass("org.eclipse.swt.widgets.Shell")))
				.isAssignableFrom(parent.getClass())) {
			return setParentShell((Shell)parent);
		}
		else if ((infiniteItemClass != null ? infiniteItemClass : (infiniteItemClass = loadClass("com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem")))
				.isAssignableFrom(parent.getClass())) {
			return setParentPad((InfiniteItem)parent);
		}
		else {
			System.out.println("ERROR: FiniteItem: Setting parent to invalid composite");
			return false;
		}
	}

	/**
	 * Makes this scribble item's parent the specified board.
	 * @param scribbleBoard the board to set as this item's parent
	 * @return true if the parent was changed, false otherwise
	 */
	public boolean setParentBoard(ScribbleBoard scribbleBoard) {
		System.out.println("DEBUG: FiniteItem: Changing parent for " + getItemName() + " to " + scribbleBoard.getBoardName());
		// Board, modes and highlight change only if the control was reparented. moveAbove runs in
		// both cases and brings the item to the top.
		boolean ret = setControlParent(scribbleBoard);
		if (ret) {
			mBoard = scribbleBoard;
			updateUndoRedoVisible();
			setStandAloneMode();
			updateDrawingTool();
			updateHighlighted();
		}
		moveAbove(null);
		return ret;
	}

	/**
	 * Update whether the title bar of this item is highlighted.
	 */
	private void updateHighlighted() {
		// With no forced status, only items owned by this user on a public board are highlighted.
		// A forced ON or OFF always overrides the board and owner.
		if (mForceHighlightStatus == FORCE_HIGHLIGHT_NONE) {
			if (mBoard.isPublic() && mScribbleShell.userIsOwner(getUserID())) {
				setHighlightedTitleBar(true);
			} else {
				setHighlightedTitleBar(false);
			}
		} else if (mForceHighlightStatus == FORCE_HIGHLIGHT_OFF) {
			setHighlightedTitleBar(false);
		} else if (mForceHighlightStatus == FORCE_HIGHLIGHT_ON) {
			setHighlightedTitleBar(true);
		}
	}

	/**
	 * Used by the teacher to set whether to force a highlight on
	 * based on what student is currently selected.
	 */
	public void setForceHighlightStatus(int newForceHighlightStatus) {
		// Takes one of the FORCE_HIGHLIGHT constants. A value outside them leaves the highlight as
		// it was. The repaint is queued on the display thread.
		mForceHighlightStatus = newForceHighlightStatus;
		updateHighlighted();
		repaintTitleBar();
	}

	/**
	 * Makes this scribble item's parent the specified infinite list.
	 * @param scribbleList the infinite list to set as this item's parent
	 * @return true if the parent was changed, false otherwise
	 */
	public boolean setParentPad(InfiniteItem scribbleList) {
		System.out.println("DEBUG: FiniteItem: Changing parent of " + getItemName() + " to a pad");
		// On success the board is taken from the new pad, so mBoard always follows the pad.
		boolean ret = setControlParent(scribbleList);
		if (ret) {
			mPad = scribbleList;
			mBoard = mPad.getBoard();
			setBackground(mDarkerColor);
			setInPileMode();
		}
		return ret;
	}
	
	/**
	 * Changes the board of this item to the specified board.
	 * @param newBoard the new board to set the item on
	 */
	public void setBoard(ScribbleBoard newBoard) {
		mBoard = newBoard;
		updateUndoRedoVisible();
		return;
	}

	/**
	 * Update whether the undo/redo buttons should be visible.
	 */
	public void updateUndoRedoVisible() {
		mTitleBar.setUndoRedoVisible(mBoard.isPrivate());
		mScribbleArea.updateUndoRedoState();
	}
	
	/**
	 * Removes this item from a pad if it is part of one, moving it
	 * on the board by the offset specified.
	 * @param newRealPosition the offset to move this item by
	 */
	public void goIndependent(Point newRealPosition) {
		// Clearing mPad first makes isInPile and isOnPad false for the calls below.
		mPad = null;	// go indenpendent from pad

		mTitleBar.setClipped(false);
		mTitleBar.setInfiniteEnabled(true);
		mTitleBar.setClipEnabled(true);
		mTitleBar.setCloneEnabled(true);
		mTitleBar.setSingleEnabled(false);
		
		updateComponentDraggingListeners();
		
		setVisible(false);	// make invisible
		// The parent is set to the current board while hidden, then the item is shifted by the
		// pad's offset, so it is never seen at a wrong spot.
		setParentBoard(mBoard);
		moveBy(newRealPosition.x, newRealPosition.y);	// shift onto board
		setVisible(true);
		moveAbove(null);
		// Added to the board's local list again after reparenting. For sheets it is also appended
		// to the order list so it sorts last.
		mBoard.addScribbleItemToLocalList(this);
		if (isSheet()) {
			mBoard.addNewScribbleSheetToOrderList(getItemName());	// make sure this is at the end of the order arrays
		}
	}

	/**
	 * Removes this item from a pad if it is part of one, moving it
	 * on the board by the offset specified and setting this item
	 * to be dragged.
	 * @param e the event containing the drag event information
	 * @param newRealPosition the offset to move this item by
	 */
	public void goIndependentAndDrag(MouseDragEvent e, Point newRealPosition) {
		goIndependent(newRealPosition);
		
		// The metadata is written after goIndependent so the space sees the item off the pad and
		// at its new board position.
		updateMetadataInSpace();	// update the state of this scribble sheet in the public board

		// 'pickUp' this sheet so we can drag it!
		// I have to set the mouse down info here so we can do nice color ops
		// in pickUp (which set mouse state to down)
		MouseDragListener mdl = getDraggingListener();
		mdl.setMouseDown(true, new Point(e.START_X, e.START_Y));
		mdl.setButton(1);
		pickUp(e);
	}
	
	private void updateComponentDraggingListeners() {
		setDraggingListener(mIndependentDraggingListener);
		mTitleBar.setDraggingListener(getDraggingListener());
		mScribbleArea.setDraggingListener(getDraggingListener());
	}

	/**
	 * Creates an InfiniteItem from this item.
	 * @return a reference to the view containing this FiniteItem
	 */
	public abstract InfiniteItem toInfinite();

	/**
	 * Takes this item out of its pad, if any, and removes the pad.
	 * @return this item
	 */
	public ReparentableItem makeSingle() {
		InfiniteItem pad = getPad();
		// An item not in a pad is already single and is returned unchanged.
		if (pad == null) {
			return this;
		}
		return makeSingle(pad);
	}

	/**
	 * Places this item on the board at the pad's location, removes
	 * the pad and updates all tuples.
	 * @param pad the pad this item is in
	 * @return this item
	 */
	protected ReparentableItem makeSingle(InfiniteItem pad) {
		// The pad's location becomes this item's offset, so the item appears where the pad was. It
		// is placed before the pad is removed, and the tuples are pushed last.
		Point loc = pad.getLocation();
		goIndependent(loc);
		mBoard.removeScribblePad(pad);
		updateAllTuples();
		return this;
	}

	/**
	 * Asks the user for confirmation and trashes this item if confirmed.
	 */
	public void trash() {
		ConfirmTrashDialog ctd = new ConfirmTrashDialog(mScribbleShell.getShell());
		int result = ctd.open();
		if (result == 32) {	// confirmed
			// The flag is set here and again in trashSansConfirm. Only the one result value counts
			// as confirmed, and the dialog is disposed either way.
			mIsTrashing = true;
			trashSansConfirm();
		}
		ctd.dispose();
	}

	/**
	 * Trashes this item without asking the user.
	 */
	public void trashSansConfirm() {
		mIsTrashing = true;
		System.out.println("DEBUG: Trashing " + getItemName());
		if (isInPile()) {
			DraggableItem parent = (DraggableItem)getParent();
			// A pad that is being trashed itself is not told, so it does not handle each child
			// while it is going away. Otherwise the item goes back to the board before the pad is
			// told.
			if (!parent.isTrashing()) {	// let the pad know unless it is being trashed itself
				setParentBoard(mBoard);
				parent.handleTrashedDraggableItem(this);
			}
		}
		mBoard.trashScribbleItem(this);
		setVisible(false);
	}

	public void handleTrashedDraggableItem(DraggableItem child) {}

	public void setTitleBarVisible(boolean visible) {
		mTitleBar.setVisible(visible);
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(long sec) {
		mTimeStamp = sec;
	}

	/**
	 * Returns the bounds of the title bar relative to the shell.
	 * @return the title bar bounds in shell coordinates
	 */
	public Rectangle getTitleBarBoundsInShell() {
		Rectangle title = mTitleBar.getBounds();
		Point me = getLocationInShell();
		return new Rectangle(me.x + title.x, me.y + title.y, title.width, title.height);
	}
	
	/**
	 * Returns the ID that was assigned to this item when
	 * it was created.
	 * @return the ID assigned to this item
	 */
	public abstract int getItemID();
	
	/**
	 * Returns a metadata tuple based on the current state of this item.
	 * @return the current metadata tuple
	 */
	public abstract FiniteItemMetadataTuple getFullMetadataTuple();
	
	/**
	 * Returns a template for getting a new metadata tuple from.
	 * @return the metadata tuple for this item
	 */
	public abstract FiniteItemMetadataTuple getTemplateMetadataTuple();

	/**
	 * Returns a render tuple based on the current state of the item.
	 */
	public abstract FiniteItemRenderTuple getFullRenderTuple();

	/**
	 * Returns a template for a render tuple given an item ID.
	 */
	public abstract FiniteItemRenderTuple getTemplateRenderTuple();

	/**
	 * Return true if this sheet is contained by an infinite item
	 * @return true if a member of a pad, false if not
	 */
	public boolean isOnPad() {
		return mPad != null;
	}
	
	/**
	 * Returns the render time stamp for this item.
	 * @return the timestamp of this item.
	 */
	public long getRenderTimeStamp() {
		return mScribbleArea.getTimeStamp();
	}

	/**
	 * Return a drawing that accurately represents what is displayed
	 * in the scribble area.
	 * @return a drawing that shows the rendered image of what is displayed
	 */
	public Drawing getDrawing() {
		return mScribbleArea.getDrawing();
	}

	/**
	 * Return an image that accurately represents what is displayed in
	 * this item.  The image should be as if the item was at full size.
	 * @return a full-size image for it
	 */
	public Image getFullSizeImage() {
		return mScribbleArea.getScaledImage(1.0);
	}
	
	/**
	 * Undoes the last modification to this item.
	 */
	public void undo() {
		mScribbleArea.undo();
	}
	
	/**
	 * Redoes the last modification to this item that has been
	 * undone.
	 */
	public void redo() {
		mScribbleArea.redo();
	}

	/**
	 * Returns true if this item is owned by the user using this machine
	 * @return true if this item is owned by this user
	 */
	public boolean isOwnedByCurrentUser() {
		return getUserID().equals(getScribbleShell().getUserID());
	}

	/**
	 * Brings up the color dialog and updates the color if changed.
	 */
	public void changeColor() {
		// A null result means the dialog was cancelled, so nothing changes and the space is not
		// written.
		Color color = mScribbleShell.showChoosePaleColor(getColor().getRGB());
		if (color != null) {
			setColor(color);
			updateMetadataInSpace();
		}
	}

	/**
	 * Changes the color of the item to the specified color.
	 * @param color the color to be made
	 */
	public void setColor(Color color) {
		updateColors(color);
		mTitleBar.updateColor();
		mScribbleArea.updateColor();

		// The pad takes this item's color too.
		if (mPad != null) {
			mPad.setColor(color);
		}
	}

	/**
	 * Returns a copy of this item.
	 * @return a copy of this item
	 */
	public abstract FiniteItem cloneCopy();
	
	/**
	 * Inits the clone and moves it down and to the right about 16 pixels
	 * @param item the item to make a clone of
	 */
	protected void cloneCopy(FiniteItem item) {
		// The 16-pixel offset is divided by the zoom state, so at zoom 2 the clone moves by 8. The
		// drawing is cloned so the two items do not share one.
		item.moveBy(16 / mZoomState, 16 / mZoomState);
		item.setDrawing((Drawing)getDrawing().clone(), System.currentTimeMillis());
		item.moveAbove(null);
	}
	
	/**
	 * Marks this item dirty and updates its render tuple.
	 */
	public void updateAllTuples() {
		// Passing false keeps the item off the private board's dirty queue, since the render tuple
		// is written right away.
		markDirty(false);
		updateRenderTuple();
	}
	
	/**
	 * Turns a missing class into an Error instead of a checked exception, so callers in the lazy
	 * caches need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}		

	// inner listener class that focuses our item on a mouse-down
	private class ScribbleFocusListener implements MouseListener {

		FiniteItem mItem;

		/**
		 * Construct our listener and add a key listener for scrolling to the item.
		 */
		ScribbleFocusListener(FiniteItem item) {
			// The key listener is attached to the item, not to the area, when this listener is
			// built.
			mItem = item;
			item.addKeyListener(new ScrollToCurrentItemKeyListener(item.getBoard()));
		}

		/**
		 * Do nothing.
		 * @param	e	unused.
		 */
		public void mouseDoubleClick(MouseEvent e) {}

		/**
		 * If we get a mouse-down, take the focus and, for sheets, show the item in the zoom window.
		 * @param	e	unused.
		 */
		public void mouseDown(MouseEvent e) {
			// A press on either the area or the title bar takes the focus. Only sheets are shown
			// in the zoom window.
			forceFocus();
			if (mItem.isSheet()) {	// update the zoom window to show this item
				mScribbleShell.getZoomWindow().handleNewScribble((ScribbleSheet)mItem);
			}
		}

		/**
		 * Do nothing.
		 * @param	e	unused.
		 */
		public void mouseUp(MouseEvent e) {}

	}


}
