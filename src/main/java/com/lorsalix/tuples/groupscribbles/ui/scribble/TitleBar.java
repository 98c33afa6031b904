/*
 * Builds the strip drawn along the top of a finite item, through which the item is dragged,
 * raised, trashed, undone and given its context menu. The constructor works in a fixed order: it
 * sizes the bar in real coordinates, sets a grid with one column per shown button, maps the bounds
 * into the display through the view port, sets colors, then adds listeners, the menu and the
 * buttons. Enable and visibility calls are forwarded to the menu and to any button that exists.
 * Color changes recreate the shared GC, and zoom re-maps the unchanged real bounds and then
 * rescales each button.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.paint.TitleBarPainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.button.titlebar.RedoButton;
import com.lorsalix.tuples.groupscribbles.ui.button.titlebar.TitleBarMenuButton;
import com.lorsalix.tuples.groupscribbles.ui.button.titlebar.TrashButton;
import com.lorsalix.tuples.groupscribbles.ui.button.titlebar.UndoButton;
import com.lorsalix.tuples.groupscribbles.ui.menu.TitleBarMenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The Scribble Title Bar supports dragging and drawing modes, as well as a
 * context menu.
 */
public class TitleBar extends DraggableObject {

    /**
     * the scribble item I belong to
     */
    protected final FiniteItem mScribbleItem;

    /**
     * the context menu
     */
    private TitleBarMenu mMenu;

    /**
     * the gc
     */
    private GC mGC;

    /**
     * whether or not I'm highlighted
     */
    private boolean mHighlighted = false;

    /**
     * the menu
     */
    private TitleBarMenuButton mMenuBtn;

    /**
     * the trash button
     */
    private TrashButton mTrashBtn;

    /**
     * the redo button
     */
    private RedoButton mRedoBtn;

    /**
     * the undo button
     */
    private UndoButton mUndoBtn;

    /**
     * the real bounds
     */
    protected Rectangle mRealBounds;

    /**
     * the standard size of this title bar
     */
    protected Point mStandardSize;

    /**
     * the zoom factor of the buttons, 2.0 divided by the item's zoom state.
     */
    private double mZoomFactor;

    /**
     * the showUndo
     */
    private static final boolean SHOW_UNDO = true;

    /**
     * the showRedo
     */
    private static final boolean SHOW_REDO = false;

    /**
     * the showTrash
     */
    private static final boolean SHOW_TRASH = true;

    /**
     * the tool tip for the title bar
     */
    private static final String SHEET_TOOL_TIP = "Drag Sheet from here";

    /**
     * The component name of the title bar. The string is {@value}.
     */
    public static final String COMPONENT_NAME = "TitleBar";

    /**
     * height of title at standard zoom-level
     */
    private static final int SHEET_TITLE_STND_HEIGHT = 8;

    /**
     * the percentage of the color to use when highlighting the title bar
     */
    private static final double HIGHLIGHT_PERCENT = 0.7;

    /**
     * the background color when highlighted
     */
    private Color mHighlightedColor;

    public TitleBar(FiniteItem scribbleItem, ViewPort viewPort) {
        super(scribbleItem);

        mScribbleItem = scribbleItem;
        // The zoom factor is computed once, from the item's zoom state at construction: a zoom
        // state of 1 gives 2.0, and 2 gives 1.0. Later calls to zoom() do not recompute it.
        mZoomState = mScribbleItem.getZoomState();
        mZoomFactor = 2.0 / mScribbleItem.mZoomState;

        // setupRealBounds reads mStandardSize, so the standard size must be set up first.
        // setupLayout counts the buttons, which asks the item who owns it.
        setupStandardSize();
        setupRealBounds();
        setupLayout();

        setToolTipText(getDefaultToolTip());

        setBounds(viewPort.getBoundsInDisplay(mRealBounds));
        // The display bounds are shifted one pixel right and down; zoom() repeats the same shift
        // so the bar stays in the same place.
        setLocation(getLocation().x + 1, getLocation().y + 1);

        // The highlighted color is set before setUnGhostedColors, which reads it whenever the bar
        // is highlighted.
        initHighlightedColor();

        setUnGhostedColors();

        addListener(SWT.MouseDown, new Listener() {
            public void handleEvent(Event e) {
                // In SWT, moving a control above null puts it above all its siblings, so any press
                // on the bar raises the whole item.
                mScribbleItem.moveAbove(null);
            }
        });

        addPaintListener(new TitleBarPainter(this));

        // The menu is built before the buttons. The menu button's listener reads mMenu only when
        // it is clicked.
        setupMenu();

        setDraggingListener(scribbleItem.getDraggingListener());

        // Children are created in the order menu, undo, redo, trash, and the grid places them left
        // to right in that order. The text-location methods rely on trash being the only button on
        // the right.
        setupComponents();

        layout();

    }

