/*
 * Adds public-board entries to the base BoardMenu: for a teacher, a Grid Layout cascade with a
 * snap toggle and two sort orders; for everyone, a Sync check item and a Refresh View item.
 * Selections are routed by their ITEM_TYPE code to the PublicBoard, and unknown codes go to the
 * base class. setSynced keeps the Sync check in step with the shell and pushes a change to the
 * board only when the check state actually flips.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class PublicBoardMenu extends BoardMenu {

	private MenuItem mSync;

	/**
	 * Public board menu constructor
	 * @param board
	 */
	public PublicBoardMenu(PublicBoard board) {
		super(board);
	}

	/**
	 * Set the menu items
	 */
	protected void setItems() {
		// The base items must exist first, because the new entries are positioned relative to them
		// through indexOf.
		super.setItems();

		int index;

		if (mScribbleShell.isTeacher()) {
			index = mMenu.indexOf(mNotifyMenu);
			mGridMenu = new Menu(mScribbleShell.getShell(), SWT.DROP_DOWN);

			MenuItem gridItem = new MenuItem (mMenu, SWT.CASCADE, index++);
			gridItem.setText("Grid Layout");
			gridItem.setMenu(mGridMenu);

			mSnapToGrid = new MenuItem(mGridMenu, SWT.CHECK);
			mSnapToGrid.setText("Snap Grid");
			mSnapToGrid.setData("ITEM_TYPE", new Integer(21));
			mSnapToGrid.addSelectionListener(mMenuListener);

			new MenuItem(mGridMenu, SWT.SEPARATOR);

			MenuItem arrival = new MenuItem(mGridMenu, SWT.PUSH);
			arrival.setText("Arrival");
			arrival.setData("ITEM_TYPE", new Integer(22));
			arrival.addSelectionListener(mMenuListener);

			MenuItem alpha = new MenuItem(mGridMenu, SWT.PUSH);
			alpha.setText("Alphabetical");
			alpha.setData("ITEM_TYPE", new Integer(23));
			alpha.addSelectionListener(mMenuListener);
		}

		if (mScribbleShell.isTeacher()) {
			index = mMenu.indexOf(mTeacherMenuSeparator);
		}
		else {
			index = mMenu.indexOf(mEndMenuSeparator);
		}
		// index++ places each new entry right after the previous one. If the separator found sits
		// at 5, the new separator goes to 5, Sync to 6 and Refresh View to 7, and the old
		// separator moves down to 8.
		new MenuItem(mMenu, SWT.SEPARATOR, index++);

		mSync = new MenuItem(mMenu, SWT.CHECK, index++);
		mSync.setText ("Sync");
		mSync.setData("ITEM_TYPE", new Integer(18));
		mSync.addSelectionListener(mMenuListener);

		// A new check item starts unchecked, so for a synced shell setSynced sees a change and
		// runs the sync handler once.
		setSynced(mScribbleShell.isSynced());

		MenuItem refresh = new MenuItem(mMenu, SWT.PUSH, index++);
		refresh.setText ("Refresh View");
		refresh.setData("ITEM_TYPE", new Integer(15));
		refresh.addSelectionListener(mMenuListener);
	}

	/**
	 * Called when a menu is selected
	 * @param item The selected menu item
	 */
	protected void handleSelection(MenuItem item) {
		PublicBoard publicBoard = (PublicBoard) mBoard;
		int menuType = ((Integer) item.getData("ITEM_TYPE")).intValue();
		switch(menuType) {
		case 15:
			publicBoard.refresh();
			break;
		case 18:
			mBoard.sync(item.getSelection());
			break;
		case 21:
			publicBoard.setGrid(item.getSelection());
			break;
		case 22:
		case 23:
			// The menu code itself, 22 or 23, is handed to sort as the ordering choice.
			publicBoard.sort(menuType);
			break;
		default:
			super.handleSelection(item);
		}
	}

	public void setSynced(boolean isSynced) {
		boolean update = mSync.getSelection() != isSynced;
		mSync.setSelection(isSynced);
		// only update the scribbles when necessary
		if (update) {
			handleSelection(mSync);
		}
	}
}
