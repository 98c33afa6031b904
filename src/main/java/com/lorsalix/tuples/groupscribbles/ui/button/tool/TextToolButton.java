package com.lorsalix.tuples.groupscribbles.ui.button.tool;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.supply.ButtonContainer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class TextToolButton extends ToolButton
{
  private final static String TOOL_TIP = "Text Tool";

  /**
   * Basic contstructor
   * @param buttonContainer the container this tool button will
   * get placed in
   */
  public TextToolButton(final ButtonContainer buttonContainer)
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
        TextToolButton.this.paintBorder(gc);
        drawA(gc);
      }

      private void drawA(final GC gc)
      {
        final Point size = TextToolButton.this.getSize();
        // On a 32-pixel button the A's legs run from (8,24) up to (16,8) and back down to (24,24),
        // with a crossbar from 12 to 20 at y=16.
        final int x2 = size.x/4;
        final int x3 = 3*size.x/8;
        final int x4 = size.x/2;
        final int x5 = 5*size.x/8;
        final int x6 = 3*size.x/4;
        final int y2 = size.y/4;
        final int y4 = size.y/2;
        final int y6 = 3*size.y/4;
        // Integer division gives a line width of 2 for a 32-pixel button, and 0 below 12 pixels.
        final int lineWidth = size.y/12;

        gc.setForeground(TextToolButton.this.getForeground());
        gc.setLineWidth(lineWidth);
        if (!GroupScribblesConsole.isMobileApp()) {
          gc.setLineCap(SWT.CAP_ROUND);
        }
        gc.drawPolyline(new int[] {x2,y6, x4,y2, x6,y6});
        gc.drawLine(x3, y4, x5, y4);
      }
    });
  }

  /**
   * Get the tool string for passing to the console when user 
   * clicks this button
   */
  public String getToolString()
  {
    return "Text";
  }
}
