/*
 * Lets the user export a scribble board as an image, either whole or cut to a rectangle dragged on
 * a preview. To render, the board is moved into the dialog's canvas at a chosen zoom and turned
 * into an Image by Exporter. It is then put back on its old parent with its old zoom and offsets.
 * Afterwards the canvas paints that image and, in clipping mode, the clipping outline. The zoom
 * buttons rescale the clipping rectangle and render again, OK crops the image when clipping is on,
 * and getImage returns the result until dispose releases it.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.event.ResizeMoveMouseListener;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.util.Exporter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Allows user to specify clipping of the board they are exporting.
 */
public class BoardExportDialog extends OKCancelDialog {

	/** The title of this dialog. */
	private static final String EXPORT_BOARD_TITLE = "Export Board";

	private ScribbleBoard mBoard;

	private Label mBoardNameLabel;

	private Button mZoom100Button;

	private Button mZoom50Button;

	private Button mZoom25Button;

	private Canvas mImageArea;

	/**
	 * Clipping rectangle in canvas pixels at the zoom held in mZoom. The constructor insets it 5
	 * px from every board edge, so a 400x300 board gives (5,5,390,290).
	 */
	private Rectangle mClippingArea = new Rectangle(5, 5, 5, 5);

	private Button mFullBoardButton;

	private Button mClippingButton;

	/**
	 * Together with mOldParent, mOldX and mOldY, this holds the board state that recordBoard saves
	 * and resetBoard restores around each render.
	 */
	private int mOldZoom;

	/**
	 * The board's own FormData, changed in place while the board sits in the canvas, so the saved
	 * offsets must be written back afterwards.
	 */
	private FormData mBoardFormData;

	private Composite mOldParent;// old parent

	private int mOldX;

	private int mOldY;

	/**
	 * This dialog owns the image and frees it in destroyImage, so a caller of getImage must finish
	 * with it before calling dispose.
	 */
	private Image mImage = null;

	private FormData mCanvasFormData;

	private boolean mIsClipping = false;

	/**
	 * Zoom divisor that the clipping area is currently expressed in: the buttons map 2 to 100%, 4
	 * to 50% and 8 to 25%.
	 */
	private int mZoom;

	private ResizeMoveMouseListener mClippingListener;

	/**
	 * Used as the OK button's left attachment only at the 25% zoom.
	 */
	private FormAttachment mFAClipping;

	/**
	 * Constructor: Creates the export dialog for the given board.
	 */
	public BoardExportDialog(ScribbleBoard board, Shell parent) {
		super(parent);

		mBoard = board;

		mClippingArea.width = mBoard.getSize().x - 10;
		mClippingArea.height = mBoard.getSize().y - 10;

		// Taken unclamped from the board, while run renders at a divisor of at least 2.
		mZoom = mBoard.getZoomState();

		mBoardFormData = (FormData) mBoard.getLayoutData();
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		
		mShell.setLayout(formLayout);

		setup();
	}

	protected String getShellText() {
		return EXPORT_BOARD_TITLE;
	}

	/**
	 * Widgets are created first because setupLayoutDatas attaches to them, including mOKButton and
	 * mCancelButton from setupOKCancelButtons, and createListeners runs last because it needs the
	 * canvas.
	 */
	protected void setup() {
		createImageLabel();
		createZoomButtons();
		createCanvas();
		createFullBoardButton();
		createClippingButton();
		setupOKCancelButtons();

		setupLayoutDatas();
		createListeners();
	}

	private void createCanvas() {
		mImageArea = new Canvas(mShell, SWT.BORDER);

		mImageArea.setBackground(ColorManager.getColor(15));

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 0;
		formLayout.marginWidth = 0;
		formLayout.spacing = 0;
		mImageArea.setLayout(formLayout);
	}

	/**
	 * Renders the board at the given zoom divisor into mImage: it saves the board's state, moves
	 * the board into the canvas at offset 0,0 and sizes the canvas to the board, exports it, then
	 * returns the board to its parent.
	 */
	private void setImageLabel(final int zoom) {
		recordBoard();

		mBoard.zoom(zoom);
		mBoard.setParent(mImageArea);
		mBoardFormData.left.offset = 0;
		mBoardFormData.top.offset = 0;

		mCanvasFormData.width = mBoardFormData.width;
		mCanvasFormData.height = mBoardFormData.height;

		// Moves the board to the top of the canvas's children so it is not covered when painted.
		mBoard.moveAbove(null);
		mImageArea.layout();
		mShell.pack();

		mImageArea.redraw(0, 0, mBoardFormData.width, mBoardFormData.height,
				true);

		// Processes pending paints so the board is fully drawn before Exporter captures it.
		Display.getCurrent().update();

		createFullImage();
		resetBoard();

		// The board has left the canvas by now, so this repaint shows only mImage and the outline.
		mImageArea.layout();
		mImageArea.redraw();
		mShell.pack();

	}

