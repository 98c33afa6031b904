/*
 * Board button without a left border that paints its border and a bold plus sign in the foreground
 * colour.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.board;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class ZoomInButton extends BoardButton {

    private static final String TOOL_TIP = "Zoom In";

    /**
     * Stroke width in pixels; it does not scale with the control size.
     */
    private static final int LINE_WIDTH = 4;


    public ZoomInButton(ScribbleBoard board) {
        super(board, false);
    }


    protected String getDefaultToolTipText() {
        return TOOL_TIP;
    }


    protected void setupPaintListener() {

        addPaintListener(new SafePainter() {
            public void safePaintControl(PaintEvent e) {
                GC gc = e.gc;

                ZoomInButton.this.paintBorder(gc);

                // draw a big bold plus (+)

                Point size = getSize();
                Point center = new Point(size.x / 2, size.y / 2);

                // Each stroke spans half the size plus 2, so on 16×16 both strokes run from 3 to
                // 13 and cross at (8, 8).
                int width = center.x + 2;
                int height = center.y + 2;

                int startX = center.x - (width / 2);
                int endX = center.x + (width / 2);
                int startY = center.y - (height / 2);
                int endY = center.y + (height / 2);

                gc.setLineWidth(LINE_WIDTH);
                gc.setForeground(getForeground());

                // Horizontal stroke first, then the vertical one, both through the centre.
                gc.drawLine(startX, center.y, endX, center.y);
                gc.drawLine(center.x, startY, center.x, endY);
            }
        });


    }

}
