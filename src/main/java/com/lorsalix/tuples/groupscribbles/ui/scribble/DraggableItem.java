package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MacControl;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class that handles the dragging of itself and its individual drag objects within the scribble board, or
 * dropping into the trash.
 */
public abstract class DraggableItem extends DraggableObject {

  /**
   * Item IDs are whole seconds since the epoch, so two items made within the same second get the
   * same ID.
   */
  public static int makeNewItemID() {
    return new Long(System.currentTimeMillis() / 1000).intValue(); // in seconds -- expires every 68 years
  }

  protected Point mRealCenter = new Point(0, 0); // remember the center relative to the scribble board at the
                                                 // "non"-zoomed state: makes it easier to zoom in and out
  protected boolean mIsTrashing = false;   // "positive feedback": don't fire on-drag events if it's going into trash
  protected HashMap mDragObject; // objects within this item that can be dragged individually

  public boolean isTrashing() {
    return mIsTrashing;
  }


  protected ScribbleBoard mBoard = null;  // the enclosing board
  protected GroupScribblesShell mScribbleShell; // the enclosing shell

  protected PaperClip mPaperClip;
  protected MouseDragListener mIndependentDraggingListener;    // handles the dragging in the board

  protected String mUserID;

  /**
   * Constructor.
   * 
   */
  public DraggableItem(Composite parent) {
    super(parent);
    setLayout(null);
    mDragObject = new HashMap();
    mUserID = GroupScribblesConsole.getUserID();
    setupDraggingInBoardListener();
  }

  private void setupDraggingInBoardListener() {
    mIndependentDraggingListener = new MouseDragListener() {
      public void mouseDown(MouseEvent e) {
        // Only the left button starts a drag, and pickUp gets the press position as its origin.
        if (e.button != 1) {
          return;    // left mouse button (1) only
        }
        super.mouseDown(e);

        // turn events into MouseDragEvents
        pickUp(new MouseDragEvent(e, new Point(e.x, e.y)));
      }

      public void mouseDrag(MouseDragEvent e) {
        if (getButton() != 1) {
          return;
        }
        drag(e);
      }

      public void mouseUp(MouseEvent e) {
        if (e.button != 1) {  // left mouse button
          return;
        }

        // A release that had no recorded press on this item is ignored, so putDown never runs
        // without a prior pickUp.
        if (getMouseDown() == null) {
          return;
        }
        super.mouseUp(e);

        // turn events into MouseDragEvents
        putDown(new MouseDragEvent(e, getMouseDown()));
      }
    };
    setDraggingListener(mIndependentDraggingListener);
  }

  public void addDraggableObject(String key, DraggableObject value) {
    mDragObject.put(key, value);
  }

  public void addAllDragObjects(HashMap value) {
    mDragObject.putAll(value);
  }

  public HashMap getAllDragObjects() {
    return mDragObject;
  }

  public void removeDraggableObject(String key) {
    mDragObject.remove(key);
  }

  public void removeAllDragObjects() {
    mDragObject.clear();
  }

  // moves without updating the real center
  private void myMoveBy(int deltaX, int deltaY) {
    Point myLoc = getLocation();

    Point newLoc = new Point(myLoc.x + deltaX, myLoc.y + deltaY);
    super.setLocation(newLoc.x, newLoc.y);
  }

  /**
   * Unlike moveTo, this recomputes mRealCenter from the new position, so mBoard must already be
   * set.
   */
  public void moveBy(int deltaX, int deltaY) {
    myMoveBy(deltaX, deltaY);

    // update my real center
    Point newLocation = getLocation();    // get my position in board after move
    Point s = getSize();
    // The center is taken one pixel up and left of the true midpoint; for example, location
    // (10,20) and size (40,30) give (29,34), which is then converted to unzoomed board
    // coordinates.
    Point newCenter = new Point(newLocation.x + (s.x / 2) - 1, newLocation.y + (s.y / 2) - 1);
    mRealCenter = mBoard.getViewPort().getRealPoint(newCenter);
  }

  protected abstract boolean pickUp(MouseDragEvent e);

  protected abstract boolean drag(MouseDragEvent e);

  protected abstract boolean putDown(MouseDragEvent e);

