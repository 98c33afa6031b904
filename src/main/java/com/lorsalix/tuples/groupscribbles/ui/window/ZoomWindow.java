/*
 * A floating window that, while running, shows the sheet most recently passed in and replaces the
 * previous one, with no queue. Its hide menu item stops it through the zoom-window setting of the
 * shell.
 */
package com.lorsalix.tuples.groupscribbles.ui.window;

import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ZoomWindow extends HoveringWindow {

	private SelectionListener mSelectionListener;

	public ZoomWindow(GroupScribblesShell scribbleShell) {

		super( scribbleShell);

	}

	protected SelectionListener getHideWindowSelectionListener() {
		if(mSelectionListener==null) {
			mSelectionListener=new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					mScribbleShell.setZoomWindowRunning( false);
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected( e);
				}
			};
		}
		return mSelectionListener;
	};

	private static final String instructions = "Drag me to anywhere in the application. " +
			"Click/tap on a sheet in the board to display it here.";

	public String getInstructions() {
		return instructions;
	}

	@Override
	public void handleNewScribble(ScribbleSheet s) {
		if( running) {
			mTopScribble=s;
			setBackground( mTopScribble.getColor());
			redraw( 0, 0, getSize().x, getSize().y, false);
		}
	}

}
