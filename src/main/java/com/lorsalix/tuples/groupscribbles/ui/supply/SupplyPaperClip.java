/*
 * Offers a stream of paper clips, always showing one top clip in removing mode. A button-1 drag on
 * it detaches that clip onto the supply board and registers it with the board. The same gesture
 * then continues as a normal drag of that clip. A fresh top clip is created and placed in the
 * container each time one is taken. Zoom is forwarded to the current top clip.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.PaperClip;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class SupplyPaperClip extends AbstractSupply {

	private static final int DEFAULT_LOCATION_X = 10;
	private static final int DEFAULT_LOCATION_Y = 10;

	private PaperClip mTopClip;
	
	public SupplyPaperClip(SupplyBoard board) {
		// Default supply at real location 10, 10 with a count of 1.
		this(board, DEFAULT_LOCATION_X, DEFAULT_LOCATION_Y, 1);
	}
	
	public SupplyPaperClip(SupplyBoard board, int x, int y, int num) {
		super(board);
		mRealLocation = new Point(x, y);
		mNumber = num;

		newTopClip();
	}

	private void newTopClip() {
		mTopClip = new PaperClip(mBoard, mBoard.getViewPort());
		
		mTopClip.setRemovingListener(new MouseDragListener() {
			public void mouseDrag(MouseDragEvent e) {
				// getButton belongs to this listener, so only a drag started with button 1 takes a
				// clip.
				if (getButton() == 1) {
					removeAndDragTopClip(e);
				}
			}
		});

		mTopClip.setRemovingMode();
	}

	private void removeAndDragTopClip(MouseDragEvent e) {
		// The top clip must sit inside a SupplyContainer, as placed by setupSupply.
		SupplyContainer container = (SupplyContainer) mTopClip.getParent();
		Point loc = container.getLocation();
		mTopClip.setVisible(false);
		mTopClip.setParentBoard(mBoard); 
		// Shifts by the container's location so the clip keeps its place on screen when moving
		// from container to board coordinates; a clip at (4, 8) in a container at (100, 200) lands
		// at (104, 208).
		mTopClip.moveBy(loc.x, loc.y);
		mTopClip.setVisible(true);

		mTopClip.moveAbove(null); 
		
		mBoard.registerPaperClip(mTopClip);

		MouseDragListener mdl = mTopClip.getDraggingListener();
		// The drag listener is primed as if pressed at the drag's start, and the clip is picked up,
		// so the same gesture keeps dragging the taken clip and a drop outside every board can
		// restore it.
		mdl.setMouseDown(true, new Point(e.START_X, e.START_Y));
		mdl.setButton(1);
		mTopClip.pickUp(e);

		// Now reset the old clip (which was removed)
		PaperClip old = mTopClip;
		// Clears the removing listener's pressed state and switches the taken clip to dragging
		// mode, so later drags move it instead of taking another clip.
		mTopClip.getRemovingListener().setMouseDown(false, null);
		mTopClip.setDraggingMode();
		// mTopClip is replaced here, which is why the taken clip is kept in old first.
		newTopClip();
		
		// Places the new top clip in the same container with the usual offset.
		container.setupSupply();

		// Raises the taken clip again after the new clip is placed so it stays on top while being
		// dragged.
		old.moveAbove(null); 
	}
	
	public void zoom(ViewPort viewPort) {
		super.zoom(viewPort);
		mTopClip.zoom(viewPort);
	}

	/**
	 * Bounds and supply always refer to the current top clip, which changes after each removal.
	 */
	public Rectangle getBounds() {
		return mTopClip.getBounds();
	}

	public DraggableItem getSupply() {
		return mTopClip;
	}
}
