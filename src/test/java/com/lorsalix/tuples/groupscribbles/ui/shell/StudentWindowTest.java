/*
 * Opens a student window twice on the same fresh activity for one newly logged-in user, checks its
 * title and its public, private and supply boards, and checks that the user's colour stays the
 * same across both openings.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.WindowHarness;

import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

/** J6: the student window shows the public, private and supply boards, titled with the user name. */
public class StudentWindowTest
{
    @Test
    public void studentWindowHasItsBoardsAndKeepsTheUsersColour() throws Throwable
    {
        String name = TestServer.unique("ann");
        final String id = WindowHarness.login(name, "Normal");
        String activity = TestServer.unique("act");
        // A one-element array lets the first window's lambda hand its colour to the second,
        // because a lambda cannot assign a local variable of the enclosing method.
        final RGB[] colour = new RGB[1];
        WindowHarness.run(new StudentScribblesShell(), activity, window -> {
            assertEquals(name, window.getShell().getText().trim());
            assertNotNull(window.getBoard("Public"));
            assertTrue(window.getBoard("Public").isPublic());
            assertNotNull(window.getPrivateBoard());
            assertNotNull(window.getSupplyBoard());
            colour[0] = window.getColor().getRGB();
            // The window's colour must equal the colour the activity space holds for this user's
            // id.
            assertEquals(colour[0], window.getMyActivitySpace().getUserColor(id).getRGB());
        });
        WindowHarness.run(new StudentScribblesShell(), activity, window ->
            assertEquals("the colour is chosen once", colour[0], window.getColor().getRGB()));
    }
}
