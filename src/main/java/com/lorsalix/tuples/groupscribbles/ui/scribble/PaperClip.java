/*
 * A board widget onto which sheets and stacks are dropped, drawn with a clip image that is loaded
 * once when the class initializes, plus a half-size copy for zoom levels other than 1. A clip
 * built with a stack sits at that stack's right edge and merges dropped items into it. A clip
 * built with only a board clips the sheet it is dropped on, or the sheet dropped on it, and then
 * disposes itself. Each clip registers with its board in setup and deregisters when disposed or
 * ghosted. While an item is dragged over the clip, a label showing the same image is raised on the
 * board as a highlight.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.menu.StackMenu;

import java.io.InputStream;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MacControl;

/**
 * A PaperClip on the ScribbleBoard. When a ScribbleSheet or a ScribbleStack
 * is dropped on a PaperClip, the ScribbleSheet/ScribbleStack gets added to
 * the ScribbleStack the PaperClip belongs to.
 */
public class PaperClip extends ReparentableItem {

	public static final String COMPONENT_NAME = "PaperClip";

	private static final String PAPERCLIP_TOOLTIP_TEXT = "Drag stack from here";
	public static final int PAPERCLIP_IN_WIDTH = 16;
	public static final int PAPERCLIP_IN_HEIGHT = 32;
	private ScribbleStack mScribbleStack;
	private Label mHoverAboveLabel;

	private StackMenu mMenu;
	private static final Point PAPERCLIP_IN_SIZE =
			new Point(PAPERCLIP_IN_WIDTH, PAPERCLIP_IN_HEIGHT);

	private Point mRealLocation;
	private boolean mIsShowingAbove = false;

	private static final String CLIP_FILE_STRING = "clip.GIF";
	/**
	 * Must be initialized before CLIP_IMAGE_STND, which reads it. If loading failed, getStndImage
	 * hits a null, catches the exception and also yields null.
	 */
	private static final Image CLIP_IMAGE = getImage();
	private static final Image CLIP_IMAGE_STND = getStndImage();

	private static Image getImage() {
		Image ret = null;
		try {
			// The class object is cached in paperClipClass so that later calls skip the lookup;
			// only its loader is needed to find the resource.
			ClassLoader loader = (paperClipClass != null ? paperClipClass :
					(paperClipClass = classForName("com.lorsalix.tuples.groupscribbles.ui.scribble.PaperClip")))
					.getClassLoader();
			InputStream stream =
					loader.getResourceAsStream(CLIP_FILE_STRING);
			ret = new Image(GroupScribblesConsole.sDisplay, stream);
			stream.close();
			
			// The image is turned back into data and disposed so that its white palette entry can
			// be marked transparent; a second image is then built from the edited data.
			ImageData id = ret.getImageData();
			ret.dispose();
			int whitePixel = id.palette.getPixel(new RGB(255,255,255));
			id.transparentPixel = whitePixel;
			ret = new Image(Display.getDefault(), id);
		}
		catch (Exception e) {
			// Any failure, such as a missing resource, leaves null; setup then falls back to a
			// plain background colour instead of painting.
			ret = null;
			System.out.println("ERROR: PaperClip: could not load image.");
		}
		
		return ret;
	}

