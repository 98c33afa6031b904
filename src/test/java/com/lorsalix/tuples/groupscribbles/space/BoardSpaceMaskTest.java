/*
 * Builds a teacher window without its event loop, creates a public board and toggles that board's
 * Mask Scribbles menu item on and then off. After each toggle a separate BoardSpace on the same
 * board name must report the new state, and after both exactly one BoardSettingMaskedItemsTuple
 * must be left.
 */
package com.lorsalix.tuples.groupscribbles.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSettingMaskedItemsTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/** J28: the teacher's Mask Scribbles on a public board is what a refresh of that board reads. */
public class BoardSpaceMaskTest
{
    /** The teacher's window as launchExistingActivity sets it up, without its event loop. */
    static class Teacher extends TeacherScribblesShell
    {
        /**
         * Assigns the console's private statics sUniqueUserID and sActivitySpaceName by
         * reflection, as a login and activity choice would, and sets mUserID and mActivitySpace,
         * all before setup is called last.
         */
        Teacher(String userID) throws Exception
        {
            String activity = TestServer.unique("act");
            for (String[] login : new String[][] { { "sUniqueUserID", userID }, { "sActivitySpaceName", activity } })
            {
                java.lang.reflect.Field field = GroupScribblesConsole.class.getDeclaredField(login[0]);
                field.setAccessible(true);
                field.set(null, login[1]);
            }
            mUserID = userID;
            mActivitySpace = new GroupScribblesSpace(activity, this);
            setup();
        }
    }

    /**
     * Flips the check state before sending Selection, so listeners see the state a real click on
     * the item would leave; it flips whatever the item's style.
     */
    private static void click(MenuItem item)
    {
        item.setSelection(!item.getSelection());
        item.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void refreshReadsTheLastMaskSetting() throws Exception
    {
        TestServer.start();
        GroupScribblesConsole.sDisplayType = "Mobile";   // what setup gives on Linux
        String userID = TupleSpaceUtil.getDefaultUserSpace().createUser(TestServer.unique("teacher"), "Teacher");
        Teacher teacher = new Teacher(userID);
        String name = TestServer.unique("board");
        PublicBoard board = teacher.createNewPublicBoard(name);
        // Stays null when no item has that text, and the first click then throws a
        // NullPointerException.
        MenuItem mask = null;
        for (MenuItem item : board.getMenu().getItems())
        {
            if ("Mask Scribbles".equals(item.getText()))
            {
                mask = item;
            }
        }

        BoardSpace space = new BoardSpace(name, board);
        click(mask);   // on
        assertTrue(space.getBoardIsMasked());
        click(mask);   // off
        assertFalse(space.getBoardIsMasked());
        // On and then off must leave a single setting tuple in the board space, not one for each
        // toggle.
        assertEquals(1, space.countN(new BoardSettingMaskedItemsTuple()));
        teacher.dispose();
    }
}
