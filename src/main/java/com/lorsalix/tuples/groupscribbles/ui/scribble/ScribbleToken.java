package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.paint.TokenPainter;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.FiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.TokenRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.shape.Shape;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * A finite item shown as a small fixed-size token; its scribble area is swapped for one that
 * cannot be drawn on and is painted by a token painter.
 */
public class ScribbleToken extends FiniteItem {
    /**
     * size of IDToken at the standard zoom level
     */
    public static final int SCRIBBLETOKEN_STND_HEIGHT = 32;
    /**
     * Real size is twice the standard size on each axis, so the highest zoom shows the token at 64
     * by 64.
     */
    public static final int SCRIBBLETOKEN_STND_WIDTH = 32;
    /**
     * size of IDToken at the highest possible zoom level
     */
    public static final Point SCRIBBLETOKEN_REAL_SIZE = new Point(2 * SCRIBBLETOKEN_STND_WIDTH,
            2 * SCRIBBLETOKEN_STND_HEIGHT);
    /**
     * width of IDToken border
     */
    public static final int SCRIBBLETOKEN_BORDER_SIZE = 1;
    /**
     * first part of Scribble Token name
     */
    public static final String NAME_START = "token";

    /**
     * the name prefix of the item on which the token is stamped
     */
    private String mStampedItemPrefix = "";
    /**
     * the user ID of the item on which the token is stamped
     */
    private String mStampedItemUserID = "";
    /**
     * the ID of the item on which the token is stamped
     */
    private int mStampedItemID = -1;

    /**
     * the color of the token
     */
    private final Color mTokenColor;
    /**
     * the number displayed on the token
     */
    private final int mTokenNumber;
    /**
     * the shape displayed on the token
     */
    private final Shape mTokenShape;
    /**
     * the default background color of the token
     */
    private static final Color mBackgroundColor = ColorManager.getColor(245, 255, 250);

    /**
     * Builds a token from its metadata tuple, restores the stamped-item link and timestamp, and
     * matches it to the board's current zoom. Returns null on any failure.
     */
    public static ScribbleToken parseMeta(ScribbleBoard board, TokenTuple meta) {
        ScribbleToken token = null;

        try {
            token = new ScribbleToken(board, meta.getUserID(), meta.getItemID(), new Point(meta.getCenterX(),
                    meta.getCenterY()), meta.getColor(), meta.getNumber(), meta.getShape());
            token.setTimeStamp(meta.getTimeStamp());

            token.setStampedItemPrefix(meta.getStampedItemPrefix());
            token.setStampedItemUserID(meta.getStampedItemUserID());
            token.setStampedItemID(meta.getStampedItemID());

            // The token starts at its own zoom state; it is only rescaled when that differs from
            // the board's view port.
            if (token.getZoomState() != board.getViewPort().getZoomLevel()) {
                token.zoom(board.getViewPort());
            }
            return token;
        }
        catch (Exception e) {
            // A token built before the failure is trashed without confirmation so no half-set-up
            // item stays on the board.
            if (token != null) {
                token.trashSansConfirm();
            }
        }
        return null;

    }

    /**
     * Creates a new ScribbleToken wit the given user ID, item ID, real center,
     * color, number, and shape.
     * 
     * @param board
     *            the parent
     * @param userID
     *            the user ID
     * @param itemID
     *            the item ID
     * @param realCenter
     *            the real center
     * @param color
     *            the color
     * @param number
     *            the number
     * @param shape
     *            the shape
     * @see FiniteItem#FiniteItem(ScribbleBoard, String, int, Point, Color)
     */
    public ScribbleToken(ScribbleBoard board, String userID, int itemID, Point realCenter, Color color, int number,
            Shape shape) {
        super(board, userID, itemID, realCenter, mBackgroundColor);

        mTokenColor = color;
        mTokenNumber = number;
        mTokenShape = shape;

        setupScribbleArea();

    }

    /**
     * Replaces the scribble area with a token area painted by a token painter.
     */
    private void setupScribbleArea() {

        // The old area is disposed and unregistered first so only one "ScribbleArea" draggable
        // object exists under that key.
        mScribbleArea.dispose();
        removeDraggableObject("ScribbleArea");
        mScribbleArea = new TokenScribbleArea(this, mBoard.getViewPort());
        mScribbleArea.setBackground(mBackgroundColor);
        addDraggableObject("ScribbleArea", mScribbleArea);
        // The new area shares the title bar's context menu, so a right-click on the token body
        // opens the same menu.
        mScribbleArea.setMenu(mTitleBar.getMenu());
        // The default painter is detached before the token painter is attached, so the area is not
        // painted twice.
        mScribbleArea.removePaintListener(mScribbleArea.mPainter);
        mScribbleArea.mPainter = new TokenPainter(this);
        mScribbleArea.addPaintListener(mScribbleArea.mPainter);
    }

    public boolean isToken() {
        return true;
    }

    public FiniteItem cloneCopy() {

        FiniteItem clone = null;

        return clone;
    }

    protected int getBorderSize() {

        return SCRIBBLETOKEN_BORDER_SIZE;
    }

