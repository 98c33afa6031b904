/*
 * Two student windows share an activity, and the test turns off Sync on one of them through its
 * board menu. The other window adds sheets through put. The test then checks that the unsynced
 * board shows a new sheet only after Refresh View or a press of the Refresh button. It also checks
 * that turning Sync back on removes the button. Both shells are disposed in finally, even when an
 * assertion fails.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.ui.button.board.RefreshButton;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.Students;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** J14: unchecking Sync shows a Refresh button; another user's new sheet comes only on Refresh View or the button. */
public class SyncRefreshTest
{
    /**
     * Returns the first RefreshButton among the board's buttons, or null if there is none; the
     * test reads null as "synced".
     */
    private static RefreshButton refreshButton(PublicBoard board)
    {
        for (Object button : board.getButtons())
        {
            if (button instanceof RefreshButton)
            {
                return (RefreshButton) button;
            }
        }
        return null;
    }

    /** Amy puts a new sheet on her public board, as a drop from her pad does; returns its name. */
    private static String put(PublicBoard amyBoard, StudentScribblesShell amy, int id)
    {
        // The x position grows with the ID, so sheets 1, 2 and 3 land at x 300, 600 and 900.
        ScribbleSheet sheet = new ScribbleSheet(amyBoard, amy.getUserID(), id, new Point(300 * id, 300), amy.getInkColor());
        amyBoard.addScribbleItem(sheet, new Point(0, 0), new Point(0, 0), amyBoard);
        // The wait comes before the name is returned, so each lookup on the other board happens
        // after the sheet has had time to arrive.
        Students.pump(1500);
        return sheet.getItemName();
    }

    @Test
    public void unsyncedBoardGetsANewSheetOnlyOnRefresh() throws Exception
    {
        String activity = TestServer.unique("sync");
        StudentScribblesShell amy = Students.open(activity, TestServer.unique("amy"));
        StudentScribblesShell ben = Students.open(activity, TestServer.unique("ben"));
        try
        {
            PublicBoard amyBoard = (PublicBoard) amy.getBoard("Public");
            PublicBoard benBoard = (PublicBoard) ben.getBoard("Public");
            assertTrue("a new window is synced", UiSteps.item(benBoard.getBoardMenu().getMenu(), "Sync").getSelection());
            assertNull("a synced board has no Refresh button", refreshButton(benBoard));

            // Sync starts checked, so this choice turns it off.
            UiSteps.choose(benBoard.getBoardMenu().getMenu(), "Sync");
            RefreshButton refresh = refreshButton(benBoard);
            assertNotNull("unsynced, the board shows a Refresh button", refresh);
            assertTrue(refresh.isVisible());

            String first = put(amyBoard, amy, 1);
            assertNull("an unsynced board does not follow", benBoard.findScribble(first));
            // The button becomes enabled when a sheet arrives that the board has not yet shown,
            // and it goes back to disabled once the refresh has brought the sheet in.
            assertTrue("its Refresh button lights up", refresh.isEnabled());
            UiSteps.choose(benBoard.getBoardMenu().getMenu(), "Refresh View");
            assertNotNull("Refresh View brings Amy's sheet", benBoard.findScribble(first));
            assertFalse(refresh.isEnabled());

            String second = put(amyBoard, amy, 2);
            assertNull(benBoard.findScribble(second));
            refresh.notifyListeners(SWT.MouseUp, new Event());
            assertNotNull("the Refresh button brings it too", benBoard.findScribble(second));

            // A second choice of Sync turns it back on.
            UiSteps.choose(benBoard.getBoardMenu().getMenu(), "Sync");
            assertNull("synced again, the button goes", refreshButton(benBoard));
            // The reference kept from earlier is checked, because the board no longer lists the
            // button.
            assertFalse(refresh.isVisible());
            // put runs first and waits, so the lookup sees the sheet only if the synced board
            // fetched it by itself.
            assertNotNull("and the board follows again", benBoard.findScribble(put(amyBoard, amy, 3)));
        }
        finally
        {
            amy.getShell().dispose();
            ben.getShell().dispose();
        }
    }
}
