package com.lorsalix.tuples.groupscribbles.paint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Paints a thin rectangle around the given control.
 * 
 */
public class ControlBorderPainter extends SafePainter {
    private Control mControl;
    
    /**
     * @param control
     */
    public ControlBorderPainter(Control control) {
        mControl = control;
    }
    
    /** 
     * called by super to paint the border if the control has not
     * been disposed, otherwise nothing happens.
     */
    public void safePaintControl(PaintEvent e) {
        // Paint can still arrive after the control is disposed; getSize would then fail.
        if(mControl.isDisposed()) 
            return;
        
        GC gc = e.gc;
        Point s = mControl.getSize();
        // Width and height minus one keep the right and bottom edges inside the control.
        gc.drawRectangle(0, 0, s.x-1, s.y-1);
    }
}
