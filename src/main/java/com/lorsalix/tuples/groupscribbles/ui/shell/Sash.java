package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Sash is a draggable border that divides two parts of a container vertically or horizontally.
 */
// TODO: Support boundaries at a specific location instead of just using the control's width
// / height
public class Sash extends Canvas {
   // sizing preferences
   private static final int MARGIN = 0;
   private static final int INTERNAL_MARGIN = 1;

   // styles
   private static final int STYLES = SWT.NONE;

   // geometry
   private static final int WIDTH = 10;

   // children
   private GroupScribblesShell mShell;
   private RowLayout rowLayout;
   private SashDragListener mMouseDragListener; // anonymous inner class for listening to
   // dragging events
   private FormData fd; // control sash location
   private Canvas mFauxBar;

   // bounds
   private Control firstBound = null;
   private Control secondBound = null;
   private int max = -1;
   private int min = -1;

   // whether or not this is a horizontal
   private boolean isHorizontal = false;


   /**
    * Builds a draggable divider on the shell. SWT.HORIZONTAL gives a bar that moves up and down
    * and positions through fd.top; any other style gives a bar that moves left and right through
    * fd.left.
    */
   public Sash(GroupScribblesShell shell, int style) {
      super(shell.getShell(), STYLES);
      mShell = shell;

      // by default, add margins so that we see the parent container's background.
      rowLayout = new RowLayout();
      rowLayout.marginLeft = INTERNAL_MARGIN;
      rowLayout.marginTop = INTERNAL_MARGIN;
      rowLayout.marginRight = INTERNAL_MARGIN;
      rowLayout.marginBottom = INTERNAL_MARGIN;
      rowLayout.spacing = INTERNAL_MARGIN;
      setLayout(rowLayout);

      setBackground(ColorManager.getColor(2));

      // Width and height both start at WIDTH. setupVertical sets width again, and a horizontal
      // sash keeps both values until attachments stretch it.
      fd = new FormData(WIDTH, WIDTH);

      if (style == SWT.HORIZONTAL) {
         isHorizontal = true;
         setupHorizontal();
      } else {
         setupVertical();
      }

      // bar shown in place of the sash while dragging
      mFauxBar = new Canvas(mShell.getShell(), SWT.NONE);
      mFauxBar.setBackground(ColorManager.getColor(23));
      mFauxBar.setVisible(false);
   }


   private void setupHorizontal() {
      // set up rowLayout
      rowLayout.type = SWT.HORIZONTAL;

      // set up formdata
      setLayoutData(fd);

      // set up the mouse listeners for dragging
      setCursor(new Cursor(Display.getCurrent(), SWT.CURSOR_SIZENS));
      // Both getters return the same cached listener, so one object gets both mouse and move
      // events and keeps a single drag state.
      addMouseListener(getHorizontalSashDragListener());
      addMouseMoveListener(getHorizontalSashDragListener());
   }


   private void setupVertical() {
      // set up rowLayout
      rowLayout.type = SWT.VERTICAL;

      // set up formdata
      fd.width = WIDTH;
      setLayoutData(fd);

      // set up the mouse listeners for dragging
      setCursor(new Cursor(Display.getCurrent(), SWT.CURSOR_SIZEWE));
      addMouseListener(getVerticalSashDragListener());
      addMouseMoveListener(getVerticalSashDragListener());
   }


   public void setLeftAttachment(Control control) {
      fd.left = new FormAttachment(control);
   }


   public void setLeftLocation(int numerator) {
      fd.left = new FormAttachment(numerator);
   }


   public void setRightAttachment(Control control) {
      fd.right = new FormAttachment(control);
   }


   public void setRightLocation(int numerator) {
      fd.right = new FormAttachment(numerator);
   }


   public void setTopAttachment(Control control) {
      fd.top = new FormAttachment(control);
   }


   public void setTopLocation(int numerator) {
      fd.top = new FormAttachment(numerator);
   }


   public void setBottomAttachment(Control control) {
      fd.bottom = new FormAttachment(control);
   }


   public void setBottomLocation(int numerator) {
      fd.bottom = new FormAttachment(numerator);
   }


   /**
    * Set the current location of this sash with respect to the left of its parent container if it
    * is moving in the horizontal direction, or set the current location of this sash with respect
    * to the top of its parent container if it is moving in the vertical direction
    * 
    * @param numerator Formattachment denominator is assumed to be 100
    */
   public void setLocation(int numerator) {
      if (isHorizontal) {
         fd.top = new FormAttachment(numerator);
      } else {
         fd.left = new FormAttachment(numerator);
      }
   }


   /**
    * set a left bound for this sash
    * 
    * @param value int % from left
    */
   public void setLeftBound(int value) {
      // min and max are percentages of the shell size. -1 means unset, so setting a bound of
      // exactly -1 is the same as clearing it.
      min = value + MARGIN;
   }


   /**
    * set a top bound for this sash
    * 
    * @param value int % from top
    */
   public void setTopBound(int value) {
      min = value + MARGIN;
   }


   /**
    * set a right bound for this sash
    * 
    * @param value int % from left
    */
   public void setRightBound(int value) {
      max = value - MARGIN;
   }


   /**
    * set a bottom bound for this sash
    * 
    * @param value int % from top
    */
   public void setBottomBound(int value) {
      max = value - MARGIN;
   }


   /**
    * A control bound overrides a percentage min in getMin, because it is checked afterwards and
    * replaces the value.
    */
   public void setLeftBound(Control cont) {
      firstBound = cont;
   }


   public void setTopBound(Control cont) {
      firstBound = cont;
   }


   public void setRightBound(Control cont) {
      secondBound = cont;
   }


