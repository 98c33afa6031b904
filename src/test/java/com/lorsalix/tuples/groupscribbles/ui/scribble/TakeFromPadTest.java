package com.lorsalix.tuples.groupscribbles.ui.scribble;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import org.eclipse.swt.graphics.Point;
import org.junit.Test;

/** J22: a sheet dragged off its pad becomes an item of its own on the board, kept in the board's space. */
public class TakeFromPadTest
{
    @Test
    public void sheetTakenFromPadBecomesAnItemOfTheBoard() throws Throwable
    {
        final String id = WindowHarness.login(TestServer.unique("tom"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            PrivateBoard priv = window.getPrivateBoard();
            SheetPad pad = priv.getSheetPad();
            ScribbleSheet sheet = (ScribbleSheet) pad.getTopItem();
            Point grip = new Point(36, 6);
            UiSteps.drag(sheet.getTitleBar(), grip, sheet.getTitleBar(), new Point(grip.x + 6, grip.y + 20));
            assertTrue("the sheet leaves the pad", WindowHarness.waitFor(() -> sheet.getPad() == null));
            assertNotSame("the pad has a new top sheet", sheet, pad.getTopItem());
            assertTrue(priv.getDraggableItems().contains(sheet));
            BoardSpace stored = new BoardSpace("Private" + id, null);
            assertTrue(WindowHarness.waitFor(() -> read(stored, sheet.getItemName())));
        });
    }

    private static boolean read(BoardSpace space, String name)
    {
        try
        {
            return space.getMetadataByFullName(name) != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
