package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Paints the scribble onto the <code>ScribbleArea</code>.  (This painter is used
 * as a listener for paint events.)
 */
public class ScribblePainter extends SafePainter {
    private ScribbleArea mScribbleArea;
    private FiniteItem mScribbleItem;
    
    /**
     * Fonts are made once on the thread loading the class and are never disposed.
     */
    private static final Font waterMarkFont_OUT = new Font(Display.getCurrent(), "Arial", 8, SWT.NORMAL);
    private static final Font waterMarkFont_MID = new Font(Display.getCurrent(), "Arial", 16, SWT.NORMAL);
    private static final Font waterMarkFont_STND = new Font(Display.getCurrent(), "Arial", 32, SWT.NORMAL);
    private static final Font waterMarkFont_IN = new Font(Display.getCurrent(), "Arial", 64, SWT.NORMAL);

    public ScribblePainter(ScribbleArea area) {
        mScribbleArea = area;
        mScribbleItem = mScribbleArea.getScribbleItem();
    }
    
    /** @see SafePainter#safePaintControl */
    public void safePaintControl(PaintEvent e) {
        GC eventGC = e.gc;
        // A masked item shows nothing at all.
        if(mScribbleItem.isMasked())
            return;

        paintWaterMark(eventGC);
        eventGC.setForeground(ColorManager.getColor(2));
        mScribbleArea.getDrawing().renderAllUnflattened(eventGC, mScribbleArea.getScale());
        mScribbleArea.drawCurrentComponent(eventGC);
    }
    
    /**
     * Paints the number for this scribble in the background of the pad, if the current item
     * is a <code>ScribbleSheet</code> that has an order.
     * 
     * @param gc
     */
    private void paintWaterMark(GC gc) {
        // Only sheets with an order other than -1 get a number.
        if ((!mScribbleItem.isSheet())
            || ((ScribbleSheet) mScribbleItem).getOrder() == -1)
            return;

        // set color
        Color color = mScribbleItem.getLighterColor();
        gc.setForeground(color);
        gc.setFont(getFontSize());

        // draw integer string in the middle
        String num = Integer.toString(((ScribbleSheet) mScribbleItem).getOrder());
        Point mark = gc.stringExtent(num); // order
        // Centers the number within the item size.
        int x = mScribbleItem.getSize().x / 2 - mark.x / 2;
        int y = mScribbleItem.getSize().y / 2 - mark.y / 2;
        gc.drawString(num, x, y, true);
    }
    
    
    /**
     * returns the watermark font for the item's zoom state
     * 
     * @return
     */
    private Font getFontSize() {
        Font ret = waterMarkFont_OUT;
        
        // Zoom 1 gives 64 point, 2 gives 32, 4 gives 16, all else 8.
        switch(mScribbleItem.getZoomState()) {
        case 1:
            ret = waterMarkFont_IN;
            break;
        case 2:
            ret = waterMarkFont_STND;
            break;
        case 4:
            ret = waterMarkFont_MID;
            break;
        default:
            break;
        }
        
        return ret;
    }
}
