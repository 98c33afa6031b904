/*
 * Builds the context menu shown from a scribble's title bar and turns each choice into a call on
 * the FiniteItem the bar belongs to. Undo and Redo appear only for items owned by the current
 * user, and setUndoRedoVisible can add or remove them later. Clip appears only for sheets, and
 * only when paper clips are allowed. The setters let the item enable or check entries as its state
 * changes, and each one tolerates an entry that was never built.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

public class TitleBarMenu extends GroupScribblesMenu
{
	private static final int MENU_UNDO = 0;
	private static final int MENU_REDO = 1;
	private static final int MENU_CHANGE_COLOR = 2;
	private static final int MENU_CLIP = 3;
	private static final int MENU_CLONE = 4;
	private static final int MENU_SINGLE = 5;
	private static final int MENU_INFINITE = 6;
	private static final int MENU_FLIP = 7;
	private static final int MENU_TRASH = 8;

	private final static String TO_INFINITE_TEXT = "Create Pad";
	private final static String MAKE_SINGLE_TEXT = "Make Single";

	private TitleBar mTitleBar;
	private FiniteItem mScribbleItem;
	private MenuItem mClipItem;
	private MenuItem mCloneItem;
	private MenuItem mInfiniteItem;
	private MenuItem mSingleItem;
	private MenuItem mUndoItem;
	private MenuItem mRedoItem;
	private MenuItem mChangeColorItem;

	private boolean mOwnedByUser;

	public TitleBarMenu(TitleBar titleBar)
	{
		mTitleBar = titleBar;
		mScribbleItem = mTitleBar.getScribbleItem();
		// Ownership is read before setup, because setItems uses it to decide whether to build Undo
		// and Redo.
		mOwnedByUser = mScribbleItem.isOwnedByCurrentUser();
		setup(mTitleBar.getShell());
	}

	/**
	 * Set the menu items
	 */
	protected void setItems()
	{
		if (mOwnedByUser)
		{
			// Undo must be built before Redo: the menu is still empty here, and Redo's insert
			// index of 1 needs one entry already present.
			mUndoItem = getUndoMenuItem();
			mRedoItem = getRedoMenuItem();
		}
		
		mChangeColorItem = new MenuItem(mMenu, SWT.PUSH);
		mChangeColorItem.setText("Change Color");
		mChangeColorItem.setData("ITEM_TYPE", new Integer(MENU_CHANGE_COLOR));
		mChangeColorItem.addSelectionListener(mMenuListener);

		if(mScribbleItem.isSheet() && GroupScribblesProperties.arePaperClipsAllowed())
		{
			mClipItem = new MenuItem(mMenu, SWT.CHECK);
			mClipItem.setText("Clip");
			mClipItem.setData("ITEM_TYPE", new Integer(MENU_CLIP));
			mClipItem.addSelectionListener(mMenuListener);
		}

		mCloneItem = new MenuItem(mMenu, SWT.PUSH);
		mCloneItem.setText("Clone");
		mCloneItem.setData("ITEM_TYPE", new Integer(MENU_CLONE));
		mCloneItem.addSelectionListener(mMenuListener);

		mInfiniteItem = new MenuItem(mMenu, SWT.PUSH);
		mInfiniteItem.setText(TO_INFINITE_TEXT);
		mInfiniteItem.setData("ITEM_TYPE", new Integer(MENU_INFINITE));
		mInfiniteItem.addSelectionListener(mMenuListener);
		// Create Pad and Make Single are enabled in opposite cases. An item already on a pad
		// offers only Make Single, and an item off a pad offers only Create Pad.
		if(mScribbleItem.isOnPad())
		{
			mInfiniteItem.setEnabled(false);
		}
		
		mSingleItem = new MenuItem(mMenu, SWT.PUSH);
		mSingleItem.setText(MAKE_SINGLE_TEXT);
		mSingleItem.setData("ITEM_TYPE", new Integer(MENU_SINGLE));
		mSingleItem.addSelectionListener(mMenuListener);
		if(!mScribbleItem.isOnPad())
		{
			mSingleItem.setEnabled(false);
		}
		// Need to turn on some of these menu items based on what is selected
		MenuItem trash = new MenuItem(mMenu, SWT.PUSH);
		trash.setText("Trash");
		trash.setData("ITEM_TYPE", new Integer(MENU_TRASH));
		trash.addSelectionListener(mMenuListener);
	}

	/**
	 * Called when a menu is selected
	 * @param menuItem The selected menu item
	 */
	protected void handleSelection(MenuItem menuItem)
	{
		int type = ((Integer) menuItem.getData("ITEM_TYPE")).intValue();
		switch (type)
		{
			case MENU_UNDO:
				mScribbleItem.undo();
				break;
			case MENU_REDO:
				mScribbleItem.redo();
				break;
			case MENU_CHANGE_COLOR:
				mScribbleItem.changeColor();
				break;
			case MENU_CLIP:
				((ScribbleSheet) mScribbleItem).clip(menuItem.getSelection());
				break;
			case MENU_CLONE:
				mScribbleItem.cloneCopy();
				break;
			case MENU_INFINITE:
				mScribbleItem.toInfinite();
				break;
			case MENU_SINGLE:
				mScribbleItem.makeSingle();
				break;
			case MENU_FLIP:
				((ScribbleSheet) mScribbleItem).flip();
				break;
			case MENU_TRASH:
				mScribbleItem.trash();
				break;
		}
	}

	public void setClipped(boolean value)
	{
		// mClipItem stays null for non-sheets or when clips are not allowed, so these setters skip
		// a missing entry instead of failing.
		if(mClipItem != null)
		{
			mClipItem.setSelection(value);
		}
	}

	public void setClipEnabled(boolean value)
	{
		if(mClipItem != null)
		{
			mClipItem.setEnabled(value);
		}
	}
	
	public void setCloneEnabled(boolean value)
	{
		if(mCloneItem != null)
		{
			mCloneItem.setEnabled(value);
		}
	}
	
	public void setInfiniteEnabled(boolean value)
	{
		if(mInfiniteItem != null)
		{
			mInfiniteItem.setEnabled(value);
		}
	}
	
	public void setSingleEnabled(boolean value)
	{
		if(mSingleItem != null)
		{
			mSingleItem.setEnabled(value);
		}
	}

	public void setUndoEnabled(boolean value)
	{
		// Undo and Redo can be null for items the user does not own, or disposed after being
		// hidden, so both cases are checked.
		if (isItemInUse(mUndoItem))
		{
			mUndoItem.setEnabled(value);
		}
	}

	public void setRedoEnabled(boolean value)
	{
		if (isItemInUse(mRedoItem))
		{
			mRedoItem.setEnabled(value);
		}
	}

	public void setUndoRedoVisible(boolean value)
	{
		if (value)
		{
			// Only missing entries are rebuilt, so calling this twice with true still leaves one
			// Undo and one Redo.
			if (!isItemInUse(mUndoItem))
			{
				mUndoItem = getUndoMenuItem();
			}
			
			if (!isItemInUse(mRedoItem))
			{
				mRedoItem = getRedoMenuItem();
			}
		}
		else
		{
			if (isItemInUse(mUndoItem))
			{
				mUndoItem.dispose();
			}
			
			if (isItemInUse(mRedoItem))
			{
				mRedoItem.dispose();
			}
		}
	}

	private MenuItem getUndoMenuItem()
	{
		return getUndoRedoMenuItem("Undo", MENU_UNDO);
	}

	private MenuItem getRedoMenuItem()
	{
		return getUndoRedoMenuItem("Redo", MENU_REDO);
	}
	
	private MenuItem getUndoRedoMenuItem(String itemName, int itemCode)
	{
		// The item code doubles as the insert index, so Undo goes to position 0 and Redo to 1,
		// above every other entry. SWT rejects an index beyond the current item count.
		MenuItem menuItem = new MenuItem(mMenu, SWT.PUSH, itemCode);
		menuItem.setText(itemName);
		menuItem.setData("ITEM_TYPE", new Integer(itemCode));
		menuItem.addSelectionListener(mMenuListener);
		// Rebuilt entries start disabled; callers turn them on through setUndoEnabled and
		// setRedoEnabled.
		menuItem.setEnabled(false);
		return menuItem;
	}
	
	private static boolean isItemInUse(MenuItem item)
	{
		// Most calls on a disposed SWT widget throw, so an entry counts as in use only when it
		// exists and is not disposed.
		return (item != null) && !item.isDisposed();
	}
}
