package com.lorsalix.tuples.groupscribbles.event;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

/**
 * Similar to the MouseMoveListener.  This one checks to see if there was a 
 * "mouse down" before calling the "mouseDrag" method of the subclass. 
 */
public abstract class MouseDragListener implements MouseListener, MouseMoveListener {
	private boolean isMouseDown = false;
	private Point mDragStart;    
    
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
