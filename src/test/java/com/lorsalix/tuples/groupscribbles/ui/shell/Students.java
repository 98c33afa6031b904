package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.space.GroupScribblesSpace;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Display;

/**
 * Builds a student window on an activity as GroupScribblesConsole.launchExistingActivity does,
 * without its event loop, for tests on the test thread.
 */
public final class Students
{
    /** Logs a student in (the console's static user) and opens the activity's window. */
    public static StudentScribblesShell open(String activity, String user) throws Exception
    {
        return open(StudentScribblesShell.class, activity, user);
    }

    /** The same for another kind of window, e.g. the teacher's. */
    public static <S extends GroupScribblesShell> S open(Class<S> kind, String activity, String user)
        throws Exception
    {
        TestServer.start();
        GroupScribblesConsole.sDisplayType = GroupScribblesShell.DISPLAY_WINDOWS;
        String id = TupleSpaceUtil.getDefaultUserSpace().createUser(user, "Normal");
        set("sUserName", user);
        set("sUniqueUserID", id);
        S shell = kind.getDeclaredConstructor().newInstance();
        // The space and user id are set before setup(), in the order the console uses.
        shell.mActivitySpace = (GroupScribblesSpace) shell.getActivitySpace(activity);
        shell.mUserID = id;
        shell.setup();
        shell.getShell().setSize(1000, 800);
        shell.getShell().open();
        // Lets the window lay itself out and run the callbacks' asyncExecs before the caller looks
        // at it.
        pump(300);
        return shell;
    }

    /**
     * Writes a private static field of GroupScribblesConsole by reflection; the null target is
     * allowed because the field is static, and a wrong name throws NoSuchFieldException.
     */
    private static void set(String field, String value) throws Exception
    {
        Field f = GroupScribblesConsole.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the UI thread's events (and the callbacks' asyncExecs) for about ms milliseconds. */
    public static void pump(long ms)
    {
        // Display.getCurrent() is null off a UI thread, so pump must run on the thread that owns
        // the display.
        Display d = Display.getCurrent();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end)
        {
            if (!d.readAndDispatch())
            {
                // No event was waiting; the short sleep avoids spinning. Interrupts are ignored,
                // so the loop always runs its full time.
                try { Thread.sleep(5); } catch (InterruptedException e) { }
            }
        }
    }
}