  /**
   * This goes through myMoveBy, so unlike moveBy it leaves mRealCenter as it is; zoom relies on
   * this to keep the stored center fixed.
   */
  public void moveTo(Point point) {
    int deltaX = point.x - getLocation().x;
    int deltaY = point.y - getLocation().y;
    myMoveBy(deltaX, deltaY);
  }

  // Nudge this scribble item inside the bounds of the board.
  protected void nudgeInsideBoardBounds() {
    Point location = getLocation();
    int newX = 0;
    int newY = 0;
    boolean moveNeeded = false;
    Point size = getSize();
    // A size of zero or less on either axis means the board is not laid out yet, and clamping
    // against it would throw the item off the board.
    Point board = mBoard.getSize(); // NOTE: this returns the BOARD's bounds, not just the visible bounds!
    if (board.x <= 0 || board.y <= 0) {
      // board not yet ready
      return;
    }
    // The left and top edges win over the right and bottom ones: an item larger than the board is
    // pushed to x or y = 0 and still overhangs the far edge.
    if (location.x < 0) {
      newX = -location.x;
      moveNeeded = true;
    } else if (location.x + size.x > board.x) {
      // This delta is negative; for example, a board 500 wide with an item at x=480 of width 40
      // gives a move of -20.
      newX = board.x - (location.x + size.x);
      moveNeeded = true;
    }
    if (location.y < 0) {
      newY = -location.y;
      moveNeeded = true;
    } else if (location.y + size.y > board.y) {
      newY = board.y - (location.y + size.y);
      moveNeeded = true;
    }
    if (moveNeeded) {
      System.out
              .println("DEBUG: DraggableItem.nudgeInsideBoardBounds(): recalling moveBy() to keep on board.");
      System.out.println("newPoint = " + newX + "," + newY);
      moveBy(newX, newY);
    }
  }

  /**
   * If the grid is displayed in the scribble board, snap this item to the grid,
   * if this is in the top layer of the board's hierarchy.
   * Metadata in the tuple space is also updated.
   * 
   * @see ScribbleBoard#getGrid()
   */
  public void snapToGrid() {
    // Items nested inside another item, whose parent is not the board, are never snapped.
    if (mBoard.getGrid() == true && getParent() == mBoard) { // only snap if in top layer
      mBoard.snapToGrid(this);
      // A failed metadata update is swallowed, so the item stays snapped locally even when the
      // space was not updated.
      try {
        updateMetadataInSpace();
      } catch (Exception e) {
        // would be nice to indicate that the update failed all the way
      }
    }
  }

  public void zoom(ViewPort viewPort) {
    // Mode switching only happens when the zoom crosses the full-function threshold, so compare
    // the state before and after mZoomState changes.
    boolean wasOut = !isAtFullFunctionZoomLevel();
    mZoomState = viewPort.getZoomLevel();
    boolean isOut = !isAtFullFunctionZoomLevel();

    // getRealSize() gives the unzoomed size; this converts it into display pixels for the current
    // zoom.
    Point size = viewPort.getPointInDisplay(getRealSize());
    int b = getBorderSize();

    // Zoom the drag objects that I hold
    zoomDraggableObjects(viewPort);

    // The border is added on both sides of each axis, outside the scaled content.
    setSize(size.x + 2 * b, size.y + 2 * b);

    Point displayCenter = viewPort.getPointInDisplay(mRealCenter);
    // Integer halving means that with an odd size the item can drift by one pixel from the exact
    // center.
    Point newUpperLeft = new Point(displayCenter.x - (size.x / 2), displayCenter.y - (size.y / 2));

    // set this modulo rounding errors on resizing if size is odd
    moveTo(newUpperLeft);
    // Zooming out hands the child drag objects over to dragging mode; zooming back in restores
    // their default listeners.
    if (isOut && !wasOut) {
      setZoomOutMode();
    } else if (wasOut && !isOut) {
      setZoomInMode();
    }

  }

  private void zoomDraggableObjects(ViewPort viewPort) {
    for (Iterator iter = mDragObject.keySet().iterator(); iter.hasNext();) {
      DraggableObject dragObj = (DraggableObject) mDragObject.get(iter.next());
      dragObj.zoom(viewPort);
    }
  }

