/*
 * Board button without a left border that paints its border and a bold minus sign in the
 * foreground colour.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.board;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class ZoomOutButton extends BoardButton {

    private static final String TOOL_TIP = "Zoom Out";

    private static final int LINE_WIDTH = 4;


    public ZoomOutButton(ScribbleBoard board) {
        super(board, false);
    }


    protected String getDefaultToolTipText() {
        return TOOL_TIP;
    }


    protected void setupPaintListener() {

        addPaintListener(new SafePainter() {
            public void safePaintControl(PaintEvent e) {
                GC gc = e.gc;

                ZoomOutButton.this.paintBorder(gc);

                // draw a big bold minus (-)

                Point size = getSize();
                Point center = new Point(size.x / 2, size.y / 2);

                // Uses the same span and 4-pixel width as ZoomInButton's horizontal stroke, so on
                // 16×16 the line runs from (3, 8) to (13, 8).
                int width = center.x + 2;
                int startX = center.x - (width / 2);
                int endX = center.x + (width / 2);

                gc.setLineWidth(LINE_WIDTH);
                gc.setForeground(getForeground());

                gc.drawLine(startX, center.y, endX, center.y);
            }
        });

    }

}