    protected void setupRealBounds() {
        // The real bounds sit at the origin with twice the standard size, for example 64 by 8
        // becoming 128 by 16.
        mRealBounds = new Rectangle(0, 0, mStandardSize.x * 2, mStandardSize.y * 2);
    }

    protected void setupStandardSize() {
        mStandardSize = new Point(getSheetTitleStandardWidth(), getSheetTitleStandardHeight());
    }

    protected void setupLayout() {
        GridLayout layout = new GridLayout();
        // One column per button keeps them all in one row. For an item owned by the current user
        // this gives 3 (menu, trash, undo); for others it gives 2.
        layout.numColumns = getNumButtons();

        layout.marginHeight = 0;
        layout.marginWidth = 0;

        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        setLayout(layout);
    }

    protected int getNumButtons() {
        int numButtons = 0;

        if (hasMenuButton()) {
            numButtons++;
        }
        if (hasTrashButton()) {
            numButtons++;
        }
        if (hasUndoButton()) {
            numButtons++;
        }
        if (hasRedoButton()) {
            numButtons++;
        }

        return numButtons;
    }

    protected String getDefaultToolTip() {
        return SHEET_TOOL_TIP;
    }

    protected boolean hasMenuButton() {
        return true;
    }

    protected boolean hasUndoButton() {
        // Only the owner gets undo and redo buttons. Because SHOW_REDO is false, the redo button
        // is never created.
        if (mScribbleItem.isOwnedByCurrentUser()) {
            return SHOW_UNDO;
        }

        return false;
    }

    protected boolean hasRedoButton() {
        if (mScribbleItem.isOwnedByCurrentUser()) {
            return SHOW_REDO;
        }

        return false;
    }

    protected boolean hasTrashButton() {
        return SHOW_TRASH;
    }

    protected void setupComponents() {

        setupMenuButton();

        setupUndoButton();

        setupRedoButton();

        setupTrashButton();
    }

    protected void setupMenuButton() {
        // the menu button should be on all the time
        mMenuBtn = new TitleBarMenuButton(this, mZoomFactor);
        // Clicking the menu button opens the same context menu that is set on the bar.
        mMenuBtn.setButtonAction(new Listener() {
            public void handleEvent(Event event) {
                mMenu.setVisible(true);
            }
        });
    }

    protected void setupUndoButton() {
        if (hasUndoButton()) {
            mUndoBtn = new UndoButton(this, mZoomFactor);
            mUndoBtn.setButtonAction(new Listener() {
                public void handleEvent(Event event) {
                    // The enabled state checked here is the one set through setUndoEnabled.
                    if (mUndoBtn.isEnabled()) {
                        mScribbleItem.undo();
                    }
                }
            });
        }
    }

    protected void setupRedoButton() {
        if (hasRedoButton()) {
            mRedoBtn = new RedoButton(this, mZoomFactor);
            mRedoBtn.setButtonAction(new Listener() {
                public void handleEvent(Event event) {
                    if (mRedoBtn.isEnabled()) {
                        mScribbleItem.redo();
                    }
                }
            });
        }
    }

