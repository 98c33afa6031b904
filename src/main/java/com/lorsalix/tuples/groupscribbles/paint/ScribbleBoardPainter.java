package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.tool.MarkerTool;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints the scribble board: the background image centered on the board,
 * the drawing, the grid and, when fully zoomed out, the standard view.
 */
public class ScribbleBoardPainter extends SafePainter {
    private ScribbleBoard mBoard;
    private ImageData mLastImageData = null;
    private Image mLastImage = null;
    private int mLastZoom = 0;
    private ViewPort mViewPort;
    private int mBoardCenterX;
    private int mBoardCenterY;
    
    /**
     * Constructor
     * @param board
     */
    public ScribbleBoardPainter(ScribbleBoard board) {
        mBoard = board;
        mViewPort = mBoard.getViewPort();
        // The center is taken once from the real size; later changes to the viewport size are not
        // seen.
        mBoardCenterX = mViewPort.getRealWidth() / 2;
        mBoardCenterY = mViewPort.getRealHeight() / 2;
    }
    
    /**
     * paints the scribble with a safe pain in case something 
     * abnormal happens
     * 
     * @param e
     */
    public void safePaintControl(PaintEvent e) {
        GC gc = e.gc;
        paintBackgound(gc);
        paintDrawing(gc);
        paintGrid(gc);
        paintViewPort(gc);
    }
    
    
    private void paintBackgound(GC gc) {
        try {
            ImageData id = mBoard.getBackgroundImageData();
            if (id == null) {
                return;
            }
            // rescale the cached image only when the data or zoom changed
            int zoom = mBoard.getZoomState();
            // Rescales only when the image data object or zoom changes; the older Image is
            // disposed first.
            if(id != mLastImageData || zoom != mLastZoom) {
                disposeLastImage();
                mLastImageData = id;
                mLastZoom = zoom;
                // Shrinks by the zoom state, e.g. 800 wide at zoom 4 gives 200.
                id = id.scaledTo(Math.max(1, id.width/zoom), Math.max(1, id.height/zoom));
                mLastImage = new Image(mBoard.getDisplay() ,id);
            }

            // center the image on the board
            Point draw = new Point(mBoardCenterX - mLastImageData.width / 2, mBoardCenterY - mLastImageData.height / 2);
            
            draw = mViewPort.getPointInDisplay(draw);

            gc.drawImage(mLastImage, draw.x, draw.y);
        } catch (Exception e) { // leave it blank or image doesn't exist
            System.out.println("ERROR: could not draw background Image.");
            System.out.println(e.getMessage());
        }
    }

    
    /**
     * paints the board's drawing and the component currently being drawn,
     * with a marker width scaled to the zoom.
     *
     * @param gc
     */
    private void paintDrawing(GC gc) {
        int w = gc.getLineWidth();
        // Marker width doubled and divided by zoom state, e.g. 3 at zoom 4 gives 1; never below 1.
        int markerW = MarkerTool.getMarkerWidth() * 2 / mBoard.getZoomState();
        gc.setLineWidth(Math.max(1,markerW));
        
        Color c = gc.getForeground();
        gc.setForeground(mBoard.getMarker().getColor());
        mBoard.getDrawing().renderAllUnflattened(gc, mBoard.getZoomState());
        mBoard.drawCurrentComponent(gc);
        
        // Restores width and color so the grid and view outline start from the earlier GC state.
        gc.setLineWidth(w);
        gc.setForeground(c);
    }
    
    private void disposeLastImage() {
        if(mLastImage != null && !mLastImage.isDisposed())
            mLastImage.dispose();
    }
    
    /**
     * paints the grid laid over the scribble (if the grid is turned on)
     * 
     * @param gc
     */
    private void paintGrid(GC gc) {
        if(mBoard.getGrid()) {            
            gc.setForeground(ColorManager.getColor(15));
            gc.setLineWidth(1);
            
            int lines[] = mBoard.getGridLines();
            
            // Each line takes four numbers, x1 y1 x2 y2; a leftover partial group is skipped.
            for(int i = 0; (i + 3) < lines.length; i = i + 4)
            {
                Point p1 = mBoard.getViewPort().getPointInDisplay(new Point(lines[i],      lines[i+1]));
                Point p2 = mBoard.getViewPort().getPointInDisplay(new Point(lines[i+2],    lines[i+3]));
                
                gc.drawLine(p1.x, p1.y, p2.x, p2.y);
            }
        }
    }
    
    /**
     * outlines the standard view when the board is at zoom state 8
     *
     * @param gc
     */
    private void paintViewPort(GC gc) {
        // Only at zoom state 8 is the standard view drawn as an outline.
        if(mBoard.getZoomState() == 8)	{
            gc.setForeground(ColorManager.getColor(2));
            gc.setLineWidth(1);
            
            Rectangle view = mBoard.getStndView();
            
            gc.drawRectangle(view);
        }
    }
}
