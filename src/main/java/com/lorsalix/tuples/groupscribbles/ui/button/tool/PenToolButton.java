package com.lorsalix.tuples.groupscribbles.ui.button.tool;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.supply.ScribbleToolButtonContainer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class PenToolButton extends ToolButton
{
  private final static String TOOL_TIP = "Pen Tool";

  /**
   * Basic contstructor
   * @param buttonContainer the container this tool button will
   * get placed in
   */
  public PenToolButton(final ScribbleToolButtonContainer buttonContainer)
  {
    super(buttonContainer);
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
        PenToolButton.this.paintBorder(gc);
        drawScribble(gc);
        drawPen(gc);
      }

      /**
       * Draw a sequence of lines to make a scribble
       */
      private void drawScribble(GC gc)
      {
        // For a 32-pixel button the zig-zag runs from (16,4) to (8,8), (8,12), (8,16), (8,20) and
        // (8,24), with a line width of 2.
        final Point size = PenToolButton.this.getSize();
        final int xRight = size.x/2;
        final int xLeft = size.x/8;
        final int xCenter = size.x/4;
        final int y1 = size.y/8;
        final int y2 = size.y/4;
        final int y3 = 3*size.y/8;
        final int y4 = size.y/2;
        final int y5 = 5*size.y/8;
        final int y7 = 6*size.y/8;
        final int lineWidth = size.y/16;

        gc.setForeground(PenToolButton.this.getForeground());
        gc.setLineWidth(lineWidth);
        if (!GroupScribblesConsole.isMobileApp()) {
          gc.setLineCap(SWT.CAP_ROUND);
        }
        // The last point lies at the pen tip drawn by drawPen, (8,24) on a 32-pixel button.
        gc.drawPolyline(new int[] 
          {xRight,y1, xLeft,y2, xCenter,y3, xLeft,y4, xLeft,y5, xCenter,y7});
      }

      /**
       * Draw two lines - one black (pen tip) and one dark gray (pen body)
       */
      private void drawPen(GC gc)
      {
        final Point size = PenToolButton.this.getSize();
        final int xLeft = 3*size.x/8;
        final int xRight = 3*size.x/4;
        final int yTop = size.y/4;
        final int yBottom = 5*size.y/8;
        final int xTip = size.x/4;
        final int yTip = 6*size.y/8;

        int lineWidth = size.y/16;
        gc.setForeground(ColorManager.getColor(SWT.COLOR_BLACK));
        gc.setLineWidth(lineWidth);
        if (!GroupScribblesConsole.isMobileApp()) {
          gc.setLineCap(SWT.CAP_ROUND);
        }
        // The tip is drawn before the thicker body, so the body overlaps the tip at (12,20).
        gc.drawLine(xLeft, yBottom, xTip, yTip);

        // size.y/6 gives a body 5 pixels wide on a 32-pixel button.
        lineWidth = size.y/6;
        gc.setForeground(ColorManager.getColor(SWT.COLOR_DARK_GRAY));
        gc.setLineWidth(lineWidth);
        if (!GroupScribblesConsole.isMobileApp()) {
          gc.setLineCap(SWT.CAP_ROUND);
        }
        gc.drawLine(xLeft, yBottom, xRight, yTop);
      }
    });
  }

  /**
   * Get the tool string for passing to the console when user 
   * clicks this button
   */
  public String getToolString()
  {
    return "Pen";
  }
}
