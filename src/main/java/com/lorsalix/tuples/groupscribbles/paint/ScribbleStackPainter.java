/*
 * Paints arrow markers in the padding just right of the stack's top sheet, when a repaint touches
 * the strips along the sheet's right or bottom edge. Both arrows and the dashed shaft between them
 * are filled in the sheet's darker color, and their sizes scale with the stack's zoom state.
 */
package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleStack;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Handles drawing down/up arrows around a scribble stack so users understand
 * that they can cycle through scribbles by pressing these arrows.
 */
public class ScribbleStackPainter extends SafePainter {

    private ScribbleStack mScribbleStack;
    /**
     * Width in pixels of the right and bottom strips that are tested against the damaged area.
     */
    private static final int PADDING = 7;

    public ScribbleStackPainter(ScribbleStack scribbleStack) {
        mScribbleStack = scribbleStack;
    }

    @Override
    public void safePaintControl(PaintEvent e) {
        paintStack(e);
    }

    private void paintStack(PaintEvent e) {
        GC gc = e.gc;

        ScribbleSheet sheet = mScribbleStack.getTopScribbleSheet();
        // With no top sheet there is no size to place the arrows against, so nothing is painted.
        if (sheet != null) {
            Point size = sheet.getSize();

            Rectangle paintArea = new Rectangle(e.x, e.y, e.width, e.height);
            Rectangle rightSide = new Rectangle(size.x, 0, PADDING, size.y + PADDING);
            Rectangle bottomSide = new Rectangle(0, size.y, size.x + PADDING, PADDING);

            // Repaints that fall wholly inside the sheet skip the arrows.
            if (paintArea.intersects(rightSide) || paintArea.intersects(bottomSide)) {
                gc.setBackground(sheet.getDarkerColor());
                drawArrows(gc, size);
            }
        }
    }

    private void drawArrows(GC gc, Point size) {
        double zoom = mScribbleStack.getZoomState();
        // Layout values are unzoomed units divided by the zoom state, so the padding and the
        // 32-pixel top offset shrink as zoom grows.
        double padding = (ScribbleStack.getPadding() / zoom);
        int yStart = (int)(32 / zoom);
        int xStart = size.x;

        double width = padding;
        double height = size.y - yStart;

        int xTop = (int)(width * 0.5);
        int xLeft = (int)(width * 0.2);
        int xRight = (int)(width * 0.8);
        int xLeftCenter = (int)(width * 0.4);
        int xRightCenter = (int)(width * 0.6);
        // Vertical points are fractions of the height below yStart: the tip is at 5%, the
        // shoulders at 20% and the shaft end at 30%.
        int yTop = (int)(height * 0.05);
        int yCenter = (int)(height * 0.2);
        int yBottom = (int)(height * 0.3);

        gc.fillPolygon(new int[]{xTop + xStart, yTop + yStart,
                                xRight + xStart, yCenter + yStart,
                                xRightCenter + xStart, yCenter + yStart,
                                xRightCenter + xStart, yBottom + yStart,
                                xLeftCenter + xStart, yBottom + yStart,
                                xLeftCenter + xStart, yCenter + yStart,
                                xLeft + xStart, yCenter + yStart,
                                xTop + xStart, yTop + yStart});

        // Draws five dashes, each 4% of the height, with equal gaps between them. For size.y 232
        // at zoom 1, yStart is 32 and height is 200, so the up shaft ends at 92 and the dashes run
        // from 100-108 through 164-172.
        for (int i = 0; i < 10; i += 2)
            gc.fillRectangle(xLeftCenter + xStart,  (int)(yBottom + yStart + (height * 0.04 * (i + 1))),
                    xRightCenter - xLeftCenter, (int)(height * 0.04));

        // Moves yStart to the sheet bottom, 232 in the example, so the down arrow mirrors the up
        // one with its tip at 222 and its shaft top at 172.
        yStart += (int)height;
        gc.fillPolygon(new int[]{xTop + xStart, yStart - yTop,
                                xRight + xStart, yStart - yCenter,
                                xRightCenter + xStart, yStart - yCenter,
                                xRightCenter + xStart, yStart - yBottom,
                                xLeftCenter + xStart, yStart - yBottom,
                                xLeftCenter + xStart, yStart - yCenter,
                                xLeft + xStart, yStart - yCenter,
                                xTop + xStart, yStart - yTop});
    }
}
