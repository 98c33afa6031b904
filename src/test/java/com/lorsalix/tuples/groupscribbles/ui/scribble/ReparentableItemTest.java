/*
 * Checks that a sheet dragged above its private board moves to the shell as its parent while its
 * display position follows the pointer. A sheet is placed, picked up at (5,5) through a synthetic
 * MouseDragEvent and dragged by dy; then its parent and its display origin are checked.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.Students;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** J24: a sheet dragged off the private board stays under the pointer. */
public class ReparentableItemTest
{
    @Test
    public void sheetLeavingItsBoardStaysUnderThePointer() throws Exception
    {
        StudentScribblesShell shell = Students.open(TestServer.unique("act"), TestServer.unique("bob"));
        try
        {
            PrivateBoard board = shell.getPrivateBoard();
            // A sheet in the board's visible part, near its top left corner.
            Point shown = new Point(150 - board.getLocation().x, 120 - board.getLocation().y);
            ScribbleSheet sheet = new ScribbleSheet(board, shell.getUserID(), 1,
                board.getViewPort().getRealPoint(shown), shell.getInkColor());
            board.addScribbleItemToLocalList(sheet);
            // Events are pumped so the sheet is laid out before its display position is read.
            Students.pump(100);
            Point before = sheet.toDisplay(0, 0);

            // Pressed at (5,5) on the sheet, dragged up over the public board above.
            Event press = new Event();
            press.widget = sheet.getScribbleArea();
            press.display = sheet.getDisplay();
            press.x = 5;
            press.y = 5;
            sheet.pickUp(new MouseDragEvent(new MouseEvent(press), new Point(5, 5)));
            // dy takes the pointer to 60 pixels above the top of the board's parent. With that top
            // at display y 100 and the sheet at 250, dy is 100 - 250 - 60 = -210.
            int dy = board.getParent().toDisplay(0, 0).y - before.y - 60;
            press.y = 5 + dy;
            sheet.drag(new MouseDragEvent(new MouseEvent(press), new Point(5, 5)));
            Students.pump(100);

            assertSame("the sheet is carried by the shell", shell.getShell(), sheet.getParent());
            // Only y changes, by exactly dy, so the sheet stays under the pointer.
            assertEquals(new Point(before.x, before.y + dy), sheet.toDisplay(0, 0));
        }
        finally
        {
            shell.getShell().dispose();
        }
    }
}
