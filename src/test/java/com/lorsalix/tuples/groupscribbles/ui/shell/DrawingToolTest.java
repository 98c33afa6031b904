package com.lorsalix.tuples.groupscribbles.ui.shell;

import static org.junit.Assert.assertEquals;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

import org.eclipse.swt.graphics.Point;
import org.junit.Test;

/**
 * J23: the supplies' Text and Pen buttons switch the private board's sheets, also while the
 * private board is not on show.
 */
public class DrawingToolTest
{
    @Test
    public void textAndPenReachTheSheetsOnThePrivateBoard() throws Exception
    {
        StudentScribblesShell shell = Students.open(TestServer.unique("act"), TestServer.unique("ann"));
        try
        {
            PrivateBoard board = shell.getPrivateBoard();
            // The sheet is added by hand to the board's local list, so the test needs no
            // server-side sheet.
            ScribbleSheet sheet = new ScribbleSheet(board, shell.getUserID(), 1, new Point(300, 300),
                shell.getInkColor());
            board.addScribbleItemToLocalList(sheet);
            assertEquals("Pen", sheet.getScribbleArea().getCurrentToolName());
            // The user shows another board where the private board was; the supplies stay.
            shell.mBottomLeftBoard.showBoard(shell.createNewPublicBoard("Other"));

            // The private board is no longer on show here, but its sheets must still switch tools.
            shell.setDrawingTool("Text");
            assertEquals("Text", sheet.getScribbleArea().getCurrentToolName());
            // Switching back shows that each call reaches the sheet, not just the first one.
            shell.setDrawingTool("Pen");
            assertEquals("Pen", sheet.getScribbleArea().getCurrentToolName());
        }
        finally
        {
            // The window is disposed even when an assertion fails.
            shell.getShell().dispose();
        }
    }
}
