package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.BoardArea;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The menu has five fixed items at indexes 0 to 4: New Board, separator, No Board, separator,
 * Manage Boards. Board names and subclass extras are appended after them and rebuilt each time the
 * menu is shown.
 */
public class BoardSelectionMenu extends GroupScribblesMenu {
	// Constants for the menu items
	private static final int MENU_NEW_BOARD = 0;
	private static final int MENU_NO_BOARD = 1;
	private static final int MENU_MANAGE_BOARDS = 2;
	private static final int MENU_BOARD_ITEM = 3;
	/**
	 * This must equal the number of items setItems creates before the Show listener runs. A larger
	 * value would leave stale board names behind, and a smaller one would dispose fixed items.
	 */
	public static final int NUM_STATIC_ITEMS = 5;
	
	// Fields
	protected GroupScribblesShell mScribbleShell;
	protected BoardArea mBoardArea;
	protected ScribbleBoard mBoard;
	
	/**
	 * Build the board selection pull down menu
	 */
	public BoardSelectionMenu(ScribbleBoard board) {
		this.mBoard = board;
		this.mBoardArea = board.getBoardArea();
		this.mScribbleShell = board.getScribbleShell();
		setup(mScribbleShell.getShell(), SWT.DROP_DOWN);
	}

	/**
	 * Build the board selection pop-up menu for a board area
	 */
	public BoardSelectionMenu(BoardArea boardArea) {
		// mBoard stays null here, so getBoardArea() returns this fixed area.
		this.mBoardArea = boardArea;
		this.mScribbleShell = mBoardArea.getScribbleShell();
		setup(mScribbleShell.getShell());
	}
	
	/**
	 * Get the boardArea based on the current state of the object
	 */
	private BoardArea getBoardArea() {
		// When built from a board, the board's current area is looked up on every call instead of
		// being cached, so it follows the board if its area changes.
		BoardArea ret = mBoardArea;
		if (mBoard != null) {
			ret = mBoard.getBoardArea();
		}
		return ret;
	}
	
	/**
	 * Sets the board selection menu items
	 */
	protected void setItems() {
		// Add new board item
		MenuItem newBoard = new MenuItem(mMenu, SWT.PUSH);
		newBoard.setText("<New Board>");
		newBoard.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_NEW_BOARD));
		newBoard.addSelectionListener(mMenuListener);

		// Add <No Board>
		new MenuItem(mMenu, SWT.SEPARATOR);
		final MenuItem noBoard = new MenuItem(mMenu, SWT.PUSH);
		noBoard.setText("<No Board>");
		noBoard.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_NO_BOARD));
		noBoard.addSelectionListener(mMenuListener);
		// A popup built from a BoardArea may have no area yet at this point. The Show listener
		// sets the real enabled state later anyway.
		if (getBoardArea() != null) {
			noBoard.setEnabled(getBoardArea().hasBoard());
		}
		
		// Add separator, board names will be appended each time the menu is drawn
		new MenuItem(mMenu, SWT.SEPARATOR);
		
		// Add Board Management
		MenuItem manageBoards = new MenuItem(mMenu, SWT.PUSH);
		manageBoards.setText("Manage Boards...");
		manageBoards.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_MANAGE_BOARDS));
		manageBoards.addSelectionListener(mMenuListener);
		
		mMenu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				MenuItem[] menuItems = mMenu.getItems();
				// Only items past the fixed head are disposed. Disposing from index 5 upward is
				// fine because the array is a snapshot taken before disposal.
				for (int i = NUM_STATIC_ITEMS; i < menuItems.length; i++) {
					menuItems[i].dispose();
				}
				
				// The <No Board> item sits after the new board item and its separator
				MenuItem noBoard = mMenu.getItem(2);
				noBoard.setEnabled(getBoardArea().hasBoard());
				
				// Add names of boards
				Iterator iter = mScribbleShell.getAvailBoardNameIter();
				// The separator is added only when at least one board name follows, so an empty
				// list leaves no trailing separator.
				boolean areBoards = iter.hasNext();
				if (areBoards) {
					// Add separator
					new MenuItem(mMenu, SWT.SEPARATOR);
				}
				while(iter.hasNext()) {
					addBoardToMenu((String)iter.next());
				}
				
				addExtraItems();
			}
		});
	}
	
	/**
	 * Override to handle adding parent specific items
	 */
	protected void addExtraItems() {
	}

	/**
	 * Adds a board to the menu
	 */
	private void addBoardToMenu(String name) {
		MenuItem boardItem = new MenuItem(mMenu, SWT.PUSH);
		boardItem.setText(name);
		boardItem.setData(GroupScribblesMenu.ITEM_TYPE, new Integer(MENU_BOARD_ITEM));
		boardItem.addSelectionListener(mMenuListener);
	}
	
	/**
	 * Handle clicks on the menu
	 */
	protected void handleSelection(MenuItem item) {
		BoardArea boardArea = getBoardArea();
		int typeNum = ((Integer)item.getData(GroupScribblesMenu.ITEM_TYPE)).intValue();
		switch (typeNum) {
			case MENU_NEW_BOARD:
				boardArea.handleNewBoardSelection();
				break;
			case MENU_NO_BOARD:
				boardArea.handleNoBoardSelection();
				break;
			case MENU_MANAGE_BOARDS:
				boardArea.handleManageBoardsSelection();
				break;
			// Every board name item shares the MENU_BOARD_ITEM id, so the BoardArea has to tell
			// boards apart by the item itself, for example by its text.
			case MENU_BOARD_ITEM:
				boardArea.handleBoardSelection(item);
				break;
		}
		
	}
}