    public Point getRealSize() {

        return SCRIBBLETOKEN_REAL_SIZE;
    }

    public int getStandardWidth() {

        return SCRIBBLETOKEN_STND_WIDTH;
    }

    public FiniteItemMetadataTuple getFullMetadataTuple() {
        return new TokenTuple(this);
    }

    public FiniteItemMetadataTuple getTemplateMetadataTuple() {
        return new TokenTuple(mUserID, mItemID);
    }

    /**
     * Template for looking up the stamped item's metadata; the prefix defaults to "", the user ID
     * to "" and the ID to -1 until set.
     */
    public FiniteItemMetadataTuple getStampedItemTemplateMetadataTuple() {
        return new TokenTuple(mStampedItemPrefix, mStampedItemUserID, mStampedItemID);
    }

    /**
     * Tokens carry no drawing, so the full render tuple is the same as the template one.
     */
    public FiniteItemRenderTuple getFullRenderTuple() {
        return getTemplateRenderTuple();
    }

    public FiniteItemRenderTuple getTemplateRenderTuple() {
        return new TokenRenderTuple(getItemName());
    }

    public int getItemID() {
        return mItemID;
    }

    /**
     * Permissions are refreshed after the move because the token now lives on a different board.
     */
    protected void putMeInNewBoard(ScribbleBoard newBoard, MouseDragEvent event) {
        super.putMeInNewBoard(newBoard, event);
        mScribbleShell.updatePermissions();
    }

    public InfiniteItem toInfinite() {
        return null;
    }

    public String getItemName() {
        return getTokenName(mUserID, mItemID);
    }

    public String getStampedItemName() {
        return getStampedTokenName(getStampedItemPrefix(), getStampedItemUserID(), getStampedItemID());
    }

    /**
     * returns the name of the stamped item, given its prefix, user ID and ID
     * 
     * @param itemPrefix
     *            the name prefix
     * @param userID
     *            the user ID
     * @param tokenID
     *            the item ID
     * @return the stamped item name
     */
    public static String getStampedTokenName(String itemPrefix, String userID, int tokenID) {
        // Same layout as token names but with a caller-chosen prefix, e.g. prefix "label", user
        // "bob", ID 7 gives "labelbob_7".
        return new StringBuffer().append(itemPrefix).append(userID).append("_").append(tokenID).toString();
    }

    /**
     * returns the token name, given the user ID and token ID
     * 
     * @param userID
     *            the user ID
     * @param tokenID
     *            the token ID
     * @return the token name
     */
    public static String getTokenName(String userID, int tokenID) {
        // For user "bob" and ID 7 the name is "tokenbob_7"; parseNameAndTokenID reverses this.
        return new StringBuffer().append(NAME_START).append(userID).append("_").append(tokenID).toString();
    }

    /**
     * Splits a token name into user ID and token ID, e.g. "tokenbob_7" gives {"bob", "7"}. The
     * split is at the last underscore, so user IDs may contain underscores. Any failure, such as a
     * null name or no underscore, gives two empty strings.
     */
    public static String[] parseNameAndTokenID(String name) {

        String[] ret = new String[2];

        try {
            int lastIndex = name.lastIndexOf("_");
            // Assumes the name begins with NAME_START; the prefix is skipped by length, not
            // checked.
            ret[0] = name.substring(NAME_START.length(), lastIndex);
            ret[1] = name.substring(lastIndex + 1, name.length());
        }
        catch (Exception e) {
            ret[0] = "";
            ret[1] = "";
        }

        return ret;
    }

    /**
     * returns the color of this token
     * 
     * @return the color of this token
     */
    public Color getTokenColor() {
        return mTokenColor;
    }

    /**
     * returns the number of this token
     * 
     * @return the number of this token
     */
    public int getTokenNumber() {
        return mTokenNumber;
    }

    /**
     * returns the shape of this token
     * 
     * @return the shape of this token
     */
    public Shape getTokenShape() {
        return mTokenShape;
    }

    public int getStampedItemID() {
        return mStampedItemID;
    }

    public void setStampedItemID(int stampedItemID) {
        mStampedItemID = stampedItemID;
    }

    public String getStampedItemPrefix() {
        return mStampedItemPrefix;
    }

    public void setStampedItemPrefix(String stampedItemPrefix) {
        mStampedItemPrefix = stampedItemPrefix;
    }

    public String getStampedItemUserID() {
        return mStampedItemUserID;
    }

    public void setStampedItemUserID(String stampedItemUserID) {
        mStampedItemUserID = stampedItemUserID;
    }

    /**
     * Records which item the token is stamped on. Sheets and stacks share the "scribble" prefix;
     * any other item keeps its current prefix while the user and item IDs are still updated.
     */
    public void setStampedItemInfo(ReparentableItem item) {
        if (item.isSheet()) {
            setStampedItemPrefix("scribble");
        }
        else if (item.isLabel()) {
            setStampedItemPrefix("label");
        }
        else if (item.isStack()) {
            setStampedItemPrefix("scribble");
        }

        setStampedItemUserID(item.getUserID());
        setStampedItemID(item.getItemID());
    }
}
