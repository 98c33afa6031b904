/*
 * Launches the workshop console's client under a ConsoleDriver logged in as Normal and, after
 * stop, checks by identity with assertSame that the shell the driver saw open is the shell of what
 * the console handed out.
 */
package com.lorsalix.tuples.groupscribbles;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WorkShopGroupScribblesConsoleTest
{
    /** The workshop window is the shell the console hands out (to ColorPaletteDialog). */
    @Test
    public void workshopWindowIsTheShellTheConsoleHandsOut() throws Exception
    {
        ConsoleDriver driver = ConsoleDriver.login("Normal");
        WorkShopGroupScribblesConsole.launchClient();
        driver.stop();

        assertNotNull("the workshop window opened", driver.mOpened);
        assertNotNull("the console hands out a shell", driver.mHandedOut);
        assertSame(driver.mOpened, driver.mHandedOut.getShell());
    }
}
