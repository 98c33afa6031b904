/*
 * Canvas base class for board objects, where a mode selects which listener handles the mouse. The
 * modes are none, dragging, drawing and removing. Each set*Mode call first detaches all three
 * stored listeners and then attaches only the one for the new mode. The listener setters can run
 * in any order: a listener stored while its mode is inactive is attached only when that mode is
 * next set. The class also keeps the last zoom level, which decides whether the object counts as
 * fully functional.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * Abstract superclass representing the basic functionality of an object that supports a zoom function.
 */

public abstract class DraggableObject extends Canvas {
  /**
   * Stored listeners; each is attached to the canvas only while its matching mode is active.
   */
  private MouseDragListener mDraggingListener = null;
  private Listener mDrawingListener = null;
  private MouseDragListener mRemovingListener = null;

  /**
   * The mode field holds one of these constants and starts at NO_MODE, so no listener is attached
   * until a set*Mode call succeeds.
   */
  private final static int NO_MODE = -1;
  private final static int DRAGGING = 0;
  private final static int DRAWING = 1;
  private final static int REMOVING = 2;
  private int mode = NO_MODE;

  /**
   * Subclasses assign this from the viewport's zoom level; isAtFullFunctionZoomLevel compares it
   * against 2.
   */
  protected int mZoomState = 2; // last saved state of zoom level; default is 2

  protected boolean mIsGhost;

  /**
   * The parent must not be null.
   * 
   * @param parent
   */
  public DraggableObject(Composite parent) {
    super(parent, SWT.NONE);
  }

  /**
   * Zoom the object
   * 
   * @param viewPort
   */
  public abstract void zoom(ViewPort viewPort);

  public void ghostMe() {
    mIsGhost = true;
  }

  public void unGhostMe() {
    mIsGhost = false;
  }

  public boolean isGhosted() {
    return mIsGhost;
  }

  public abstract Point getRealSize();

  public abstract Point getRealCenter();

  public boolean isDrawingMode() {
    return (mode == DRAWING);
  }

  public boolean isDraggingMode() {
    return (mode == DRAGGING);
  }

  public boolean isRemovingMode() {
    return (mode == REMOVING);
  }

  public boolean isNoMode() {
    return (mode == NO_MODE);
  }

  /**
   * Returns false and leaves the current mode and listeners untouched when no drawing listener has
   * been stored.
   */
  public boolean setDrawingMode() {
    if (mDrawingListener == null) {
      return false;
    }
    // Detaching every stored listener first means only the new mode's listener is left on the
    // canvas.
    removeAllListeners();
    addDrawingListener(mDrawingListener);
    mode = DRAWING;
    return true;
  }

  public boolean setDraggingMode() {
    if (mDraggingListener == null) {
      return false;
    }
    removeAllListeners();
    addMouseDragListener(mDraggingListener);
    mode = DRAGGING;
    return true;
  }

  public boolean setRemovingMode() {
    if (mRemovingListener == null) {
      return false;
    }
    removeAllListeners();
    addMouseDragListener(mRemovingListener);
    mode = REMOVING;
    return true;
  }

  /**
   * Needs no stored listener, so it always succeeds.
   */
  public boolean setNoMode() {
    removeAllListeners();
    mode = NO_MODE;
    return true;
  }

  // Don't allow this method to refer to setDraggingMode(),etc. This method
  // should set listeners to their default state.
  public abstract boolean setDefaultMode();

  /**
   * Each listener may never have been set, so it is checked for null before removal.
   */
  private void removeAllListeners() {
    if (mDrawingListener != null) {
      removeDrawingListener(mDrawingListener);
    }
    if (mRemovingListener != null) {
      removeMouseDragListener(mRemovingListener);
    }
    if (mDraggingListener != null) {
      removeMouseDragListener(mDraggingListener);
    }
  }

  /**
   * A MouseDragListener is registered both as a mouse listener and as a mouse-move listener, so
   * both registrations are removed.
   */
  private void removeMouseDragListener(MouseDragListener listener) {
    removeMouseListener(listener);
    removeMouseMoveListener(listener);
  }

  private void addMouseDragListener(MouseDragListener listener) {
    removeMouseDragListener(listener); // remove first so it is never added twice
    addMouseListener(listener);
    addMouseMoveListener(listener);
  }

  private void addDrawingListener(Listener drawingListener) {
    // Removing first leaves one registration per event type, even if this is called repeatedly
    // with the same listener.
    removeDrawingListener(drawingListener);
    addListener(SWT.MouseDown, drawingListener);
    addListener(SWT.MouseUp, drawingListener);
    addListener(SWT.MouseMove, drawingListener);
    addListener(SWT.MouseExit, drawingListener);
  }

  private void removeDrawingListener(Listener drawingListener) {
    removeListener(SWT.MouseDown, drawingListener);
    removeListener(SWT.MouseUp, drawingListener);
    removeListener(SWT.MouseMove, drawingListener);
    removeListener(SWT.MouseExit, drawingListener);
  }

  public MouseDragListener getDraggingListener() {
    return mDraggingListener;
  }

  /**
   * The old listener is detached at once. If the mode is DRAGGING, the new one is attached. If the
   * new listener is null, setDraggingMode returns false and the mode stays DRAGGING with no
   * dragging listener attached.
   */
  public void setDraggingListener(MouseDragListener dragListener) {
    if (mDraggingListener != null) {
      removeMouseDragListener(mDraggingListener);
    }
    mDraggingListener = dragListener;
    if (mode == DRAGGING) {
      setDraggingMode();
    }
  }

  public Listener getDrawingListener() {
    return mDrawingListener;
  }

  public void setDrawingListener(Listener drawingListener) {
    if (mDrawingListener != null) {
      removeDrawingListener(mDrawingListener);
    }
    mDrawingListener = drawingListener;
    if (mode == DRAWING) {
      setDrawingMode();
    }
  }

  public MouseDragListener getRemovingListener() {
    return mRemovingListener;
  }

  public void setRemovingListener(MouseDragListener removingListener) {
    if (mRemovingListener != null) {
      removeMouseDragListener(mRemovingListener);
    }
    mRemovingListener = removingListener;
    if (mode == REMOVING) {
      setRemovingMode();
    }
  }

  /**
   * For example, a zoom state of 2 returns true and a zoom state of 3 returns false.
   */
  public boolean isAtFullFunctionZoomLevel() {
    // zoom levels up to 2 are full function
    return (mZoomState <= 2);
  }

  public int getZoomState() {
    return mZoomState;
  }

}
