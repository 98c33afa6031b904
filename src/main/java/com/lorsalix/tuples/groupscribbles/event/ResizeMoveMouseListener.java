package com.lorsalix.tuples.groupscribbles.event;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Decides on mouse down whether a drag moves or resizes the rectangle.
 * Subclass needs to handle moving and resizing its ScribbleItem 
 */
public abstract class ResizeMoveMouseListener  extends MouseDragListener {
    private Rectangle mRectangle;
    
	/**
	 * Edge flags are single bits that combine, e.g. left|top = 0x0A for the top-left corner; move
	 * is -1 and so sets every bit.
	 */
	public static final byte none = 0;
    public static final byte move = -1;
    public static final byte left  = 0x08;
    public static final byte right = 0x04;
    public static final byte top = 0x2;
    public static final byte bottom = 0x1;
    
    byte type = none;
    int threshold = 5;
    
	public ResizeMoveMouseListener(Rectangle rect) {
		super();
		mRectangle = rect;
	}
    
    /** @see org.eclipse.swt.events.MouseListener#mouseDown(MouseEvent) */
    public void mouseDown(MouseEvent e) {
    	super.mouseDown(e);
    	
    	// The kind of drag is fixed once, at mouse down, from where the press landed.
    	setType(e.x, e.y);
	}
    
    /** @see MouseDragListener#mouseDrag(MouseDragEvent) */
    public void mouseDrag(MouseDragEvent e) {
		switch(type) {
		case none:
			break;
		case move:
			handleMove(e.getDragDistance());
			break;
		default:
            // Resize gets the absolute pointer position and the edge bits, not a distance.
            handleResize(e.CURRENT_X, e.CURRENT_Y, type);
		}
    	
    	// Moves the drag start to the current point, so the next getDragDistance is only the step
    	// since this event.
    	setMouseDown(true, new Point(e.CURRENT_X, e.CURRENT_Y));
	}
    
    /** @see org.eclipse.swt.events.MouseListener#mouseUp(MouseEvent) */
    public void mouseUp(MouseEvent e) {
		super.mouseUp(e);
		type = none;
	}
	
	private void setType(int x, int y) {
		// Within 5 pixels of an edge picks that edge; left wins over right and top over bottom
		// when both are near, as with very narrow rectangles.
		type = none;
		
    	//left
    	if ( Math.abs(x - mRectangle.x) < threshold )
    		type |= left;
    	//right
    	else if( Math.abs(x - (mRectangle.x+mRectangle.width)) < threshold  )
    		type |= right;
    	
    	//top
    	if( Math.abs(y - mRectangle.y) < threshold )
    		type |= top;
    	//bottom
    	else if( Math.abs(y- (mRectangle.y+mRectangle.height)) < threshold  )
    		type |= bottom;
    	
    	// Move is chosen only for an inside press away from every edge; a press outside leaves
    	// none and the drag is ignored.
    	if( type == none && mRectangle.contains(x,y) )
    		type = move;
	}

	protected abstract void handleMove(Point distance);
	
	/**
	 * subclass implement to handle resizing
	 * 
	 * @param x
	 * @param y
	 * @param resizeType
	 */
    protected abstract void handleResize(int x, int y, byte resizeType);
    
    public void setRectangle(Rectangle rect) {
    	mRectangle = rect;
    }
    
    public void setRectangle(int x, int y, int w, int h) {
    	setRectangle(new Rectangle(x, y, w, h));
    }
    
    /**
	 * @param type
	 * @return true if type is on the left, false otherwise
	 */
    public static boolean typeIsLeft(byte type) {
    	// Each test masks one bit; move (-1) passes all four, so check for move before calling
    	// these.
    	return (type & left) == left;
    }
    
    /**
	 * @param type
	 * @return true if type is on the right, false otherwise
	 */
    public static boolean typeIsRight(byte type) {
    	return (type & right) == right;
    }
    
    /**
	 * @param type
	 * @return true if type is on the top, false otherwise
	 */
    public static boolean typeIsTop(byte type) {
    	return (type & top) == top;
    }
    
    /**
	 * @param type
	 * @return true if type is on the bottom, false otherwise
	 */
    public static boolean typeIsBottom(byte type) {
    	return (type & bottom) == bottom;
    }
    
    
}
