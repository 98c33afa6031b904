/*
 * Paints a redo icon on a title-bar button: the left half of an ellipse, a horizontal stroke from
 * its top out to the right, and a filled right-pointing arrowhead, all in the foreground color and
 * scaled from the button's current size. Tool tip and grid alignment are supplied to
 * TitleBarButton's constructor through the two overridden getters.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.titlebar;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;

public class RedoButton extends TitleBarButton
{
  private static final String TOOL_TIP = "Redo";

  /**
   * Constructor
   * @param titleBar the button's TitleBar
   * @param zoomFactor the amount of zoom
   */
  public RedoButton(final TitleBar titleBar, final double zoomFactor)
  {
    super(titleBar, zoomFactor, false);
  }

  /**
   * For initialization of tool tip
   */
  protected String getDefaultToolTipText()
  {
    return TOOL_TIP;
  }

  /**
   * When window is painted, add appropriate graphics to button
   */
  protected void setupPaintListener()
  {
    addPaintListener(new SafePainter() {
      public void safePaintControl(PaintEvent e)
      {
        final GC gc = e.gc;
        RedoButton.this.paintBorder(gc);

        // For a 32x32 button this gives start (8,9), an ellipse 16 wide and 15 high, line width 4
        // and an arrowhead half-height of 8.
        final Point size = RedoButton.this.getSize();
        final int startX = size.x/4;
        final int startY = size.y/4+1;
        final int width = size.x/2;
        final int height = size.y/2-1;
        final int lineWidth = size.y/8;
        final int arrowSize = lineWidth*2;

        gc.setForeground(RedoButton.this.getForeground());
        gc.setLineWidth(lineWidth);
        // SWT angles run counter-clockwise from 3 o'clock, so starting at -90 and sweeping -180
        // draws the left half, ending at the top.
        gc.drawArc(startX-1, startY, width, height, -90, -180);
        gc.drawLine(size.x-startX, startY, size.x-startX-width/2-1, startY);
        // fillPolygon fills with the background color, so the background must match the foreground
        // for the arrowhead.
        gc.setBackground(RedoButton.this.getForeground());

        // For 32x32 the points are (22,1), (30,9) and (22,17), putting the tip 6 pixels past the
        // stroke's end at x 24.
        final int[] arrowPoints = new int[] {
            size.x-startX-2, startY-arrowSize,
            size.x-startX+arrowSize-2, startY,
            size.x-startX-2, startY+arrowSize
        };

        gc.fillPolygon(arrowPoints);
      }
    });
  }

  protected GridData getNewGridData()
  {
    if (mIsLabelTitle) {
      return new GridData(SWT.CENTER,
                          SWT.TOP,
                          true,
                          true);
    }
    else {
      return new GridData(SWT.BEGINNING,
                          SWT.CENTER,
                          true,
                          true);
    }
  }
}
