/*
 * Base for an item offered by a supply board. It keeps the board, a real location, a count, and
 * the zoom level. The zoom level is copied from the board's viewport when the supply is built and
 * refreshed on each zoom call. Subclasses expose the item currently on offer and its bounds.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public abstract class AbstractSupply {

	protected SupplyBoard mBoard;
	protected Point mRealLocation;
	protected int mNumber;
	protected int mZoomLevel;
		
	public AbstractSupply(SupplyBoard board) {
		mBoard = board;
		// The board's viewport must already exist when a supply is constructed.
		mZoomLevel = mBoard.getViewPort().getZoomLevel();
	}
	
	public void zoom(ViewPort viewPort) {
		mZoomLevel = viewPort.getZoomLevel();
	}
	
	public abstract Rectangle getBounds();
	public abstract DraggableItem getSupply();

}
