/*
 * Board tool button that draws the marker icon from ToolImages, scaled to fill the button, and
 * reports "MarkerTool" as the tool string passed to the console when clicked. Colors, sizing and
 * zoom come from ToolButton.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.tool;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.supply.BoardToolButtonContainer;
import com.lorsalix.tuples.groupscribbles.util.ToolImages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class MarkerToolButton extends ToolButton
{
  private static final String TOOL_TIP = "Board Marker";
  private static final String TOOL_STRING = "MarkerTool";

  public MarkerToolButton(final BoardToolButtonContainer buttonContainer)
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
   * When composite is painted, add appropriate graphics to button
   */
  protected void setupPaintListener()
  {
    addPaintListener(new SafePainter() {
      public void safePaintControl(PaintEvent e)
      {
        final GC gc = e.gc;
        MarkerToolButton.this.paintBorder(gc);
        drawMarker(gc);
      }

      private void drawMarker(final GC gc)
      {
        ImageData toolImage = ToolImages.getMarkerToolIcon();
        final Point size = MarkerToolButton.this.getSize();
        // Scaling to the current size on each paint keeps the icon matched after a zoom changes
        // the button's layout size; a button that is not square stretches the icon.
        toolImage = toolImage.scaledTo(size.x, size.y);
        if (!GroupScribblesConsole.isMobileApp()) {
          gc.setAntialias(SWT.ON);
        }
        // A new Image is built on each paint and disposed right after drawing, because SWT images
        // hold native resources that garbage collection does not free.
        final Image image = new Image(Display.getDefault(), toolImage);
        gc.drawImage(image, 0, 0);
        image.dispose();
      }
    });
  }

  /**
   * Get the tool string for passing to the console when user 
   * clicks this button
   */
  public String getToolString()
  {
    return TOOL_STRING;
  }
}
