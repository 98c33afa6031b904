package com.lorsalix.tuples.groupscribbles.ui.button.tool;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.supply.ColorButtonContainer;
import com.lorsalix.tuples.groupscribbles.ui.supply.InkColor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class ColorToolButton extends ToolButton
{
  private static final String TOOL_TIP = "Ink";

  /**
   * Color button's ink color
   */
  private InkColor mInkColor;

  /**
   * Basic constructor
   * @param buttonContainer the container that this shape will be
   * added to
   * @param inkColor the ink color
   */
  public ColorToolButton(final ColorButtonContainer buttonContainer,
                         final InkColor inkColor)
  {
    // mInkColor is still null if the parent constructor asks for the tooltip, which is why
    // getDefaultToolTipText checks for null. The tooltip is set again here once the colour is
    // known.
    super(buttonContainer);
    mInkColor = inkColor;
    setToolTipText(getDefaultToolTipText());
  }

  /**
   * For initialization of tool tip
   */
  protected String getDefaultToolTipText()
  {
    if (mInkColor == null) return TOOL_TIP;
    else return mInkColor.getName() + " " + TOOL_TIP;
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
        ColorToolButton.this.paintBorder(gc);
        drawColor(gc);
      }

      private void drawColor(final GC gc)
      {
        final Point size = ColorToolButton.this.getSize();
        // fillRectangle takes a width and height, not a corner, so the swatch spans from 2 to
        // size-2 (2..30 on a 32-pixel button).
        final int x1 = 2;
        final int x2 = size.x-4;
        final int y1 = 2;
        final int y2 = size.y-4;

        gc.setBackground(mInkColor.getColor());
        if (!GroupScribblesConsole.isMobileApp()) {
          // Line caps do not affect fillRectangle; it is skipped on the mobile app as in the other
          // buttons.
          gc.setLineCap(SWT.CAP_ROUND);
        }
        gc.fillRectangle(x1, y1, x2, y2);
      }
    });
  }

  /**
   * Get the tool string for passing to the console when user 
   * clicks this button - the key of the ink color
   */
  public String getToolString()
  {
    // The console receives the colour's key, so two ink colours with the same Color give the same
    // tool string.
    return ColorManager.getKey(getColor());
  }

  /**
   * @return the color being used for the tool
   */
  public Color getColor()
  {
    return mInkColor.getColor();
  }
}
