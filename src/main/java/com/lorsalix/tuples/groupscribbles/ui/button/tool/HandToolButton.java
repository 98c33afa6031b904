package com.lorsalix.tuples.groupscribbles.ui.button.tool;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.supply.BoardToolButtonContainer;
import com.lorsalix.tuples.groupscribbles.util.ToolImages;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class HandToolButton extends ToolButton
{
  private static final String TOOL_TIP = "Hand Tool";
  private static final String TOOL_STRING = "HandTool";

  /**
   * Basic contstructor
   * @param buttonContainer the container this tool button will
   * get placed in
   */
  public HandToolButton(final BoardToolButtonContainer buttonContainer)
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
        HandToolButton.this.paintBorder(gc);
        drawHand(gc);
      }

      // Rescales the icon and builds a new Image on every paint, disposing it straight away so no
      // native handle is left behind.
      private void drawHand(final GC gc)
      {
        ImageData toolImage = ToolImages.getHandToolIcon();
        final Point size = HandToolButton.this.getSize();
        toolImage = toolImage.scaledTo(size.x, size.y);
        // Image holds a native resource that the GC does not free, so it is disposed right after
        // drawing.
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