	private static Image getStndImage() {
		try {
			ImageData id = CLIP_IMAGE.getImageData();
			int whitePixel = id.palette.getPixel(new RGB(255,255,255));
			id.transparentPixel = whitePixel;
			// Halves both sides; for example, a 16x32 image would become 8x16.
			id = id.scaledTo(id.width/2, id.height/2);
			return new Image(Display.getDefault(), id);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Creates a PaperClip to go with passed in ScribbleStack
	 */
	public PaperClip(ScribbleStack parent, ViewPort viewPort) {
		super(parent.getBoard());
		// The stack is stored before setup so that setup positions the clip against the stack and
		// builds a stack menu rather than a shell menu.
		mScribbleStack = parent;
		setParent(mScribbleStack);
		this.setup(parent.getBoard(), viewPort);
	}

	/**
	 * Adds a PaperClip on the board. This PaperClip is not attached to a
	 * particular ScribbleStack, so when a ScribbleSheet is dropped on the
	 * PaperClip, the ScribbleSheet gets clipped and this PaperClip is disposed.
	 */
	public PaperClip(ScribbleBoard board, ViewPort viewPort) {
		super(board);
		this.setup(board, viewPort);
	}

	private void setup(ScribbleBoard board, ViewPort viewPort) {
		this.setPaperClip(this);
		mBoard = board;
		// The highlight label stays hidden until showAbove is called.
		mHoverAboveLabel = new Label(mBoard, 0);
		mHoverAboveLabel.setVisible(false);

		if (CLIP_IMAGE == null) {
			this.setBackground(ColorManager.getColor(15));
		} else {
			this.setupImageBackground();
		}
		this.setLayout(null);
		// The zoom level is recorded before sizing, because painting and showAbove choose the
		// image by it.
		mZoomState = viewPort.getZoomLevel();
		this.setSize(viewPort.getPointInDisplay(PAPERCLIP_IN_SIZE));
		this.setup(viewPort);
	}

	private void setup(ViewPort viewPort) {

		mScribbleShell = mBoard.getScribbleShell();
		// Without a stack, x is 16 - 16 = 0, so the clip starts at real point (0,0).
		Point p = new Point(PAPERCLIP_IN_WIDTH, 0);

		if (mScribbleStack != null) {
			p = mScribbleStack.getRealSize();
		}

		// For example, a stack 200 wide gives a real location of (184,0) and a real center of
		// (192,16).
		mRealLocation =
				new Point(p.x - PAPERCLIP_IN_WIDTH,
						0);
		Point loc = viewPort.getPointInDisplay(mRealLocation);
		this.setLocation(loc);
		mRealCenter =
				new Point(mRealLocation.x + PAPERCLIP_IN_WIDTH/2,
						mRealLocation.y +
						PAPERCLIP_IN_HEIGHT/2);
		
		moveAbove(null);
		setToolTipText(PAPERCLIP_TOOLTIP_TEXT);
		if (mScribbleStack != null) {
			mMenu = new StackMenu(this, mScribbleStack);
		} else {
			mMenu = new StackMenu(this, mScribbleShell);
		}

		this.setMenu(mMenu.getMenu());
		// Deregistering on dispose keeps disposed clips out of the board's list of clips.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				deregisterPaperClip();
			}});

