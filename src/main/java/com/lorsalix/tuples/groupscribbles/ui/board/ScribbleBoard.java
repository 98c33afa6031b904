package com.lorsalix.tuples.groupscribbles.ui.board;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.FileNotInFileStoreException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.ui.MessageBox;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.drawing.AggregateBoardDrawing;
import com.lorsalix.tuples.groupscribbles.drawing.BoardDrawing;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.drawing.tool.MarkerTool;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.event.ScrollToCurrentItemKeyListener;
import com.lorsalix.tuples.groupscribbles.event.UndoRedoKeyListener;
import com.lorsalix.tuples.groupscribbles.paint.ScribbleBoardPainter;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardDrawingTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicLabelMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ColorSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.InfiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.LabelPadMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ScribbleStackTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetPadMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.FiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.InfiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.ItemScroller;
import com.lorsalix.tuples.groupscribbles.ui.ScribbleOrderList;
import com.lorsalix.tuples.groupscribbles.ui.Undoable;
import com.lorsalix.tuples.groupscribbles.ui.button.board.BoardMenuButton;
import com.lorsalix.tuples.groupscribbles.ui.button.board.BoardUndoButton;
import com.lorsalix.tuples.groupscribbles.ui.button.board.ZoomInButton;
import com.lorsalix.tuples.groupscribbles.ui.button.board.ZoomOutButton;
import com.lorsalix.tuples.groupscribbles.ui.cursor.HandCursor;
import com.lorsalix.tuples.groupscribbles.ui.dialog.BoardExportDialog;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ChooseImageDialog;
import com.lorsalix.tuples.groupscribbles.ui.dialog.CreateTokensDialog;
import com.lorsalix.tuples.groupscribbles.ui.menu.BoardMenu;
import com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.LabelPad;
import com.lorsalix.tuples.groupscribbles.ui.scribble.PaperClip;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleStack;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;
import com.lorsalix.tuples.groupscribbles.ui.scribble.SheetPad;
import com.lorsalix.tuples.groupscribbles.ui.shape.Shape;
import com.lorsalix.tuples.groupscribbles.ui.shell.BoardArea;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.ExportPrinter;
import com.lorsalix.tuples.groupscribbles.util.Exporter;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MacControl;

/**
 * A superclass of PublicBoard and GroupBoard
 * 
 */
