/*
 * Uses a sheet's title-bar menu to clone the sheet and then to trash it after the confirm. Counts
 * go through the sheets helper, which counts the ScribbleSheet items among the board's draggable
 * items. The trash is checked both on the board and in the private board's stored space.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.SheetNavigationTest;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import org.junit.Test;

/** J25: Clone from a sheet's title-bar menu adds a copy; Trash, once confirmed, removes the sheet. */
public class TitleBarMenuTest
{
    @Test
    public void cloneAddsACopyAndConfirmedTrashRemovesTheSheet() throws Throwable
    {
        // The login id also names the private board's stored space below.
        final String id = WindowHarness.login(TestServer.unique("tim"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            PrivateBoard board = window.getPrivateBoard();
            ScribbleSheet sheet = SheetNavigationTest.takeSheet(window);
            assertEquals(1, sheets(board));
            UiSteps.choose(sheet.getTitleBar().getMenu(), "Clone");
            assertEquals(2, sheets(board));
            // The clone also counts among the sheets reachable by keyboard.
            assertEquals("Tab and the arrows reach the copy", 2, board.getNumScribbleSheets());

            BoardSpace stored = new BoardSpace("Private" + id, null);
            final Throwable[] failure = new Throwable[1];
            // The handler is set before Trash, which shows the question; a failure inside it lands
            // in failure[0] and fails the test here.
            UiSteps.whenShown("Really Trash?", shell -> UiSteps.press(shell, "OK"), failure);
            UiSteps.choose(sheet.getTitleBar().getMenu(), "Trash");
            assertNull(failure[0]);
            // A trashed sheet may be either disposed or only hidden.
            assertTrue(WindowHarness.waitFor(() -> sheet.isDisposed() || !sheet.isVisible()));
            assertNull(board.findScribble(sheet.getItemName()));
            // Polled until the metadata is gone; an exception while reading counts as not yet.
            assertTrue(WindowHarness.waitFor(() -> {
                try
                {
                    return stored.getMetadataByFullName(sheet.getItemName()) == null;
                }
                catch (Exception e)
                {
                    return false;
                }
            }));
        });
    }

    private static int sheets(PrivateBoard board)
    {
        int n = 0;
        for (Object item : board.getDraggableItems())
        {
            n += item instanceof ScribbleSheet ? 1 : 0;
        }
        return n;
    }
}
