/*
 * Drives a live teacher window end to end through WindowHarness and checks what it shows. A
 * student window is opened and closed while the test polls the teacher's StudentList. Two sheets
 * are placed on the public board, and the layout, Snap Grid, Notification and Audio items are
 * chosen from one board menu. Some steps must stay in order: the grid setting is read from a fresh
 * BoardSpace before and after Snap Grid, and each layout is checked with the grid off and then on.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.Dialogs;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.junit.Test;

/**
 * J7: a student who joins shows in the teacher's list (not drawn as selected) and leaves it on
 * closing; a second teacher reads the public sheets without error; the teacher's Grid Layout
 * arranges the public sheets by arrival or by name, with Snap Grid off and on, Snap Grid is kept
 * in the space, and Notification (kept through Refresh View, shown checked in a board's menu made later) and Audio switch on.
 */
public class TeacherWindowTest
{
    /**
     * Tells whether a comes before b in reading order, comparing top-left corners row by row. For
     * example, at (400, 900) and (900, 900) the rows match and 400 < 900, so the result is true.
     */
    private static boolean before(ScribbleSheet a, ScribbleSheet b)
    {
        Point p = a.getLocation(), q = b.getLocation();
        return p.y < q.y || p.y == q.y && p.x < q.x;
    }

    @Test
    public void studentListFollowsAStudentAndGridLayoutArrangesSheets() throws Throwable
    {
        String teacherID = WindowHarness.login(TestServer.unique("tea"), "Teacher");
        String activity = TestServer.unique("act");
        WindowHarness.run(new TeacherScribblesShell(), activity, window -> {
            // The list is found once, and the later waitFor conditions re-read its Label children
            // each time they are checked.
            StudentList list = UiSteps.find(window.getShell(), StudentList.class, null);
            String name = TestServer.unique("stu");
            StudentScribblesShell student = Students.open(activity, name);
            assertTrue("the student joins the list",
                WindowHarness.waitFor(() -> Dialogs.controls(list, Label.class, name).size() == 1));
            Label row = Dialogs.controls(list, Label.class, name).get(0);
            // A row counts as not selected when its background equals its parent's background.
            assertEquals("a new row is not drawn as selected", row.getBackground(), row.getParent().getBackground());
            // The handler is registered before the close, because closing the student shell brings
            // up the Confirm Exit dialog and it must be answered with OK.
            Dialogs.whenRunning("Confirm Exit", confirm -> Dialogs.click(confirm, "OK"));
            student.getShell().close();
            assertTrue("and leaves it on closing",
                WindowHarness.waitFor(() -> Dialogs.controls(list, Label.class, name).isEmpty()));

            PublicBoard board = (PublicBoard) window.getBoard("Public");
            // Both sheets sit on row y = 900. The second is added first, so arrival order puts it
            // first while name order puts the other one first.
            ScribbleSheet second = new ScribbleSheet(board, teacherID, 2, new Point(900, 900), window.getColor());
            ScribbleSheet first = new ScribbleSheet(board, teacherID, 1, new Point(400, 900), window.getColor());
            board.addScribbleItem(second, new Point(0, 0), new Point(0, 0), board);
            board.addScribbleItem(first, new Point(0, 0), new Point(0, 0), board);
            // The names must order opposite to arrival, or the two layouts could not be told
            // apart.
            assertTrue(first.getItemName().compareTo(second.getItemName()) < 0);
            Menu menu = board.getBoardMenu().getMenu();
            UiSteps.choose(menu, "Arrival");
            assertTrue("by arrival", before(second, first));
            UiSteps.choose(menu, "Alphabetical");
            assertTrue("by name", before(first, second));
            // A second teacher joins: the public sheets arrive without an error.
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            PrintStream out = System.out;
            // Standard output goes into a buffer until the finally block restores it, even if
            // opening the window fails.
            System.setOut(new PrintStream(printed, true));
            try
            {
                // The second teacher's window is disposed at once, because only what it printed
                // while loading is checked.
                Students.open(TeacherScribblesShell.class, activity, TestServer.unique("tea")).getShell().dispose();
            }
            finally
            {
                System.setOut(out);
            }
            // The first sheet's name in the output shows that the public sheets were read.
            assertTrue(printed.toString().contains(first.getItemName()));
            assertFalse("no error", printed.toString().contains("Could not get scribble item"));

            // A new BoardSpace reads the setting from the space rather than from the window, so
            // this check has to come before Snap Grid.
            assertFalse("no setting tuple yet", new BoardSpace("Public", null).getBoardIsGridded());
            UiSteps.choose(menu, "Snap Grid");
            assertTrue(board.getGrid());
            assertTrue(new BoardSpace("Public", null).getBoardIsGridded());
            UiSteps.choose(menu, "Arrival");
            assertTrue("by arrival on the grid", before(second, first));
            UiSteps.choose(menu, "Alphabetical");
            assertTrue("by name on the grid", before(first, second));
            UiSteps.choose(menu, "Notification");
            assertTrue(window.getNotificationWindow().isRunning());
            UiSteps.choose(menu, "Refresh View");
            assertTrue("and stays on through Refresh View", window.getNotificationWindow().isRunning());
            // A board created after the toggle must show Notification already checked.
            assertTrue("a board made later shows it", UiSteps.item(
                new PublicBoard(window, TestServer.unique("b")).getBoardMenu().getMenu(), "Notification").getSelection());
            assertFalse(window.isAudioOn());
            UiSteps.choose(menu, "Audio");
            assertTrue(window.isAudioOn());
        });
    }
}
