package com.lorsalix.tuples.groupscribbles;

import com.ibm.tspaces.TupleSpace;
import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.util.Session;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;

/**
 * Opens a client window the way GroupScribblesConsole does after login and the activity chooser,
 * runs the steps of a test inside its event loop, then disposes it.
 */
public final class WindowHarness
{
    /**
     * Runs on the UI thread inside the window's event loop. Anything it throws is rethrown by
     * run().
     */
    public interface Steps
    {
        void run(GroupScribblesShell window) throws Exception;
    }

    /** Logs the user in as authenticateUser does; returns the user's ID. */
    public static String login(String name, String accountType) throws Exception
    {
        TestServer.start();
        // Fills the console statics that its login dialog would otherwise set.
        GroupScribblesConsole.sDisplayType = "Mobile";
        GroupScribblesConsole.sUserName = name;
        GroupScribblesConsole.sAccountType = accountType;
        GroupScribblesConsole.sUniqueUserID = TupleSpaceUtil.getDefaultUserSpace().createUser(name, accountType);
        Session.setUserTuple(TupleSpaceUtil.getDefaultUserSpace().getUserForID(GroupScribblesConsole.sUniqueUserID));
        return GroupScribblesConsole.sUniqueUserID;
    }

    /** Creates the activity (or joins it where it exists) in the window and runs the steps in it. */
    public static void run(GroupScribblesShell window, String activity, final Steps steps) throws Throwable
    {
        // Joins the activity if it already exists on the default host. Otherwise it creates it
        // with the topic "topic".
        CastingTupleSpace space = TupleSpace.exists(activity, TupleSpaceUtil.getDefaultHost())
            ? window.getActivitySpace(activity)
            : TupleSpaceUtil.getDefaultActivitySpace().createNewSpace(window, activity, "topic");
        GroupScribblesConsole.sActivitySpaceName = activity;
        GroupScribblesConsole.mScribbleShell = window;
        final Throwable[] failure = new Throwable[1];
        // Queued before launchExistingActivity starts the loop, so the steps run once that loop
        // dispatches.
        Display.getCurrent().asyncExec(() -> {
            try
            {
                steps.run(window);
            }
            catch (Throwable t)
            {
                failure[0] = t;
            }
            finally
            {
                // Disposing the shell even on failure is what ends the loop and lets
                // launchExistingActivity return.
                window.getShell().dispose();
            }
        });
        window.launchExistingActivity(space);
        // The failure is rethrown on the test's own stack once the loop is over.
        if (failure[0] != null)
        {
            throw failure[0];
        }
    }

    /** Runs the event loop until the condition holds or five seconds pass; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition)
    {
        Display display = Display.getCurrent();
        // Five-second deadline. The final check means a condition that turns true at the deadline
        // still counts.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            if (!display.readAndDispatch())
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the wait early. The condition is still evaluated below.
                    break;
                }
            }
        }
        return condition.getAsBoolean();
    }
}
