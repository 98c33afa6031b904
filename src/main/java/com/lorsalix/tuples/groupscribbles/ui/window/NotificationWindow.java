/*
 * Collects sheets added to visible boards and shows them one at a time. handleNewScribble shows
 * the first sheet that arrives at once and queues later ones in mQueue. A click that was not a
 * drag calls scrollQueue to show the next sheet that still exists. Stopping the window drops both
 * the shown sheet and the queue. The hide menu item switches notification off in the shell.
 */
package com.lorsalix.tuples.groupscribbles.ui.window;

import com.lorsalix.tuples.groupscribbles.paint.ImageWindowPainter;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.LinkedList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

public class NotificationWindow extends HoveringWindow {

	// a list of ScribbleSheet records
	protected LinkedList mQueue=new LinkedList();

	private SelectionListener mSelectionListener;

	public NotificationWindow(GroupScribblesShell scribbleShell) {

		super( scribbleShell);

		addMouseListener( new MouseListener() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {}
			@Override
			public void mouseDown(MouseEvent e) {
				// Clearing the flag here means the next mouseUp scrolls only if no drag happened
				// in between.
				mouseDragged = false;
			}
			public void mouseUp(MouseEvent e) {
				if( !mouseDragged)
					scrollQueue();
			}
		});
		
		addPaintListener( new ImageWindowPainter(this) );
		
	}

	protected SelectionListener getHideWindowSelectionListener() {
		if(mSelectionListener==null) {
			mSelectionListener=new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					mScribbleShell.setNotification( false);
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected( e);
				}
			};
		}
		return mSelectionListener;
	};

	protected static final String instructions = "Drag me to anywhere in the application.  As sheets are added to the board they pile up here.  " +
			"Click/tap on this window to advance to the next new sheet.";

	public String getInstructions() {
		return instructions;
	}
	
	protected void scrollQueue() {
		// A disposed sheet is dropped by recursing to the next entry, and an empty queue clears
		// the display. redraw with false leaves child controls out, and Display.update paints
		// immediately instead of waiting for the event loop.
		if( !mQueue.isEmpty()) {
			ScribbleSheet next=(ScribbleSheet)mQueue.removeFirst();
			if( next.isDisposed()) {
				scrollQueue();
				return;
			}
			mTopScribble=next;
		} else {
			mTopScribble=null;
		}
		redraw( 0, 0, getSize().x, getSize().y, false);
		Display.getDefault().update();
	}

	public void setRunning( boolean value) {
		boolean wasRunning=running;
		super.setRunning( value);
		// The queue is cleared only when a running window stops. The superclass has already
		// cleared mTopScribble.
		if( !value && wasRunning)
			mQueue.clear();
	}

	// sheets on a hidden board are not shown
	@Override
	public void handleNewScribble(ScribbleSheet s) {
		if( running) {
			if( !s.getBoard().isVisible())
				return;
			// The first sheet is shown at once and sets the background to its colour. Later sheets
			// wait in the queue for a click.
			if( mTopScribble==null) {
				mTopScribble=s;
				setBackground( mTopScribble.getColor());
				redraw( 0, 0, getSize().x, getSize().y, false);
			} else {
				mQueue.add(s);
			}
		}
	}

}
