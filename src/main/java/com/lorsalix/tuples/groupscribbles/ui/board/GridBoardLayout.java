package com.lorsalix.tuples.groupscribbles.ui.board;

import com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

import java.util.Arrays;

import org.eclipse.swt.graphics.Point;

public class GridBoardLayout
{
    private int columns = 0;
    private int rows = 0;
    private int columnWidth = 0;
    private int rowHeight = 0;
    private final static int padding_out = 19;
    
    private boolean[][] openGridSpots;
    private int[] mGridLines;

    private ScribbleBoard mBoard;

    /**
     * Creates grid for layout of DraggableItems
     * 
     * @param scribbleBoard
     *            board whose view port the DraggableItems are going to be laid out on
     */
    public GridBoardLayout(ScribbleBoard scribbleBoard)
    {
        mBoard = scribbleBoard;
        
        int x = mBoard.getViewPort().getRealWidth();
        int y = mBoard.getViewPort().getRealHeight();

        // Each cell is one sheet plus padding_out, so columns and rows are whole cells only; a
        // leftover strip at the right or bottom edge belongs to no cell.
        columnWidth = ScribbleSheet.SCRIBBLESHEET_REAL_SIZE.x + padding_out;
        rowHeight = ScribbleSheet.SCRIBBLESHEET_REAL_SIZE.y + padding_out;
        // Integer division: a view port narrower than one column gives zero columns, and every
        // later lookup finds no valid spot.
        columns = x / columnWidth;
        rows = y / rowHeight;

        openGridSpots = new boolean[columns][rows];
        resetGrid();
    }

    /**
     * A center that maps to a cell outside the grid is ignored. getGridSpot never returns null,
     * so the bounds check, not the null check, guards the array.
     */
    public void markGridSpotFilled(DraggableItem item)
    {
        Point center = item.getRealCenter();
        Point spot = getGridSpot(center);
        if (spot != null && validSpot(spot))
        {
        	openGridSpots[spot.x][spot.y] = false;
        }
    }    
   

    /**
     * Places DraggableItem's center in the open spot on the grid closest to
     * that center. Then moves DraggableItem to fill grid spot
     * 
     * @param item -
     *            DraggableItem to place
     * @return Point where the DraggableItem can now be found
     */
    public Point placeInOpenSpot(DraggableItem item)
    { 
        // Only items sitting directly on the board are placed; items nested in another container
        // return null and take no spot.
        if (item.getParent() != item.getBoard())
        {
            return null;
        }
        
        Point loc = item.getRealCenter();
        Point spot = findNearestOpenGridSpot(loc);
   
        if (spot == null)
        	return null;
        
        // The spot is claimed before the move, so a second call for another item cannot pick the
        // same cell.
        openGridSpots[spot.x][spot.y] = false;
        int x = spot.x * columnWidth + columnWidth / 2;
        int y = spot.y * rowHeight + rowHeight / 2;
        // Adding 1 here and taking 1 off after getPointInDisplay keeps a zero delta from being
        // lost in the conversion; the net move is the display form of the offset to the cell
        // center.
        Point moveBy = new Point(x - loc.x + 1, y - loc.y + 1);
        moveBy = mBoard.getViewPort().getPointInDisplay(moveBy);
        item.moveBy(moveBy.x - 1, moveBy.y - 1);
        // The returned point is the cell center in real coordinates, e.g. cell (2,1) with 120x90
        // cells gives (300,135).
        return new Point(x, y);
    }

    /**
     * Snaps (x, y) to start of a grid spot
     * 
     * @param location -
     *            Point that needs to be snapped
     * @return Point resting at closest grid point at or above point
     */
    public Point findGridStart(Point location)
    {
        // No bounds check: a location outside the view port still yields a start point past the
        // grid edge.
        Point gridSpot = getGridSpot(location);

        int x = gridSpot.x;
        int y = gridSpot.y;

        x = x * columnWidth;
        y = y * rowHeight;

        // The start is the cell corner moved in by padding_out on both axes, not the raw corner.
        x += padding_out;
        y += padding_out;

        return new Point(x, y);
    }

    /**
     * Gives grid spot that corresponds to passed location
     * 
     * @param location -
     *            Location corresponding to a Spot in the Grid
     * @return Point where location is found in grid
     */
    public Point getGridSpot(Point location)
    {
        int x = location.x;
        int y = location.y;

        // Negative coordinates truncate toward zero, so x from -1 to -(columnWidth-1) still maps
        // to column 0.
        x = x / columnWidth;
        y = y / rowHeight;

        return new Point(x, y);
    }

