/*
 * Builds and drives a board's pop-up menu. The constructor stores the board and its shell and then
 * runs the parent's setup, which creates the menu and the shared listener before it calls
 * setItems. Each built-in item carries an integer code under ITEM_TYPE and uses the shared
 * listener, so every click reaches handleSelection, which maps the code to a call on the board or
 * the shell. Public setters copy outside state back into the check and radio items, and static
 * helpers step between the four zoom levels.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.dialog.AboutDialog;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Wrapper for the pop-up menu used by GroupScribbles.  This actually IS
 * the GroupScribbles menu so most of the methods here just expose protected
 * variables and commands
 */
public class BoardMenu extends GroupScribblesMenu {
	// Static constants
	public static final int ZOOM_200		= 0x1;
	/**
	 * The zoom codes are the single bits 1, 2, 4 and 8, and the menu codes start at 9, so the one
	 * ITEM_TYPE key can hold either kind without a clash; ZOOM_STANDARD has the same value as
	 * ZOOM_100.
	 */
	public static final int ZOOM_100		= 0x2;
	public static final int ZOOM_STANDARD	= ZOOM_100;
	public static final int ZOOM_50			= 0x4;
	public static final int ZOOM_25			= 0x8;
	
	public static final int MENU_UNDO = 9;
	public static final int MENU_REDO = 10;
	public static final int MENU_BACKGROUND = 11;
	public static final int MENU_TOKENS = 12;
	public static final int MENU_EXPORT = 13;
	public static final int MENU_PRINT = 14;
	public static final int MENU_REFRESH = 15;
	public static final int MENU_MASK = 16;
	public static final int MENU_ZOOM_WINDOW = 17;
	public static final int MENU_SYNC = 18;
	public static final int MENU_NOTIFY = 19;
	public static final int MENU_AUDIO = 20;
	public static final int MENU_GRID_ON = 21;
	public static final int MENU_SORT_ARRIVAL = 22;
	public static final int MENU_SORT_ALPHBETICAL = 23;
	public static final int MENU_INPUT_TOOL = 24;
	public static final int MENU_ADVANCED_FEATURES = 25;
	public static final int MENU_ABOUT = 26;
	public static final int MENU_EXIT_APP = 27;	
	
	// Fields
	protected GroupScribblesShell mScribbleShell;
	protected ScribbleBoard mBoard;

	protected Menu mZoomMenu;
	protected Menu mBoardMenu;

	protected final static int NUM_STATIC_BOARD_ITEMS = 5;	
	protected Menu mGridMenu;

	protected MenuItem mUndo;
	protected MenuItem mRedo;
	protected MenuItem mBackground;
	protected MenuItem mTokens;
	protected MenuItem mSnapToGrid;
	protected MenuItem mMask;
	protected MenuItem mZoomWindow;
	protected MenuItem mExport;
	protected MenuItem mPrint;
	protected MenuItem mNotifyMenu;
	protected MenuItem mAudioMenu;
	protected MenuItem mZoomMenuItem;
	protected MenuItem mZoom200;
	protected MenuItem mZoom100;
	protected MenuItem mZoom50;
	protected MenuItem mZoom25;
	protected MenuItem mTeacherMenuSeparator;
	protected MenuItem mEndMenuSeparator;
	
	/**
	 * Build the menu
	 */
	public BoardMenu(ScribbleBoard board) {
		// Both fields must be set before setup runs, because setup calls setItems, which reads
		// mBoard and mScribbleShell straight away.
		mBoard = board;
		mScribbleShell = mBoard.getScribbleShell();
		setup(mScribbleShell.getShell());
	}

