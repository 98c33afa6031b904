package com.lorsalix.tuples.groupscribbles.drawing.tool;

import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.drawing.component.LargePolyLinePath;
import com.lorsalix.tuples.groupscribbles.ui.cursor.PenCursor;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/**
 * A pen that draws smooth lines.
 */
public class PenTool extends DrawingTool
{
  /** Minimum pixel length of strokes.  If < 3, they get optimized away. */
  private static final int strokeMinLength = 3;
  /** Initial size of coordinate cache */
  private static final int INIT_SIZE = 64;

  /** Drawing canvas is about to draw and handles painting */
  private boolean         painting = false;
  /** X coord of mouse press or move and painting */
  private int             lastX = 0;
  /** Y coord of mouse press or move and painting */
  private int             lastY = 0;
  /** Owning ScribbleArea for this tool */
  private ScribbleArea    mScribbleArea;
  /** Cache for mouse points */
  private int[]           points = new int[INIT_SIZE];
  /** Number of points cached */
  private int             index = 0;
  /** Custom cursor for this tool. */
  private PenCursor       mDrawingCursor;

  /**
   * Creates a new PenTool.
   * @param area
   */
  public PenTool(ScribbleArea area)
  {
    mScribbleArea = area;
    mDrawingCursor = new PenCursor();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lorsalix.tuples.groupscribbles.drawing.tool.DrawingTool#handleEvent(org.eclipse.swt.widgets.Event)
   */
  public synchronized DrawingComponent handleEvent(Event event)
  {
    // Synchronized so that a paint thread never sees the point cache halfway through an update.
    switch (event.type)
    {
      case SWT.MouseDown:
      {
        return mouseDown(event);
      }
      case SWT.MouseMove:
      {
        return mouseMove(event);
      }
      case SWT.MouseExit:
      // Leaving the area ends the stroke exactly like releasing the button.
      case SWT.MouseUp:
      {
        return mouseUp(event);
      }
    }
    return null;
  }

  /**
   * Mouse has been pressed
   * @param event
   * @return DrawingComponent or null.
   */
  private DrawingComponent mouseDown(Event event)
  {
    painting = true;
    lastX = event.x;
    lastY = event.y;
    points[0] = lastX;
    points[1] = lastY;
    // index counts ints, not points. Two slots equal one point.
    index = 2;
    return null;
  }

  /**
   * Mouse has moved
   * @param event
   * @return DrawingComponent or null.
   */
  private DrawingComponent mouseMove(Event event)
  {
    if (painting)
    {
      // Check for tiny strokes
      int deltaX = ((lastX - event.x) * (lastX - event.x));
      int deltaY = ((lastY - event.y) * (lastY - event.y));

      // The squared distance is compared against a squared threshold. At scale 1, moves of 3 px or
      // less are skipped and no point is recorded.
      if ((deltaX + deltaY) <= (strokeMinLength * strokeMinLength) / mScribbleArea.getScale())
      {
        return null;
      }

      int padding = Math.max(Math.abs(lastX - event.x), Math.abs(lastY - event.y)) + 1;

      // The position is updated before the bounds check, so mouseUp records the point outside the
      // area as the last one.
      lastX = event.x;
      lastY = event.y;
      // A stroke that leaves the drawing area is finished right away.
      if (!mScribbleArea.insideDrawingArea(event.x, event.y))
      {
        return mouseUp(event);
      }
      // Set the current point
      setPoints();
      // redraw this area, accounting for the width of the ink itself
      mScribbleArea.redraw(event.x - padding, event.y - padding, 2 * padding, 2 * padding, false);
    }
    return null;
  }

  /**
   * Mouse has been released
   * @param event
   * @return DrawingComponent or null.
   */
  private DrawingComponent mouseUp(Event event)
  {
    LargePolyLinePath path = null;
    if (painting)
    {
      // Unlike the marker, every press yields a path, even a single click. In that case it holds
      // two points, the press position and the last position.
      setPoints();
      path = new LargePolyLinePath(getPoints());
      path.setColor(getColor());
      reset();
    }
    painting = false;
    return path;
  }

  /**
   * Updates the current point list
   */
  private void setPoints()
  {
    points[index] = lastX;
    points[index + 1] = lastY;
    index += 2;

    // The array doubles as soon as it is full, so there is always room for the next pair. For
    // example, 64 slots grow to 128.
    if ((index >= points.length) && painting)
    {
      int[] p = new int[points.length * 2];
      copy(p, points);
      points = p;
    }
  }

  /**
   * Copy src into dest. src may be larger or smaller than dest.
   *
   * @param dest
   * @param src
   */
  private void copy(int[] dest, int[] src)
  {
    int max = Math.min(dest.length, src.length);
    for (int i = 0; i < max; i++)
    {
      dest[i] = src[i];
    }
  }

  /**
   * Initialize the point cache.
   */
  private void reset()
  {
    // index is not reset here. mouseDown sets it to 2 before the next stroke.
    points = new int[INIT_SIZE];
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lorsalix.tuples.groupscribbles.drawing.tool.DrawingTool#drawCurrent(org.eclipse
   * .swt.graphics.GC, double)
   */
  public void drawCurrent(GC gc, double scale)
  {
    // The points are trimmed to index, so the unused zero slots of the cache are never drawn.
    int[] points = getPoints();
    if (points == null || !painting)
    {
      return;
    }
    // Draw ink from memory cache to mimic a real-time drawing
    Color c = gc.getForeground();
    gc.setForeground(getColor());
    gc.drawPolyline(points);
    // The previous foreground is restored so that other painting on the same GC is not tinted.
    gc.setForeground(c);
  }

  /**
   * Returns the current points. Truncates points to an appropriately sized
   * array.
   *
   * @return int[]
   */
  private int[] getPoints()
  {
    int[] p = new int[index];
    copy(p, points);
    return p;
  }

  /**
   * Returns the custom cursor for the pen tool.
   * @return Cursor
   */
  public Cursor getCursor()
  {
    return mDrawingCursor.getCursor();
  }
}