    /**
     * Searches from Point location in radiating square pattern until an open
     * grid spot has been found
     * 
     * @param location -
     *            Point where to start looking for open grid spot
     * @return Point where nearest open grid spot was found
     */
    public Point findNearestOpenGridSpot(Point location)
    {
        Point gridSpot = getGridSpot(location);
        // An out-of-grid start falls back to searching rings around cell (0,0) instead of failing.
        if (!validSpot(gridSpot))
        {
        	gridSpot = new Point(0,0);
        }
        else
        {
        if (openGridSpots[gridSpot.x][gridSpot.y])
        {
            return gridSpot;
        }
        }


        Point ret = null;

        // Rings stop below the larger grid dimension, so on a one-cell grid with that cell full no
        // ring is tried and null is returned.
        int d = 1;
        // go in rings around gridSpot until open spot is found and break
        while (ret == null && d < Math.max(columns, rows))
            ret = gridSpotHelper(gridSpot.x, gridSpot.y, d++);

        return ret;
    }

    /**
     * Checks if spot in is in grid
     * 
     * @param spot
     * @return true if in grid, false otherwise
     */
    private boolean validSpot(Point spot)
    {
        return spot.x < columns && spot.x >= 0 && spot.y < rows
                && spot.y >= 0;
    }

    /**
     * Helper method for findNearestOpenGridSpot
     * 
     * @param x -
     *            starting column
     * @param y -
     *            starting row
     * @param distance -
     *            displacement from starting square
     * @return Point where open grid spot was found
     */
    private Point gridSpotHelper(int x, int y, int distance)
    {
        // search for open grid spot on box around (x, y) with radius distance
        for (int i = 1; i <= distance; i++)
        {
            // Each side of ring i is scanned from its middle outward by j; j runs to distance, so
            // corners are reached and inner rings are checked again when i is below distance.
            for (int j = 0; j <= distance; j++)
            {

                // Every index is bounds-checked before the array access, so rings that cross the
                // grid edge are clipped, not wrapped.
                if (x - i >= 0)
                {

                    if (y - j >= 0 && openGridSpots[x-i][y-j]){
                            return new Point(x - i, y - j);
                    }

                    if (y + j < rows && openGridSpots[x-i][y+j])
                    {
                        return new Point(x - i, y + j);
                    }
                }

                if (x + i < columns)
                {

                    if (y - j >= 0 && openGridSpots[x+i][y-j])
                    {
                        return new Point(x + i, y - j);
                    }

                    if (y + j < rows && openGridSpots[x+i][y+j])
                    {
                        return new Point(x + i, y + j);
                    }
                }

                if (y - i >= 0)
                {

                    if (x - j >= 0 && openGridSpots[x-j][y-i])
                    {
                        return new Point(x - j, y - i);
                    }
                    if (x + j < columns && openGridSpots[x+j][y-i])
                    {
                        return new Point(x + j, y - i);
                    }
                }

                if (y + i < rows)
                {

                    if (x - j >= 0 && openGridSpots[x-j][y+i])
                    {
                        return new Point(x - j, y + i);
                    }
                    if (x + j < columns && openGridSpots[x+j][y+i])
                    {
                        return new Point(x + j, y + i);
                    }
                }
            }
        }
        return null;

    }

    /**
     * Assigns open status of all grid spots to true
     */
    public void resetGrid()
    {
        // Only columns are iterated; each column array covers all rows.
        for (int i = 0; i < columns; i++){
        	Arrays.fill(openGridSpots[i], true);
        }
    }
    
	/**
	 * The spot is freed only when in the grid; an item centered off the grid is ignored.
	 */
	public void unPlaceItem(DraggableItem item)
	{
		Point spot = getGridSpot(item.getRealCenter());
		if (validSpot(spot))
			openGridSpots[spot.x][spot.y] = true;
	}

    /**
     * Returns array of grid lines drawn at boundaries between grid spots
     * 
     * @return array of grid bounds of the form (x_start, y_start, x_end,
     *         y_end) ...
     */
    public int[] getGridLines()
    {
        // Lines are built once and cached; later size changes of the view port are not reflected.
        if (mGridLines == null)
        {
        	// Four ints per line: columns-1 vertical interior lines, then rows-1 horizontal ones;
        	// a grid of 3x2 cells gives 8 + 4 = 12 ints.
        	mGridLines = new int[(columns - 1) * 4 + (rows - 1) * 4];
            int j = 1;
            int i;
            for (i = 0; i < (columns - 1) * 4; i += 4)
            {
            	mGridLines[i] = columnWidth * j;
            	mGridLines[i + 1] = 0;
            	mGridLines[i + 2] = columnWidth * j++;
            	mGridLines[i + 3] = mBoard.getViewPort().getRealHeight();
            }

            j = 1;
            // i carries on from the vertical loop, so horizontal lines follow directly after the
            // vertical ones.
            for (; i < mGridLines.length; i += 4)
            {
            	mGridLines[i] = 0;
            	mGridLines[i + 1] = rowHeight * j;
            	mGridLines[i + 2] = mBoard.getViewPort().getRealWidth();
            	mGridLines[i + 3] = rowHeight * j++;
            }
        }

        return mGridLines;
    }


}