	private void createImageLabel() {
		mBoardNameLabel = new Label(mShell, SWT.WRAP);
		mBoardNameLabel.setBackground(mShell.getBackground());
		mBoardNameLabel.setFont(TEXT_FONT);
		mBoardNameLabel.setText(getBoardName());
	}

	private String getBoardName() {

		String ret = "";
		ret = ret + mBoard.getBoardName();

		return ret;
	}

	private void createZoomButtons() {
		mZoom25Button = new Button(mShell, SWT.FLAT);
		mZoom25Button.setText("25%");
		mZoom25Button.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// Divisor 8 is the 25% view; the other buttons pass 4 for 50% and 2 for 100%.
				handleZoom(8);
			}

		});

		mZoom50Button = new Button(mShell, SWT.FLAT);
		mZoom50Button.setText("50%");
		mZoom50Button.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				handleZoom(4);
			}

		});

		mZoom100Button = new Button(mShell, SWT.FLAT);
		mZoom100Button.setText("100%");
		mZoom100Button.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				handleZoom(2);
			}

		});
	}

	private void createFullBoardButton() {
		mFullBoardButton = new Button(mShell, SWT.FLAT);
		mFullBoardButton.setText("Full Image");
		mFullBoardButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				setClippingEnabled(false);
			}

		});
	}

	private void createClippingButton() {
		mClippingButton = new Button(mShell, SWT.FLAT);
		mClippingButton.setText("Clipping Area");
		mClippingButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				setClippingEnabled(true);
			}

		});
	}

	protected void handleOKPressed() {
		super.handleOKPressed();
		// Without clipping, mImage stays the full render at the current zoom.
		if (mIsClipping) {
			clipImage();
		}
	}

	protected void setupLayoutDatas() {
		// Edit Label Data
		FormData fdLabel = new FormData();
		fdLabel.height = 30;
		fdLabel.left = new FormAttachment(0);
		fdLabel.right = new FormAttachment(mZoom25Button);
		fdLabel.top = new FormAttachment(0);
		fdLabel.bottom = new FormAttachment(mImageArea);

		mBoardNameLabel.setLayoutData(fdLabel);

		FormData fd25 = new FormData(50, 30);
		fd25.right = new FormAttachment(mZoom50Button);
		fd25.top = new FormAttachment(0);
		fd25.bottom = new FormAttachment(mImageArea);

		mZoom25Button.setLayoutData(fd25);

		FormData fd50 = new FormData(50, 30);
		fd50.right = new FormAttachment(mZoom100Button);
		fd50.top = new FormAttachment(0);
		fd50.bottom = new FormAttachment(mImageArea);

		mZoom50Button.setLayoutData(fd50);

		FormData fd100 = new FormData(50, 30);
		fd100.right = new FormAttachment(100);
		fd100.top = new FormAttachment(0);
		fd100.bottom = new FormAttachment(mImageArea);

		mZoom100Button.setLayoutData(fd100);

		// The canvas takes the board's form-data size, and setImageLabel updates it after every
		// zoom.
		mCanvasFormData = new FormData(mBoardFormData.width,
				mBoardFormData.height);

		// The 30 px top offset leaves room for the name and zoom row, and the -40 bottom offset
		// for the button row.
		mCanvasFormData.top = new FormAttachment(0, 30);
		mCanvasFormData.left = new FormAttachment(0);
		mCanvasFormData.right = new FormAttachment(100);
		mCanvasFormData.bottom = new FormAttachment(100, -40);
		mImageArea.setLayoutData(mCanvasFormData);

		FormData fdFull = new FormData(80, 30);
		fdFull.top = new FormAttachment(mImageArea);
		fdFull.left = new FormAttachment(0);

		mFullBoardButton.setLayoutData(fdFull);

		FormData fdClipping = new FormData(80, 30);
		fdClipping.top = new FormAttachment(mImageArea);
		fdClipping.left = new FormAttachment(mFullBoardButton);

		mClippingButton.setLayoutData(fdClipping);

		FormData fdOK = new FormData(50, 30);
		fdOK.top = new FormAttachment(mImageArea);
		fdOK.right = new FormAttachment(mCancelButton);

		mOKButton.setLayoutData(fdOK);

		FormData fdCancel = new FormData(50, 30);
		fdCancel.top = new FormAttachment(mImageArea);
		fdCancel.right = new FormAttachment(100);

		mCancelButton.setLayoutData(fdCancel);

		mFAClipping = new FormAttachment(mClippingButton);
	}

	private void createListeners() {
		mImageArea.addPaintListener(new SafePainter() {

			public void safePaintControl(PaintEvent e) {
				if (mImage != null && !mImage.isDisposed()) {
					e.gc.drawImage(mImage, 0, 0);
				}

				if (mIsClipping) {
					e.gc.drawRectangle(mClippingArea);
				}
			}

		});

		// Move and resize gestures are passed on so that the rectangle is changed and only the
		// changed strips are repainted.
		mClippingListener = new ResizeMoveMouseListener(mClippingArea) {

			protected void handleMove(Point dragDistance) {
				moveClippingArea(dragDistance);
			}

			protected void handleResize(int x, int y, byte type) {
				resizeClippingArea(x, y, type);
			}

		};

		// This is still false while the constructor runs setup, so in practice the mouse listeners
		// are attached only by setClippingEnabled.
		if (mIsClipping) {
			mImageArea.addMouseListener(mClippingListener);
			mImageArea.addMouseMoveListener(mClippingListener);
		}
	}

	/**
	 * The padding spans the drag distance plus the 1 px line. Dragging 3 px right gives paddingx
	 * 4, so the strip around the new left edge also covers the old edge 3 px to its left.
	 */
	private void moveClippingArea(Point dragDistance) {
		// padding to ensure the old rectangle is deleted
		int paddingx = Math.abs(dragDistance.x) + 1;
		int paddingy = Math.abs(dragDistance.y) + 1;

		mClippingArea.x += dragDistance.x;
		mClippingArea.y += dragDistance.y;

		redrawRect(paddingx, paddingy);
	}

	/**
	 * Each edge moves alone and stays at least 1 px from the opposite edge. With x=10 and
	 * width=50, dragging the left edge to 4 gives increase 6, x=4 and width=56, and then a redraw
	 * with horizontal padding 7. A corner gesture takes one horizontal branch and one vertical
	 * branch.
	 */
	private void resizeClippingArea(int x, int y, byte type) {
		if (ResizeMoveMouseListener.typeIsLeft(type)) {
			x = Math.min(x, mClippingArea.x + mClippingArea.width - 1);
			int increase = mClippingArea.x - x;
			mClippingArea.x = x;
			mClippingArea.width += increase;
			redrawLeft(Math.abs(increase) + 1, 1);
		} else if (ResizeMoveMouseListener.typeIsRight(type)) {
			x = Math.max(x, mClippingArea.x + 1);
			int increase = x - (mClippingArea.x + mClippingArea.width);
			mClippingArea.width += increase;
			redrawRight(Math.abs(increase) + 1, 1);
		}

		if (ResizeMoveMouseListener.typeIsTop(type)) {
			y = Math.min(y, mClippingArea.y + mClippingArea.height - 1);
			int increase = mClippingArea.y - y;
			mClippingArea.y = y;
			mClippingArea.height += increase;
			redrawTop(1, Math.abs(increase) + 1);
		} else if (ResizeMoveMouseListener.typeIsBottom(type)) {
			y = Math.max(y, mClippingArea.y + 1);
			int increase = y - (mClippingArea.y + mClippingArea.height);
			mClippingArea.height += increase;
			redrawBottom(1, Math.abs(increase) + 1);
		}
	}

	/**
	 * Repaints four strips, each 2*padding wide and centred on one edge, which erases the old
	 * outline and draws the new one.
	 */
	private void redrawRect(int paddingx, int paddingy) {
		redrawLeft(paddingx, paddingy);
		redrawRight(paddingx, paddingy);
		redrawTop(paddingx, paddingy);
		redrawBottom(paddingx, paddingy);
	}

	/**
	 * Passing false to redraw leaves the canvas's children unpainted.
	 */
	private void redrawLeft(int paddingx, int paddingy) {
		mImageArea.redraw(mClippingArea.x - paddingx, mClippingArea.y
				- paddingy, 2 * paddingx, mClippingArea.height + 2 * paddingy,
				false);
	}

	private void redrawRight(int paddingx, int paddingy) {
		mImageArea.redraw(mClippingArea.x + mClippingArea.width - paddingx,
				mClippingArea.y - paddingy, 2 * paddingx, mClippingArea.height
						+ 2 * paddingy, false);
	}

	private void redrawTop(int paddingx, int paddingy) {
		mImageArea.redraw(mClippingArea.x - paddingx, mClippingArea.y
				- paddingy, mClippingArea.width + 2 * paddingx, 2 * paddingy,
				false);
	}

	private void redrawBottom(int paddingx, int paddingy) {
		mImageArea.redraw(mClippingArea.x - paddingx, mClippingArea.y
				+ mClippingArea.height - paddingy, mClippingArea.width + 2
				* paddingx, 2 * paddingy, false);
	}

	public int run() {
		mShell.open();

		// A divisor below 2 is raised to 2, the 100% view, before the first render.
		setImageLabel(Math.max(mBoard.getZoomState(), 2));

		return super.run();
	}

	public void dispose() {
		destroyImage();
		super.dispose();
	}

	public Image getImage() {
		return mImage;
	}

	/** Store zoom, location and parent of the board. */
	private void recordBoard() {
		mOldZoom = mBoard.getZoomState();
		mOldParent = mBoard.getParent();
		mOldX = mBoardFormData.left.offset;
		mOldY = mBoardFormData.top.offset;
	}

	private void resetBoard() {
		mBoardFormData.left.offset = mOldX;
		mBoardFormData.top.offset = mOldY;
		mBoard.setParent(mOldParent);
		mOldParent.layout();
		mBoard.zoom(mOldZoom);
	}

	private void createFullImage() {
		destroyImage();
		mImage = Exporter.exportToImage(mBoard);
	}

	private void clipImage() {
		Image temp = mImage;

		// The new image has the clipping size, and copyArea fills it from the full render starting
		// at the clipping origin.
		mImage = new Image(Display.getDefault(), mClippingArea.width,
				mClippingArea.height);
		GC gc = new GC(temp);
		gc.copyArea(mImage, mClippingArea.x, mClippingArea.y);

		temp.dispose();
		gc.dispose();
	}

	private void destroyImage() {
		if (mImage != null && !mImage.isDisposed()) {
			mImage.dispose();
		}
	}

	private void handleZoom(int zoom) {
		// The rectangle is rescaled by old/new divisor with integer division. Going from 100% (2)
		// to 50% (4), x=100 becomes 100*2/4=50, and odd values lose their remainder.
		mClippingArea.x = mClippingArea.x * mZoom / zoom;
		mClippingArea.y = mClippingArea.y * mZoom / zoom;
		mClippingArea.width = mClippingArea.width * mZoom / zoom;
		mClippingArea.height = mClippingArea.height * mZoom / zoom;
		mClippingListener.setRectangle(mClippingArea);
		FormData fd = (FormData) mOKButton.getLayoutData();
		// At 25% the canvas is small, so the OK button is tied to the clipping button and pack
		// keeps the bottom row from overlapping. At other zooms that tie is removed.
		if (zoom == 8) {
			fd.left = mFAClipping;
			mShell.pack();
		} else {
			fd.left = null;
			mShell.layout();
		}

		// mZoom is updated only after rendering, so the rescale above always divides by the zoom
		// the rectangle was drawn at.
		setImageLabel(zoom);

		mZoom = zoom;
	}

	private void setClippingEnabled(boolean value) {
		// The early return keeps the same listener from being added twice or removed when it is
		// absent.
		if (mIsClipping == value) {
			return;
		}

		mIsClipping = value;
		if (mIsClipping) {
			mImageArea.addMouseListener(mClippingListener);
			mImageArea.addMouseMoveListener(mClippingListener);
		} else {
			mImageArea.removeMouseListener(mClippingListener);
			mImageArea.removeMouseMoveListener(mClippingListener);
		}

		// A full repaint shows or hides the clipping outline.
		mImageArea.redraw();
	}

}
