/*
 * Drags the top sheet of the private board's pad onto the centre of the public board. It then
 * checks the pad, the sheet's board and the metadata stored in the public board's space. The
 * public board is first zoomed to the private board's level, and the stored centre is compared
 * with the sheet's shown bounds converted back into board space.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

/**
 * J22 and J24: a sheet dragged off its pad on the private board onto the public board becomes an
 * item of the public board, kept in that board's space with the centre it shows at (both boards
 * at one zoom, so the move does not resize it).
 */
public class TakeFromPadTest
{
    @Test
    public void sheetTakenFromPadBecomesAnItemOfTheBoard() throws Throwable
    {
        WindowHarness.login(TestServer.unique("tom"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            window.getShell().setSize(900, 800);
            // The condition never holds, so the wait runs its full time after the resize before
            // the boards are read.
            WindowHarness.waitFor(() -> false);
            PrivateBoard priv = window.getPrivateBoard();
            ScribbleBoard pub = window.getBoard("Public");
            // Equal zoom keeps the sheet's size through the move.
            pub.zoom(priv.getViewPort().getZoomLevel());
            SheetPad pad = priv.getSheetPad();
            ScribbleSheet sheet = (ScribbleSheet) pad.getTopItem();
            // Grip point on the title bar, where the drag starts.
            Point grip = new Point(36, 6);
            Control area = pub.getBoardArea();
            Point drop = new Point(area.getSize().x / 2, area.getSize().y / 2);
            UiSteps.drag(sheet.getTitleBar(), grip, area, drop);
            assertTrue("the sheet leaves the pad", WindowHarness.waitFor(() -> sheet.getPad() == null));
            assertNotSame("the pad has a new top sheet", sheet, pad.getTopItem());
            assertTrue("the sheet is on the public board", WindowHarness.waitFor(() -> sheet.getBoard() == pub));
            assertTrue(pub.getDraggableItems().contains(sheet));
            Rectangle shown = sheet.getBounds();
            // A separate handle on the stored "Public" space, read back directly rather than
            // through the window.
            BoardSpace stored = new BoardSpace("Public", null);
            // Polled because the store follows the drop; read counts an exception as not yet
            // stored.
            assertTrue(WindowHarness.waitFor(() -> read(stored, sheet.getItemName())));
            Point centre = pub.getViewPort().getRealPoint(new Point(shown.x + shown.width / 2, shown.y + shown.height / 2));
            // Compared within 8 each way, so a centre of 500 passes for any stored value from 492
            // to 508.
            assertEquals("stored centre", centre.x, stored.getMetadataByFullName(sheet.getItemName()).getCenterX(), 8);
            assertEquals("stored centre", centre.y, stored.getMetadataByFullName(sheet.getItemName()).getCenterY(), 8);
        });
    }

    /**
     * True once the name's metadata can be read; any exception gives false, so the caller keeps
     * polling.
     */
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
