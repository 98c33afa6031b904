package com.lorsalix.tuples.groupscribbles.ui.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Parent class for the scribble shell menu system.
 */
public abstract class GroupScribblesMenu {
	/**
	 * This key is used with MenuItem.setData to tag each item with its integer menu id.
	 */
	protected static final String ITEM_TYPE = "ITEM_TYPE";

	protected Menu mMenu;
	protected SelectionListener mMenuListener;

	/**
	 * Default right click menu style
	 */
	protected void setup(Shell shell) {
		setup(shell, SWT.POP_UP);
	}
	
	/**
	 * Sets up the menu
	 */
	protected void setup(Shell shell, int menuType) {
		// Create the menu
		mMenu = new Menu(shell, menuType);

		// Add a global selection listener shortcut
		mMenuListener = new SelectionListener() {
			// This resolves to the private handleSelection(SelectionEvent), which casts the widget
			// back to a MenuItem. The listener must therefore only be added to MenuItems.
			public void widgetSelected(SelectionEvent e) {
				handleSelection(e);
			}

			// Default selection, such as a double-click or Enter, is ignored for menu items.
			public void widgetDefaultSelected(SelectionEvent e) {}
		};
		
		// Set the items for the menu
		setItems();
	}
	
	/**
	 * Override to add the appropriate items for the menu from within the constructors
	 */
	protected abstract void setItems();
	
	/**
	 * Handle clicks on the menu
	 */
	private void handleSelection(SelectionEvent e) {
		final MenuItem item = (MenuItem)e.widget;
		handleSelection(item);
	}
	
	/**
	 * Override to handle events passed by handleSelection()
	 */
	protected abstract void handleSelection(MenuItem item);
	
	/**
	 * @return The menu
	 */
	public Menu getMenu() {
		return mMenu;
	}
	
	/**
	 * @return True if the menu is visible, otherwise false
	 */
	public boolean isVisible() {
		return mMenu.isVisible();
	}
	
	/**
	 * Set the visibility of the menu
	 */
	public void setVisible(boolean visible) {
		mMenu.setVisible(visible);
	}
}
