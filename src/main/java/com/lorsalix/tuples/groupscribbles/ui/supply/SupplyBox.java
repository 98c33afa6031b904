/*
 * Supply container drawn as a box. It fills a tan background and draws an outer frame and an inner
 * rectangle at four fifths of the size from the top-left corner. A diagonal joins the inner corner
 * to the outer corner.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class SupplyBox extends SupplyContainer {

	private final static Point FULL_SIZE = new Point(32, 64);
	
	public SupplyBox(SupplyBoard board, AbstractSupply supply) {
		super(board, supply);

		// Sets the same 32 by 64 full size through the viewport that SupplyContainer already
		// applied.
		setSize(mBoard.getViewPort().getPointInDisplay(FULL_SIZE));

		setBackground(ColorManager.getColor(190, 170, 150));
	}

	protected void setupPaintListener() {

		// Installed from the base constructor, so the painter reads the size only at paint time
		// instead of storing it.
		addPaintListener(new SafePainter() {

			public void safePaintControl(PaintEvent e) {
				GC gc = e.gc;
				Point size = SupplyBox.this.getSize();

				// For a 32 by 64 box, integer division gives an inner rectangle of 25 by 51 and a
				// diagonal from (25, 51) to (32, 64).
				gc.drawRectangle(0, 0, size.x * 4/5, size.y * 4/5);
				gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
				gc.drawLine(size.x * 4/5, size.y * 4/5, size.x, size.y);
			}
		});
	}
}
