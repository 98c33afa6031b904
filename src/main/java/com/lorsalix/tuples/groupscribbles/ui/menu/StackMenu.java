/*
 * Builds the context menu for a paper clip, with Clone, Create Pad From Stack and Remove entries.
 * When a ScribbleStack is attached, all three act on it. Without a stack, Clone and Create Pad are
 * disabled and Remove disposes the clip itself.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.ui.scribble.PaperClip;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleStack;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

public class StackMenu extends GroupScribblesMenu
{
	private static final int MENU_CLONE = 0;
	private static final int MENU_INFINITE = 1;
	private static final int MENU_REMOVE = 2;
	
	private GroupScribblesShell mScribbleShell;
	private ScribbleStack mStack;
	private PaperClip mPaperClip;

	private MenuItem mRemoveItem;
	private MenuItem mInfiniteItem;
	private MenuItem mCloneItem;

	
	public StackMenu(PaperClip clip, ScribbleStack stack)
	{
		this(clip, stack.getScribbleShell());
		// The Clone and pad entries start disabled while mStack is still null. Once the stack is
		// set here, enabling them makes both usable.
		mStack = stack;
		
		mCloneItem.setEnabled(true);
		mInfiniteItem.setEnabled(true);
	}
	
	public StackMenu(PaperClip clip, GroupScribblesShell shell)
	{
		mPaperClip = clip;
		mScribbleShell = shell;
		setup(mScribbleShell.getShell());
	}
	
	protected void setItems()
	{
		mCloneItem = new MenuItem(mMenu, SWT.PUSH);
		mCloneItem.setText("Clone");
		mCloneItem.setData("ITEM_TYPE", new Integer(MENU_CLONE));
		mCloneItem.addSelectionListener(mMenuListener);
		if(mStack == null)
		{
			mCloneItem.setEnabled(false);
		}
		
		mInfiniteItem = new MenuItem(mMenu, SWT.PUSH);
		mInfiniteItem.setText("Create Pad From Stack");
		mInfiniteItem.setData("ITEM_TYPE", new Integer(MENU_INFINITE));
		mInfiniteItem.addSelectionListener(mMenuListener);
		if(mStack == null)
		{
			mInfiniteItem.setEnabled(false);
		}
		
		mRemoveItem = new MenuItem(mMenu, SWT.PUSH);
		mRemoveItem.setText("Remove");
		mRemoveItem.setData("ITEM_TYPE", new Integer(MENU_REMOVE));
		mRemoveItem.addSelectionListener(mMenuListener);
	}

	protected void handleSelection(MenuItem menuItem)
	{
		// Codes 0 to 2 belong to this menu's own entries; any other code falls through with no
		// action.
		int type = ((Integer) menuItem.getData("ITEM_TYPE")).intValue();
		switch (type)
		{
			case MENU_CLONE:
				// The null checks cover a menu built from the shell alone, where no stack exists.
				if(mStack != null)
				{
					mStack.cloneCopy();
				}
				break;
			case MENU_INFINITE:
				if(mStack != null)
				{
					mStack.toInfinite();
				}
				break;
			case MENU_REMOVE:
				if(mStack != null)
				{
					mStack.deGroup();
				}
				else
				{
					mPaperClip.dispose();
				}
				break;
		}
	}
}