    protected void setupTrashButton() {
        if (hasTrashButton()) {
            mTrashBtn = new TrashButton(this, mZoomFactor);
            mTrashBtn.setButtonAction(new Listener() {
                public void handleEvent(Event event) {
                    // Trash runs without any enabled check, unlike undo and redo.
                    mScribbleItem.trash();
                }
            });
        }
    }

    protected static int getSheetTitleStandardWidth() {
        return 64;
    }

    protected static int getSheetTitleStandardHeight() {
        return SHEET_TITLE_STND_HEIGHT;
    }

    public int getStandardWidth() {
        return mStandardSize.x;
    }

    public int getStandardHeight() {
        return mStandardSize.y;
    }

    private void initHighlightedColor() {
        Color negColor = ColorManager.getNegativeColor(mScribbleItem.getColor());
        // The highlight is the negative of the item color, lightened by HIGHLIGHT_PERCENT.
        mHighlightedColor = ColorManager.getLighterColor(negColor, HIGHLIGHT_PERCENT);
    }

    /**
     * creates the title bar menu.
     */
    private void setupMenu() {
        mMenu = new TitleBarMenu(this);
        setMenu(mMenu.getMenu());
    }

    public void setClipped(boolean value) {
        mMenu.setClipped(value);
    }

    public void setClipEnabled(boolean value) {
        mMenu.setClipEnabled(value);
    }

    public void setCloneEnabled(boolean value) {
        mMenu.setCloneEnabled(value);
    }

    public void setInfiniteEnabled(boolean value) {
        mMenu.setInfiniteEnabled(value);
    }

    public void setSingleEnabled(boolean value) {
        mMenu.setSingleEnabled(value);
    }

    public void setUndoEnabled(boolean value) {
        mMenu.setUndoEnabled(value);
        // The button is null when it was not created, for example for an item not owned by the
        // current user.
        if (mUndoBtn != null)
            mUndoBtn.setEnabled(value);
    }

    public void setRedoEnabled(boolean value) {
        mMenu.setRedoEnabled(value);
        if (mRedoBtn != null)
            mRedoBtn.setEnabled(value);
    }

    public void zoom(ViewPort viewPort) {
        // The real bounds never change here; only their mapping into the display follows the new
        // zoom level.
        mZoomState = viewPort.getZoomLevel();
        setBounds(viewPort.getBoundsInDisplay(mRealBounds));
        setLocation(getLocation().x + 1, getLocation().y + 1);
        updateComponents();
    }

    protected void updateComponents() {
        if (mMenuBtn != null)
            mMenuBtn.zoom();
        if (mUndoBtn != null)
            mUndoBtn.zoom();
        if (mRedoBtn != null)
            mRedoBtn.zoom();
        if (mTrashBtn != null)
            mTrashBtn.zoom();
        layout();
    }

    /**
     * returns the real size
     * 
     * @return the real size
     */
    public Point getRealSize() {
        return new Point(mRealBounds.width, mRealBounds.height);
    }

    /**
     * returns the real center
     * 
     * @return the real center
     */
    public Point getRealCenter() {
        // Returns the x and y of the real bounds, which setupRealBounds places at (0, 0).
        return new Point(mRealBounds.x, mRealBounds.y);
    }

    /**
     * 
     * @return the gc
     */
    public GC getGC() {
        return mGC;
    }

    /**
     * 
     * @return the scribble item
     */
    public FiniteItem getScribbleItem() {
        return mScribbleItem;
    }

    /**
     * set whether or not I'm highlighted
     * 
     * @param setHighlighted
     */
    public void setHighlighted(boolean setHighlighted) {
        // Returning early when the state is unchanged avoids disposing and recreating the GC for
        // nothing.
        if (setHighlighted == mHighlighted) {
            return;
        }
        mHighlighted = setHighlighted;
        setUnGhostedColors();
    }

