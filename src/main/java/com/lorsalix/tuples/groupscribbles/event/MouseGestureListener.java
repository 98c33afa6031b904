package com.lorsalix.tuples.groupscribbles.event;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Recognizes straight-line mouse gestures.  While the mouse is down a line
 * is drawn from the start point; on mouse up the subclass is told whether
 * the line went up, down, left or right.
 */
public abstract class MouseGestureListener implements MouseListener, MouseMoveListener {
	private boolean isMouseDown = false;
	private Point mDragStart;
	private int button;
	/**
	 * Tolerance in pixels: a line counts only if it drifts at most 5 pixels off its axis and
	 * travels more than 5 along it.
	 */
	private final static int padding = 5;
	private Composite composite;
	private GC gc;
	
	public MouseGestureListener(Composite composite) {
		super();
		this.composite = composite;
		// The GC is created once and disposed together with the composite; lines are drawn outside
		// paint events.
		gc = new GC(this.composite);
		this.composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				gc.dispose();
			}
		});
	}
    
    /** @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(MouseEvent) */
    public void mouseDoubleClick(MouseEvent e) {
		mouseUp(e);
	}
    
    /** @see org.eclipse.swt.events.MouseListener#mouseDown(MouseEvent) */
    public void mouseDown(MouseEvent e) {
    	isMouseDown = true;
    	mDragStart = new Point(e.x, e.y);
    	button = e.button;
	}
    
    /** @see org.eclipse.swt.events.MouseListener#mouseUp(MouseEvent) */
    public void mouseUp(MouseEvent e) {
		// Reads mDragStart, so a mouse up with no mouse down before it fails on a null start
		// point.
		isMouseDown = false;
		
		// check vertical line
		if( Math.abs(mDragStart.x - e.x) <= padding ) {
			// A y offset of more than 5 means the pointer moved up the screen, since y grows
			// downward.
			if( mDragStart.y - e.y > padding )
				mouseLineUp();
			else if( mDragStart.y  - e.y < -padding )
				mouseLineDown();
		}
	    
		// check horizontal line
		if( Math.abs(mDragStart.y - e.y) <= padding ) {
			// A start x larger than the end x by more than 5 means a leftward line.
			if( mDragStart.x - e.x > padding )
				mouseLineLeft();
			else if( mDragStart.x - e.x < -padding )
				mouseLineRight();
		}
	}

    /** @see org.eclipse.swt.events.MouseMoveListener#mouseMove(MouseEvent) */
    public void mouseMove(MouseEvent e) {
		if(!isMouseDown)
			return;
		
		//draw the line
		composite.redraw(mDragStart.x, mDragStart.y, e.x, e.y, false);
		gc.drawLine(mDragStart.x, mDragStart.y, e.x, e.y);
	}

	public abstract void mouseLineUp();

	public abstract void mouseLineDown();
	
	public abstract void mouseLineLeft();
	
	public abstract void mouseLineRight();
	
	public void setMouseDown(boolean mouseDown, Point sp) {
		isMouseDown = mouseDown;
		mDragStart = sp;
	}
	
	public Point getMouseDown() {
		return mDragStart;
	}

	public int getButton() {
		return button;
	}

	public void setButton(int i) {
		button = i;
	}
}
