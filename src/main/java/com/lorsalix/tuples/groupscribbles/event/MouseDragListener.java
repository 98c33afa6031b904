package com.lorsalix.tuples.groupscribbles.event;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Similar to the MouseMoveListener.  This one checks to see if there was a 
 * "mouse down" before calling the "mouseDrag" method of the subclass. 
 */
public abstract class MouseDragListener implements MouseListener, MouseMoveListener {
	private boolean isMouseDown = false;
	private Point mDragStart;    
	private Control mPressed;

	/**
	 * Until the release, hands the moves and the release that reach another control to the
	 * pressed one, as the pointer grab does on other platforms: GTK drops the grab when the
	 * pressed item is given another parent (taken off a pad, or lifted onto the shell).
	 */
	private final Listener mGrab = new Listener() {
		public void handleEvent(Event event) {
			int type = event.type;
			if (type == SWT.MouseUp) {
				event.display.removeFilter(SWT.MouseMove, this);
				event.display.removeFilter(SWT.MouseUp, this);
			}
			if (event.widget == mPressed || mPressed.isDisposed() || !(event.widget instanceof Control)) {
				return;
			}
			Event handed = new Event();
			Point p = event.display.map((Control) event.widget, mPressed, event.x, event.y);
			handed.x = p.x;
			handed.y = p.y;
			handed.button = event.button;
			handed.stateMask = event.stateMask;
			handed.time = event.time;
			event.type = SWT.None;
			mPressed.notifyListeners(type, handed);
		}
	};
    
    /** @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(MouseEvent) */
    public void mouseDoubleClick(MouseEvent e) {
		// A double click ends any drag, so later moves are not reported until the next mouse down.
		mouseUp(e);
	}
    
    /** @see org.eclipse.swt.events.MouseListener#mouseDown(MouseEvent) */
    public void mouseDown(MouseEvent e) {
    	isMouseDown = true;
    	// Records the drag start; mouseMove hands it to every MouseDragEvent until it is replaced.
    	mDragStart = new Point(e.x, e.y);
    	button = e.button;
    	mPressed = (Control) e.widget;
    	e.display.addFilter(SWT.MouseMove, mGrab);
    	e.display.addFilter(SWT.MouseUp, mGrab);
	}
    
    /** @see org.eclipse.swt.events.MouseListener#mouseUp(MouseEvent) */
    public void mouseUp(MouseEvent e) {
		isMouseDown = false;
	}

    /** @see org.eclipse.swt.events.MouseMoveListener#mouseMove(MouseEvent) */
    public void mouseMove(MouseEvent e) {
		if(!isMouseDown)
			return;
		
		// Only called between mouse down and mouse up; plain moves are ignored.
		mouseDrag(new MouseDragEvent(e, mDragStart));
	}

	public abstract void mouseDrag(MouseDragEvent e);

	/**
	 * Lets a subclass move the drag start, e.g. to the last point so each event carries only the
	 * step since the previous one.
	 */
	public void setMouseDown(boolean mouseDown, Point sp) {
		isMouseDown = mouseDown;
		mDragStart = sp;
	}
	
	public Point getMouseDown() {
		return mDragStart;
	}

	private int button;

	public int getButton() {
		return button;
	}

	public void setButton(int i) {
		button = i;
	}
}
