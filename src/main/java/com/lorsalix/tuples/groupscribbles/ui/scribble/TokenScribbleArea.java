package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

/**
 * A TokenScribbleArea is the ScribbleArea of a {@link ScribbleToken}. It
 * differs from the general ScribbleArea in that it supports no drawing.
 * 
 */
public class TokenScribbleArea extends ScribbleArea {

    /**
     * the token I belong to
     */
    private ScribbleToken mToken;

    /**
     * Create a TokenScribbleArea for the specific token, with a given view
     * port.
     * 
     * @param scribbleToken
     *            the owner
     * @param viewPort
     *            the view port
     */
    public TokenScribbleArea(ScribbleToken scribbleToken, ViewPort viewPort) {
        super(scribbleToken, viewPort);
        mToken = scribbleToken;
        setDefaultCursor();
        setDefaultMode();
    }

    /**
     * Sets the board's scrolling cursor, once the token is known.
     */
    public void setDefaultCursor() {

        // Guards the call that the superclass constructor may make before mToken is assigned.
        if (mToken != null) {
            setCursor(mToken.mBoard.getScrollingCursor());
        }
    }

    /**
     * Always uses the board's scrolling cursor, whatever cursor is given.
     */
    public void setCursor(Cursor cursor) {

        // Ignores the given cursor, so tokens always show the scrolling cursor. Assumes mToken is
        // set; a call made before the constructor assigns it would fail.
        super.setCursor(mToken.mBoard.getScrollingCursor());
    }

    /**
     * unsupported
     */
    public void setDrawTool(String tool) throws IllegalArgumentException {
    }

    /**
     * unsupported
     */
    public String getCurrentToolName() {
        return "";
    }

    /**
     * unsupported
     */
    public void addComponentToDrawing(DrawingComponent newComponent, boolean undoable) {
    }

    /**
     * unsupported
     */
    public void removeComponentFromDrawing(DrawingComponent component, boolean redoable) {
    }

    /**
     * Tokens hold no drawing, so the drawing, draw tool and component changes are all ignored.
     */
    public void setDrawing(Drawing newDrawing) {
    }

    /**
     * Set this token to dragging mode.
     * 
     * @see DraggableObject#setDraggingMode()
     */
    public boolean setDefaultMode() {
        return setDraggingMode();
    }

    /**
     * Sets the default mode instead, since tokens cannot be drawn on.
     * 
     * @see #setDefaultMode()
     */
    public boolean setDrawingMode() {
        // Tokens cannot be drawn on, so a request for drawing mode gives dragging mode instead.
        return setDefaultMode();
    }

    /**
     * There is no drawing to flatten, so no image is produced.
     */
    public Image flatten(double scale) {
        return null;
    }

    public void undo() {
        // don't do anything
    }

    public void redo() {
        // don't do anything
    }

    public void updateUndoRedoState() {

        // tokens have no undo history, so both actions stay disabled
        TitleBar titleBar = mToken.getTitleBar();
        // With no undo history, both undo and redo stay disabled on the title bar.
        titleBar.setUndoEnabled(false);
        titleBar.setRedoEnabled(false);
    }

    public long getTimeStamp() {
        // Tokens have no drawing edits, so their drawing timestamp is always -1.
        return -1;
    }

}