		mBoard.registerPaperClip(this);
	}

	/**
	 * Is this a PaperClip?
	 * 
	 * @return true if the ReparentableItem is a PaperClip
	 */
	public boolean isPaperClip() {
		return true;
	}

	public int getItemID() {
		return -1;
	}

	public String getItemName() {
		return COMPONENT_NAME;
	}

	private void deregisterPaperClip() {
		mBoard.deregisterPaperClip(this);
	}

	/**
	 * Paints the clip image instead of a plain background.
	 */
	private void setupImageBackground() {
		this.addPaintListener(new SafePainter() {
			public void safePaintControl(PaintEvent e) {
				handlePaintControl(e.gc);
			}});
	}

	private void handlePaintControl(GC gc) {

		// Zoom level 1 draws the full image; any other level draws the half-size one.
		if (mZoomState == 1) {
			gc.drawImage(CLIP_IMAGE, 0, 0);
		} else {
			gc.drawImage(CLIP_IMAGE_STND, 0, 0);
		}

	}

	@Override
	public boolean setDefaultMode() {
		return setDraggingMode();
	}

	public Point getRealSize() {
		return PAPERCLIP_IN_SIZE;
	}

	public boolean isShowingAbove() {
		return mIsShowingAbove;
	}

	public void showAbove() {

		// The label is moved to the board and raised on every call, even when it is already
		// showing, so it stays on top of items dragged later.
		if (GroupScribblesConsole.isMacApp()) {
			MacControl.setParent(mHoverAboveLabel, mBoard);
		}
		else {
			mHoverAboveLabel.setParent(mBoard);
		}
		
		mHoverAboveLabel.moveAbove(null);

		if (mIsShowingAbove) {
			return;
		}

		mIsShowingAbove = true;
		mHoverAboveLabel.setSize(getSize());
		Point loc = getLocation();
		// The clip's location is relative to its parent, so it is mapped into board coordinates to
		// place the label over the clip.
		mHoverAboveLabel.setLocation(
				Display.getDefault().map(getParent(), mBoard, loc));
		if (mZoomState == 1) {
			mHoverAboveLabel.setImage(CLIP_IMAGE);
		} else {
			mHoverAboveLabel.setImage(CLIP_IMAGE_STND);
		}
		mHoverAboveLabel.setVisible(true);
		mHoverAboveLabel.moveAbove(null);
	}

	public void addToStack(ReparentableItem item) {
		// don't add Labels or paperclips
		if (item.isLabel() || item.isPaperClip()) {
			return;
		}

		if (mScribbleStack != null) {

			// A dropped stack contributes all of its sheets; anything else here is cast to
			// ScribbleSheet.
			if (item.isStack()) {
				mScribbleStack.addAllScribbleSheets((ScribbleStack) item);
			} else {
				mScribbleStack.addScribbleSheet((ScribbleSheet) item);
			}

			mScribbleStack.updateAllSheetMetadatas();
			mScribbleStack.updateMetadataInSpace();
		} else {
			// A free clip clips a sheet and then disposes itself; for a stack it only disposes
			// itself.
			if (item.isSheet()) {
				ScribbleSheet sheet = (ScribbleSheet) item;
				sheet.clip(true);
			}
			dispose();
		}
	}

	public void unshowAbove() {
		if (!mIsShowingAbove) {
			return;
		}
		mIsShowingAbove = false;
		mHoverAboveLabel.setVisible(false);
	}

	public void ghostMe() {
		super.ghostMe();
		setNoMode();
		// A ghosted clip leaves the board's list, so drags no longer highlight it; unGhostMe adds
		// it back.
		deregisterPaperClip();
	}

	public void unGhostMe() {
		super.unGhostMe();
		setDefaultMode();
		mBoard.registerPaperClip(this);
	}

	public static Image getClipImage() {
		return CLIP_IMAGE;
	}

	public static Image getClipImageStnd() {
		return CLIP_IMAGE_STND;
	}

	@Override
	public boolean setParentBoard(ScribbleBoard parent) {
		boolean ret = setControlParent(parent);
		if (ret) {
			// mBoard changes only when reparenting succeeded.
			mBoard = parent;
		}
		this.updateMetadataInSpace();

		return ret;
	}

	public void trash() {
		// The flag is set before dispose, which also fires the deregistration listener.
		mIsTrashing = true;
		this.dispose();
	}

	@Override
	public void handleTrashedDraggableItem(DraggableItem child) {
		// nothing to do for a paper clip
	}

	@Override
	public void updateMetadataInSpace() {
		// a paper clip has no metadata to update
	}

	/**
	 * Public so the supply box can pick up the clip it hands out, as a press on the clip would.
	 */
	@Override
	public boolean pickUp(MouseDragEvent e) {
		return super.pickUp(e);
	}

	@Override
	protected void checkParent(MouseDragEvent event) {
		super.checkParent(event);
		// only a clip without a stack attaches itself to a sheet below it
		if (mScribbleStack != null) {
			return;
		}
		ScribbleSheet sheet = checkOverlapWithScribbleSheets(false);
		if (sheet != null) {
			sheet.clip(true);
			this.dispose();
		}
	}

	@Override
	protected void putMeInNewBoard(ScribbleBoard newBoard, MouseDragEvent event) {
		// Negating the board's offset in the shell turns the clip's shell coordinates into
		// coordinates inside the new board.
		Point reloc = new Point(-newBoard.getLocationInShell().x,
				-newBoard.getLocationInShell().y);

		Point releasePoint = new Point(event.CURRENT_X, event.CURRENT_Y);
		
		mBoard.deregisterPaperClip(this);
		newBoard.registerPaperClip(this);
		
		// Read before setParentBoard, which replaces mBoard with the new board.
		ViewPort oldViewPort = mBoard.getViewPort();
		this.setVisible(false);
		this.setParentBoard(newBoard);
		this.moveBy(reloc.x, reloc.y);
		
		// The release point is mapped into the shell before any zoom change; after zooming, the
		// same real point is mapped again, and moving by the difference keeps the clip under the
		// cursor.
		Point cBefore =
			Display.getDefault().map(this, mScribbleShell.getShell(),
					releasePoint);
		
		// The pixel position is converted to real coordinates under the old zoom, then back to
		// pixels under the new board's zoom.
		Point zoomedRelease =
			mBoard.getViewPort().getPointInDisplay(
					oldViewPort.getRealPoint(releasePoint));
		
		if (this.getZoomState() != mBoard.getViewPort().getZoomLevel()) {
			this.zoom(mBoard.getViewPort());
		}
		
		Point cAfter =
			Display.getDefault().map(this,
					mScribbleShell.getShell(),
					zoomedRelease);
		
		this.moveBy(cBefore.x - cAfter.x, cBefore.y - cAfter.y);
		// Assigned here as well, so mBoard points to the new board even if setParentBoard returned
		// false.
		mBoard = newBoard;
		this.setVisible(true);

	}

	@Override
	public void snapToGrid() {
		// paper clips do not snap to the grid
	}

	public void setBoard(ScribbleBoard board) {
		mBoard = board;
	}
	 /**
	  * Lazily filled by getImage to reach this class's loader.
	  */
	 static Class paperClipClass;

	/**
	 * Loads a class by name, failing with a NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		// A missing class is rethrown as NoClassDefFoundError, an Error, so the catch blocks in
		// getImage do not handle it.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