   public void setBottomBound(Control cont) {
      secondBound = cont;
   }


   private int getMin() {
      // Returns the lowest allowed pixel position along the drag axis. It is 0 when no bound is
      // set. For example, with min 20 on a shell 500 wide, the result is 100.
      Point s = mShell.getShell().getSize();
      int fullSize = 0;
      if (isHorizontal) {
         fullSize = s.y;
      } else {
         fullSize = s.x;
      }
      int ret = 0;
      if (min != -1) {
         ret = min * fullSize / 100;
      }
      if (firstBound != null) {
         Rectangle rect = firstBound.getBounds();
         if (isHorizontal) {
            ret = rect.y + rect.height;
         } else {
            ret = rect.x + rect.width;
         }
      }
      return ret;
   }


   /**
    * Returns the highest allowed pixel position. A percentage max takes priority over secondBound,
    * which is the opposite of getMin. The result is reduced by the trim and by the sash's own
    * WIDTH, so the bar never goes past the far edge.
    */
   private int getMax() {
      // TODO need to base this on the same type of sash has horizontal/vertical? OR..trims only
      // affect left, bottom, and right?
      // Above, left bound calculation does not account for size of top/left trims.

      Point s = mShell.getShell().getSize();
      int fullSize = 0;
      if (isHorizontal) {
         fullSize = s.y;
      } else {
         fullSize = s.x;
      }
      int ret = fullSize;
      if (max != -1) {
         ret = max * fullSize / 100;
      } else if (secondBound != null) {
         Rectangle rect = secondBound.getBounds();
         if (isHorizontal) {
            ret = rect.y;
         } else {
            ret = rect.x;
         }
      }
      // leave room for the trim and the sash itself
      return ret - getWastedTrimSpace() - WIDTH;
   }


   private int getWastedTrimSpace() {
      // computeTrim on an empty client area gives the decoration size alone, which is the part of
      // the shell size that cannot hold content.
      Rectangle trim = mShell.getShell().computeTrim(0, 0, 0, 0);
      if (isHorizontal) {
         return trim.height;
      }
      return trim.width;

   }


   private MouseDragListener getVerticalSashDragListener() {
      if (mMouseDragListener == null) {
         mMouseDragListener = new SashDragListener() {
            public void moveTo(Point point) {
               // update form data for sash
               Rectangle rect = mShell.getShell().getBounds();
               // The denominator is the client span, so the pixel position becomes a fraction of
               // the usable width. For example, x 300 with width 620 and trim 20 gives 300/600.
               // The denominator must stay nonzero.
               fd.left =
                     new FormAttachment(point.x, rect.width
                           - getWastedTrimSpace(), 0);
            }
         };
      }
      return mMouseDragListener;
   }


   private MouseDragListener getHorizontalSashDragListener() {
      if (mMouseDragListener == null) {
         mMouseDragListener = new SashDragListener() {
            public void moveTo(Point point) {
               // update form data for sash
               Rectangle rect = mShell.getShell().getBounds();
               fd.top =
                     new FormAttachment(point.y, rect.height
                           - getWastedTrimSpace(), 0);
            }
         };
      }
      return mMouseDragListener;
   }


   // TODO what if these are called before their siblings are active?
   public void maximize() {
      // to set the sash to the max, we move it to the max bound
      Point sp = new Point(getMax(), getMax());
      setSash(sp);
   }


   public void split() {
      // This is the midpoint between min and max.
      Point sp = new Point((getMax() + getMin()) / 2, (getMax() + getMin()) / 2);
      setSash(sp);
   }


   public void minimize() {
      setSash(new Point(getMin(), getMin()));
   }


   private void setSash(Point p) {
      // This relies on the constructor having created mMouseDragListener. It is always non-null
      // after construction.
      mMouseDragListener.moveTo(p);
      mShell.getShell().layout();
   }

   /**
    * Drags move only the faux bar. The real sash's form data changes once, on mouse up, so the
    * shell lays out once per drag instead of on every move.
    */
   private abstract class SashDragListener extends MouseDragListener {
      public void mouseDown(MouseEvent e) {
         super.mouseDown(e);
         // get the bounds of the sash and place mFauxBar over the sash
         mFauxBar.setBounds(getBounds());
         mFauxBar.setVisible(true);
         // Passing null puts the bar at the top of the z-order, so it is drawn over the real sash
         // and its neighbours.
         mFauxBar.moveAbove(null);
      }


      public void mouseDrag(MouseDragEvent e) {
         fauxShow(e);
      }


      public abstract void moveTo(Point point);


      public void mouseUp(MouseEvent e) {
         super.mouseUp(e);
         placeSash(e);
         // turn off mFauxBar
         mFauxBar.setVisible(false);
      }
   }

   private void fauxShow(MouseDragEvent e) {
      Point d = e.getDragDistance();
      Point c = getLocation();
      // TODO fix this for vertical splitting
      if (isHorizontal) {
         mFauxBar.setLocation(getLocation().x, // mFauxBar x coord
                              Math.min(getMax(), Math.max(getMin(), c.y + d.y))); // mFauxBar y
         // coord
      } else {
         mFauxBar.setLocation(Math.min(getMax(), Math.max(getMin(), c.x + d.x)), // mFauxBar
                                                                                           // x
               // coord
               getLocation().y); // mFauxBar y coord
      }
   }


   private void placeSash(MouseEvent e) {
      // The faux bar's clamped location is used as the new position, so the real sash respects the
      // same bounds shown during the drag.
      mMouseDragListener.moveTo(mFauxBar.getLocation());
      mShell.getShell().layout();
   }

}
