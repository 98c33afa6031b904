/*
 * Keeps a movable window over a large drawing area and converts between the area's real
 * coordinates and canvas pixels using one zoom-out factor, where real = display × zoom. The
 * window's top-left (mViewX, mViewY) is stored in real units, and its real size is the canvas size
 * times the zoom. setCurrentX and setCurrentY clamp the window inside the area, and centerView,
 * setZoomLevel and dragViewPortInViewBy all move it through them. The size setters do not re-clamp
 * the position, so after changing sizes a caller has to reposition the view, for example with
 * centerView.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ViewPort {

    //width of entire real estate
    private int mRealWidth;
    
    //real height of entire real estate
    private int mRealHeight;
    
    //x location of the view port within that
    private int mViewX;
    
    //y location of the view port within that
    private int mViewY;
    
    //the level we're zoomed out, cast to double and divide by display to
    //get real world values 
    private double mZoomOutLevel;
    
    //the width of our canvas
    private double mDisplayW;
    
    //the height of our canvas
    private double mDisplayH;

    
    public ViewPort(int realWidth, 
                    int realHeight,
                    int zoom,
                    double portDisplayW, 
                    double portDisplayH)
    {
        // All sizes and the zoom must be stored before centerView runs, because it reads
        // getViewWidth and getViewHeight, which multiply the zoom by the canvas size.
        mRealWidth = realWidth;
        mRealHeight = realHeight;
        mDisplayW = portDisplayW;
        mDisplayH = portDisplayH;
        mZoomOutLevel = zoom;
        
        centerView();
    }
    
    
    public ViewPort(Point realSize,
                    Point portDisplaySize,
                    int zoom)
    {
        this(realSize.x, realSize.y, zoom, portDisplaySize.x, portDisplaySize.y);
    }
    
    
    public void centerView() {
        
        // Example: real width 1000, a canvas 300 wide and zoom 2 give a view 600 wide and x = 200;
        // if the view is wider than the area, the difference is negative and setCurrentX pins x to
        // 0.
        setCurrentX((mRealWidth - getViewWidth()) / 2);
        setCurrentY((mRealHeight - getViewHeight()) / 2);
        
    }
    
    
    
    
    /* ==== Size Manipulators ====== */
    
    
    public Rectangle getBoundsInDisplay(Rectangle realBounds) {
        // This only scales: the view offset is not subtracted, and each value is truncated toward
        // zero, so with zoom 2 the real rectangle (101, 50, 30, 30) becomes (50, 25, 15, 15).
        double x = realBounds.x / mZoomOutLevel;
        double y = realBounds.y / mZoomOutLevel;
        double w = realBounds.width / mZoomOutLevel;
        double h = realBounds.height / mZoomOutLevel;
        
        Rectangle mySize = new Rectangle((int)x, (int)y, (int)w, (int)h);
        return mySize;
    }
    
    
    public Rectangle getRealBounds(Rectangle displayBounds) {
        // This reverses getBoundsInDisplay, again without the view offset; a round trip can lose
        // up to zoom − 1 real units to truncation, so 101 comes back as 100 at zoom 2.
        double x = displayBounds.x * mZoomOutLevel;
        double y = displayBounds.y * mZoomOutLevel;
        double w = displayBounds.width * mZoomOutLevel;
        double h = displayBounds.height * mZoomOutLevel;
        
        Rectangle mySize = new Rectangle((int)x, (int)y, (int)w, (int)h);
        return mySize;
    }
    
    
    public Point getPointInDisplay(Point realPoint) {
        double w = realPoint.x / mZoomOutLevel;
        double h = realPoint.y / mZoomOutLevel;
        
        Point mySize = new Point((int)w, (int)h);
        return mySize;
    }
    
    
    public Point getRealPoint(Point displayPoint) {
        double w = displayPoint.x * mZoomOutLevel;
        double h = displayPoint.y * mZoomOutLevel;
        
        Point mySize = new Point((int)w, (int)h);
        return mySize;
    }
    
    
    /* ==== Size Getters ===== */
    public int getZoomLevel() {
        // The zoom is only ever assigned from an int, so this cast loses nothing.
        return (int)mZoomOutLevel;
    }
    
    public int getRealWidth() {
        return mRealWidth;
    }
    
    public int getRealHeight() {
        return mRealHeight;
    }
    
    
    public int getViewWidth() {
        return (int)(mZoomOutLevel * mDisplayW);
    }
    
    public int getViewHeight() {
        return (int)(mZoomOutLevel * mDisplayH);
    }
    
    public int getCurrentX() {
        return mViewX;
    }
    
    public int getCurrentY() {
        return mViewY;
    }
    
    public Rectangle getViewRect() {
        return new Rectangle(mViewX, mViewY, getViewWidth(), getViewHeight());
    }
    
    
    public Point getRealCenter() {
        // Halving in double keeps the half unit until the final cast, so view x 200 and width 601
        // give 500.
        double x = mViewX + (getViewWidth() / 2d);
        double y = mViewY + (getViewHeight() / 2d);
        return new Point((int)x, (int)y);
    }
    
    /* ===== Size Setters ===== */
    public void setZoomLevel(int zoom) {
        
        // The old size is read before the zoom changes so the shift below keeps the view's centre
        // in place: x 200 and width 600 at zoom 2, moving to zoom 3, give width 900 and x = 200 +
        // (600 − 900) / 2 = 50, which is then clamped.
        int currentW = getViewWidth();
        int currentH = getViewHeight();
        
        mZoomOutLevel = zoom;
        
        int newW = getViewWidth();
        int newH = getViewHeight();
        
        setCurrentX(mViewX + ((currentW - newW) / 2));
        setCurrentY(mViewY + ((currentH - newH) / 2));
        
    }
    
    
    public boolean setCurrentX(int x) {
        // A view wider than the area always sits at 0; otherwise x is clamped to [0, realWidth −
        // viewWidth], so with width 1000 and a view of 600 a request of 500 becomes 400. Returns
        // whether the position actually changed.
        if (x < 0 || mRealWidth < getViewWidth()) {
            x = 0;
        } else if(x > (mRealWidth - getViewWidth())) {
            x = mRealWidth - getViewWidth();
        }
        
        boolean ret = mViewX != x;
        mViewX = x;
        return ret;
    }
    
    public  boolean setCurrentY(int y) {
        // Same clamping as setCurrentX, on the vertical axis.
        if (y < 0 || mRealHeight < getViewHeight()) {
            y = 0;
        } else if(y > (mRealHeight - getViewHeight())) {
            y = mRealHeight - getViewHeight();
        }
        
        boolean ret = mViewY != y;
        mViewY = y;
        return ret;
    }
    
    
    public void setDisplayW(int w) {
        mDisplayW = w;
    }
    
    public void setDisplayH(int h) {
        mDisplayH = h;
    }
    
    public void setRealW(int w) {
        mRealWidth = w;
    }
    
    public void setRealH(int h) {
        mRealHeight = h;
    }
    
    
    
    public boolean dragViewPortInViewBy(int dragX, int dragY) {
        
        
        //Apply the zoom factor to our drag motions
        int realDragX = (int)(dragX * mZoomOutLevel);
        int realDragY = (int)(dragY * mZoomOutLevel);
        
        
        //shift the view based on these drag motions, we must check to
        //make sure that this shift doesn't bring us outside our bounds
        //thus we make use of the set methods
        
        boolean retX = setCurrentX(mViewX - realDragX);
        // Subtracting moves the content with the pointer: at zoom 2, a drag of +10 pixels moves
        // the view 20 real units to the left.
        boolean retY = setCurrentY(mViewY - realDragY);
        
        
        // Both setters already ran as separate statements, so a change on x never skips the y
        // update; true means the view moved on at least one axis.
        return retX || retY;
    }
    
    
    
    
    
    public String toString() {
        
        // Describes the view rectangle in real units, followed by the area's size.
        String ret = "ViewPort at " 
                     + getViewRect().toString()
                     + " of " 
                     + getRealWidth()
                     + " by "
                     + getRealHeight();
        
        return ret;
    }

    
}
