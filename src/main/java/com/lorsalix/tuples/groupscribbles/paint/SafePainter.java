package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/**
 * Sets up the GC (round caps and antialiasing where supported) and passes
 * a copy of the paint event on to <code>safePaintControl</code>.
 */
public abstract class SafePainter implements PaintListener {
    /**
     * @param e
     */
    public void paintControl(PaintEvent e) {
        GC eventGC = e.gc;
        
        // Round caps and antialiasing are set only when neither the mobile nor the Mac flag is on.
        if(!GroupScribblesConsole.isMobileApp() && !GroupScribblesConsole.isMacApp()) {
            eventGC.setLineCap(SWT.CAP_ROUND);
            eventGC.setAntialias(SWT.ON);
            eventGC.setTextAntialias(SWT.ON);
        }
        // A fresh Event carrying every field of e is built so subclasses get their own PaintEvent
        // sharing the same GC.
        Event event = new Event();
        event.gc = eventGC;
        event.count = e.count;
        event.data = e.data;
        event.display = e.display;
        event.height = e.height;
        event.time = e.time;
        event.widget = e.widget;
        event.width = e.width;
        event.x = e.x;
        event.y = e.y;

        safePaintControl(new PaintEvent(event));
    }

    /**
     * subclass constructors should define this method instead of <code>paintControl</code>
     * 
     * @param e
     */
    abstract public void safePaintControl(PaintEvent e);
}
