package com.lorsalix.tuples.groupscribbles.drawing.tool;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/**
 * Base for the pen, marker and text tools. A tool turns raw SWT mouse events into at most one
 * finished DrawingComponent, and paints its in-progress state on demand.
 */
public abstract class DrawingTool
{
  /**
   * Color the drawing tool should use
   */
  protected Color mColor = ColorManager.getColor(2);

  /**
   * Handles the given event. If a new DrawingComponent is created as a result
   * of the event, it is returned. Otherwise, returns null.
   * @param event
   * @return DrawingComponent or null;
   */
  public abstract DrawingComponent handleEvent(Event event);

  /**
   * Draws current state of tool onto gc.
   * Any drawings done here should NOT be saved as AtomicDrawingComponents, etc...
   * scale is the current scale factor of the gc.
   * @param gc
   * @param scale
   */
  public abstract void drawCurrent(GC gc, double scale);

  /**
   * Sets the color for this DrawingTool. color may be null.
   * @param color
   */
  public void setColor(Color color)
  {
    // A null color is ignored, so a tool always keeps some non-null color, starting from the
    // ColorManager default.
    if (color != null)
    {
      mColor = color;
    }
  }

  /**
   * Gets the color of this drawing tool.
   * @return Color
   */
  public Color getColor()
  {
    // This returns the shared Color object itself, not a copy.
    return mColor;
  }

  /**
   * Returns the custom cursor for this tool.
   * @return Cursor
   */
  public abstract Cursor getCursor();
}
