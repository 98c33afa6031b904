package com.lorsalix.tuples.groupscribbles.ui.button.titlebar;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;

public class TrashButton extends TitleBarButton
{
  private static final String SHEET_TOOL_TIP = "Trash sheet";
  private static final String LABEL_TOOL_TIP = "Trash label";

  /**
   * Constructor
   * @param titleBar the button's TitleBar
   * @param zoomFactor the amount of zoom
   */
  public TrashButton(final TitleBar titleBar, final double zoomFactor)
  {
    super(titleBar, zoomFactor, true);
  }

  /**
   * For initialization of tool tip
   */
  protected String getDefaultToolTipText()
  {
    return (mIsLabelTitle) ? LABEL_TOOL_TIP : SHEET_TOOL_TIP;
  }

  /**
   * When window is painted, add appropriate graphics to button
   */
  protected void setupPaintListener()
  {
    addPaintListener(new SafePainter() {
      public void safePaintControl(PaintEvent e)
      {
        // For a 32-pixel button, buffer=4, so the X runs from 4 to 27 with lines 4 pixels wide.
        final Point size = TrashButton.this.getSize();
        final int buffer = size.y/8;
        final int startX = buffer;
        final int startY = buffer;
        final int endX = size.x-buffer-1;
        final int endY = size.y-buffer-1;

        final GC gc = e.gc;
        // The X is drawn before the border, so the border paints over the line ends.
        gc.setForeground(getXColor());
        gc.setLineWidth(size.y/8);
        gc.drawLine(startX, startY, endX, endY);
        gc.drawLine(startX, endY, endX, startY);
        TrashButton.this.paintBorder(gc);
      }
    });
  }

  /**
   * Choose the color for the X in the trash can
   */
  private Color getXColor()
  {
    // Always returns the current foreground colour; the ghosted check changes nothing.
    final Color color = getForeground();
    if (!isGhosted()) {
    }
    return color;
  }

  /**
   * Choose the alignment of the layout data for this button
   */
  protected GridData getNewGridData()
  {
    if (mIsLabelTitle) {
      return new GridData(SWT.CENTER,
                          SWT.TOP,
                          true,
                          false);
    }
    else {
      // In a sheet title bar this button is aligned to the end, unlike the undo and redo buttons.
      return new GridData(SWT.END,
                          SWT.CENTER,
                          true,
                          true);
    }
  }
}
