package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.drawing.component.TextWrapper;
import com.lorsalix.tuples.groupscribbles.ui.window.ImageWindowInterface;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Paints an image window: its drawing if it has a scribble, otherwise its
 * instructions, plus a border.
 */
public class ImageWindowPainter extends SafePainter {
    private ImageWindowInterface mWindow;
    private List mInstructions;
    
    public ImageWindowPainter(ImageWindowInterface window) {
        mWindow = window;
    }
    
    /** @see com.lorsalix.tuples.groupscribbles.paint.SafePainter#safePaintControl(org.eclipse.swt.events.PaintEvent) */
    public void safePaintControl(PaintEvent e) {
        // make sure this window is still running
        if(!mWindow.isRunning()) return;

        GC windowGC = e.gc;
        Point area = mWindow.getSize();
        
        // draw the zoom
        if(mWindow.hasScribble()) 
            drawWindow(windowGC);
        else 
            drawInstructions(windowGC, area);
        
        // draw the borders around the canvas
        windowGC.drawRectangle(0, 0, area.x - 1, area.y - 1);
    }
    
    private void drawWindow(GC windowGC) {
        Drawing drawing = mWindow.getDrawing();
        drawing.renderAllUnflattened(windowGC, 1.0);
    }
    
    /**
     * Attempts to cache instructions for faster drawing.
     * 
     * @param windowGC
     * @param area
     */
    private void drawInstructions(GC windowGC, Point area) {
        int y = 5;
        // Instructions are wrapped once and cached; later size or text changes are not reflected.
        if(mInstructions == null) makeList(windowGC, area);
        Iterator iter = mInstructions.iterator();
        String next = "";
        while(iter.hasNext()) {
            next = (String)iter.next();
            // TODO improve performance:  take advantage of the fact that every line of text should look the same
            Point size = windowGC.textExtent(next);
            // Centers each line horizontally, with a one-pixel shift to clear the left border.
            windowGC.drawText(next, ((area.x - size.x) / 2) + 1,  y, SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
            // Lines stack from y = 5, each one text height below the last.
            y = y + size.y; // move to draw the next line of text
        }
    }
    
    /**
     * Build a cached list of all the instructions
     *  
     * @param windowGC
     * @param area
     */
    private void makeList(GC windowGC, Point area) {
        String instr = mWindow.getInstructions();
        
        // Wraps to the width less two pixels for the border.
        mInstructions = TextWrapper.wrapText(instr, area.x - 2, windowGC);
    }
}
