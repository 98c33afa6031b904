package com.lorsalix.tuples.groupscribbles.event;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Sublass of TypedEvent storing the mouse down (start of the drag)
 */
public class MouseDragEvent extends TypedEvent {
	/**
	 * starting point of the drag
	 */
	public final int START_X;
	
	/**
	 * starting point of the drag
	 */
	public final int START_Y;
	
	/**
	 * ending point of the drag (where the mouse is now)
	 */
	public final int CURRENT_X;

	/**
	 * ending point of the drag (where the mouse is now)
	 */
	public final int CURRENT_Y;
	
	/**
	 * the mouse event
	 */
	public final MouseEvent mouseEvent;
	
	/**
	 * the control (convenience)
	 */
	public final Control control;
	
	/**
	 * Constructor.
	 * 
	 * @param e
	 * @param sp
	 */
	public MouseDragEvent(MouseEvent e, Point sp) {
		// Copies widget, data, display and time from e so listeners see the same source as the
		// mouse event.
		super(e);
		control = (Control)e.widget;
		mouseEvent = e;
		START_X = sp.x;
		START_Y = sp.y;
		CURRENT_X = e.x;
		CURRENT_Y = e.y;
		// The drag start comes from sp rather than the event, so a listener can move it between
		// events; the current point always comes from e.
		widget = e.widget;
		data = e.data;
		display = e.display;
		time = e.time;
	}
	
    /**
     * Convenience method, returns the distance of the drag
     *
     * @return
     */
    public Point getDragDistance() { 
        // Signed offset from start to current, e.g. start (10,20) and current (4,30) give (-6,10).
        return new Point(CURRENT_X - START_X, CURRENT_Y - START_Y); 
    }
	
	public String toString() {
		return new StringBuffer("(").append(START_X).append(",").append(START_Y).append(") to (")
									.append(CURRENT_X).append(",").append(CURRENT_Y).append(")").toString();
	}
}
