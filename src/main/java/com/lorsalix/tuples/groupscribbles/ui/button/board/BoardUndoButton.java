/*
 * Board button without a left border that draws its border and then AbstractButton's undo arrow on
 * each paint through SafePainter's safePaintControl.
 */
package com.lorsalix.tuples.groupscribbles.ui.button.board;

import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;

public class BoardUndoButton extends BoardButton {

    private static final String TOOL_TIP = "Undo";


    public BoardUndoButton(ScribbleBoard board) {
        super(board, false);
    }


    protected String getDefaultToolTipText() {
        return TOOL_TIP;
    }


    protected void setupPaintListener() {

        addPaintListener(new SafePainter() {
            public void safePaintControl(PaintEvent e) {
                GC gc = e.gc;

                BoardUndoButton.this.paintBorder(gc);
                // The arrow uses the foreground colour, so it follows the enabled and disabled
                // colours set by BoardButton.
                BoardUndoButton.this.paintUndoArrow(gc, getForeground());
            }
        });

    }

}
