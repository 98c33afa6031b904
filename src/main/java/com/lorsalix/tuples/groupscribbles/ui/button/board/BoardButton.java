/*
 * Shared base for the 16×16 board buttons, using a fixed palette colour. Background and foreground
 * are recomputed from the enabled state whenever setEnabled runs, and the border is darkened from
 * the same colour. Every button starts hidden and is laid out with RowData.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.board;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.button.AbstractButton;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;

public abstract class BoardButton extends AbstractButton {

    public static final int BUTTON_SIZE = 16;

    private static final double FOREGROUND_PERCENT = 0.90;
    private static final double BACKGROUND_PERCENT = 0.4;
    private static final double BORDER_PERCENT = 0.4;
    private static final Color BUTTON_COLOR = ColorManager.getColor(10);


    protected ScribbleBoard mBoard;

    public BoardButton(ScribbleBoard board, boolean leftBorder) {
        // The top border is always drawn; only the left border is chosen per subclass.
        super(board, leftBorder, true);

        mBoard = board;

        setSize(getPreferredSize());
        updateBackground();
        updateForeground();

        setVisible(false);
    }


    /**
     * This runs during the AbstractButton constructor, before mBoard is assigned, so it uses only
     * constants.
     */
    public void setupLayoutData() {
        RowData rd = new RowData(BUTTON_SIZE, BUTTON_SIZE);
        setLayoutData(rd);
    }


    public Point getPreferredSize() {
        return new Point(BUTTON_SIZE, BUTTON_SIZE);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // The colours depend on isEnabled, so they are refreshed right after the state changes.
        super.setEnabled(enabled);
        updateBackground();
        updateForeground();
    }


    private Color getButtonColor() {
        return BUTTON_COLOR;
    }


    protected void updateBackground() {

        Color bgColor = getButtonColor();

        if (!isEnabled()) {
            // lighter
            bgColor = ColorManager.getLighterColor(bgColor, BACKGROUND_PERCENT);
        }

        setBackground(bgColor);
    }



    protected void updateForeground() {
        Color fgColor = null;

        // Enabled uses the base background and a foreground lightened by 0.90; disabled lightens
        // the background by 0.4 and takes the foreground from palette entry 15.
        if (isEnabled()) {
            //lighter
            fgColor = ColorManager.getLighterColor(getButtonColor(), FOREGROUND_PERCENT);
        }
        else {
            fgColor = ColorManager.getColor(15);
        }

        setForeground(fgColor);

    }


    protected void paintBorder(GC gc) {
        // The border colour does not depend on the enabled state.
        Color color = ColorManager.getDarkerColor(getButtonColor(), BORDER_PERCENT);
        super.paintBorder(gc, color);
    }




}
