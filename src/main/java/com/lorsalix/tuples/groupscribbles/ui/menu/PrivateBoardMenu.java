/*
 * Builds the context menu for a private board: a Tool cascade of radio items, one per ID from
 * DrawingToolFactory, with Pen checked at start, followed by the base BoardMenu items. Picking a
 * tool passes its label to the scribble shell as the drawing tool. setToolSelected lets other code
 * move the radio mark to match a tool chosen elsewhere.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.drawing.tool.DrawingToolFactory;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class PrivateBoardMenu extends BoardMenu
{
	private Menu mToolMenu;

	public PrivateBoardMenu(PrivateBoard board)
	{
		super(board);
	}
	protected void handleSelection(MenuItem item)
	{
		PrivateBoard privateBoard = (PrivateBoard) mBoard;
		// Each item carries its code under the ITEM_TYPE key; tool items use 24, and every other
		// code falls through to the base handler.
		int menuType = ((Integer) item.getData("ITEM_TYPE")).intValue();
		
		switch(menuType)
		{
		case 24:
			// only respond if the item gets selected
			// if two are selected one will get unselected
			// and that will register as a selection too.
			if(item.getSelection())
			{
				privateBoard.getScribbleShell().setDrawingTool(item.getText());
			}
			break;
		default:
			super.handleSelection(item);
		}
		
	}
	
	protected void setItems()
	{
		// The tool items are appended before super.setItems runs, so the Tool cascade and its
		// separator come ahead of whatever the base menu appends.
		mToolMenu = new Menu(mScribbleShell.getShell(), SWT.DROP_DOWN);
		
		MenuItem inputItem = new MenuItem(mMenu, SWT.CASCADE);
		inputItem.setText("Tool");
		inputItem.setMenu(mToolMenu);
		
		String[] tools = DrawingToolFactory.getAllToolIDs();
		
		for(int i = 0; i < tools.length; i++)
		{
			MenuItem t = new MenuItem(mToolMenu, SWT.RADIO);
			t.setText(tools[i]);
			t.setData("ITEM_TYPE", new Integer(24));
			if(tools[i].equals("Pen"))
			{
				t.setSelection(true);
			}
			t.addSelectionListener(mMenuListener);
		}
		
		new MenuItem(mMenu, SWT.SEPARATOR);
		
		super.setItems();
	}
	
	public void setToolSelected(String tool)
	{
		MenuItem[] items = mToolMenu.getItems();
		// Clears every radio item except the one whose label matches, so a matching name leaves
		// exactly one checked and an unknown name leaves none checked.
		for(int i = 0; i < items.length; i++)
		{
			if(items[i].getText().equals(tool))
			{
				items[i].setSelection(true);
			}
			else
			{
				items[i].setSelection(false);
			}
		}
		
	}
}
