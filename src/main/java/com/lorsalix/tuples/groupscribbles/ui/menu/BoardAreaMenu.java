/*
 * Pop-up board menu for a board area. The parent's Show listener drops every item after its five
 * fixed ones, lists the board names again and then calls addExtraItems, so the separator, About
 * and Exit entries added here are rebuilt on each display and never pile up. Codes not handled
 * here go to the parent.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.ui.dialog.AboutDialog;
import com.lorsalix.tuples.groupscribbles.ui.shell.BoardArea;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

public class BoardAreaMenu extends BoardSelectionMenu {
	/**
	 * Codes 5 and 6 lie above the parent's board codes 0 to 3, so the switch below never mistakes
	 * a board item for one of these.
	 */
	private static final int MENU_ABOUT = 5;
	private static final int MENU_EXIT_APP = 6;

	public BoardAreaMenu(BoardArea board) {
		super(board);
	}

	@Override
	protected void addExtraItems() {
		// Add a separator and about and exit items
		new MenuItem(mMenu, SWT.SEPARATOR);
		MenuItem about = new MenuItem(mMenu, SWT.PUSH);
		about.setText("About...");
		about.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_ABOUT));
		about.addSelectionListener(mMenuListener);
		
		MenuItem exit = new MenuItem(mMenu, SWT.PUSH);
		exit.setText("Exit Program");
		exit.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_EXIT_APP));
		exit.addSelectionListener(mMenuListener);
	}
	
	@Override
	protected void handleSelection(MenuItem item) {
		int typeNum = ((Integer)item.getData(GroupScribblesMenu.ITEM_TYPE)).intValue();
		switch (typeNum) {
			case MENU_ABOUT:
				AboutDialog aboutDialog = new AboutDialog(mScribbleShell.getShell());
				aboutDialog.open();
				aboutDialog.dispose();
				break;
	
			case MENU_EXIT_APP:
				mScribbleShell.exitAp();
				break;
			
			default:
				super.handleSelection(item);
				break;
		}
	}
}