	/**
	 * Sets the menu items for the window based on its student/teacher state
	 */
	protected void setItems() {
		// Add the boards menu
		mBoardMenu = new BoardSelectionMenu(mBoard).getMenu();
		// The Boards submenu comes from a BoardSelectionMenu built with the board constructor.
		// That constructor uses the DROP_DOWN style, which SWT requires for a menu attached to a
		// cascade item.
		MenuItem board = new MenuItem(mMenu, SWT.CASCADE);
		board.setText("Boards");
		board.setMenu(this.mBoardMenu);
		
		// Add the zoom menu
		mZoomMenu = new Menu(mScribbleShell.getShell(), SWT.DROP_DOWN);
		// The zoom submenu was likewise created as DROP_DOWN on the shell so it can hang off this
		// cascade item.
		mZoomMenuItem = new MenuItem(mMenu, SWT.CASCADE);
		mZoomMenuItem.setText("Zoom");
		mZoomMenuItem.setMenu(mZoomMenu);

		mZoom200 = new MenuItem(mZoomMenu, SWT.RADIO);
		mZoom200.setText("200%");
		mZoom200.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(ZOOM_200));
		mZoom200.addSelectionListener(mMenuListener);
		mZoom200.setSelection(false);

		mZoom100 = new MenuItem(mZoomMenu, SWT.RADIO);
		mZoom100.setText("100%");
		mZoom100.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(ZOOM_STANDARD));
		mZoom100.addSelectionListener(mMenuListener);
		mZoom100.setSelection(true);
		
		mZoom50 = new MenuItem(mZoomMenu, SWT.RADIO);
		mZoom50.setText("50%");
		mZoom50.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(ZOOM_50));
		mZoom50.addSelectionListener(mMenuListener);
		mZoom50.setSelection(false);

		mZoom25 = new MenuItem(mZoomMenu, SWT.RADIO);
		mZoom25.setText("25%");
		mZoom25.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(ZOOM_25));
		mZoom25.addSelectionListener(mMenuListener);
		mZoom25.setSelection(false);
		
		// Replaces the default 100% check with the viewport's actual level; a level outside the
		// four codes leaves every zoom item unchecked.
		setZoom(mBoard.getViewPort().getZoomLevel());

		// Load background item
		mBackground = new MenuItem(mMenu, SWT.PUSH);
		mBackground.setText("Load Background....");
		mBackground.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_BACKGROUND));
		mBackground.addSelectionListener(mMenuListener);
		// On the mobile build the background item stays in the menu but cannot be chosen.
		if (GroupScribblesConsole.isMobileApp()) {
			mBackground.setEnabled(false);
		}

		// Undo/redo items
		mUndo = new MenuItem(mMenu, SWT.PUSH);
		mUndo.setText("Undo Ink");
		mUndo.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_UNDO));
		mUndo.addSelectionListener(mMenuListener);
		// Undo and redo start enabled only if the drawing can undo or redo when the menu is built;
		// updateUndoRedo refreshes them later.
		mUndo.setEnabled(mBoard.getDrawing().isUndoPossible());

		mRedo = new MenuItem(mMenu, SWT.PUSH);
		mRedo.setText("Redo Ink");
		mRedo.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_REDO));
		mRedo.addSelectionListener(mMenuListener);
		mRedo.setEnabled(mBoard.getDrawing().isRedoPossible());

		// Add a check box to control the pop-out zoom window
		mZoomWindow = new MenuItem(mMenu, SWT.CHECK);
		mZoomWindow.setText("Show Zoom Window");
		mZoomWindow.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_ZOOM_WINDOW));
		mZoomWindow.addSelectionListener(mMenuListener);
		// Starts the check box in step with whether the shell's zoom window is already running.
		setZoomWindow(mScribbleShell.isZoomWindowRunning());
		
		// Add make tokens item
		if (GroupScribblesProperties.areTokensAllowed()) {
			// When tokens are not allowed, no item is made and mTokens stays null.
			mTokens = new MenuItem(mMenu, SWT.PUSH);
			mTokens.setText("Make Tokens....");
			mTokens.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_TOKENS));
			mTokens.addSelectionListener(mMenuListener);
		}
		
		// Add export item
		mExport = new MenuItem(mMenu, SWT.PUSH);
		mExport.setText("Export Board...");
		mExport.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_EXPORT));
		mExport.addSelectionListener(mMenuListener);
	
		// Add print item
		mPrint = new MenuItem(mMenu, SWT.PUSH);
		mPrint.setText("Print Board...");
		mPrint.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_PRINT));
		mPrint.addSelectionListener(mMenuListener);

		// Notification, Audio and Mask exist only for a teacher. For anyone else their fields stay
		// null, which is why setNotification, setAudio, setMask and isMaskSelected check for null
		// and why getNotify and getAudioMenu may return null.
		if (mScribbleShell.isTeacher()) {
			mTeacherMenuSeparator = new MenuItem(mMenu, SWT.SEPARATOR);

			// Add notification item
			mNotifyMenu = new MenuItem(mMenu, SWT.CHECK);
			mNotifyMenu.setText("Notification");
			mNotifyMenu.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_NOTIFY));
			mNotifyMenu.addSelectionListener(mMenuListener);
			mNotifyMenu.setSelection(mScribbleShell.isNotification());

			// Add audio menu
			mAudioMenu = new MenuItem(mMenu, SWT.CHECK);
			mAudioMenu.setText("Audio");
			mAudioMenu.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_AUDIO));
			mAudioMenu.addSelectionListener(mMenuListener);
			setAudio(mScribbleShell.isAudioOn());

			// Add mask scribbles item
			mMask = new MenuItem(mMenu, SWT.CHECK);
			mMask.setText("Mask Scribbles");
			mMask.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_MASK));
			mMask.addSelectionListener(mMenuListener);
		}

		// Add separator and advanced/about/exit items
		mEndMenuSeparator = new MenuItem(mMenu, SWT.SEPARATOR);
		
		MenuItem advanced = new MenuItem(mMenu, SWT.PUSH);
		advanced.setText("Advanced Options");
		advanced.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_ADVANCED_FEATURES));
		advanced.addSelectionListener(mMenuListener);

		MenuItem about = new MenuItem(mMenu, SWT.PUSH);
		about.setText("About...");
		about.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_ABOUT));
		about.addSelectionListener(mMenuListener);
		
		MenuItem exit = new MenuItem(mMenu, SWT.PUSH);
		exit.setText("Exit Program");
		exit.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_EXIT_APP));
		exit.addSelectionListener(mMenuListener);	
	}
	
	/**
	 * Handle clicks on the menu
	 */
	protected void handleSelection(MenuItem item) {
		// Every built-in item stores an Integer under ITEM_TYPE. Items added through addMenuItem
		// carry none and are not wired to this listener. A code with no matching case does
		// nothing.
		int typeNum = ((Integer)item.getData(GroupScribblesMenu.ITEM_TYPE)).intValue();
		switch (typeNum) {
			case ZOOM_200:
				// SWT fires a selection event both for the radio item that loses its check and for
				// the one that gains it, so only the newly checked item triggers a zoom.
				if (item.getSelection()) { 
					mBoard.zoom(ZOOM_200);
				}
				break;
	
			case ZOOM_100:
				if (item.getSelection()) {
					mBoard.zoom(ZOOM_100);
				}
				break;
					
			case ZOOM_50:
				if (item.getSelection()) {
					mBoard.zoom(ZOOM_50);
				}
				break;
	
			case ZOOM_25:
				if (item.getSelection()) {
					mBoard.zoom(ZOOM_25);
				}
				break;
				
			case MENU_UNDO:
				mBoard.undo();
				break;
	
			case MENU_REDO:
				mBoard.redo();
				break;
	
			case MENU_BACKGROUND:
				mBoard.loadBackground();
				break;
	
			case MENU_TOKENS:
				mBoard.generateTokens();
				break;
	
			case MENU_EXPORT:
				mBoard.exportToImage();
				break;
	
			case MENU_PRINT:
				mBoard.exportToPrinter();
				break;
				
			case MENU_MASK:
				// For check-box items the new checked state is passed on as is.
				mBoard.setMasked(item.getSelection());
				break;
				
			case MENU_ZOOM_WINDOW:
				mBoard.setZoomWindowRunning(item.getSelection());
				break;

			case MENU_NOTIFY:
				mScribbleShell.setNotification(item.getSelection());
				break;
				
			case MENU_AUDIO:
				mBoard.setAudio(item.getSelection());
				break;
				
			case MENU_ADVANCED_FEATURES:
				mScribbleShell.openAdvanced();
				break;
				
			case MENU_ABOUT:
				// The dialog is parented to the shell and disposed right after open returns.
				AboutDialog aboutDialog = new AboutDialog(mScribbleShell.getShell());
				aboutDialog.open();
				aboutDialog.dispose();
				break;
				
			case MENU_EXIT_APP:
				// Exit application
				mScribbleShell.exitAp();
				break;
		}
	}

	/**
	 * Adds a menu item to the end of this menu
	 */
	public void addMenuItem(int swtType, String text, SelectionListener itemListener) {
		// Appending uses the current item count as the insert index, so the item lands after the
		// last one, including any separator.
		addMenuItem(swtType, mMenu.getItemCount(), text, itemListener);
	}
	
	/**
	 * Adds an item to the menu directly beneath the specified item
	 */
	public void addMenuItem(int swtType, MenuItem itemToFollowInList, String text, SelectionListener itemListener) {
		// Inserts one place after the given item. If that item is not in this menu, indexOf gives
		// -1 and the new item goes to the top at index 0.
		addMenuItem(swtType, mMenu.indexOf(itemToFollowInList) + 1, text, itemListener);
	}
	
	/**
	 * Add an item to the menu at the specified index
	 */
	public void addMenuItem(int swtType, int index, String text, SelectionListener itemListener) {
		// SWT rejects an index outside 0 to the item count. The new item gets only the caller's
		// listener and no ITEM_TYPE data, so handleSelection never sees it.
		MenuItem item = new MenuItem(mMenu, swtType, index); 
		item.setText(text);
		item.addSelectionListener(itemListener);
	}

	/**
     * Controls the grid state of the page
     */
	public void setGridded(boolean grid) {
		// The null check makes this a no-op while no snap-to-grid item exists.
		if (mSnapToGrid != null) {
			mSnapToGrid.setSelection(grid);
		}
	}

	/**
	 *  Sets the the current zoom level
	 */
	public void setZoom(int level) {
		// Setting a radio item's selection in code does not clear the others in its group, so all
		// four are cleared first; for example, setZoom(ZOOM_50) clears all four and then checks
		// only 50%.
		mZoom200.setSelection(false);
		mZoom100.setSelection(false);
		mZoom50.setSelection(false);
		mZoom25.setSelection(false);

		switch (level) {
			case ZOOM_200:
				mZoom200.setSelection(true);
				break;

			case ZOOM_100:
				mZoom100.setSelection(true);
				break;
					
			case ZOOM_50:
				mZoom50.setSelection(true);
				break;

			case ZOOM_25:
				mZoom25.setSelection(true);
				break;
		}
	}

	/**
	 * Selects the zoom window menu item
	 */
	public void setZoomWindow(boolean zoomWindowRunning) {
		// Needs setItems to have run, since mZoomWindow has no null check.
		this.mZoomWindow.setSelection(zoomWindowRunning);
	}
	
	/**
	 * Synchronization state is not shown in this menu
	 */
	public void setSynced(boolean isSynced) {
	}

	/**
	 * Set the notification alert
	 */
	public void setNotification(boolean value) {
		// The change test runs before setSelection, because afterwards the item would always match
		// value. Setting the check in code fires no selection event, so a real change is passed on
		// by calling handleSelection, which hands the new state to the shell. For example, an
		// unchecked item with value true gets checked and the shell gets setNotification(true),
		// while a repeat true makes neither call.
		boolean update = mNotifyMenu != null && mNotifyMenu.getSelection() != value;
		if (mNotifyMenu != null) {
			mNotifyMenu.setSelection(value);
		} 
		
		if (update) {
			handleSelection(mNotifyMenu);
		}
	}

	/**
	 *  Sets if audio is being recorded or not
	 */
	public void setAudio(boolean audioOn) {
		if (mAudioMenu != null) {
			mAudioMenu.setSelection(audioOn);
		}
	}

	/**
	 *  Given the current zoom level, what is the next zoom one degree zoomed in?
	 */
	public static int getNextZoomIn(int zoomLevel) {
		// -1 means there is no further step: ZOOM_200 is already the largest zoom, and any value
		// outside the four codes also yields -1. For example, ZOOM_25 gives ZOOM_50.
		int nextZoom = -1;
		switch (zoomLevel) {
			case ZOOM_100:
				nextZoom = ZOOM_200;
				break;
	
			case ZOOM_50:
				nextZoom = ZOOM_100;
				break;
					
			case ZOOM_25:
				nextZoom = ZOOM_50;
				break;
		}
		return nextZoom;
	}

	/**
	 *  Given the current zoom level, what is the next zoom one degree zoomed out?
	 */
	public static int getNextZoomOut(int zoomLevel) {
		// Mirror of getNextZoomIn: ZOOM_200 gives ZOOM_100, while ZOOM_25 and unknown values give
		// -1.
		int nextZoom = -1;
		switch (zoomLevel) {
			case ZOOM_200:
				nextZoom = ZOOM_100;
				break;
	
			case ZOOM_100:
				nextZoom = ZOOM_50;
				break;
					
			case ZOOM_50:
				nextZoom = ZOOM_25;
				break;
		}
		return nextZoom;
	}

	/**
	 * Enables the undo/redo buttons to the ink strokes (not the entire operation) that
	 * are currently able to be un/re-done.
	 */
	public void updateUndoRedo() {
		// Reads the drawing's state anew on each call; between calls the items keep whatever was
		// last set.
		mUndo.setEnabled(mBoard.getDrawing().isUndoPossible());
		mRedo.setEnabled(mBoard.getDrawing().isRedoPossible());
	}
	
	public MenuItem getAudioMenu() {
		return mAudioMenu;
	}

	public MenuItem getBackground() {
		return mBackground;
	}

	public ScribbleBoard getBoard() {
		return mBoard;
	}

	public Menu getBoardMenu() {
		return mBoardMenu;
	}

	public MenuItem getExport() {
		return mExport;
	}

	public Menu getGridMenu() {
		return mGridMenu;
	}

	public MenuItem getNotify() {
		return mNotifyMenu;
	}

	public MenuItem getPrint() {
		return mPrint;
	}

	public MenuItem getRedo() {
		return mRedo;
	}

	public MenuItem getSnapToGrid() {
		return mSnapToGrid;
	}

	public MenuItem getUndo() {
		return mUndo;
	}

	public MenuItem getZoom100() {
		return mZoom100;
	}

	public MenuItem getZoom200() {
		return mZoom200;
	}

	public MenuItem getZoom25() {
		return mZoom25;
	}

	public MenuItem getZoom50() {
		return mZoom50;
	}

	public Menu getZoomMenu() {
		return mZoomMenu;
	}
	
	public MenuItem getZoomMenuItem() {
		return mZoomMenuItem;
	}
	
	public MenuItem getZoomWindow() {
		return mZoomWindow;
	}

	public boolean isMaskSelected() {
		// Without a teacher's mask item, the mask counts as off.
		if (mMask == null) {
			return false;
		}
		return mMask.getSelection();
	}

	public void setMask(boolean selected) {
		if (mMask != null) {
			mMask.setSelection(selected);
		}
	}
}
