package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class PublicBoardPainter extends SafePainter {
    private PublicBoard mBoard;
    
    /**
     * @param board
     */
    public PublicBoardPainter(PublicBoard board) {
        mBoard = board;
    }
    
    /** @see SafePainter#safePaintControl */
    public void safePaintControl(PaintEvent e) {
        paintBorder(e.gc);
    }
    
    /*********************
     * private methods
     *******************/
    
    /**
     * Paints a border around the board in the board's border color, unless
     * that is the default color.
     * 
     * @param gc
     */
    private void paintBorder(GC gc) {
        // Color 1 stands for the default; with it no border is drawn.
        if(mBoard.getBorderColor().equals(ColorManager.getColor(1))) return;
        
        gc.setForeground(mBoard.getBorderColor());
        gc.setLineWidth(3);
        
        // get the bounds and draw the line
        Rectangle rect = mBoard.getBounds();
        // getBounds is in parent coordinates; zeroing x and y draws in the board's own
        // coordinates.
        rect.x = 0;
        rect.y = 0;
        // Inset by one pixel so the three-pixel line stays within the board.
        gc.drawRectangle(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2); 
    }
}
