package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.paint.SheetPadPainter;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.InfiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetPadMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.InfiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import java.util.Iterator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * A SheetPad is a specialization of an InfiniteItem whose top item is a
 * ScribbleSheet.
 */
public class SheetPad extends InfiniteItem {

    /**
     * size of SheetPad in width
     */
    public static final int SCRIBBLEPAD_STND_WIDTH = 72;
    /**
     * size of SheetPad in height
     */
    public static final int SCRIBBLEPAD_STND_HEIGHT = 72;
    /**
     * real size of SheetPad at highest zoom level
     */
    private static final Point SCRIBBLEPAD_REAL_SIZE = new Point(2 * SCRIBBLEPAD_STND_WIDTH,
            2 * SCRIBBLEPAD_STND_WIDTH);
    /**
     * the painter of this pad
     */
    SheetPadPainter mPainter;

    /**
     * Creates a pad from a stack.
     * 
     * @param stack
     *            the stack
     */
    public SheetPad(ScribbleStack stack) {
        // Pad built from a stack: each sheet's drawing is cloned into the pad, and the pad starts
        // at the first drawing.
        this(stack.getBoard());
        mIsFromStack = true;
        // Arrays are sized from the sheet count, so the iterator must not yield more sheets than
        // getNumScribbleSheets reports.
        mDrawings = new Drawing[stack.getNumScribbleSheets()];
        mItemColors = new Color[mDrawings.length];
        Iterator iter = stack.getSheetIterator();
        int i = 0;
        while (iter.hasNext()) {
            ScribbleSheet sheet = (ScribbleSheet) iter.next();

            mDrawings[i] = (Drawing) sheet.getDrawing().clone();
            // do not make a copy
            mItemColors[i] = sheet.getColor();
            ++i;
        }

        mDrawingIndex = 0;

        setupFromItem(stack);

    }

    /**
     * Creates a pad from a sheet.
     * 
     * @param sheet
     *            the sheet
     */
    public SheetPad(ScribbleSheet sheet) {
        super(sheet);
    }

    /**
     * Creates a new SheetPad with no ID.
     * 
     * @param board
     *            the board
     */
    public SheetPad(ScribbleBoard board) {
        super(board);
    }

    /**
     * Creates a new SheetPad at the given center location.
     * 
     * @param board
     *            the board
     * @param userID
     *            the user ID
     * @param itemID
     *            the item ID
     * @param realCenter
     *            the center location
     */
    public SheetPad(ScribbleBoard board, String userID, int itemID, Point realCenter) {
        super(board, userID, itemID, realCenter);
    }

    /**
     * Creates a pad from its metadata and render tuples.
     * 
     * @param board
     *            the board
     * @param meta
     *            the metadata tuple
     * @param render
     *            the render tuple
     * @return the new pad, or null if it could not be created
     */
    public static SheetPad parseMeta(ScribbleBoard board, SheetPadMetadataTuple meta, InfiniteItemRenderTuple render) {
        SheetPad pad = null;

        try {
            // Any exception while reading the tuples removes the pad from the board again and
            // returns null.
            pad = new SheetPad(board, meta.getUserID(), meta.getItemID(), new Point(meta.getCenterX(),
                    meta.getCenterY()));
            parseDrawingsFromTuple(pad, meta, render);

            return pad;

        }
        catch (Exception e) {

            // Removal is best-effort; if the pad itself was never created, the null pointer error
            // is swallowed here.
            try {
                pad.getBoard().removeScribblePad(pad);
            }
            catch (Exception e2) {
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * @see ReparentableItem#setupPainter()
     */
    protected void setupPainter() {
        mPainter = new SheetPadPainter(this);
        addPaintListener(mPainter);
    }

    /**
     * Replaces top item with a new one, and sets it up.
     * 
     * @see InfiniteItem#newTopItem()
     */
    protected void newTopItem() {
        mTopItem = new ScribbleSheet(this);
        setupTopItem();
    }

    /**
     * 
     * @return the real size
     */
    public Point getRealSize() {
        return SCRIBBLEPAD_REAL_SIZE;
    }

    /**
     * returns the height of this pad's view port at the standard zoom level.
     */

    public int getPadStandardHeight() {
        return SCRIBBLEPAD_STND_HEIGHT;
    }

    /**
     * returns the width of this pad's view port at the standard zoom level.
     */

    public int getPadStandardWidth() {
        return SCRIBBLEPAD_STND_WIDTH;
    }

    /**
     * @see InfiniteItem#getItemStandardHeight()
     */
    public int getItemStandardHeight() {
        return 64;
    }

    /**
     * @see InfiniteItem#getItemStandardWidth()
     */
    public int getItemStandardWidth() {
        return 64;
    }

    /**
     * @see InfiniteItem#getItemBorderSize()
     */
    public int getItemBorderSize() {
        return 1;
    }

    /**
     * @return the full metadata tuple of this pad
     */
    public InfiniteItemMetadataTuple getFullMetadataTuple() {
        return new SheetPadMetadataTuple(this);
    }

    /**
     * @return the template metadata tuple of this pad
     */
    public InfiniteItemMetadataTuple getTemplateMetadataTuple() {
        return new SheetPadMetadataTuple(mUserID, mItemID);
    }

    protected void setupTopItem() {
        // A sheet lying on the pad cannot be clipped; clipping is enabled again only when it is
        // being pulled off in prepareTopForRemoveAndDrag.
        super.setupTopItem();
        ((ScribbleSheet) mTopItem).setClipEnabled(false);
    }

    protected void prepareTopForRemoveAndDrag(MouseDragEvent e) {
        super.prepareTopForRemoveAndDrag(e);
        ((ScribbleSheet) mTopItem).setClipEnabled(true);
        // The sheet being pulled off can be cloned or made infinite, but not made single.
        mTopItem.setCloneEnabled(true);
        mTopItem.setInfiniteEnabled(true);
        mTopItem.setSingleEnabled(false);
    }

    protected boolean pickUp(MouseDragEvent e) {
        // The top sheet's labels follow the pick-up, drag and put-down only when the pad's own
        // step succeeded.
        boolean ret = super.pickUp(e);
        if (ret) {
            ((ScribbleSheet) mTopItem).pickUpMyLabels(e);
        }
        return ret;
    }

    protected boolean drag(MouseDragEvent e) {
        boolean ret = super.drag(e);
        if (ret) {
            ((ScribbleSheet) mTopItem).dragMyLabels(e);
        }
        return ret;
    }

    protected boolean putDown(MouseDragEvent e) {
        boolean ret = super.putDown(e);
        if (ret) {
            ((ScribbleSheet) mTopItem).putDownMyLabels(e);
        }
        return ret;
    }

}