    public void ghostMe() {
        super.ghostMe();
        // Ghosted colors are fixed to white and black whatever the highlight state is, and each
        // existing button is ghosted too.
        setBackground(ColorManager.getColor(SWT.COLOR_WHITE));
        setForeground(ColorManager.getColor(SWT.COLOR_BLACK));
        if (mMenuBtn != null)
            mMenuBtn.ghostMe();
        if (mTrashBtn != null)
            mTrashBtn.ghostMe();
        if (mUndoBtn != null)
            mUndoBtn.ghostMe();
        if (mRedoBtn != null)
            mRedoBtn.ghostMe();

    }

    public void unGhostMe() {
        super.unGhostMe();
        setUnGhostedColors();
        if (mMenuBtn != null)
            mMenuBtn.unGhostMe();
        if (mTrashBtn != null)
            mTrashBtn.unGhostMe();
        if (mUndoBtn != null)
            mUndoBtn.unGhostMe();
        if (mRedoBtn != null)
            mRedoBtn.unGhostMe();

    }

    private void setUnGhostedColors() {
        Color bgColor;
        Color textColor;

        if (mHighlighted) {
            bgColor = getHighlightedColor();
            textColor = ColorManager.getColor(SWT.COLOR_WHITE);
        }
        else {
            bgColor = getStandardColor();
            textColor = ColorManager.getColor(SWT.COLOR_BLACK);
        }
        setBackground(bgColor);

        setForeground(textColor);

        // need a new GC when changing highlighted colors
        if (mGC != null && !mGC.isDisposed()) {
            // GC is an SWT resource that holds a native handle, so the old one is disposed before
            // it is replaced.
            mGC.dispose();
        }
        mGC = new GC(this);
    }

    /**
     * Set me to whatever mode seems most avtive.
     * 
     * @return whether the mode was set
     */
    public boolean setDefaultMode() {
        // Removing mode applies only when the item sits inside some parent other than the board
        // and the zoom level allows full function. In every other case the bar drags the item.
        if (mScribbleItem.getParent() != mScribbleItem.getBoard() && isAtFullFunctionZoomLevel()) {
            return setRemovingMode();
        }
        else {
            return setDraggingMode();
        }
    }

    /**
     * 
     * @return the standard color of this title bar
     */
    private Color getStandardColor() {
        // The standard color follows the item's lighter color, so it is read again on each color
        // update.
        return mScribbleItem.getLighterColor();
    }

    /**
     * 
     * @return the highlighted color of this title bar
     */
    private Color getHighlightedColor() {
        return mHighlightedColor;
    }

    public void setUndoRedoVisible(boolean value) {
        mMenu.setUndoRedoVisible(value);
        // Visibility is applied to the buttons as an override flag, inverted from the requested
        // value.
        if (mUndoBtn != null)
            mUndoBtn.setOverrideToInvisible(!value);
        if (mRedoBtn != null)
            mRedoBtn.setOverrideToInvisible(!value);
    }

    /**
     * 
     * @return get the x location at which text may start to be drawn in a title
     *         bar.
     */
    public int getTextStartLocation() {
        int startX = 0;
        if (mMenuBtn != null) {
            // The sum of the widths of the left-side buttons, plus one pixel. For example, menu
            // and undo buttons 16 pixels wide each give 33.
            startX = mMenuBtn.getSize().x;
        }
        if (mUndoBtn != null) {
            startX += mUndoBtn.getSize().x;
        }
        if (mRedoBtn != null) {
            startX += mRedoBtn.getSize().x;
        }
        return startX + 1;
    }

    public int getTextEndLocation() {
        if (mTrashBtn != null) {
            // Text stops where the trash button starts, or at the bar's full width when there is
            // no trash button.
            return mTrashBtn.getLocation().x;
        }
        return getSize().x;
    }

    public void updateColor() {
        // The highlight color is recomputed first, because unGhostMe reapplies colors through
        // setUnGhostedColors. A ghosted bar keeps its ghost colors instead.
        initHighlightedColor();
        if (isGhosted()) {
            ghostMe();
        }
        else {
            unGhostMe();
        }
    }

}
