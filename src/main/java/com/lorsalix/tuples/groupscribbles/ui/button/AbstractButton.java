/*
 * Base for small canvas-drawn buttons. The constructor sets an arrow cursor and then calls the
 * subclass hooks for layout data, tooltip text and painting; actions run on mouse up through
 * setButtonAction. Because the hooks run inside this constructor, they run before any field
 * initializers or constructor code of the subclass, so they must not rely on subclass state. The
 * protected paint helpers draw a border, a menu triangle and an undo arrow, each scaled from the
 * control's current size.
 */
package com.lorsalix.tuples.groupscribbles.ui.button;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MacControl;

public abstract class AbstractButton extends Canvas {


    /**
     * Size reported by getPreferredSize unless a subclass overrides it.
     */
    protected static final int DEFAULT_WIDTH = 8;

    protected static final int DEFAULT_HEIGHT = 8;

    private Listener mMouseUpListener;
    private Listener mMouseDownListener;

    /**
     * The left and top edges are drawn only when these are true; paintBorder always draws the
     * bottom and right edges.
     */
    protected boolean mLeftBorder = true;
    protected boolean mTopBorder = true;

    public AbstractButton(Composite parent, boolean leftBorder, boolean topBorder) {
        super(parent, SWT.NONE);

        mLeftBorder = leftBorder;
        mTopBorder = topBorder;

        setCursor(new Cursor(Display.getCurrent(), SWT.CURSOR_ARROW));

        setupLayoutData();

        setMouseDown();
        setToolTipText(getDefaultToolTipText());
        setupPaintListener();
    }

    public AbstractButton(Composite parent) {
        this(parent, true, true);
    }

    protected abstract String getDefaultToolTipText();
    protected abstract void setupLayoutData();
    protected abstract void setupPaintListener();

    public Point getPreferredSize() {
        return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    private void setMouseDown() {
        // Mouse down is deliberately ignored; actions run on mouse up.
        if (mMouseDownListener != null) {
            // get rid of the one we define before.
             removeListener(SWT.MouseDown, mMouseDownListener);
        }
        mMouseDownListener = new Listener() {
            public void handleEvent(Event event) {
                // do nothing.
            }
        };
        addListener(SWT.MouseDown, mMouseDownListener);
    }

    public void setButtonAction(Listener listener) {
        // Only the last listener given here stays registered, and SWT.MouseUp fires for any mouse
        // button.
        if (mMouseUpListener != null) {
            // get rid of the one we define before.
            removeListener(SWT.MouseUp, mMouseUpListener);
        }
        mMouseUpListener = listener;
        addListener(SWT.MouseUp, listener);
    }

    protected void paintMenuIcon(GC gc, Color color) {
        Point size = getSize();
        Point center = new Point(size.x / 2, size.y / 2);

        // For a 16×16 control the centre is (8, 8) and the triangle is (4, 6), (12, 6), (8, 10),
        // pointing down.
        int leftX = center.x - center.x / 2;
        int rightX = center.x + center.x / 2;

        int topY = center.y - center.y / 3;
        int bottomY = center.y + center.y / 3;

        int[] triangle = { leftX, topY, rightX, topY, center.x, bottomY };

        gc.setBackground(color);
        gc.fillPolygon(triangle);
    }


    protected void paintBorder(GC gc, Color color) {
        Point size = getSize();

        int startX = 0;
        int startY = 0;
        // The last pixel inside a control of width w is w − 1, so on 16×16 the right and bottom
        // lines sit at 15.
        int endX = size.x - 1;
        int endY = size.y - 1;

        gc.setForeground(color);
        gc.setLineWidth(1);

        if(mLeftBorder) {
            gc.drawLine(startX, startY, startX, endY);
        }
        if(mTopBorder) {
            gc.drawLine(startX, startY, endX, startY);
        }
        gc.drawLine(startX, endY, endX, endY);
        gc.drawLine(endX, startY, endX, endY);
    }


    protected void paintUndoArrow(GC gc, Color color) {

        gc.setForeground(color);
        gc.setBackground(color);

        Point size = getSize();

        // On 16×16 this gives a start of (4, 5), an 8×7 box, line width 2 and an arrowhead of 4.
        // The arc sweeps from 6 o'clock through 3 o'clock to 12 o'clock, the line runs along the
        // top back to x 8, and the filled triangle (5, 0), (1, 5), (5, 9) points left.
        int startX = size.x / 4;
        int startY = (size.y / 4) + 1;
        int width = (size.x / 2);
        int height = (size.y / 2) - 1;

        int lineWidth = size.y / 8;
        int arrowSize = 2 * lineWidth;

        gc.setLineWidth(lineWidth);

        gc.drawArc(startX - 1, startY, width, height, -90, 180);

        gc.drawLine(startX, startY, startX + (width / 2), startY);

        int arrowPoints[] = new int[]{startX + 1, startY - arrowSize - 1,
                                      startX + 1 - arrowSize, startY,
                                      startX + 1, startY + arrowSize};
        gc.fillPolygon(arrowPoints);

    }
    
    
    
    
    /**
     * Override the setParent function, so that it uses SWT "HACK" depending on 
     * the OS and referenced by GroupScribblesConsole
     * static method.
     */
    public boolean setParent(Composite parent) {
        boolean ret = false;
        if(GroupScribblesConsole.isMacApp()) {
            ret = MacControl.setParent(this, parent);
        } else {
            ret = super.setParent(parent);
        }
        
        return ret;
    }
    
    
    
}
