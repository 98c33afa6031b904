package com.lorsalix.tuples.groupscribbles.drawing.tool;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.drawing.component.LargePolyLinePath;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.cursor.MarkerCursor;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/**
 * A marker tool that makes thick ink.
 */
public class MarkerTool extends DrawingTool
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
  /** Owning ScribbleShell for this tool */
  private GroupScribblesShell mScribbleShell;
  /** ScribbleBoard that this MarkerTool uses. */
  private ScribbleBoard mCurrentBoard  = null;
  /** Cache for mouse points */
  private int[]           points = new int[INIT_SIZE];
  /** Number of points cached */
  private int             index = 0;
  /** Custom cursor for this tool. */
  private MarkerCursor mDrawingCursor;

  /**
   * Creates a new MarkerTool.
   * @param shell
   */
  public MarkerTool(GroupScribblesShell shell)
  {
    mScribbleShell = shell;
    // Marker uses a slightly darker than light ink color
    mColor = ColorManager.getDarkerColor(mScribbleShell.getColor(),
        GroupScribblesShell.getDarkerThanLightInkPercent());
    mDrawingCursor = new MarkerCursor();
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
      // Leaving the widget ends the stroke exactly like releasing the button. Either way, a stroke
      // is never left open across widgets.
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
    try
    {
      // Strokes only start on a ScribbleBoard. On any other widget, painting stays false, so the
      // moves and the release that follow are ignored.
      mCurrentBoard = (ScribbleBoard) event.widget;
    }
    catch (ClassCastException cce)
    {
      return null;
    }
    painting = true;
    lastX = event.x;
    lastY = event.y;
    points[0] = lastX;
    points[1] = lastY;
    // index counts ints, not points. Each point uses two slots (x, y), so one point means index =
    // 2.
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
    if (painting && mCurrentBoard != null)
    {
      // Check for really small squiggles
      int deltaX = ((lastX - event.x) * (lastX - event.x));
      int deltaY = ((lastY - event.y) * (lastY - event.y));

      // The squared distance is compared against a squared threshold, so no square root is needed.
      // At zoom 1 the threshold is 9, so a move must be more than 3 px. Integer division means
      // that at zoom 10 or more the threshold becomes 0, and only zero-length moves are dropped.
      if ((deltaX + deltaY) <= (strokeMinLength * strokeMinLength) / mCurrentBoard.getZoomState())
      {
        return null;
      }

      // The padding covers the whole segment from the old point to the new one. For example, a
      // move of (10, 4) gives padding 11.
      int padding = Math.max(Math.abs(lastX - event.x), Math.abs(lastY - event.y)) + 1;

      // Account for marker width even if it is outside of the canvas
      padding = Math.max((getMarkerWidth() * 2) / mCurrentBoard.getZoomState(), padding);

      // The position is updated before the widget check, so mouseUp records the point where the
      // stroke left the board.
      lastX = event.x;
      lastY = event.y;
      // A move over a different widget ends the stroke there.
      if (event.widget != mCurrentBoard)
      {
        return mouseUp(event);
      }
      // Set the current point
      setPoints();
      // redraw this area, accounting for the width of the ink itself
      mCurrentBoard.redraw(event.x - padding, event.y - padding, 2 * padding, 2 * padding, false);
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
      // Only create a squiggle if it is a legitimate squiggle, else don't
      if (index >= 4)
      {
        // The final point is appended even if it repeats the last move, which can duplicate a
        // point.
        setPoints();
        path = new LargePolyLinePath(getPoints());
        path.setColor(getColor());
      }
      reset();
    }
    // This always clears the board, even when no stroke was active.
    mCurrentBoard = null;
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
    // example, 64 slots grow to 128 once index reaches 64.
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
      // This copies only the overlapping prefix. Extra destination slots stay 0, and extra source
      // slots are dropped.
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
    if (points == null || !painting)
    {
      return;
    }
    // This local variable shadows the field and holds a copy trimmed to index, so drawPolyline
    // never sees the unused zero slots.
    int[] points = getPoints();
    // Draw ink from memory cache to mimic a real-time drawing
    Color c = gc.getForeground();
    gc.setForeground(mColor);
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
    // With index = 2 this is a single point (x, y).
    int[] p = new int[index];
    copy(p, points);
    return p;
  }

  /**
   * Gets the marker width.
   * @return int
   */
  public static int getMarkerWidth()
  {
    // The width is fixed at 4, so at zoom 1 the redraw padding is at least 8.
    return 4;
  }

  /**
   * Returns the custom cursor for the marker tool.
   * @return Cursor
   */
  public Cursor getCursor()
  {
    return mDrawingCursor.getCursor();
  }
}
