/*
 * Runs the console client's launch under a ConsoleDriver logged in with an account type, always as
 * login, then launchClient, then stop, and asserts only afterwards on what the driver holds: the
 * window it opened and whether it is disposed, the count of user-activity tuples, and for a
 * Display login the shell handed out and the bounds and boards of its areas.
 */
package com.lorsalix.tuples.groupscribbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.groupscribbles.ui.shell.DisplayScribblesShell;

import org.eclipse.swt.graphics.Rectangle;
import org.junit.Test;

public class GroupScribblesConsoleTest
{
    /** A new activity's window runs once, and closing it leaves no user-activity tuple. */
    @Test
    public void newActivityRunsOnceAndLeavesNoUserActivity() throws Exception
    {
        ConsoleDriver driver = ConsoleDriver.login("Normal");
        GroupScribblesConsole.launchClient();
        driver.stop();

        assertNotNull("the window opened", driver.mOpened);
        assertTrue("the window closed", driver.mOpened.isDisposed());
        assertEquals(0, driver.userActivityTuples());
    }

    /** A Display login opens the display window, public board on top, and it closes. */
    @Test
    public void displayLoginOpensTwoStackedAreasAndCloses() throws Exception
    {
        ConsoleDriver driver = ConsoleDriver.login("Display");
        GroupScribblesConsole.launchClient();
        driver.stop();

        assertTrue(driver.mHandedOut instanceof DisplayScribblesShell);
        assertEquals(2, driver.mAreaBounds.size());
        Rectangle t = driver.mAreaBounds.get(0);
        Rectangle b = driver.mAreaBounds.get(1);
        assertEquals("Public", driver.mAreaBoards.get(0));
        // Both heights must be positive and the first area must end at or above where the second
        // begins; e.g. t at y 0 with height 300 and b at y 300 pass, while b at y 299 fails.
        assertTrue("one above the other: " + t + " " + b, t.height > 0 && t.y + t.height <= b.y && b.height > 0);
        assertTrue("the window closed", driver.mOpened.isDisposed());
    }
}