public abstract class ScribbleBoard extends Canvas implements Undoable,
ItemScroller {

    /** the current zoom level */
    protected int mZoomState = 2;

    /** minimum number of management buttons */
    private static final int MIN_BUTTONS = 3;
    /** full board height */
    public static final int FULL_BOARD_HEIGHT = 1176;
    /** full screen board width is 1920 */
    public static final int FULL_BOARD_WIDTH = 1920;
    /** error messages */
    private static final String CANNOT_DESTROY_CURRENT =
        "You have requested to destroy all group boards.\n"
            + "Because this is a group board, the tokens cannot be created.\n"
            + "Please switch to a public board and try again.";

    /** The shell that contains this. */
    protected GroupScribblesShell mScribbleShell;
    /** menu for this board */
    protected BoardMenu mMenu;

    protected BoardSpace mBoardSpace;

    /** the ui container in which this board is inserted. */
    protected BoardArea mBoardArea = null;
    /** manages all board scaling and dimensions */
    protected ViewPort mViewPort;
    /** locally stored metadata */
    protected HashMap mMetadatasInSpaceByName = new HashMap();
    /** local cache of the sorted metadata names */
    protected String[] mSortedMetadatasInSpace;
    /** work list */
    protected List mWriteList = new ArrayList();
    /** work list */
    protected List mRemoveList = new ArrayList();
    /** all the Draggable Items on this board */
    protected HashMap mScribbleItemsByName = new HashMap();
    /** local cache of the sorted item names */
    protected String[] mSortedScribbleItemNames = null;
    /** local cache of the sorted item times and names */
    protected String[] mTimeSortedScribbleItemNames = null;
    /** all ScribbleSheets on board in intended order from ScribbleSheet Order tool */
    protected ScribbleOrderList mScribbleSheetsInOrder = new ScribbleOrderList();
    /** all PaperClips on this board */
    protected ArrayList mPaperClips = new ArrayList();
    /** all ScribbleStacks on this baord */
    protected HashMap mStacks = new HashMap();
    /** all InfiniteItems on this board */
    protected HashMap mInfiniteItems = new HashMap();
    /** The scribble sheet that is currently "visited" */
    private int currentScribbleSheetIndex = 0;

    /** painter for background and separators */
    protected ScribbleBoardPainter mScribbleBoardPainter;
    /** mouse listener for scrolling */
    protected MouseDragListener scrollingMDL;
    /** mouse listener for drawing */
    protected Listener mWritingListener;
    /** mouse listener for view drag */
    protected MouseDragListener viewingMDL;
    /** standard view rectangle, dragged when zoomed out */
    protected Rectangle mStndView;
    /** absoluted view that has precedence over standard view when viewer scrolls */
    protected Point mRealCenter;

    /** manager for grid behavior */
    protected GridBoardLayout mGridLayout;
    /** layout data for zooming */
    private FormData mFormData;

    /** color of permissions button when out-of-date */
    protected Color mOutOfDateColor = ColorManager.getColor(4);
    /** color of permissions button when up-to-date */
    protected Color mUpToDateColor = ColorManager.getColor(1);
    /** current color of permissions button */
    protected Color mBorderColor = mUpToDateColor;
    /** current background image */
    protected ImageData mBackgroundImageData;
    /** current background image index */
    protected int mBackgroundImageIndex = -1;
    /** if we are in gridding mode */
    private boolean mGridOn = false;
    /** the owner of this board */
    private String mOwnerID;
    /** should board be masked */
    private boolean mIsMaskedScribbleItems = false;
    /** board name */
    public final String mName;
    /** list of available management buttons */
    protected ArrayList mButtons = new ArrayList(MIN_BUTTONS);

    /** zoom button */
    private ZoomInButton mZoomInBtn;
    /** zoom button */
    private ZoomOutButton mZoomOutBtn;
    /** board menu button */
    private BoardMenuButton mMenuBtn;
    /** undo buttin */
    private BoardUndoButton mUndoBtn;

    /** The drawing on the board, a collection of stacks of lines, erases, images, etc */
    private AggregateBoardDrawing mDrawing = new AggregateBoardDrawing();
    /** the current drawing tool */
    private MarkerTool mCurrentTool;

    /** cursor for drawing */
    private Cursor mDrawingCursor;
    /** cursor for scrolling */
    private Cursor mScrollingCursor;

    /** supported file format names */
    private static String[] IMAGE_FILE_EXTENSIONS = getImageFilterEntensions();
    /** supported file format names */
    private static String[] IMAGE_FILE_NAMES = getImageFilterNames();

    static Class draggableItemClass;
    static Class classicSheetMetadataTupleClass;
    static Class classicLabelMetadataTupleClass;
    static Class tokenTupleClass;
    static Class scribbleLabelClass;

    /**
     * Construct this board.
     * 
     * @param shell
     *            my embedding Scribbleshell
     */
    public ScribbleBoard(GroupScribblesShell shell, String name)
    throws SRITuplesException {
        this(shell, shell.getUserID(), name);
    }

    /**
     * Construct this board.
     * 
     * @param shell
     *            my embedding ScribbleShell
     */
    public ScribbleBoard(GroupScribblesShell shell, String ownerID, String name)
    throws SRITuplesException {
        super(shell.getShell(), SWT.NONE);

        mName = name;
        mOwnerID = ownerID;
        mScribbleShell = shell;

        // initialize view post for zoom
        mViewPort = new ViewPort(FULL_BOARD_WIDTH, FULL_BOARD_HEIGHT,
            mZoomState, 240D, 147D);
        mStndView = mViewPort.getViewRect();
        mRealCenter = mViewPort.getRealCenter();

        mBoardSpace = setupBoardSpace();
        if (mBoardSpace == null) {
            System.out.println("ERROR: ScribbleBoard: Could not get boardspace for "
                + getBoardName());
            throw new SRITuplesException("Creation of BoardSpace failed.");
        }
        mCurrentTool = mScribbleShell.getMarker();
        mDrawingCursor = mCurrentTool.getCursor();
        mScrollingCursor = new HandCursor().getCursor();

        setupLayout();
        setupLayoutData();
        setupMouseListeners();
        setupKeyListener();

        setBackground(ColorManager.getColor(1));
        mScribbleBoardPainter = new ScribbleBoardPainter(this);
        addPaintListener(mScribbleBoardPainter);

        setupBoardMenu();
        setMenu(mMenu.getMenu());
        setCursor(mScrollingCursor);

        mGridLayout = new GridBoardLayout(this);

        setupButtons();
        if (mScribbleShell.isHoldingMarker()) {
            setMarkerTool();
        }
    }

    /**
     * Name says it all
     */
    private void setupLayout() {
        setLayout(null);
    }

    /**
     * Set appropriate zoom data and location
     * 
     */
    private void setupLayoutData() {
        int realX = mViewPort.getRealWidth();
        int realY = mViewPort.getRealHeight();
        int zoom = mViewPort.getZoomLevel();

        // The canvas size is the real board size divided by the zoom level. For example, a width
        // of 1920 at zoom 2 gives 960 pixels.
        mFormData = new FormData(realX / zoom, realY / zoom);
        mFormData.top = new FormAttachment(0, 0);
        mFormData.left = new FormAttachment(0, 0);

        setLayoutData(mFormData);
    }

    /**
     * Set key commands
     * 
     */
    private void setupKeyListener() {

        addKeyListener(new ScrollToCurrentItemKeyListener(this));
        addKeyListener(new UndoRedoKeyListener(this));
    }

    /**
     * Constructor method for board menu
     * 
     */
    protected abstract void setupBoardMenu();

    /**
     * Constructor method for Board space.
     * 
     * @return new board space
     */
    protected abstract BoardSpace setupBoardSpace();

    /**
     * Set mouse behavior for board canvas.
     * 
     */
    private void setupMouseListeners() {
        addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent e) {
            }

            public void mouseDown(MouseEvent e) {
                // take the focus so that the key listeners receive key events
                forceFocus();
            }

            public void mouseUp(MouseEvent e) {
            }
        });

        // standard scrolling with mouse drag (left-click)
        scrollingMDL = new MouseDragListener() {
            public void mouseDrag(MouseDragEvent e) {
                // Only left-button drags scroll the board.
                if (getButton() == 1) {
                    scrollDrag(e, true);
                }
            }
        };

        // listener for writing
        mWritingListener = new Listener() {
            public void handleEvent(Event event) {
                // A right-button press, or a drag with the right button held, erases. Events with
                // no button, such as moves and exits, or with the left button, go to the marker.
                if (event.button == 3 || event.stateMask == SWT.BUTTON3) {
                    // right button erases
                    handleEraseEvent(event);
                }
                else if (event.button <= 1) {
                    handleDrawEvent(event);
                }
            }
        };

        // scrolling with mouse drag (left-click)
        viewingMDL = new MouseDragListener() {
            public void mouseDrag(MouseDragEvent e) {
                if (getButton() == 1) {
                    viewDrag(e);
                }
            }
        };

        addMouseDragListener(scrollingMDL);
    }

    /**
     * Create the management buttons. The undo button is only listed when
     * something can be undone.
     */
    protected void setupButtons() {
        mZoomInBtn = new ZoomInButton(this);
        mZoomInBtn.setButtonAction(new Listener() {
            public void handleEvent(Event event) {
                if (mZoomInBtn.isEnabled()) {
                    int nextZoomIn = BoardMenu.getNextZoomIn(mViewPort.getZoomLevel());
                    if (nextZoomIn != -1) zoom(nextZoomIn);
                }
            }
        });

        mZoomOutBtn = new ZoomOutButton(this);
        mZoomOutBtn.setButtonAction(new Listener() {
            public void handleEvent(Event event) {
                if (mZoomOutBtn.isEnabled()) {
                    int nextZoomOut = BoardMenu.getNextZoomOut(mViewPort.getZoomLevel());
                    if (nextZoomOut != -1) zoom(nextZoomOut);
                }
            }
        });

        mMenuBtn = new BoardMenuButton(this);
        mMenuBtn.setButtonAction(new Listener() {
            public void handleEvent(Event event) {
                mMenu.setVisible(true);
            }
        });

        mUndoBtn = new BoardUndoButton(this);
        mUndoBtn.setButtonAction(new Listener() {
            public void handleEvent(Event event) {
                undo();
            }
        });

        mButtons.add(mMenuBtn);
        mButtons.add(mZoomInBtn);
        mButtons.add(mZoomOutBtn);
        if (isUndoPossible()) mButtons.add(mUndoBtn);
    }

    /**
     * Updates the layout data size and offset to the correct values for the
     * board's size and position in a BoardArea. This method will resize the
     * board canvas and will cause a layout recalculation.
     * 
     */
    public void updateFormData() {
        if (mBoardArea == null) return;

        updateSize();
        updateLocation();
    }

    /**
     * Updates the board's size, and changes it's offset based on the area size
     * to reflect changes such as moving to maximized view, etc.
     *  
     */
    private void updateSize() {

        // Cancel out the effects of the old zoom level.
        int realX = mViewPort.getRealWidth();
        int realY = mViewPort.getRealHeight();

        int zoom = mViewPort.getZoomLevel();

        // This recomputes the canvas size for the current zoom, using the same division as
        // setupLayoutData.
        mFormData.width = realX / zoom;
        mFormData.height = realY / zoom;

        mBoardArea.layout();
    }

    /**
     * Updates the board's current location into the topleft and leftoffset
     * variables of the layout data. This maintains the current location.
     *  
     */
    private void updateLocation() {

        Point s = mBoardArea.getSize();
        Point view = mViewPort.getPointInDisplay(new Point(
            mViewPort.getCurrentX(), mViewPort.getCurrentY()));

        // if board is smaller then area set offset to cancel out current.
        // offset so it is in the center.
        if (s.x > mFormData.width) {
            // When the area is wider than the board, the board is centred horizontally. For
            // example, an area 1000 wide and a board 800 wide give an offset of (1000 - 800) / 2 =
            // 100. Otherwise the offset is the negative of the view origin, which scrolls the
            // board under the area.
            mFormData.left.offset = (s.x - mFormData.width) / 2;
        }
        else {
            mFormData.left.offset = -view.x;
        }
        if (s.y > mFormData.height) {
            // This applies the same centring to the height, when the area is taller than the
            // board.
            mFormData.top.offset = (s.y - mFormData.height) / 2;
        }
        else {
            mFormData.top.offset = -view.y;
        }

        mBoardArea.layout();
        redraw();
        Display.getDefault().update();
    }

    /**
     * Repaint the drawing after update
     */
    private void updateDrawing() {
        updateDrawing(mCurrentTool.getColor());
    }

    /**
     * Repaint the drawing after update
     * 
     * @param inkColor
     *            the updating color
     */
    private void updateDrawing(Color inkColor) {
        redraw();
        try {
            updateBoardDrawingInSpace(inkColor);
        }
        catch (Exception e) {
        }
        updateUndoRedoState();
    }

    /**
     * Update the undo state from the business end
     */
    public void updateUndoRedoState() {
        mMenu.updateUndoRedo();
        if (isUndoPossible()) showUndoButton();
        else hideUndoButton();
    }

    /**
     * After a background image change, update the data from the tuple space
     */
    public void updateBackgroundImageFromSpace() {
        try {
            mBackgroundImageIndex = mBoardSpace.getCurrentBackgroundIndex();
            if (mBackgroundImageIndex == -1) {
                mBackgroundImageData = null;
            }
            else {
                // need a try here in case this fails
                try {
                    mBackgroundImageData = mBoardSpace.getCurrentBackground()
                        .getImageData();
                }
                catch (FileNotInFileStoreException e) {
                    MessageBox.errorMessage("File "
                        + e.getFileName()
                        + " is no longer on the server.\n"
                        + "Most likely, it expired.", mScribbleShell.getShell());
                    System.out.println("INFO: ChooseImageDialog: "
                        + "image no longer on server: " + e.getFileName());
                    try {
                        // remove the dead guy from the space
                        mBoardSpace.deleteImageByIndex(mBackgroundImageIndex);
                    }
                    catch (TupleSpaceException e1) {
                    }
                }
            }
            redraw();
        }
        catch (TupleSpaceException e) {
            System.out.println("ERROR: ScribbleBoard: could not update background image.");
        }
    }

    /**
     * @return how many buttons are showing currently
     */
    public int getNumButtons() {
        int ret = MIN_BUTTONS;
        if (mButtons.contains(mUndoBtn)) ret++;
        return ret;
    }

    /**
     * @return list of button we currently have
     */
    public ArrayList getButtons() {
        return mButtons;
    }

    /**
     * @param i -- this is how many to move the currently visited sheet
     * @return the result
     */
    public int incrementCurrentScribbleSheetIndex(int i) {
        currentScribbleSheetIndex = currentScribbleSheetIndex + i;
        return currentScribbleSheetIndex;
    }

    /**
     * @param i -- this is the one to visit next
     * @return the result
     */
    public int setCurrentScribbleSheetIndex(int i) {
        this.currentScribbleSheetIndex = i;
        return currentScribbleSheetIndex;
    }

    /**
     * @return how many scribble sheets this board has
     */
    public int getNumScribbleSheets() {
        return mScribbleSheetsInOrder.getSize();
    }

    /**
     * @return -- the sheet to be visited next
     */
    public ScribbleSheet getCurrentSheet() {
        String currentSheetName = (String) mScribbleSheetsInOrder.getItemAtOrder(currentScribbleSheetIndex);
        return (ScribbleSheet) findScribble(currentSheetName);
    }

    /**
     * Scroll the given Item's real center to the center of the board's view.
     *
     * @param scribbleItem the item to scroll to
     */
    public void scrollToScribbleItem(FiniteItem scribbleItem) {
        if (scribbleItem != null) {
            Point currentLoc = scribbleItem.getRealCenter();
            // This subtracts half the view size so the item's center lands in the middle of the
            // visible view rather than at its top-left.
            mViewPort.setCurrentX(currentLoc.x - mViewPort.getViewWidth() / 2);
            mViewPort.setCurrentY(currentLoc.y - mViewPort.getViewHeight() / 2);
            updateLocation();
            Display.getCurrent().update();
        }
    }

    /**
     * Scroll event
     * 
     * @param e
     *            the mouse drag info
     * @param moveStandard
     *            whether to move the std view
     */
    private void scrollDrag(MouseDragEvent e, boolean moveStandard) {
        if (mMenu.isVisible()) {
            mMenu.setVisible(false);
            return;
        }
        Point drag = e.getDragDistance();
        if (mViewPort.dragViewPortInViewBy(drag.x, drag.y)) {
            mRealCenter = mViewPort.getRealCenter();
            if (moveStandard) {
                setStndViewLoc(mRealCenter.x, mRealCenter.y);
            }
            updateLocation();
            Display.getCurrent().update();
        }
    }

    /**
     * View event
     * 
     * @param e
     *            the mouse drag info
     */
    private void viewDrag(MouseDragEvent e) {
        if (mMenu.isVisible()) {
            mMenu.setVisible(false);
            return;
        }
        Point realClick =
            mViewPort.getRealPoint(new Point(e.CURRENT_X, e.CURRENT_Y));
        Point realDrag =
            mViewPort.getRealPoint(new Point(e.getDragDistance().x, e.getDragDistance().y));

        viewingMDL.setMouseDown(true, new Point(e.CURRENT_X, e.CURRENT_Y));

        if (mStndView.contains(realClick)) {
            // move std view
            dragStndViewLoc(realDrag.x, realDrag.y);
            redraw(0, 0, getSize().x, getSize().y, false);
        }
        else {
            scrollDrag(e, false);
        }
    }

    /**
     * Check for disabling the hand
     * 
     * @param mdl
     *            the listener to enable
     */
    private void addMouseDragListener(MouseDragListener mdl) {
        if (mScribbleShell.isHoldingMarker()) {
            return;
        }
        addMouseListener(mdl);
        addMouseMoveListener(mdl);
    }

    /**
     * Removal of mouse listener
     * 
     * @param mdl
     *            the mouse dragging listener to remove
     */
    private void removeMouseDragListener(MouseDragListener mdl) {
        removeMouseListener(mdl);
        removeMouseMoveListener(mdl);
    }

    /**
     * Set the standard view location to viewport RealPoint
     * 
     * @param realX
     *            weighted position in zoomed out state
     * @param realY
     *            weighted position in zoomed out state
     */
    private void setStndViewLoc(int realX, int realY) {
        // This centres the standard view on the given real point and then clamps it, so the
        // rectangle stays entirely inside the board. A view wider than the board would end with a
        // negative x after the min step.
        int x = realX - mStndView.width / 2;
        int y = realY - mStndView.height / 2;

        x = Math.max(0, x);
        y = Math.max(0, y);

        x = Math.min(x, mViewPort.getRealWidth() - mStndView.width);
        y = Math.min(y, mViewPort.getRealHeight() - mStndView.height);

        mStndView.x = x;
        mStndView.y = y;
    }

    /**
     * Drag the std view
     * 
     * @param realX
     *            location x
     * @param realY
     *            location y
     */
    private void dragStndViewLoc(int realX, int realY) {
        int centerX = mStndView.x + mStndView.width / 2;
        int centerY = mStndView.y + mStndView.height / 2;
        setStndViewLoc(centerX + realX, centerY + realY);
    }

    /**
     * Draw/erase event
     * 
     * @param event
     *            the mouse event info
     */
    private void handleDrawEvent(Event event) {
        // ask the marker for a new drawing component
        DrawingComponent newComponent = mCurrentTool.handleEvent(event);
        // add component to the drawing
        addComponentToDrawing(newComponent, true);

    }

    /**
     * Draw event
     * 
     * @param event
     *            the mouse event info
     */
    private void handleEraseEvent(Event event) {
        handleEraseEvent(event.x, event.y);
    }

    /**
     * Erase component from draftboard
     * 
     * @param x
     *            the x coordinate of the erase-click
     * @param y
     *            y coordinate of the erase click
     */
    private void handleEraseEvent(int x, int y) {
        // convert from screen to current scaling so that we can use real
        // coordinates
        Point p = mViewPort.getRealPoint(new Point(x, y));

        // ask AggregateBoardDrawing to erase. AggregateBoardDrawing returns a
        // list of BoardDrawingTuples to be updated in the tuplespace.
        List templateTupleList = mDrawing.eraseAllComponentsAt(p.x, p.y);
        if (!templateTupleList.isEmpty()) {
            // something happened! let's update the tuplespace and redraw!
            redraw();
            try {
                Iterator iter = templateTupleList.iterator();
                while (iter.hasNext()) {
                    BoardDrawingTuple bdt = (BoardDrawingTuple) iter.next();
                    updateBoardDrawingInSpace(bdt.getUserID(), bdt.getColor());
                }
            }
            catch (Exception e) {
            }
        }
        updateUndoRedoState();

    }

    /**
     * Adds a full drawing component. This is used when a user completes a
     * drawing operation on the GUI or when data is received from the tuplespace
     * to be applied to the current drawing.
     * 
     * @param newComponent
     *            The new component being added to the AggregateBoardDrawing
     * @param undoable
     *            If the drawing component is undoable (i.e. doesn't represent
     *            data that was received from the space)
     */
    public void addComponentToDrawing(DrawingComponent newComponent,
        boolean undoable) {
        if ((null != newComponent)) {
            newComponent.scaleBy(mZoomState);
            mDrawing.addDrawingComponent(newComponent, undoable,
                mScribbleShell.getUserID());
            updateDrawing();
        }
    }

    /**
     * Sets the current AggregateBoardDrawing
     * 
     * @param drawing -
     *            the BoardDrawing being returned from the space
     * @param userID -
     *            the userID for this BoardDrawing
     */
    public void setDrawing(BoardDrawing drawing, String userID) {
        if (null != drawing) {
            mDrawing.setDrawing(drawing, userID.equals(mScribbleShell.getUserID()));
            redraw();
        }
    }

    /**
     * Removes a BoardDrawing from the AggregateBoardDrawing. This is used when
     * another instance removes it.
     * 
     * @param drawing
     *            -- the BoardDrawing to remove
     */
    public void removeDrawing(BoardDrawing drawing) {
        if (null != drawing) {
            mDrawing.removeDrawing(drawing, false);
            redraw();
        }
    }

    /**
     * Fetch from drawing
     */
    public void undo() {
        DrawingComponent dc = mDrawing.undo();
        if (dc != null) updateDrawing(dc.getColor());
    }

    /**
     * Send to drawing
     */
    public void redo() {
        DrawingComponent dc = mDrawing.redo();
        if (dc != null) updateDrawing(dc.getColor());
    }

    /**
     * Check from drawing
     * 
     * @return if somethign can be undone
     */
    public boolean isUndoPossible() {
        return mDrawing.isUndoPossible();
    }

    /**
     * Check from drawing
     * 
     * @return redo possible
     */
    public boolean isRedoPossible() {
        return mDrawing.isRedoPossible();
    }

    /**
     * Hide the undo
     */
    private void hideUndoButton() {
        if (mButtons != null && mUndoBtn != null && mButtons.contains(mUndoBtn)) {
            mButtons.remove(mUndoBtn);
            mBoardArea.layoutButtonWindow();
            mUndoBtn.setVisible(false);
        }
    }

    /**
     * Show the undo
     */
    private void showUndoButton() {
        if (mButtons != null && mUndoBtn != null && !mButtons.contains(mUndoBtn)) {
            mButtons.add(mUndoBtn);
            mBoardArea.layoutButtonWindow();
            mUndoBtn.setVisible(true);
        }
    }

    /**
     * Make cursor a pencil
     */
    public void setMarkerTool() {
        // cleanup from scrolling
        removeMouseDragListener(scrollingMDL);
        removeMouseDragListener(viewingMDL);
        // cleanup from drawing
        removeDrawingListener(mWritingListener);
        // drawing mode
        addDrawingListener(mWritingListener);
        // cleanup from menu
        setMenu(null);
        // update look
        setCursor(mDrawingCursor);
    }

    /**
     * Make cursor the hand
     */
    public void setHandTool() {
        // cleanup from scrolling
        removeMouseDragListener(scrollingMDL);
        removeMouseDragListener(viewingMDL);
        // cleanup from drawing
        removeDrawingListener(mWritingListener);
        // scrolling mode
        if (mZoomState == 8) {
            // viewing mode
            addMouseDragListener(viewingMDL);
        }
        else {
            addMouseDragListener(scrollingMDL);
        }
        // update look
        setCursor(mScrollingCursor);
        // setup the menu
        setMenu(mMenu.getMenu());
    }

    /**
     * @return the current drawing tool
     */
    public MarkerTool getMarker() {
        return mCurrentTool;
    }

    /**
     * @return the hand tool
     */
    public Cursor getScrollingCursor() {
        return mScrollingCursor;
    }

    /**
     * Disable the marker tool
     * 
     * @param listener
     *            listener to remove
     */
    private void removeDrawingListener(Listener listener) {
        removeListener(SWT.MouseDown, listener);
        removeListener(SWT.MouseMove, listener);
        removeListener(SWT.MouseUp, listener);
        removeListener(SWT.MouseExit, listener);
    }

    /**
     * Draw with the marker tool
     * 
     * @param listener
     *            the listener to add
     */
    private void addDrawingListener(Listener listener) {
        addListener(SWT.MouseDown, listener);
        addListener(SWT.MouseMove, listener);
        addListener(SWT.MouseUp, listener);
        addListener(SWT.MouseExit, listener);
    }

    /**
     * Return the ScribbleShell containing this
     */
    public GroupScribblesShell getScribbleShell() {
        return mScribbleShell;
    }

    /**
     * @return my containing board
     */
    public BoardArea getBoardArea() {
        return mBoardArea;
    }

    /**
     * Set the parent to this boardarea
     * 
     * @param ba
     *            parent
     */
    public void setBoardArea(BoardArea ba) {
        mBoardArea = ba;
        if (mBoardArea != null) {
            setSize(mBoardArea.getSize());
        }
    }

    /**
     * Get my menu
     * 
     * @return the boardmenu
     */
    public BoardMenu getBoardMenu() {
        return mMenu;
    }

    /**
     * Check ownership
     * 
     * @return true if the owner's ID matches the user ID
     */
    public boolean userIsOwner() {
        return mOwnerID.equals(GroupScribblesConsole.getUserID());
    }

    /**
     * @return Returns the mBackgroundImage.
     */
    public ImageData getBackgroundImageData() {
        return mBackgroundImageData;
    }

    /***************************************************************************
     * Space management. These methods read and write data in the space.
     **************************************************************************/

    /**
     * Allow a scribble item to be added to the board
     * 
     * @param scribble
     *            the ScribbleArea to add
     * @param relocateBy
     *            on ungliding, move relative to boardspace
     * @param releasePoint
     *            on ungliding, remap to screen coords
     * @param releaseWidget
     *            the widget that released the item, used for mapping
     */
    public void addScribbleItem(FiniteItem scribble, Point relocateBy,
        Point releasePoint, Control releaseWidget) {
        // add the item to local list of sheets
        addScribbleItemToLocalList(scribble);
        add(scribble, relocateBy, releasePoint, releaseWidget);
        // Only sheets take part in the sheet order list.
        if (scribble.isSheet()) {
            addNewScribbleSheetToOrderList(scribble.getItemName());
        }
        try {
            // update the space
            updateScribbleItemInSpace(scribble);
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Could not add scribble item "
                + scribble.getItemName() + " to " + getBoardName());
        }
    }

    /**
     * Allow a scribble stack to be added to the board
     * 
     * @param stack
     *            the stack to add
     * @param relocateBy
     *            move relative to boardspace
     * @param releasePoint
     *            on release, remap to screen coords
     * @param releaseWidget
     *            the widget that released the stack, used for mapping
     */
    public void addStack(ScribbleStack stack, Point relocateBy, Point releasePoint,
        Control releaseWidget) {
        add(stack, relocateBy, releasePoint, releaseWidget);
        registerPaperClip(stack.getPaperClip());
        registerStack(stack);
        try {
            // update the space
            updateScribbleStackMetadataInSpace(stack);
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Could not add scribbleStack to "
                + getBoardName());
        }
    }

    /**
     * Move a draggable item onto this board, keeping it under the release point
     * 
     * @param dragItem
     * @param relocateBy
     * @param releasePoint
     * @param releaseWidget
     */
    private void add(DraggableItem dragItem, Point relocateBy, Point releasePoint,
        Control releaseWidget) {
        ViewPort oldViewPort = dragItem.getBoard().getViewPort();
        dragItem.setParentBoard(this);
        dragItem.moveBy(relocateBy.x, relocateBy.y);
        // The release point is mapped into shell coordinates both before and after the item is
        // rezoomed to this board's viewport. The item is then moved by the difference, so it stays
        // under the release point even when the two boards differ in zoom. The call order matters:
        // getBoard() must be read before setParentBoard replaces it.
        Point cBefore =
            Display.getDefault().map(releaseWidget,
                mScribbleShell.getShell(), releasePoint);
        // The release point is converted through the old board's real coordinates into this
        // board's display coordinates.
        Point zoomedRelease =
            mViewPort.getPointInDisplay(oldViewPort.getRealPoint(releasePoint));
        if (dragItem.getZoomState() != mViewPort.getZoomLevel()) {
            dragItem.zoom(mViewPort);
        }
        Point cAfter =
            Display.getDefault().map(releaseWidget,
                mScribbleShell.getShell(), zoomedRelease);
        dragItem.moveBy(cBefore.x - cAfter.x, cBefore.y - cAfter.y);
        // move by change the control location and size ; thus need to update
        // (un)masked state
        dragItem.updateMasked();
    }

    /**
     * Allow a scribble sheet to be added to the board as part of a stack.
     * Scribble Sheets created as part of a stack are only added to the local
     * list of scribble sheets, not to the board itself.
     *
     * @param scribbleSheet the scribble sheet to add to the stack
     */
    public void addScribbleSheetInStack(ScribbleSheet scribbleSheet) {
        addScribbleItemToLocalList(scribbleSheet);
        // adjust the parent of the scribble sheet to be the board
        // so that resources will be properly claimed
        scribbleSheet.setBoard(this);

        if (scribbleSheet.getZoomState() != mViewPort.getZoomLevel()) {
            scribbleSheet.zoom(mViewPort);
        }
        try {
            // update the space
            updateScribbleItemInSpace(scribbleSheet);
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Could not add group scribbleSheet "
                + scribbleSheet.getItemName() + " to " + getBoardName());
        }
    }

    /**
     * Complete removal from this Board
     *
     * @param scribbleItem -- the FiniteItem to remove
     */
    public void removeScribbleItem(FiniteItem scribbleItem) {
        try {
            // remove it from the space
            removeScribbleItemFromSpace(scribbleItem);
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Cannot remove from board "
                + getBoardName());
        }
        // remove item locally
        removeScribbleItemLocally(scribbleItem);
    }

    /**
     * Complete removal from this Board
     * 
     * @param scribbleStack
     *            the Stack to remove
     */
    public void removeScribbleStack(ScribbleStack scribbleStack) {
        try {
            // remove its metadata from the space
            removeScribbleStackMetadataFromSpace(scribbleStack);
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Cannot remove from board "
                + getBoardName());
        }
        // remove item locally
        removeScribbleStackLocally(scribbleStack);
    }

    /**
     * Abstraction to scribbleItem removal
     * 
     * @param pad
     *            the pad to remove
     */
    public void removeScribblePad(InfiniteItem pad) {
        try {
            // remove it from the space
            removeInfiniteItemFromSpace(pad);
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Cannot remove from board "
                + getBoardName());
        }
        // remove item locally
        removeInfiniteItemLocally(pad);
    }

    /**
     * Complete removal from this Board except for any public detour.
     * 
     * @param scribbleItem -- the item
     */
    public void removeScribbleItemLocally(FiniteItem scribbleItem) {
        removeScribbleItemFromLocalList(scribbleItem);
        if (scribbleItem.isSheet()) {
            // remove from sheet order list
            removeScribbleSheetFromOrderList(scribbleItem.getItemName());
        }
    }

    /**
     * Complete removal from this Board except for any public detour.
     * 
     * @param scribbleStack
     *            the Stack to remove
     */
    public void removeScribbleStackLocally(ScribbleStack scribbleStack) {
        // Any grid slot is freed before the stack is deregistered.
        if (getGrid()) {
            mGridLayout.unPlaceItem(scribbleStack);
        }
        deregisterPaperClip(scribbleStack.getPaperClip());
        deregisterStack(scribbleStack);
    }

    /**
     * Complete removal from this Board except for any public detour.
     * 
     * @param item
     *            -- the pad
     */
    public void removeInfiniteItemLocally(InfiniteItem item) {
        if (getGrid()) {
            mGridLayout.unPlaceItem(item);
        }
        deregisterInfiniteItem(item);
        item.trashSansConfirm();
    }

    /**
     * Adds a scribble area (scribble element) to the local list of those on
     * this board
     * 
     * @param scribbleItem
     *            The item to be added
     */
    public void addScribbleItemToLocalList(FiniteItem scribbleItem) {
        String sID = scribbleItem.getItemName();
        if (!mScribbleItemsByName.containsKey(sID)) {
            mScribbleItemsByName.put(sID, scribbleItem);
            // update the cache of sorted scribble sheet names so that it will be
            // recalculated
            // when it is next requested
            mSortedScribbleItemNames = null;
            // update the cache of the scribbleSheet Times names so that it will
            // be calculated
            // when it is next requested
            mTimeSortedScribbleItemNames = null;
        }
    }

    /**
     * Removes the scribble area (scribble element) from the local list of
     * scribble items
     * 
     * @param scribbleItem
     *            the item to be removed
     */
    protected void removeScribbleItemFromLocalList(FiniteItem scribbleItem) {
        String sID = scribbleItem.getItemName();
        removeScribbleItemFromLocalList(sID);
    }

    /**
     * Removes the scribble area (scribble element) from the local list of
     * scribble items
     * 
     * @param sID
     *            the item name ID of the item to remove
     */
    protected void removeScribbleItemFromLocalList(String sID) {
        if (mScribbleItemsByName.containsKey(sID)) {
            // Removing an item invalidates both sorted caches in the same way.
            mScribbleItemsByName.remove(sID);
            // update the cache of sorted scribble sheet names so that it will be
            // recalculated
            // when it is next requested
            mSortedScribbleItemNames = null;
            // update the cache of the scribbleSheet Times names so that it will
            // be calculated
            // when it is next requested
            mTimeSortedScribbleItemNames = null;
        }
    }

    /**
     * Add a new image to the space
     *
     * @param url -- the URL of the image to add
     * @param friendlyName -- the seen by user name of the image
     * @param width -- constraint in width
     * @param height -- constraint in height
     * @return the index into space's image list
     */
    public int addNewImageToSpace(String url, String friendlyName, int width, int height) {
        try {
            return mBoardSpace.addBackgroundImage(url, friendlyName, GroupScribblesConsole.getUserName(), width, height);
        }
        catch (Exception e) {
            System.out.println("ERROR: ChooseImageDialog: could not add background Image To space from URL.");
            System.out.println(e.getClass());
            System.out.println(e.getMessage());
            return -1;
        }
    }

    /**
     * Add a new image to the space
     *
     * @param file -- the Java File of image to add
     * @param friendlyName -- the seen by user name of the image
     * @param width -- constraint in width
     * @param height -- constraint in height
     * @return the index into space's image list
     */
    public int addNewImageToSpace(File file, String friendlyName, int width, int height) {
        try {
            return mBoardSpace.addBackgroundImage(file, friendlyName, GroupScribblesConsole.getUserName(), width, height);
        }
        catch (Exception e) {
            System.out.println("ERROR: ChooseImageDialog: could not add background Image To space from File.");
            System.out.println(e.getClass());
            System.out.println(e.getMessage());
            return -1;
        }
    }

    /**
     * @return list of sorted sheets
     */
    public String[] getSortedScribbleItemNames() {
        // present sheets first, then labels, each sorted by name
        if (mSortedScribbleItemNames == null) {
            if (mSortedScribbleItemNames == null) {
                Iterator iter = mScribbleItemsByName.keySet().iterator();
                mSortedScribbleItemNames = getItemNamesByType(iter);
            }
            return mSortedScribbleItemNames;
        }
        return mSortedScribbleItemNames;
    }

    /**
     * @return -- list of sorted sheet times
     */
    public String[] getSortedScribbleItemTimeAndNames() {
        if (mTimeSortedScribbleItemNames == null) {
            mTimeSortedScribbleItemNames =
                new String[mScribbleItemsByName.size()];
            Iterator iter = mScribbleItemsByName.keySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                String key = (String) iter.next();
                FiniteItem scribble = (FiniteItem) mScribbleItemsByName.get(key);
                // The key is the timestamp, a colon, then the name, so the array sorts
                // chronologically only while the string comparison matches timestamp order. Names
                // break ties when timestamps are equal.
                mTimeSortedScribbleItemNames[i++] = scribble.getTimeStamp() + ":"
                    + key;
            }
            Arrays.sort(mTimeSortedScribbleItemNames);
        }
        return mTimeSortedScribbleItemNames;
    }

    /**
     * @return sheets by metadata
     */
    public String[] getSortedMetaDataNames() {
        if (mSortedMetadatasInSpace == null) {
            Iterator iter = mMetadatasInSpaceByName.keySet().iterator();
            mSortedMetadatasInSpace = getItemNamesByType(iter);
        }
        return mSortedMetadatasInSpace;
    }

    /**
     * Sorted by type
     * 
     * @param nameIter
     *            the iterator on names from map
     * @return the type-sorted list
     */
    private String[] getItemNamesByType(Iterator nameIter) {
        ArrayList labelList = new ArrayList();
        ArrayList sheetList = new ArrayList();

        while (nameIter.hasNext()) {
            String name = (String) nameIter.next();
            // Any name containing "label" goes into the label group. All other names count as
            // sheets, and the sheets are listed first.
            if (name.indexOf("label") != -1) labelList.add(name);
            else sheetList.add(name);
        }
        Collections.sort(sheetList);
        Collections.sort(labelList);

        List sortedNameList =
            new ArrayList(sheetList.size() + labelList.size());
        sortedNameList.addAll(sheetList);
        sortedNameList.addAll(labelList);
        String[] sortedNameArray = new String[sortedNameList.size()];
        for (int i = 0; i < sortedNameList.size(); i++) {
            sortedNameArray[i] = (String) sortedNameList.get(i);
        }
        return sortedNameArray;
    }

    /**
     * Handle deletion
     * 
     * @param item
     *            -- the item
     */
    public void trashScribbleItem(FiniteItem item) {
        if (getGrid()) {
            mGridLayout.unPlaceItem(item);
        }
        removeScribbleItem(item);
    }

    /**
     * @return name for this board
     */
    public String getBoardName() {
        return mName;
    }

    /**
     * @return color of the owner of this shell, for display in borders & other
     *         setup.
     */
    public Color getUserColor() {
        return mScribbleShell.getColor();
    }

    /**
     * @return the current border color
     */
    public Color getBorderColor() {
        return mBorderColor;
    }

    /**
     * @return userID of board
     */
    public String getOwnerID() {
        return mOwnerID;
    }

    /**
     * @param ownerID
     *            name of owner
     */
    public void setOwnerID(String ownerID) {
        mOwnerID = ownerID;
    }

    /**
     * @return the boundaries of this board in the shell
     */
    public Rectangle getVisibleBoundsInShell() {
        // translate the relative bounds to shell coordinates
        Display d = Display.getDefault();
        Rectangle realBoundsInShell =
            d.map(this.getParent(), mScribbleShell.getShell(), this.getBounds());

        // get the visible bounds by intersecting with BoardArea's bounds
        // note that both bounds are in shell coordinates
        Rectangle visibleBoundsInShell =
            realBoundsInShell.intersection(mBoardArea.getBounds());

        return visibleBoundsInShell;
    }

    /**
     * @return the current view
     */
    public ViewPort getViewPort() {
        return mViewPort;
    }

    /**
     * @return the current zoom level
     */
    public int getZoomState() {
        return mZoomState;
    }

    /**
     * @return the std view bounds
     */
    public Rectangle getStndView() {
        return mViewPort.getBoundsInDisplay(mStndView);
    }

    /**
     * Update the size.
     * 
     * @param width
     *            new width
     * @param height
     *            new height
     */
    public void setSize(int width, int height) {
        updateViewPortSize(width, height);
        // kinda arbitrary
        mStndView.width =
            Math.max(mViewPort.getViewWidth() * 2 / mViewPort.getZoomLevel(),
                width * 2);
        mStndView.height =
            Math.max(mViewPort.getViewHeight() * 2 / mViewPort.getZoomLevel(),
                height * 2);

        updateFormData();
    }

    /**
     * Update the size.
     * 
     * @param size -- the size
     */
    public void setSize(Point size) {
        setSize(size.x, size.y);
    }

    /**
     * Override to take into account layout sequence required by board area
     * 
     * @see org.eclipse.swt.widgets.Control#moveAbove(Control)
     */
    public void moveAbove(Control control) {
        super.moveAbove(control);
        if (mBoardArea != null) {
            mBoardArea.moveWindowsAbove();
        }
    }

    /**
     * Returns the scribble associated with the passed unique scribble id
     * 
     * @param id
     *            the unique scribble id
     * @return the scribble associate with the passed id or null if it doesn't
     *         exist
     */
    public FiniteItem findScribble(String id) {
        return (FiniteItem) mScribbleItemsByName.get(id);
    }

    /**
     * Overridden in public board to return true
     */
    public boolean isPublic() {
        return false;
    }

    /**
     * Overridden in private board to return true
     */

    public boolean isPrivate() {
        return false;
    }

    /**
     * Overridden in group board to return true
     *  
     */

    public boolean isGroup() {
        return false;
    }

    /**
     * Overridden in supply board to return true. False for group / supply
     *  
     */

    public boolean isSupply() {
        return false;
    }

    /**
     * Overridden in front board to return true
     */
    public boolean isFront() {
        return false;
    }

    /**
     * Set the zoom level
     * 
     * @param level
     *            the new level
     */
    public void zoom(int level) {
        System.out.println("INFO: ScribbleBoard: " + getBoardName()
            + " zooming to level " + level);
        // Zooming to the current level does nothing beyond the log line above.
        if (mZoomState == level) return;

        // Zoom level 8 is treated as the zoomed-out state, where dragging moves the standard view
        // rectangle instead of scrolling the board. The old and new states are both captured here
        // so the drag listeners can be swapped below.
        boolean fromOut = (mZoomState == 8);
        mZoomState = level;
        boolean toOut = (mZoomState == 8);

        // setSize() recomputes the standard view size and the form data for the current zoom
        // level. It has to run after mZoomState changes and before centerAroundStndView reads the
        // view dimensions.
        setSize(mBoardArea.getSize());
        mViewPort.setZoomLevel(mZoomState);
        mMenu.setZoom(level);
        centerAroundStndView();

        if (toOut) {
            // Exactly one of the two drag listeners is attached at a time. Switching them here
            // keeps zoom-out dragging and normal scrolling from both firing.
            removeMouseDragListener(scrollingMDL);
            addMouseDragListener(viewingMDL);
        }
        else if (fromOut) {
            // Leaving the zoomed-out state takes the real center from the viewport, so scrolling
            // resumes from the new position.
            mRealCenter = mViewPort.getRealCenter();
            removeMouseDragListener(viewingMDL);
            addMouseDragListener(scrollingMDL);
        }

        updateFormData();

        // The zoom buttons are disabled at the ends of the zoom range, where BoardMenu reports -1
        // for the next step.
        mZoomInBtn.setEnabled(BoardMenu.getNextZoomIn(level) != -1);
        mZoomOutBtn.setEnabled(BoardMenu.getNextZoomOut(level) != -1);

        zoomChildren(toOut, fromOut);
        redraw(0, 0, getSize().x, getSize().y, false);
    }

    /**
     * Zoom sheet
     * 
     * @param toOut
     *            to the zoomed out level
     * @param fromOut
     *            from the zoomed out level
     */
    private void zoomChildren(boolean toOut, boolean fromOut) {
        ArrayList children = getDraggableItems();
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            DraggableItem dg = (DraggableItem) iter.next();
            if (!dg.isDisposed()) {
                dg.zoom(mViewPort);
            }
        }
    }

    /**
     * Filter for drag items
     * 
     * @return drag list
     */
    public ArrayList getDraggableItems() {
        ArrayList ret = new ArrayList();

        Control[] children = this.getChildren();

        for (int i = children.length - 1; i >= 0; i--) {
            // Children are scanned from the last index down, so the returned list is in reverse of
            // getChildren() order. The Class object is looked up by name on first use and cached
            // in a static field, and every later call reuses it.
            if ((draggableItemClass == null ? (draggableItemClass = classForName("com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem"))
                : draggableItemClass).isInstance(children[i])) {
                ret.add(children[i]);
            }
        }
        return ret;
    }

    /**
     * @return the paper clips on this board
     */
    public ArrayList getPaperClips() {
        return mPaperClips;
    }

    /**
     * @return standard location
     */
    public Point getLocationInShell() {
        // translate the relative bounds to shell coordinates
        Display d = Display.getDefault();
        return d.map(mBoardArea, mScribbleShell.getShell(), this.getLocation());
    }

    /**
     * update the Viewport
     * 
     * @param width
     *            the viewport width
     * @param height
     *            viewport height
     */
    public void updateViewPortSize(int width, int height) {
        mViewPort.setDisplayW(width);
        mViewPort.setDisplayH(height);
    }

    /**
     * Center the view around the std view
     */
    private void centerAroundStndView() {

        // The view is centred on the middle of the standard view rectangle. The arithmetic is done
        // in doubles and truncated only at the end, to avoid compounding rounding.
        double x = mStndView.x + mStndView.width / 2.0;
        double y = mStndView.y + mStndView.height / 2.0;

        x -= mViewPort.getViewWidth() / 2.0;
        y -= mViewPort.getViewHeight() / 2.0;

        mViewPort.setCurrentX((int) x);
        mViewPort.setCurrentY((int) y);
    }

    /***************************************************************************
     * Space management. These methods read and write data in the space.
     **************************************************************************/

    /**
     * Instruct the boardSpace to update the metadata for this Scribble Item
     *
     * @param scribbleItem  the  FiniteItem to update
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void updateScribbleItemMetadataInSpace(FiniteItem scribbleItem)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.updateFiniteItemMetadata(scribbleItem);
    }

    /**
     * Instruct the boardSpace to update the metadata for this Stack
     * 
     * @param stack
     *            the stack to update
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void updateScribbleStackMetadataInSpace(ScribbleStack stack)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.updateStack(stack);
    }

    /**
     * Instruct the boardSpace to update the metadata for this item
     * 
     * @param item
     *            the pad to update
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void updateInfiniteItemMetadataInSpace(InfiniteItem item)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.updateInfiniteItemMetadata(item);
    }

    /**
     * Instruct the boardSpace to update the infinite item
     * 
     * @param item
     *            the pad to update
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void updateInfiniteItemInSpace(InfiniteItem item)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.updateInfiniteItem(item);
    }

    /**
     * Instruct the boardSpace to update this Scribble Item
     * 
     * @param scribbleItem the FiniteItem to update
     */
    public void updateScribbleItemInSpace(FiniteItem scribbleItem)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.updateFiniteItem(scribbleItem);
    }

    /**
     * Update Board drawing
     * 
     * @param inkColor
     *            the color, only for ownership
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void updateBoardDrawingInSpace(Color inkColor)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.updateBoardDrawing(inkColor);
    }

    /**
     * Update Board drawing
     * 
     * @param userID
     *            of the user who contributed this BoardDrawing
     * @param color
     *            the drawing color
     */
    public void updateBoardDrawingInSpace(String userID, Color color)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.updateBoardDrawing(userID, color, mDrawing);
    }

    /**
     * Delegates to the board space.
     * 
     * @param token
     *            the item to update
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void updateTokenTuple(TokenTuple token) throws SRITuplesException,
    TupleSpaceException {
        mBoardSpace.updateTokenTuple(token);
    }

    /**
     * Delegates to the board space.
     * 
     * @param token
     *            to write
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void writeTokenTuple(TokenTuple token) throws SRITuplesException,
    TupleSpaceException {
        mBoardSpace.writeTokenTuple(token);
    }

    /**
     * Delegates to the board space.
     * 
     * @param tokens
     *            to move
     * @param target
     *            to move into
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void moveTokens(TokenTuple[] tokens, ScribbleBoard target)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.moveTokens(tokens, target);
    }

    /**
     * Delegates to the board space.
     * 
     * @param tokenTemplate
     *            what to look for
     * @return the results
     * @throws TupleSpaceException
     * @throws com.lorsalix.tuples.common.SRITuplesException
     */
    public TokenTuple[] readTokens(TokenTuple tokenTemplate)
        throws TupleSpaceException, SRITuplesException {
        return mBoardSpace.readTokens(tokenTemplate);
    }

    /**
     * Instruct the boardSpace to remove this Scribble Item
     * 
     * @param scribbleItem the FiniteItem to remove
     */
    public void removeScribbleItemFromSpace(FiniteItem scribbleItem)
    throws SRITuplesException, TupleSpaceException {
        mBoardSpace.removeFiniteItem(scribbleItem);
    }

    /**
     * Instruct the boardSpace to remove this Scribble Item's Metadata
     * 
     * @param scribbleItem the FiniteItem to remove its item metadata
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void removeScribbleItemMetadataFromSpace(FiniteItem scribbleItem)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.removeFiniteItemMetadata(scribbleItem);
    }

    /**
     * Instruct the boardSpace to remove this stack
     * 
     * @param scribbleStack
     *            the stack to remove
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void removeScribbleStackMetadataFromSpace(
        ScribbleStack scribbleStack) throws SRITuplesException,
        TupleSpaceException {
        mBoardSpace.removeStack(scribbleStack);
    }

    /**
     * Instruct the boardSpace to remove this infinite item
     * 
     * @param item
     *            -- the pad irem
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void removeInfiniteItemFromSpace(InfiniteItem item)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.removeInfiniteItem(item);
    }

    /**
     * Instruct the boardSpace to remove this PAD 's Metadata
     * 
     * @param item
     *            the pad to remove its item metadata
     * @throws com.lorsalix.tuples.common.SRITuplesException
     * @throws TupleSpaceException
     */
    public void removeInfiniteItemMetadataFromSpace(InfiniteItem item)
        throws SRITuplesException, TupleSpaceException {
        mBoardSpace.removeInfiniteItemMetadata(item);
    }

    /**
     * @param name
     *            the scribbleitemname to fetch from space
     * @return the FI or null if nothing found
     */
    public FiniteItem getFiniteItemFromSpace(String name) {
        // tell the boardSpace to return a
        // FiniteItem based on the metadataTuple
        try {
            FiniteItemMetadataTuple meta = mBoardSpace.getMetadataByFullName(name);
            return getFiniteItemFromSpace(meta);
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Could not get scribble item "
                + name);
            return null;
        }
    }

    /**
     * Instruct this board to make and return a FiniteItem based on the
     * scribbleID.
     * 
     * @param meta
     *            -- the meta tuple for this item in space
     * @return the new FI
     */
    public FiniteItem getFiniteItemFromSpace(FiniteItemMetadataTuple meta) {
        String name = meta.getItemName();
        try {
            FiniteItemRenderTuple renderTuple =
                mBoardSpace.getFiniteItemRenderTupleByFullName(name);
            Drawing drawing;
            if (renderTuple == null) {
                // no render tuple; creates empty drawing
                System.out.println("INFO: ScribbleBoard: No render tuple found for scribble item: "
                    + name);
                drawing = new Drawing();
            }
            else {
                drawing = renderTuple.getDrawing();
            }

            // delegate the task to FiniteItem to determine
            // what type of metadata tuple, and how to parse it
            // there are 4 different types of metadata tuples:
            // 0) sheet
            // 1) colorsheet
            // 2) label
            // 3) token

            FiniteItem item = null;

            // Sheets are parsed by trying the most specific metadata type first and falling back
            // on a ClassCastException. Any sheet-type metadata is added to the order list and the
            // grid, even if every parse attempt fails and item stays null.
            if ((classicSheetMetadataTupleClass == null ? (classicSheetMetadataTupleClass =
                classForName("com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicSheetMetadataTuple"))
                : classicSheetMetadataTupleClass).isInstance(meta)) {

                // try to parse as sheet
                try {
                    item = ScribbleSheet.parseMeta(this, drawing, (SheetMetadataTuple) meta);
                }
                // try to parse as colorsheet
                catch (ClassCastException e1) {
                    try {
                        item =
                            ScribbleSheet.parseMeta(this, drawing,
                                (ColorSheetMetadataTuple) meta, "");
                    }
                    // try to parse as classicsheet
                    catch (ClassCastException e2) {
                        try {
                            item =
                                ScribbleSheet.parseMeta(this, drawing,
                                    (ClassicSheetMetadataTuple) meta,
                                    mScribbleShell.getUserColor(meta.getUserID()), "");
                        }
                        catch (ClassCastException e3) {
                            System.out.println("ERROR: ScribbleBoard: ClassicSheetMetadataTuple cannot be parsed.");
                        }
                    }
                }
                // this is a new sheet being added, update the ScribbleOrderbook
                addNewScribbleSheetToOrderList(meta.getItemName());
                markDraggableItemInGrid(item);
            }
            // try to parse label
            else if ((classicLabelMetadataTupleClass == null ? (classicLabelMetadataTupleClass =
                classForName("com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicLabelMetadataTuple"))
                : classicLabelMetadataTupleClass).isInstance(meta)) {
                item = ScribbleLabel.parseMeta(this, drawing, (ClassicLabelMetadataTuple) meta);
            }
            else if ((tokenTupleClass == null ? (tokenTupleClass = classForName("com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple"))
                : tokenTupleClass).isInstance(meta)) {
                item = ScribbleToken.parseMeta(this, (TokenTuple) meta);
            }

            // A null item here is turned into an exception, so it reaches the catch below. There a
            // failed sheet releases any stack that is waiting for it.
            if (item == null) {
                throw new TupleSpaceException("Could not parse MetadataTuple.");
            }
            // set the new scribble item to update it's (un)masked state
            item.updateMasked();

            return item;

        }
        catch (Exception e) {
            try {
                // If a sheet fails to parse, its stack would otherwise keep waiting for that order
                // slot. Passing null tells the stack to stop waiting for it.
                if ((classicSheetMetadataTupleClass == null ? (classicSheetMetadataTupleClass =
                    classForName("com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicSheetMetadataTuple"))
                    : classicSheetMetadataTupleClass).isInstance(meta)) {
                    ClassicSheetMetadataTuple sheetMeta = (ClassicSheetMetadataTuple) meta;
                    // there's a wait condition set up for it, tell it not to wait
                    if (sheetMeta.getStackOrder() != -1) tellStackNotToWaitFor(sheetMeta);
                }
            }
            catch (TupleSpaceException e2) {
            }
            System.out.println("ERROR: ScribbleBoard: Could not parse scribble item "
                + name);
            return null;
        }
    }

    /**
     * @param meta
     *            the space meta
     * @return the new InI
     */
    public InfiniteItem getInfiniteItemFromSpace(InfiniteItemMetadataTuple meta) {
        String name = meta.getItemName();
        try {
            InfiniteItemRenderTuple renderTuple =
                mBoardSpace.getInfiniteItemRenderTupleByFullName(name);
            if (renderTuple == null) {
                System.out.println("ERROR: ScribbleBoard: InfiniteItemRenderTuple is NULL for "
                    + name);
                return null;
            }
            InfiniteItem item = null;

            // parse different types of metadata tuples
            // there are 2 different types of metadata tuples:
            // 0) SheetPad
            // 1) LabelPad
            if (meta.isSheetPad()) {
                item = SheetPad.parseMeta(this, (SheetPadMetadataTuple) meta, renderTuple);
            }
            else if (meta.isLabelPad()) {
                item = LabelPad.parseMeta(this, (LabelPadMetadataTuple) meta, renderTuple);
            }

            if (item == null) {
                throw new TupleSpaceException("Could not parse MetadataTuple.");
            }
            // this is a new pad being added, update the grid logic
            markDraggableItemInGrid(item);
            return item;
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: Could not parse infinite item "
                + name);
            return null;
        }
    }

    /**
     * @param item
     *            the item to mark on the list to remove
     */
    public void addItemToRemoveList(DraggableItem item) {
        mRemoveList.add(item.getItemName());
    }

    /**
     * @param item
     *            to write
     */
    public void addItemToWriteList(DraggableItem item) {
        mWriteList.add(item.getItemName());
    }

    /**
     * Tells the sheet's stack to stop waiting for a sheet at the sheet's
     * stack order.
     * 
     * @param meta
     *            the metadata of the sheet that could not be parsed
     */
    private void tellStackNotToWaitFor(ClassicSheetMetadataTuple meta) {
        try {
            String stackName = meta.getStackName();
            ScribbleStack stack = getStackByName(stackName);
            stack.waitToAddScribbleSheetAtOrder(null, meta.getStackOrder());
        }
        catch (TupleSpaceException e) {
        }
    }

    /**
     * Tell the grid layer to forget this item
     * 
     * @param item
     *            the item to remove from the grid
     */
    public void removeDraggableItemFromGrid(DraggableItem item) {
        // Only items whose direct parent is this board take part in the grid.
        if (getGrid() && (item.getParent() == this)) {
            mGridLayout.unPlaceItem(item);
        }
    }

    /**
     * Tell the grid layer about this item
     * 
     * @param item
     *            the item to mark in the grid
     */
    public void markDraggableItemInGrid(DraggableItem item) {
        if (getGrid() && (item.getParent() == this)) {
            mGridLayout.markGridSpotFilled(item);
        }
    }

    /**
     * Using current highlight status readouts to force-done/lighten the auto
     * forcing.
     * 
     * @param statusMap
     *            the done/lighted/auto status for each author
     */
    public void forceHighlightScribbles(HashMap statusMap) {
        Iterator iter = mScribbleItemsByName.values().iterator();
        while (iter.hasNext()) {
            FiniteItem scribble = (FiniteItem) iter.next();
            Integer newStatus = (Integer) statusMap.get(scribble.getUserID());
            if (newStatus != null) scribble.setForceHighlightStatus(newStatus);
        }
    }

    /**
     * To choose which backgroundImage
     */
    public void loadBackground() {
        ChooseImageDialog cid = new ChooseImageDialog(mBoardSpace, mScribbleShell.getShell());
        int result = cid.run();
        if (result == SWT.OK) {
            try {
                int index = cid.getImageIndex();
                setBackgroundImageIndex(index);
            }
            catch (Exception e) {
                System.out.println("ERROR: could not update background image.");
            }
        }
        cid.dispose();
    }

    /**
     * After a change in background image selection, update the currentImage
     *
     * @param index -- the index into space's image list
     */
    public void setBackgroundImageIndex(int index) {
        // update the board space with my new image choice so that
        // everyone will be updated when they refresh their boards.
        try {
            mBoardSpace.updateCurrentImageIndex(index);
            updateBackgroundImageFromSpace();
        }
        catch (Exception e) {
            MessageBox.errorMessage("Cannot set current image.",
                mScribbleShell.getShell());
        }
    }

    /**
     * Create tokens, and optionally group boards, from the dialog's choices
     */
    public void generateTokens() {
        CreateTokensDialog ctd = new CreateTokensDialog(mScribbleShell.getShell());
        int result = ctd.run();
        if (result == SWT.OK) {
            // A group board cannot destroy all group boards, including itself. The dialog is
            // disposed before returning early.
            if (ctd.getDestroyOld()) {
                if (isGroup()) {
                    MessageBox.errorMessage(CANNOT_DESTROY_CURRENT,
                        mScribbleShell.getShell());
                    ctd.dispose();
                    return;
                }
                mScribbleShell.destroyAllTokens();
                mScribbleShell.destroyAllGroupBoards();
            }

            // add one "batch" of the tokens
            List colors = ctd.getColors();
            int number = ctd.getNumber();
            List shapes = ctd.getShapes();
            int piles = ctd.getPiles();
            int itemID = DraggableItem.makeNewItemID();
            // This is the count of IDs that one pile uses up (colours * numbers * shapes), so the
            // ID ranges of consecutive piles never overlap. For example, 3 colours, 4 numbers and
            // 2 shapes give 24 IDs per pile. When number is -1 the product is negative, even
            // though addTokens still uses one ID for every colour and shape.
            int unique = (colors.size() * number * shapes.size());

            for (int i = 0; i < piles; i++) {
                addTokens(colors, number, shapes, itemID);
                itemID += unique;
            }

            // add the group boards
            boolean onColor = ctd.getCreateColorBoards();
            boolean onNumber = ctd.getCreateNumberBoards();
            boolean onShape = ctd.getCreateShapeBoards();
            createGroupBoards(onColor, colors, onNumber, number, onShape, shapes);

            // update permissions
            mScribbleShell.updatePermissions();
        }
        ctd.dispose();
    }

    /**
     * Helper to determine boxes required, arrange, create on board, and
     * iterate.
     * 
     * @param colors
     *            list of colors
     * @param number
     *            how many numbers
     * @param shapes
     *            shape list with name fields
     * @param itemID
     *            the first item ID to use
     */
    private void addTokens(List colors, int number, List shapes, int itemID) {
        int padding = 4;

        int xStart = mViewPort.getCurrentX() + padding * 2;
        int yStart = mViewPort.getCurrentY() + padding * 2;
        int x = xStart, y = yStart;
        // want centers at these points...
        int width = ScribbleToken.SCRIBBLETOKEN_REAL_SIZE.x;
        int height = ScribbleToken.SCRIBBLETOKEN_REAL_SIZE.y;
        Iterator sIter = shapes.iterator();
        int n = -1;
        while (sIter.hasNext()) {
            Shape s = (Shape) sIter.next();
            for (int i = 0; i < Math.max(number, 1); i++) {
                // A number of -1 means the tokens carry no number. The Math.max above still runs
                // this loop once, so each shape still gets one row of un-numbered tokens.
                n = (number == -1) ? -1 : i + 1;
                Iterator cIter = colors.iterator();
                while (cIter.hasNext()) {
                    Color c = (Color) cIter.next();
                    ScribbleToken token =
                        makeToken(c, n, s, x + width / 2, y + height / 2, itemID);
                    token.updateMetadataInSpace();
                    itemID++;
                    x += width + padding;
                }
                x = xStart;
                y += height + padding;
            }
            // Each shape gets its own column block, and the next block starts one row-width to the
            // right. For example, with 3 colours, a token width of 40 and a padding of 4, the next
            // block starts 3 * (40 + 8) = 144 units further right.
            xStart += colors.size() * (width + padding * 2);
            y = yStart;
            x = xStart;
        }
    }

    /**
     * @param c
     *            Color
     * @param n
     *            Number
     * @param s
     *            Shape
     * @param x
     *            X coordinate
     * @param y
     *            Y coordinate
     * @return a new token
     */
    private ScribbleToken makeToken(Color c, int n, Shape s, int x, int y,
        int itemID) {
        ScribbleToken token =
            new ScribbleToken(
                this,
                mScribbleShell.getUserID(),
                itemID, new Point(x, y), c, n, s);
        return token;
    }

    /**
     * Create group boards by color, number and/or shape
     * 
     * @param onColor
     * @param colors
     * @param onNumber
     * @param number
     * @param onShape
     * @param shapes
     */
    private void createGroupBoards(boolean onColor, List colors,
        boolean onNumber, int number, boolean onShape, List shapes) {
        if (onColor) {
            Iterator iter = colors.iterator();
            while (iter.hasNext()) {
                Color color = (Color) iter.next();
                String name =
                    "Group_" + CreateTokensDialog.getColorName(color);
                System.out.println("DEBUG: ScribbleBoard about to create group board "
                    + name);
                try {
                    mScribbleShell.createNewGroupBoard(name, color);
                    Thread.yield();
                }
                catch (SRITuplesException e) {
                    System.out.println("ERROR: ScribbleBoard: could not create Color Group Board.");
                    e.printStackTrace();
                }
            }
        }
        if (onNumber) {
            for (int i = 0; i < number; i++) {
                String name = "Group_" + String.valueOf(i + 1);
                System.out.println("DEBUG: ScribbleBoard about to create group board "
                    + name);
                try {
                    mScribbleShell.createNewGroupBoard(name, i + 1);
                    Thread.yield();
                }
                catch (SRITuplesException e) {
                    System.out.println("ERROR: ScribbleBoard: could not create Number Group Board.");
                    e.printStackTrace();
                }
            }
        }
        if (onShape) {
            Iterator iter = shapes.iterator();
            while (iter.hasNext()) {
                Shape shape = (Shape) iter.next();
                String name = "Group_" + shape.getName();
                System.out.println("DEBUG: ScribbleBoard about to create group board "
                    + name);
                try {
                    mScribbleShell.createNewGroupBoard(name, shape);
                    Thread.yield();
                }
                catch (SRITuplesException e) {
                    System.out.println("ERROR: ScribbleBoard: could not create Shape Group Board.");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Refresh this board. Implemented by subclasses.
     */
    public abstract void refresh();

    /**
     * Set on ZoomWindow open/closure
     * 
     * @param on
     *            the condition
     */
    public void setZoomWindowRunning(boolean on) {
        if (mScribbleShell.isZoomWindowRunning() != on)
            mScribbleShell.setZoomWindowRunning(on);
    }

    /**
     * Set masking state
     * 
     * @param maskOn
     *            the new setting
     */
    public void setMasked(boolean maskOn) {
        if (mIsMaskedScribbleItems == maskOn) {
            return;
        }

        mIsMaskedScribbleItems = maskOn;
        // update everyones view in the group.
        // check if current mask state equals to the state
        // held in the menu
        try {
            // The mask is written to the space only when the menu already agrees with the new
            // state. Otherwise the menu checkbox is set first.
            if (mMenu.isMaskSelected() == mIsMaskedScribbleItems) {
                mBoardSpace.updateMaskedContent();
            }
            // set the check box in the menu
            else {
                mMenu.setMask(mIsMaskedScribbleItems);
            }
            // Update the drag items states
            Iterator iter = getDraggableItems().iterator();
            while (iter.hasNext()) {
                ((DraggableItem) iter.next()).updateMasked();
            }
        }
        catch (TupleSpaceException e) {
            System.out.println("ERROR: ScribbleBoard: cannot update masked tuple.");
            e.printStackTrace();
        }
    }

    /**
     * @return whether scribble items are masked
     */
    public boolean isMaskedScribbleItems() {
        return mIsMaskedScribbleItems;
    }

    /**
     * Show export to image menu
     */
    public void exportToImage() {
        BoardExportDialog bed = new BoardExportDialog(this, mScribbleShell.getShell());
        int result = bed.run();
        if (result == SWT.OK) {
            // fetch options, create image
            Image image = bed.getImage();
            // get filename
            FileDialog fd =
                new FileDialog(getScribbleShell().getShell(), SWT.SAVE);
            fd.setFileName(getBoardName());
            fd.setFilterExtensions(IMAGE_FILE_EXTENSIONS);
            fd.setFilterNames(IMAGE_FILE_NAMES);
            String fileName = fd.open();
            if (fileName != null) {
                Exporter.writeToFileName(image, fileName);
            }
        }
        bed.dispose();
    }

    /**
     * @return supported image types
     */
    private static String[] getImageFilterEntensions() {
        String[] ret = new String[2];
        String type = "";

        for (int i = 0; i < Exporter.EXT_BMP.length; i++) {
            type = type + "*." + Exporter.EXT_BMP[i] + ';';
        }
        ret[0] = type;

        type = "";
        for (int i = 0; i < Exporter.EXT_JPG.length; i++) {
            type = type + "*." + Exporter.EXT_JPG[i] + ';';
        }
        ret[1] = type;

        return ret;
    }

    /**
     * @return supported image names
     */
    private static String[] getImageFilterNames() {
        String[] ret = new String[2];

        ret[0] = "BMP (" + IMAGE_FILE_EXTENSIONS[0] + ')';

        ret[1] = "JPG (" + IMAGE_FILE_EXTENSIONS[1] + ')';
        return ret;
    }

    /**
     * Show export to printer menu
     */
    public void exportToPrinter() {
        BoardExportDialog bed = new BoardExportDialog(this, mScribbleShell.getShell());
        int result = bed.run();
        if (result == SWT.OK) {
            // fetch options, create image
            Image image = bed.getImage();
            PrintDialog pd = new PrintDialog(getScribbleShell().getShell());
            PrinterData data = pd.open();
            if (data != null) {
                Printer printer = new Printer(data);
                String job = getBoardName() + " Board";
                try {
                    ExportPrinter.printImage(printer, job, image);
                }
                catch (Exception e) {
                    MessageBox.errorMessage("Could not print " + job + " to "
                        + data.name, getScribbleShell().getShell());
                    e.printStackTrace();
                }
                printer.dispose();
            }
        }
        bed.dispose();
    }

    /**
     * Synchronize board; does nothing here.
     * 
     * @param selection -- our selected state
     */
    public void sync(boolean selection) {
    }

    /**
     * Change audio state.
     */
    public void setAudio(boolean value) {
        mScribbleShell.setAudioOn(value);
    }

    /**
     * @return -- the state of gridding
     */
    public boolean getGrid() {
        return mGridOn;
    }

    /**
     * Turn gridding off or on. Only a teacher places the items into the grid.
     * 
     * @param value
     *            the new gridding state
     */
    public void setGrid(boolean value) {
        if (mGridOn == value) {
            return;
        }
        mGridOn = value;

        // Only a teacher console places the items and writes the gridded state to the space. Other
        // consoles only update their local grid state.
        if (GroupScribblesConsole.isTeacher() && mGridOn) {
            Iterator iter = getDraggableItems().iterator();
            while (iter.hasNext()) {
                DraggableItem next = (DraggableItem) iter.next();
                // Labels are left where they are when gridding starts. Only the other draggable
                // items are placed into open grid spots.
                if ((scribbleLabelClass == null ? (scribbleLabelClass = classForName("com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel"))
                    : scribbleLabelClass).isAssignableFrom(next.getClass())) {
                    continue;
                }
                mGridLayout.placeInOpenSpot(next);
                try {
                    next.updateMetadataInSpace();
                }
                catch (Exception e) {
                }
            }
        }
        else {
            mGridLayout.resetGrid();
        }
        if (GroupScribblesConsole.isTeacher()) {
            try {
                mBoardSpace.updateGridded();
            }
            catch (Exception e) {
            }
        }
        // always redraw, in case it was toggled off/on from another console
        redraw(0, 0, getSize().x, getSize().y, false);
    }

    /**
     * @param dragGroup
     *            the thing to signal
     */
    public void snapToGrid(DraggableItem dragGroup) {
        // called after the item is added
        if (getGrid()) {
            mGridLayout.placeInOpenSpot(dragGroup);
        }
    }

    /**
     * @param order
     *            attribute
     */
    public void sort(int order) {
        String[] orderedSheets;
        // Order 22 selects the user-defined order from the Scribble Order tool. Any other value
        // sorts by name, with sheets first and then labels.
        if (order == 22) {
            // sort using the order placed with the from Scribble Order Tool.
            orderedSheets = getOrderListSortedScribbleSheetNames();
        }
        else {
            // sort sheets by name
            orderedSheets = getSortedScribbleItemNames();
        }
        // sheets whose metadata update failed the first time
        ArrayList tryAgain = new ArrayList();
        // The padding shrinks as the zoom grows. For example, zoom 2 gives 4 pixels, and zoom 8
        // gives 1 pixel.
        int padding = 8 / mViewPort.getZoomLevel();
        int x = getGriddingXStart(padding);
        int y = getGriddingYStart(padding);
        // All sheets leave the grid first, so a cell a sheet is sorted into is not still held by
        // a sheet placed later.
        for (int i = 0; i < orderedSheets.length; i++) {
            FiniteItem item = (FiniteItem) mScribbleItemsByName.get(orderedSheets[i]);
            if (item.isSheet()) {
                removeDraggableItemFromGrid(item);
            }
        }
        for (int i = 0; i < orderedSheets.length; i++) {
            String key = orderedSheets[i];

            FiniteItem item = (FiniteItem) mScribbleItemsByName.get(key);
            // Only sheets are laid out here. Labels in the sorted list are skipped, and the layout
            // does not advance for them.
            if (item.isSheet()) {
                ScribbleSheet scribbleSheet = (ScribbleSheet) item;
                Point loc = scribbleSheet.getLocation();
                scribbleSheet.moveBy(x - loc.x, y - loc.y);
                // move it back to where it is going
                snapToGrid(scribbleSheet);
                try {
                    updateScribbleItemMetadataInSpace(scribbleSheet);
                }
                catch (Exception e) {
                    tryAgain.add(scribbleSheet);
                }
                x += scribbleSheet.getSize().x + padding;
                // The layout wraps to a new row when the next sheet would run past the board's
                // right edge.
                if ((x + scribbleSheet.getSize().x) > getSize().x) {
                    x = padding;
                    y += scribbleSheet.getSize().y + padding;
                }
            }
        }
        // Sheets whose metadata write failed are retried once, after the whole layout is done. A
        // second failure is only logged.
        Iterator iter = tryAgain.iterator();
        while (iter.hasNext()) {
            ScribbleSheet scribbleSheet = (ScribbleSheet) iter.next();
            try {
                updateScribbleItemMetadataInSpace(scribbleSheet);
            }
            catch (Exception e) {
                System.out.println("ERROR: ScribbleBoard: Could not update "
                    + scribbleSheet.getItemName() + " while sorting.");
            }
        }
    }

    /**
     * To make room for grid
     * 
     * @param padding
     *            padding
     * @return starting x
     */
    private int getGriddingXStart(int padding) {
        int ret = padding;
        if (getGrid()) {
        }
        return ret;
    }

    /**
     * To make room for grid
     * 
     * @param padding
     *            padding
     * @return starting y
     */
    private int getGriddingYStart(int padding) {
        return 0;
    }

    /**
     * Helper get ordered list
     * 
     * @return the list for sort
     */
    private String[] getOrderListSortedScribbleSheetNames() {
        String[] ret = new String[mScribbleSheetsInOrder.getSize()];
        for (int i = 0; i < ret.length; i++) {
            // The order list is indexed from 1, so slot i of the array comes from order i + 1.
            ret[i] = (String) mScribbleSheetsInOrder.getItemAtOrder(i + 1);
        }
        return ret;
    }

    /**
     * Add new sheet to order list
     * 
     * @param sheetName
     *            the name of the sheet to add
     */
    public void addNewScribbleSheetToOrderList(String sheetName) {
        mScribbleSheetsInOrder.addNewScribbleToEnd(sheetName);
    }

    /**
     * Remove from order list (because it's been moved to a stack, or trashed)
     * 
     * @param name
     *            the name of the sheet to remove
     */
    public void removeScribbleSheetFromOrderList(String name) {
        mScribbleSheetsInOrder.removeScribble(name);
        repaintChildrenTitleBar();
    }

    /**
     * @param scribbleName
     *            -- the name of the scribble sheet
     * @return the order in which it was added
     */
    public int getScribbleSheetOrder(String scribbleName) {
        return mScribbleSheetsInOrder.getOrderAddedIndexedFromOne(scribbleName);
    }

    /**
     * Repaint the title bars of all scribble items on this board
     */
    private void repaintChildrenTitleBar() {
        Iterator iter = mScribbleItemsByName.values().iterator();
        while (iter.hasNext()) {
            FiniteItem scribble = (FiniteItem) iter.next();
            scribble.repaintTitleBar();
        }
    }

    /**
     * @return the drawing object for this board
     */
    public AggregateBoardDrawing getDrawing() {
        return mDrawing;
    }

    /**
     * Draw the current tool's component in progress
     * 
     * @param gc
     *            the graphicscontext
     */
    public void drawCurrentComponent(GC gc) {
        mCurrentTool.drawCurrent(gc, mZoomState);
    }

    /**
     * @return to scribble board painter
     */
    public int[] getGridLines() {
        return mGridLayout.getGridLines();
    }

    /**
     * Called on refresh, read various board settings
     */
    public void checkBoardSettingsInSpace() {
        boolean ismsk;

        try {
            setGrid(mBoardSpace.getBoardIsGridded());
            mMenu.setGridded(getGrid());

            updateBackgroundImageFromSpace();
            redraw(0, 0, getSize().x, getSize().y, false);
        }
        catch (Exception e) {
            System.out.println("INFO: ScribbleBoard: No board setting tuple present");
        }

        try {
            ismsk = mBoardSpace.getBoardIsMasked();
            setMasked(ismsk);
        }
        catch (TupleSpaceException e) {
            System.out.println("INFO: ScribbleBoard: No board setting masked tuple present");
        }
    }

    /**
     * @return -- reference to background image inthe array
     */
    public int getMyCurrentImageIndex() {
        return mBackgroundImageIndex;
    }

    /**
     * @param stack
     *            to register
     */
    public void registerStack(ScribbleStack stack) {
        // The first stack registered under a name is kept, and later ones with the same name are
        // ignored.
        if (!mStacks.containsKey(stack.getStackName()))
            mStacks.put(stack.getStackName(), stack);
    }

    /**
     * When removing a Stack, remember to deregister it using this method
     *
     * @param stack -- the stack to remove
     */
    public void deregisterStack(ScribbleStack stack) {
        mStacks.remove(stack.getStackName());
    }

    /**
     * @param fullName
     *            the name
     * @return if a stack by that name has been scribble constructed
     */
    public boolean hasStack(String fullName) {
        return mStacks.containsKey(fullName);
    }

    /**
     * @param name
     * @return the stack (might be null)
     */
    public ScribbleStack getStackByName(String name) {
        return ((ScribbleStack) mStacks.get(name));
    }

    /**
     * @param clip
     *            the clip to register
     */
    public void registerPaperClip(PaperClip clip) {
        if (!mPaperClips.contains(clip)) {
            mPaperClips.add(clip);
        }
    }

    /**
     * When removing a PaperClip, remember to deregister it using this method
     *
     * @param clip -- the clip
     */
    public void deregisterPaperClip(PaperClip clip) {
        // The loop removes every copy of the clip, in case it was added more than once.
        while (mPaperClips.contains(clip)) {
            if (!clip.isDisposed()) clip.unshowAbove();
            mPaperClips.remove(clip);
        }
    }

    /**
     * @param infiniteItem
     *            to register
     */
    public void registerInfiniteItem(InfiniteItem infiniteItem) {
        if (!mInfiniteItems.containsKey(infiniteItem.getItemName()))
            mInfiniteItems.put(infiniteItem.getItemName(), infiniteItem);
    }

    /**
     * When removing an infinite item, remember to deregister it using this method
     * 
     * @param infiniteItem
     *            -- the item to remove
     */
    public void deregisterInfiniteItem(InfiniteItem infiniteItem) {
        mInfiniteItems.remove(infiniteItem.getItemName());
    }

    /**
     * @param fullName
     *            the name
     * @return if a pad by that name has been scribble constructed
     */
    public boolean hasInfiniteItem(String fullName) {
        return mInfiniteItems.containsKey(fullName);
    }

    /**
     * @param name
     *            the name
     * @return the pad
     */
    public InfiniteItem getInfiniteItemByName(String name) {
        return ((InfiniteItem) mInfiniteItems.get(name));
    }

    /**
     * Centers the viewport and the std view in the actual board
     */
    public void centerView() {
        mViewPort.centerView();
        mStndView = mViewPort.getViewRect();
        mRealCenter = mViewPort.getRealCenter();
    }

    /**
     * Called from Board Menu - toggle between drawing tools
     *
     * @param tool -- string of changeing tool
     */
    public void setDrawingTool(String tool) {
        Iterator iter = mScribbleItemsByName.values().iterator();
        while (iter.hasNext()) {
            FiniteItem item = (FiniteItem) iter.next();
            if (!item.isDisposed()) {
                item.setDrawTool(tool);
            }
            else {
                System.out.println("ERROR: ScribbleBoard: disposed ScribbleItem in list");
            }
        }
    }

    /**
     * Display previous drawing
     */
    protected void restoreDrawing() {
        try {
            List list = mBoardSpace.getAllBoardDrawings();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                BoardDrawingTuple tuple = (BoardDrawingTuple) iter.next();
                BoardDrawing d = tuple.getDrawing();
                // Drawings by this user are restored as undoable, and drawings by others are not.
                if (mScribbleShell.userIsOwner(tuple.getUserID())) {
                    mDrawing.setDrawing(d, true);
                }
                else {
                    mDrawing.setDrawing(d, false);
                }
            }
        }
        catch (Exception e) {
            System.out.println("ERROR: ScribbleBoard: could not restore Drawing.");
        }
    }

    /**
     * Display previous stacks
     */
    protected void restoreStacks() {
        // only when paper clips are allowed
        if (!GroupScribblesProperties.arePaperClipsAllowed()) {
            return;
        }

        try {
            List stacks = mBoardSpace.getAllStackTuples();
            Iterator iter = stacks.iterator();
            while (iter.hasNext()) {
                try {
                    ScribbleStackTuple stackTuple = (ScribbleStackTuple) iter.next();
                    // A stack that already exists locally is not parsed again.
                    if (getStackByName(stackTuple.getItemName()) == null) {
                        ScribbleStack.parseTuple(this, stackTuple);
                    }
                }
                catch (Exception e) {
                    System.out.println("ERROR: PublicBoard: Could not get Stack");
                }
            }
        }
        catch (Exception e) {
            System.out.println("ERROR: PublicBoard: Could not init public board from space");
        }
    }

    /**
     * Display pads
     */
    protected void restorePads() {
        try {
            List pads = mBoardSpace.getAllPadTuples();
            Iterator iter = pads.iterator();
            while (iter.hasNext()) {
                try {
                    InfiniteItemMetadataTuple padTuple = (InfiniteItemMetadataTuple) iter.next();
                    if (getInfiniteItemByName(padTuple.getItemName()) == null) {
                        getInfiniteItemFromSpace(padTuple);
                    }
                }
                catch (Exception e) {
                    System.out.println("ERROR: PublicBoard: Could not get Stack");
                }
            }
        }
        catch (Exception e) {
            System.out.println("ERROR: PublicBoard: Could not init public board from space");
        }
    }

    /**
     * Parent override for mac os/x
     * 
     * @param parent
     *            the new guy
     */
    public boolean setParent(Composite parent) {
        if (GroupScribblesConsole.isMacApp()) {
            return MacControl.setParent(this, parent);
        }
        else {
            return super.setParent(parent);
        }
    }

    /**
     * @param userID
     *            to check
     * @return true if allowed to delete
     */
    public boolean canUserDelete(String userID) {
        // The owner ID is compared without regard to case. A teacher may always delete.
        return (userID.equalsIgnoreCase(mOwnerID) || GroupScribblesConsole.isTeacher());
    }

    /**
     * Hammer the scribbleitem's local removal
     *
     * @param name --  fullname of item to remove
     */
    public void removeOrGhostScribbleFromLocal(String name) {
        // another client removed it -- we need to remove it locally
        try {
            FiniteItem scribbleItem = (FiniteItem) mScribbleItemsByName.get(name);
            if (scribbleItem != null && !scribbleItem.isDisposed()) {
                // ghost or hide it
                if (mBoardSpace.finiteItemRenderTupleExists(name)) {
                    System.out.println("DEBUG: PublicBoard: Ghosting " + name
                        + " in " + getBoardName());
                    scribbleItem.ghostMe();
                }
                // remove it
                else {
                    System.out.println("DEBUG: PublicBoard: Removing " + name
                        + " from " + getBoardName());

                    scribbleItem.trashSansConfirm();
                }
            }
        }
        catch (Exception e) {
            System.out.println("ERROR: PublicBoard: Could not remove scribble item "
                + name);
        }
    }

    /**
     * stores metadata locally for ack purposes
     * 
     * @param metadataTuple
     *            to store
     */
    public void addMetadataToHashMap(FiniteItemMetadataTuple metadataTuple) {
        String name = metadataTuple.getItemName();
        mMetadatasInSpaceByName.put(name, metadataTuple);
        // This clears the sorted metadata-name cache so getSortedMetaDataNames rebuilds it.
        mSortedMetadatasInSpace = null;
    }

    /**
     * Query
     * 
     * @param name
     *            to check
     * @return true if the name is on the write list
     */
    public boolean writeListContains(String name) {
        return mWriteList.contains(name);
    }

    /**
     * @param name
     *            to query
     * @return if yes
     */
    public boolean localsContain(String name) {
        return mScribbleItemsByName.containsKey(name);
    }

    /**
     * Fetch the render from the space if it is newer than the local one
     * 
     * @param spaceTuple
     *            the metadata in the space
     * @param localItem
     *            the local item
     * @param name
     *            to check
     * @throws TupleSpaceException
     * @throws SRITuplesException
     */
    private void checkRenderTimeStampForUpdate(FiniteItemMetadataTuple spaceTuple, FiniteItem localItem, String name)
    throws TupleSpaceException, SRITuplesException {
        // first get render time
        long time = spaceTuple.getRenderTimeStamp();
        // The render is fetched from the space only when the space's render timestamp is newer
        // than the local one. The item is un-ghosted in either case.
        if (time > localItem.getScribbleArea().getTimeStamp()) {
            // get from space
            System.out.println("DEBUG: PublicBoard: Updating render for "
                + name + " in " + getBoardName());
            FiniteItemRenderTuple renderTuple =
                mBoardSpace.getFiniteItemRenderTupleByFullName(name);
            Drawing drawing = renderTuple.getDrawing();
            localItem.setDrawing(drawing, time);
            localItem.repaintScribbleArea();
        }
        localItem.unGhostMe();
    }

    /**
     * Defer
     * 
     * @throws TupleSpaceException
     */
    protected void updateTokenFromTuple(ScribbleToken localItem, TokenTuple spaceTuple)
    throws TupleSpaceException {
        updateLocationFromTuple(localItem, spaceTuple);
    }

    /**
     * @param spaceTuple
     *            -- the update tuple (could be a token-or a fit)
     * @param localItem
     *            to update
     * @throws TupleSpaceException
     */
    protected void updateLocationFromTuple(FiniteItem localItem, FiniteItemMetadataTuple spaceTuple)
    throws TupleSpaceException {
        // location is center-relative
        int deltaX = spaceTuple.getCenterX() - localItem.getRealCenter().x;
        int deltaY = spaceTuple.getCenterY() - localItem.getRealCenter().y;
        localItem.moveBy(deltaX / mViewPort.getZoomLevel(), deltaY / mViewPort.getZoomLevel());
        markDraggableItemInGrid(localItem);
    }

    /**
     * Check if this writes need to be updated
     *
     * @param name --  to update
     */
    public void checkForUpdate(String name) {
        FiniteItemMetadataTuple spaceTuple = (FiniteItemMetadataTuple) mMetadatasInSpaceByName.get(name);
        FiniteItem localItem = (FiniteItem) mScribbleItemsByName.get(name);
        try {
            checkRenderTimeStampForUpdate(spaceTuple, localItem, name);
            // check time and update
            if (spaceTuple.getTimeStamp() > localItem.getTimeStamp()) {
                System.out.println("DEBUG: PublicBoard: Updating metadata for "
                    + name + " in " + getBoardName());
                if (isPublic()) {
                    if (localItem.isSheet()) ((PublicBoard) this).updateSheetFromTuple((ScribbleSheet) localItem, (ClassicSheetMetadataTuple) spaceTuple);
                    else if (localItem.isLabel()) ((PublicBoard) this).updateLabelFromTuple((ScribbleLabel) localItem, (ClassicLabelMetadataTuple) spaceTuple);
                }
                else {
                    if (localItem.isToken()) updateTokenFromTuple((ScribbleToken) localItem, (TokenTuple) spaceTuple);
                }
            }
            localItem.repaintTitleBar();
        }
        catch (Exception e) {
        }
    }

    /**
     * After a successful write, cleared from list
     * 
     * @param name
     *            of item
     */
    public void removeFromWriteList(String name) {
        mWriteList.remove(name);
    }

    /**
     * @param metadataTuple
     *            to remove
     */
    public void removeMetadataFromHashMap(FiniteItemMetadataTuple metadataTuple) {
        mMetadatasInSpaceByName.remove(metadataTuple.getItemName());
        mSortedMetadatasInSpace = null;
    }

    /**
     * Query
     * 
     * @param name
     *            to check
     * @return true if the name is on the remove list
     */
    public boolean removeListContains(String name) {
        return mRemoveList.contains(name);
    }

    /**
     * Clear the name from the remove list
     * 
     * @param name
     *            of item
     */
    public void removeFromRemoveList(String name) {
        mRemoveList.remove(name);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class is rethrown as an error, because the cached lookups expect it to
            // always succeed.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
