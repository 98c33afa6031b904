/*
 * Runs the client's login step, GroupScribblesConsole.authenticateUser, against the test server
 * with a temporary home folder whose settings files are read anew for each test. Dialog answers
 * are queued through Dialogs before each blocking call, so they run while its window is up. The
 * tests expect saved connection options to skip the next login prompt, an unreachable saved server
 * to be named in an error before the program exits, and a closed login window to exit with the
 * typed name saved. Exits are caught by a temporary SecurityManager.
 */
package com.lorsalix.tuples.groupscribbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.ui.TuplesProperties;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J1, J2 and J3: the login window's close and options, and the server check, as the client starts. */
public class ConsoleStartTest
{
    private File mHome;

    @Before
    public void start() throws Exception
    {
        TestServer.start();
        // Reading the static field initialises GroupScribblesConsole, so its Display exists before
        // any dialog is scheduled on it.
        GroupScribblesConsole.sDisplay.getClass();
        GroupScribblesConsole.sDisplayType = "Mobile";
        mHome = Files.createTempDirectory("home").toFile();
        restart();
    }

    @After
    public void localServer()
    {
        TupleSpaceUtil.setDefaultHost("localhost");
    }

    /** A new start of the program in mHome: the settings are read again from its files. */
    private void restart() throws Exception
    {
        Field home = TuplesProperties.class.getDeclaredField("sHomeDir");
        home.setAccessible(true);
        // The settings point at the temporary folder, so no test reads or writes the real home's
        // files.
        home.set(null, mHome);
        Field instance = TuplesProperties.class.getDeclaredField("sProperties");
        instance.setAccessible(true);
        // Clearing the cached instance makes the next access read the settings from the files, as
        // a new start of the program would.
        instance.set(null, null);
    }

    /** The user types the name in the login window; options (if any) are set first; then OK. */
    private static void logIn(final String name, final String server)
    {
        // Queued before authenticateUser blocks in the login window; the first text field takes
        // the user name.
        Dialogs.whenRunning("Login", login -> {
            Dialogs.controls(login, Text.class, null).get(0).setText(name);
            if (server != null)
            {
                Dialogs.whenShown("Connection Options", options -> {
                    Dialogs.click(options, "Save password");
                    Dialogs.click(options, "Don't prompt for username and password");
                    Dialogs.controls(options, Text.class, null).get(2).setText(server);
                    Dialogs.click(options, "OK");
                });
                // The options handler is registered before this click, so it is waiting when the
                // dialog appears.
                Dialogs.click(login, "Options...");
            }
            Dialogs.click(login, "OK");
        });
    }

    @Test
    public void optionsAreKeptAndDontPromptSkipsTheLogin() throws Exception
    {
        String name = TestServer.unique("opt");
        logIn(name, "127.0.0.2");
        GroupScribblesConsole.authenticateUser();
        Properties saved = new Properties();
        saved.load(Files.newInputStream(new File(mHome, "dynamic.properties").toPath()));
        assertEquals("127.0.0.2", saved.getProperty("server_root"));
        assertEquals("true", saved.getProperty("save_password"));

        // Second start from the same home, with the host back to localhost and the name cleared,
        // so only the saved settings can bring both back.
        restart();
        TupleSpaceUtil.setDefaultHost("localhost");
        GroupScribblesConsole.sUserName = "";
        final boolean[] prompted = new boolean[1];
        // Should a login window appear anyway, the flag records it and OK lets the call return
        // rather than hang.
        Dialogs.whenShown("Login", login -> {
            prompted[0] = true;
            Dialogs.click(login, "OK");
        });
        GroupScribblesConsole.authenticateUser();
        assertTrue("no login window", !prompted[0]);
        assertEquals(name, GroupScribblesConsole.getUserName());
        assertEquals("127.0.0.2", TupleSpaceUtil.getDefaultHost());
        assertEquals(name, TupleSpaceUtil.getDefaultUserSpace().getUserForID(GroupScribblesConsole.getUserID()).getName());
    }

    @Test
    public void anUnreachableServerIsNamedAndTheProgramEnds() throws Exception
    {
        // A host under the reserved .invalid domain never resolves, so the server check fails with
        // this name.
        Files.write(new File(mHome, "dynamic.properties").toPath(), "server_root=nohost.invalid\n".getBytes());
        logIn(TestServer.unique("lost"), null);
        final String[] message = new String[1];
        // Captures the text of the Error box into message[0].
        Dialogs.whenMessage("Error", message, null);
        assertEquals("the program ends", Integer.valueOf(0), exitStatus());
        assertTrue(message[0], message[0].contains("nohost.invalid"));
    }

    @Test
    public void closingTheLoginWindowEndsAsCancelAndSavesTheName() throws Exception
    {
        String name = TestServer.unique("gone");
        Dialogs.whenRunning("Login", login -> {
            Dialogs.controls(login, Text.class, null).get(0).setText(name);
            login.close();
        });
        assertEquals("the program ends", Integer.valueOf(0), exitStatus());
        Properties saved = new Properties();
        saved.load(Files.newInputStream(new File(mHome, "dynamic.properties").toPath()));
        // The name typed before the window was closed is still saved as last_username.
        assertEquals(name, saved.getProperty("last_username"));
    }

    /** Runs authenticateUser until it ends the program; returns the exit status. */
    private static Integer exitStatus() throws Exception
    {
        Integer status = null;
        SecurityManager before = System.getSecurityManager();
        final Integer[] exit = new Integer[1];
        // checkPermission allows everything else; checkExit records the code and throws, so
        // System.exit unwinds authenticateUser instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission)
            {
            }

            public void checkExit(int code)
            {
                exit[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try
        {
            GroupScribblesConsole.authenticateUser();
        }
        catch (SecurityException ended)
        {
            // status stays null when authenticateUser returns without exiting, which fails the
            // callers' equality checks.
            status = exit[0];
        }
        finally
        {
            // Restored in finally so later exits, including the test runner's own, are not
            // blocked.
            System.setSecurityManager(before);
        }
        return status;
    }
}
