package com.lorsalix.tuples.groupscribbles;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.tuple.UserActivityTuple;
import com.lorsalix.tuples.common.util.Session;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.ui.shell.BoardArea;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Plays the user of a console's start, on the display thread's timer: presses OK in every dialog
 * (in the activity chooser with "Create a new activity" chosen, named by filling every text field),
 * then looks at the opened window and closes it.
 */
class ConsoleDriver implements Runnable
{
    /**
     * This name is typed into every text field of the chooser, so the activity created is this
     * one.
     */
    final String mActivity = TestServer.unique("act");
    /** The window seen open, what the console handed out then, and its board areas' bounds and boards. */
    Shell mOpened;
    /**
     * The window seen on the previous tick. It is inspected only once it has been seen on two
     * ticks in a row.
     */
    private Shell mSeenOnce;
    GroupScribblesShell mHandedOut;
    final List<Rectangle> mAreaBounds = new ArrayList<Rectangle>();
    final List<String> mAreaBoards = new ArrayList<String>();

    /** Logs in as authenticateUser does, under a fresh name, and starts driving. */
    static ConsoleDriver login(String accountType) throws Exception
    {
        TestServer.start();
        GroupScribblesConsole.sDisplayType = "Mobile";
        GroupScribblesConsole.sAccountType = accountType;
        GroupScribblesConsole.sUserName = TestServer.unique("user");
        GroupScribblesConsole.sUniqueUserID = TupleSpaceUtil.getDefaultUserSpace()
            .createUser(GroupScribblesConsole.sUserName, accountType);
        Session.setUserTuple(TupleSpaceUtil.getDefaultUserSpace().getUserForID(GroupScribblesConsole.sUniqueUserID));
        // Cleared so that mHandedOut reflects only this start.
        GroupScribblesConsole.mScribbleShell = null;
        ConsoleDriver driver = new ConsoleDriver();
        // The first tick comes after 200 ms. Each run schedules the next, so driving goes on until
        // stop.
        GroupScribblesConsole.sDisplay.timerExec(200, driver);
        return driver;
    }

    void stop()
    {
        // A delay of -1 cancels the pending run of this runnable.
        GroupScribblesConsole.sDisplay.timerExec(-1, this);
    }

    /** The user-activity tuples of this user and activity left in the Users space. */
    int userActivityTuples() throws Exception
    {
        UserActivityTuple template = new UserActivityTuple();
        template.setUserId(GroupScribblesConsole.sUniqueUserID);
        template.setActivityName(mActivity);
        // Counts every match, so a duplicate left behind shows as more than one.
        return TupleSpaceUtil.getDefaultUserSpace().multiReadToList(template).size();
    }

    public void run()
    {
        // Rescheduled first, so the early return below still keeps the driver going.
        GroupScribblesConsole.sDisplay.timerExec(200, this);
        Shell window = null;
        for (Shell s : GroupScribblesConsole.sDisplay.getShells())
        {
            for (Control c : s.getChildren())
            {
                // The main window is the visible shell holding a BoardArea. It is skipped when
                // dialogs are looked for.
                if (s.isVisible() && c instanceof BoardArea)
                {
                    window = s;
                }
            }
        }
        for (Shell s : GroupScribblesConsole.sDisplay.getShells())
        {
            if (!s.isVisible() || s == window)
            {
                continue;
            }
            for (Control c : s.getChildren())
            {
                // setSelection sends no event; the choice is only read when OK is handled.
                if (c instanceof Button && ((Button) c).getText().equals("Create a new activity"))
                {
                    ((Button) c).setSelection(true);
                }
                if (c instanceof Text)
                {
                    ((Text) c).setText(mActivity);
                }
                // OK is pressed by sending a Selection event. Only one dialog is answered per
                // tick, hence the return.
                if (c instanceof Button && ((Button) c).getText().trim().equals("OK"))
                {
                    c.notifyListeners(SWT.Selection, new Event());
                    return;
                }
            }
        }
        if (window != null && mOpened == null && mSeenOnce != window)
        {
            // looked at one tick after it is first seen, once it has been laid out
            mSeenOnce = window;
        }
        else if (window != null && mOpened == null)
        {
            mOpened = window;
            mHandedOut = GroupScribblesConsole.getScribbleShell();
            for (Control c : window.getChildren())
            {
                if (c instanceof BoardArea)
                {
                    mAreaBounds.add(c.getBounds());
                    mAreaBoards.add(((BoardArea) c).hasBoard() ? ((BoardArea) c).getCurrentBoard().getBoardName() : null);
                }
            }
            // close asks the window to close as a user would, rather than disposing it.
            window.close();
        }
    }
}
