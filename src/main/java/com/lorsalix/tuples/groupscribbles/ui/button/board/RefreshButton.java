/*
 * Board button without a left border that starts disabled and paints its border plus two facing
 * arcs with small triangles at their ends.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.board;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class RefreshButton extends BoardButton {

    private static final String TOOL_TIP = "Refresh board";


    public RefreshButton(ScribbleBoard board) {
        super(board, false);

        // setEnabled is overridden in BoardButton, so this call also switches the button to the
        // disabled colours.
        setEnabled(false);
    }


    protected String getDefaultToolTipText() {
        return TOOL_TIP;
    }


    protected void setupPaintListener() {

        addPaintListener(new SafePainter() {
            public void safePaintControl(PaintEvent e) {
                GC gc = e.gc;

                RefreshButton.this.paintBorder(gc);

                // draw two arrows following each other in a curve

                Point size = getSize();
                Point center = new Point(size.x / 2, size.y / 2);

                // On 16×16 the box starts at (3, 3) and is 9×9, with line width 2 and an arrowhead
                // of 1.
                int startX = (size.x / 4) - 1;
                int startY = (size.y / 4) - 1;
                int width = (size.x / 2) + 1;
                int height = (size.y / 2) + 1;

                int lineWidth = size.x / 8;
                int arrowSize = 1;

                gc.setForeground(getForeground());
                gc.setLineWidth(lineWidth);

                // Angles count counter-clockwise from 3 o'clock: the first arc covers 20° to 160°
                // across the top and the second covers 210° to 350° across the bottom, leaving
                // gaps on the left and right sides.
                gc.drawArc(startX, startY, width, height, 20, 140);
                gc.drawArc(startX, startY, width, height, 210, 140);

                // Draw our arrows at this point

                int leftArrowPoints[] = new int[]{startX, center.y - 1,
                                                  startX, (center.y - arrowSize - 1),
                                                  startX + arrowSize, center.y - 1};
                // On 16×16 this outlines (3, 7), (3, 6), (4, 7) at the left gap; the right
                // triangle is (13, 9), (13, 10), (12, 9) at the right gap.
                gc.drawPolygon(leftArrowPoints);

                int rightArrowPoints[] = new int[]{startX + width + 1, center.y + 1,
                                                  startX + width + 1, (center.y + arrowSize + 1),
                                                  startX + width - arrowSize + 1, center.y + 1};
                gc.drawPolygon(rightArrowPoints);
            }
        });
    }
}
