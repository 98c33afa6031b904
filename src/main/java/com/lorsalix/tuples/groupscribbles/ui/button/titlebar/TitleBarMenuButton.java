package com.lorsalix.tuples.groupscribbles.ui.button.titlebar;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;

public class TitleBarMenuButton extends TitleBarButton
{
  private final static String SHEET_TOOL_TIP = "Click for sheet actions";
  private final static String LABEL_TOOL_TIP = "Click for label actions";

  /**
   * Constructor
   * @param titleBar the button's TitleBar
   * @param zoomFactor the amount of zoom
   */
  public TitleBarMenuButton(final TitleBar titleBar, final double zoomFactor)
  {
    super(titleBar, zoomFactor, true);
  }

  /**
   * For initialization of tool tip
   */
  protected String getDefaultToolTipText()
  {
    // The tooltip is chosen by title type, which is already known because the parent constructor
    // sets mIsLabelTitle before asking for the tooltip.
    return (mIsLabelTitle) ? LABEL_TOOL_TIP : SHEET_TOOL_TIP;
  }

  /**
   * When window is painted, add appropriate graphics to button
   */
  protected void setupPaintListener()
  {
    addPaintListener(new SafePainter() {
      // Paints the border first so that the menu icon is drawn over it.
      public void safePaintControl(PaintEvent e)
      {
        final GC gc = e.gc;
        TitleBarMenuButton.this.paintBorder(gc);
        TitleBarMenuButton.this.paintMenuIcon(gc, 
                                 TitleBarMenuButton.this.getForeground());
      }
    });
  }

  /**
   * Create the layout data for this button
   */
  protected GridData getNewGridData()
  {
    if (mIsLabelTitle) {
      return new GridData(SWT.CENTER,
                          SWT.TOP,
                          true,
                          true);
    }
    else {
      // Unlike the other title bar buttons, this one does not take extra horizontal space in a
      // sheet title.
      return new GridData(SWT.BEGINNING,
                          SWT.CENTER,
                          false,
                          true);
    }
  }
}
