/*
 * Container that holds one supply item. It is sized from 32 by 64 real units through the viewport
 * and reparents the supply's item into itself, offset by an eighth of its size. Zoom changes are
 * forwarded to the supply.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;

import org.eclipse.swt.graphics.Point;

public abstract class SupplyContainer extends AbstractContainer {

	private final static Point FULL_SIZE = new Point(32, 64);

	protected AbstractSupply mSupply;

	
	public SupplyContainer(SupplyBoard board, AbstractSupply supply) {
		super(board);
		mSupply = supply;

		setSize(mBoard.getViewPort().getPointInDisplay(FULL_SIZE));
		
		setupSupply();
	}
	
	public void setupSupply() {
		mSupply.getSupply().setParent(this);
		Point s = getSize();
		// moveBy is relative, so the offset is added to the item's current position; for a 32 by
		// 64 container it moves the item by 4 and 8.
		mSupply.getSupply().moveBy(s.x / 8, s.y / 8);
	}
	
	public void zoom(ViewPort viewPort) {
		super.zoom(viewPort);

		mSupply.zoom(viewPort);
	}

	/**
	 * Returns the shared static Point, so a caller that changes it changes the real size of every
	 * container.
	 */
	public Point getRealSize() {
		return FULL_SIZE;
	}
}