  protected int getBorderSize() {
    return 0;
  }

  protected void setZoomOutMode() {
    for (Iterator iter = getAllDragObjects().values().iterator(); iter.hasNext();) {
      DraggableObject child = (DraggableObject) iter.next();
      child.setDraggingMode();
    }
  }

  protected void setZoomInMode() {
    for (Iterator iter = getAllDragObjects().values().iterator(); iter.hasNext();) {
      DraggableObject child = (DraggableObject) iter.next();
      child.setDefaultMode();
    }
  }

  public ScribbleBoard getBoard() {
    return mBoard;
  }

  public GroupScribblesShell getScribbleShell() {
    return mScribbleShell;
  }

  public abstract boolean setParentBoard(ScribbleBoard board);

  public abstract boolean setParentShell(Shell shell);

  /**
   * Returns a reference to the attached PaperClip object.
   * 
   * @return a reference to the attached PaperClip object or null.
   */
  public PaperClip getPaperClip() {
    return mPaperClip;
  }

  public void setPaperClip(PaperClip paperClip) {
    mPaperClip = paperClip;
  }

  public String getUserID() {
    return mUserID;
  }

  public abstract int getItemID();

  public abstract String getItemName();

  public abstract Point getRealSize();

  public Point getRealCenter() {
    return mRealCenter;
  }

  public void setRealCenter(int x, int y) {
    mRealCenter = new Point(x, y);
  }

  protected boolean insideOfVisibleBoard(Control from, Point point) {

    // The point is mapped into shell coordinates because the visible board bounds are given
    // relative to the shell.
    Point pt = Display.getDefault().map(from, mScribbleShell.getShell(), point);
    return mBoard.getVisibleBoundsInShell().contains(pt);
  }

  public Point getLocationInBoard() {
    Display d = Display.getDefault();
    try {
      // If mapping fails, the error is printed and (0,0) is returned rather than thrown.
      Point loc = d.map(getParent(), mBoard, getLocation());
      return loc;
    } catch (Exception e) {
      e.printStackTrace();
      return new Point(0, 0);
    }
  }

  public Point getLocationInShell() {
    Display d = Display.getDefault();
    Point loc = d.map(getParent(), mScribbleShell.getShell(), getLocation());

    return loc;
  }

  public abstract void trash();

  public abstract void handleTrashedDraggableItem(DraggableItem draggableItem);

  /**
   * Updates the metadata associated with this item in the tuple space.
   */
  public abstract void updateMetadataInSpace();

  /**
   * This does a synchronous repaint and must run on the UI thread, because Display.getCurrent() is
   * null on any other thread. Disposed widgets are skipped.
   */
  public Runnable mUpdater = new Runnable() {
    public void run() {
      if (!isDisposed()) {
        redraw(0, 0, getBounds().width, getBounds().height, false);
        Display.getCurrent().update();
      }
    }
  };

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.widgets.Control#setParent(org.eclipse.swt.widgets.Composite)
   */
  public boolean setParent(Composite parent) {
    // On the Mac, reparenting goes through MacControl instead of the standard SWT path.
    if (GroupScribblesConsole.isMacApp()) {
      return MacControl.setParent(this, parent);
    } else {
      // GTK drops the size of a hidden control when it is reparented, so it is set again.
      Point size = getSize();
      boolean ret = super.setParent(parent);
      setSize(size);
      return ret;
    }
  }

  private boolean mIsMasked = false;

  /**
   * Update my mask status
   */
  public void updateMasked() {
    if (mBoard != null) {
      // The flag is copied from the board, so isMasked() can be stale until the next call to this
      // method.
      mIsMasked = mBoard.isMaskedScribbleItems();

      // Redraw my surface immediately
      redraw(0, 0, getSize().x, getSize().y, true);
    }
  }

  /**
   * Returns true if this ScribbleItem or objects within this ScribbleItem should be
   * drawn in a "masked" state, as last taken from the board by updateMasked().
   * 
   * @return true if objects within this ScribbleItem should be drawn in its "masked" state.
   */
  public boolean isMasked() {
    return mIsMasked;
  }
}
