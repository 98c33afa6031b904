/*
 * Title-bar button that draws an undo arrow through the inherited paintUndoArrow, after the border
 * hook that TitleBarButton leaves empty. It is built with no left border, and its grid cell is
 * top-center on label title bars and start-aligned otherwise.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.titlebar;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;

public class UndoButton extends TitleBarButton 
{
  private static final String TOOL_TIP = "Undo";

  /**
   * Constructor
   * @param titleBar the button's TitleBar
   * @param zoomFactor the amount of zoom
   */
  public UndoButton(final TitleBar titleBar, final double zoomFactor)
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
   * When window is painted, add the arrow graphic
   */
  protected void setupPaintListener()
  {
    addPaintListener(new SafePainter() {
      public void safePaintControl(PaintEvent e)
      {
        final GC gc = e.gc;
        UndoButton.this.paintBorder(gc);
        // The color is read on every paint, so changes from setEnabled or ghostMe appear on the
        // next repaint.
        UndoButton.this.paintUndoArrow(gc, UndoButton.this.getForeground());
      }
    });
  }

  protected GridData getNewGridData()
  {
    // mIsLabelTitle is set in TitleBarButton's constructor before it calls this, so it is valid
    // here.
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
