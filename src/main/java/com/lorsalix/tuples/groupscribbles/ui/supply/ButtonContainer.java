/*
 * Builds a vertical column of tool buttons under a dotted strip that drags the whole panel. The
 * constructor sets the background, a vertical RowLayout, the drag strip, the subclass's buttons,
 * then lays out and packs. Each added button is reparented into the panel, recorded in mButtons,
 * zoomed, and the panel is repacked and its real center recomputed. When the zoom level changes,
 * the strip and every button are resized by dividing their full size by the level.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.paint.ControlBorderPainter;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.ToolButton;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;

public abstract class ButtonContainer extends AbstractContainer {

	protected static final int BORDER_WIDTH = 1;
	private static final int mPadding = 1;
	private static final int DRAG_CANVAS_HEIGHT = 8;

	private Canvas mDragAreaCanvas;
	/**
	 * Initialized before the constructor body calls setupButtons, so buttons added there are kept.
	 */
	protected ArrayList mButtons = new ArrayList();

	public ButtonContainer(SupplyBoard board) {
		super(board);
		setBackground(ColorManager.getColor(29));
		setupLayout();
		setupDragAreaCanvas();
		setupButtons();
		layout();
		pack();
	}

	protected void setupPaintListener() {
		addPaintListener(new ControlBorderPainter(this));
	}

	private void setupLayout() {
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;

		// With BORDER_WIDTH 1 the margins are 2 pixels on each side and buttons are spaced 1 pixel
		// apart.
		rowLayout.marginBottom = 2 * BORDER_WIDTH;
		rowLayout.marginTop = 2 * BORDER_WIDTH;
		rowLayout.marginLeft = 2 * BORDER_WIDTH;
		rowLayout.marginRight = 2 * BORDER_WIDTH;

		rowLayout.spacing = mPadding * BORDER_WIDTH;
		
		setLayout(rowLayout);
	}

	private void setupDragAreaCanvas() {

		mDragAreaCanvas = new Canvas(this, SWT.NONE);

		// Mouse events on the strip go to the panel's own dragging listener, so pressing the strip
		// moves the whole panel while the buttons keep their own actions.
		mDragAreaCanvas.addMouseListener(getDraggingListener());
		mDragAreaCanvas.addMouseMoveListener(getDraggingListener());

		// Full size is 32 by 8 divided by the zoom state; with a value of 2 the strip is 16 by 4.
		RowData rd = new RowData((BORDER_WIDTH * 32) / mZoomState, (BORDER_WIDTH * DRAG_CANVAS_HEIGHT) / mZoomState);
		mDragAreaCanvas.setLayoutData(rd);

		mDragAreaCanvas.addPaintListener(new SafePainter() {
			public void safePaintControl(PaintEvent e) {
				GC gc = e.gc;
				Point size = mDragAreaCanvas.getSize();
				gc.setLineStyle(SWT.LINE_DOT);
				gc.setForeground(ButtonContainer.this.getForeground());
				// Dotted line a quarter of the strip height thick across its middle; for a 32 by 8
				// strip it is 2 wide at y 4, from x 1 to 31.
				gc.setLineWidth(size.y / 4);
				gc.drawLine(1, size.y / 2, size.x - 1, size.y / 2);
			}
		});

		pack();

		// Half of the packed size, converted to real coordinates by the viewport, becomes the real
		// center.
		setRealCenter();
	}

	protected abstract void setupButtons();

	private void setRealCenter() {
		Point s = mBoard.getViewPort().getRealPoint(getSize());
		setRealCenter(s.x / 2, s.y / 2);
	}

	public void zoom(ViewPort viewPort) {

		// Read before super.zoom runs so it compares against the old level; if the level is
		// unchanged nothing is resized or repacked.
		boolean setSize = mZoomState != viewPort.getZoomLevel();

		super.zoom(viewPort);

		if (setSize) {
			RowData rd = (RowData) mDragAreaCanvas.getLayoutData();
			// The layout data is changed in place and only takes effect through the layout() call
			// below.
			rd.width = (BORDER_WIDTH * 32) / viewPort.getZoomLevel();
			rd.height = (DRAG_CANVAS_HEIGHT * BORDER_WIDTH) / viewPort.getZoomLevel();

			Iterator iter = mButtons.iterator();
			while (iter.hasNext())
				((ToolButton) iter.next()).zoom(viewPort);

			layout();
			pack();
		}
	}

	/**
	 * Computed in unzoomed units from the button count, not from the widget: width 32, height 8 +
	 * 2 + 33 per button, so two buttons give 76.
	 */
	public Point getRealSize() {
		int width = BORDER_WIDTH * 32;
		int height = DRAG_CANVAS_HEIGHT + 2 * BORDER_WIDTH + (BORDER_WIDTH * mButtons.size() * 33);

		return new Point(width, height);
	}

	/**
	 * Repacking and recomputing the real center after every addition keeps the size and center
	 * correct for the current number of buttons.
	 */
	public void addToolButton(ToolButton tool) {
		tool.setParent(this);
		mButtons.add(tool);
		tool.zoom(mBoard.getViewPort());
		pack();
		setRealCenter();
	}

	/**
	 * Returns the first button whose tool string matches, or null when none does.
	 */
	public ToolButton getToolButton(String toolString) {
		Iterator iter = mButtons.iterator();
		while (iter.hasNext()) {
			ToolButton tb = (ToolButton) iter.next();
			if (tb.getToolString().equals(toolString))
				return tb;
		}
		return null;
	}

	/**
	 * Marks the button of the given tool as the selected one.
	 * @param tool the string that represents the tool was used
	 */
	public abstract void setToolSelected(String tool);

}
