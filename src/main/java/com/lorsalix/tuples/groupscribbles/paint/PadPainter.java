package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;

/**
 * An abstract class for painting pads belonging to blocks for 
 * scribble and notes Pads and Stacks.  See <code>LabelPadPainter</code>
 * for an example.
 */
public abstract class PadPainter extends SafePainter {
    protected InfiniteItem mInfinitePad;
    
    /**
     * @param infinitePad
     */
    public PadPainter(InfiniteItem infinitePad) {
        mInfinitePad = infinitePad;
    }
    
    /**
     * @return the offset of the stack edge, before zooming
     */
    public abstract int getPadding();

    /**
     * @see com.lorsalix.tuples.groupscribbles.paint.SafePainter#safePaintControl(org.eclipse.swt.events.PaintEvent)
     */
    public void safePaintControl(PaintEvent e) {
        paintBlockStack(e);
    }
    
    /**
     * draws the 3d looking stakcs
     * 
     * @param e
     */
    protected void paintBlockStack(PaintEvent e) {
        GC gc = e.gc;
        gc.setBackground(mInfinitePad.getDarkerColor());
        
        // Equals zoomState / 2, e.g. zoom state 4 gives 2 and halves every size.
        double zoom = 2 * (mInfinitePad.getBoard().getZoomState() / 4.0);
        int border = 2 * mInfinitePad.getItemBorderSize();            
        
        int itemWidth = mInfinitePad.getItemStandardWidth();
        int itemHeight = mInfinitePad.getItemStandardHeight();
        int padWidth = mInfinitePad.getPadStandardWidth();
        int padHeight = mInfinitePad.getPadStandardHeight();
        
        // Six corners of the stack outline behind the item, from the item's top right to the pad's
        // corners and back to the item's bottom right.
        int[] polyPts = {
                (int)(itemWidth / zoom + border), 0,
                (int)(padWidth / zoom), (int)(getPadding() / zoom),
                (int)(padWidth / zoom), (int)(padHeight / zoom),
                (int)(getPadding() / zoom), (int)(padHeight / zoom),
                0, (int)(itemHeight / zoom + border),
                (int)(itemWidth / zoom), (int)(itemHeight / zoom)
            };
        gc.fillPolygon(polyPts);

        gc.setForeground(mInfinitePad.getColor());
        // Diagonal from the item's bottom-right corner to the pad's, giving the stack its depth.
        gc.drawLine((int)(itemWidth / zoom) - 1, (int)(itemHeight / zoom) - 1, (int)(padWidth / zoom), (int)(padHeight / zoom));
    }
}
