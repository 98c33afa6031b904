/*
 * A teacher window creates a group board in an activity. A display-role window then opens the same
 * activity, and the test checks that the display sets up both the public board and the group
 * board. Because the two runs happen one after the other, the group board exists before the
 * display opens.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.shell.DisplayScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;

import org.junit.Test;

/** J8: the display window of an activity with a group board still shows its public boards. */
public class GroupBoardTest
{
    @Test
    public void displayWindowOpensOnAnActivityWithAGroupBoard() throws Throwable
    {
        String activity = TestServer.unique("act");
        WindowHarness.login(TestServer.unique("Teacher"), "Teacher");
        WindowHarness.run(new TeacherScribblesShell(), activity,
            window -> assertNotNull(window.createNewGroupBoard("team", 3)));

        WindowHarness.login(TestServer.unique("Display"), "Display");
        WindowHarness.run(new DisplayScribblesShell(), activity, window -> {
            assertNotNull(window.getBoard("Public"));
            assertNotNull("every board of the activity is set up", window.getBoard("team"));
            // getAvailableBoards lists only boards this user may open, unlike getBoard, which
            // returned the board above.
            assertFalse("the display holds no token", window.getAvailableBoards().containsKey("team"));
        });
    }
}
