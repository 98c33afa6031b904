/*
 * Forwards each selection on a StackMenu entry to that menu's handleSelection, casting the event
 * widget to MenuItem; default selection events, such as a double-click or Enter, are ignored.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

class StackMenuSelectionListener implements SelectionListener
{
	private final StackMenu menu;
	
	StackMenuSelectionListener(StackMenu menu)
	{
		this.menu = menu;
	}

	public void widgetSelected(SelectionEvent e)
	{
		menu.handleSelection((MenuItem) e.widget);
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
		// Do nothing
	}
}
