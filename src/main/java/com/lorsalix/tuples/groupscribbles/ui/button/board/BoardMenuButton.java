/*
 * Board button with a left border that paints its border and then a downward triangle in the
 * current foreground colour, so a disabled button's icon takes the disabled colour.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.board;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;

public class BoardMenuButton extends BoardButton {

    private static final String TOOL_TIP = "Click for board actions";


    public BoardMenuButton(ScribbleBoard board) {
        super(board, true);
    }

    protected String getDefaultToolTipText() {
        return TOOL_TIP;
    }


    protected void setupPaintListener() {

        addPaintListener(new SafePainter() {
            public void safePaintControl(PaintEvent e) {
                GC gc = e.gc;

                // The border is drawn first and the icon on top of it.
                BoardMenuButton.this.paintBorder(gc);
                BoardMenuButton.this.paintMenuIcon(gc, getForeground());
            }
        });

    }

}
