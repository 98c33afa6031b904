/*
 * Before each test, a teacher window and a student window open on the same activity, and the test
 * keeps both public boards; after each test both shells are disposed. The put helper places an
 * item on the student's board and waits, and only then does the test look on the teacher's board.
 * One test checks the teacher's notification window. The other turns off the teacher board's
 * syncing and checks that a later refresh keeps the label object it already has.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.Students;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J28: what a student puts on the public board reaches the teacher's copy. */
public class PublicBoardTest
{
    private TeacherScribblesShell teacher;
    private StudentScribblesShell ben;
    private PublicBoard teacherBoard, benBoard;

    @Before
    public void twoStudents() throws Exception
    {
        String activity = TestServer.unique("act");
        teacher = Students.open(TeacherScribblesShell.class, activity, TestServer.unique("teacher"));
        ben = Students.open(activity, TestServer.unique("ben"));
        teacherBoard = (PublicBoard) teacher.getBoard("Public");
        benBoard = (PublicBoard) ben.getBoard("Public");
    }

    @After
    public void close()
    {
        teacher.getShell().dispose();
        ben.getShell().dispose();
    }

    /** Ben puts an item on his public board, as a drop from the pads does. */
    private FiniteItem put(FiniteItem item)
    {
        // Both points are the origin, and the student's board is passed as its own source, which
        // matches a drop from the pads.
        benBoard.addScribbleItem(item, new Point(0, 0), new Point(0, 0), benBoard);
        // The wait comes before the return, so callers look at the teacher's board only after it.
        Students.pump(1500);
        return item;
    }

    private ScribbleSheet sheet(int id)
    {
        // The x position grows with the ID, so sheet 1 sits at (400,400) and sheet 3 at
        // (1200,400), and the sheets never overlap.
        return new ScribbleSheet(benBoard, ben.getUserID(), id, new Point(400 * id, 400), ben.getInkColor());
    }

    @Test
    public void newSheetShowsInTheTeachersNotificationWindow() throws Exception
    {
        teacher.setNotification(true);
        FiniteItem got = teacherBoard.findScribble(put(sheet(1)).getItemName());
        assertNotNull(got);
        assertTrue(got.getScribbleArea().isDraggingMode());
        assertTrue(teacher.getNotificationWindow().hasScribble());
    }

    @Test
    public void refreshKeepsLabelsWhenANewSheetArrives() throws Exception
    {
        put(sheet(1));
        // The label sits at (400,900), below sheet 1.
        String label = put(new ScribbleLabel(benBoard, ben.getUserID(), 2, new Point(400, 900),
            ben.getInkColor())).getItemName();
        FiniteItem before = teacherBoard.findScribble(label);
        assertNotNull(before);

        // Syncing is off before sheet 3 arrives, so only the refresh below can bring it in.
        teacherBoard.sync(false);
        put(sheet(3));
        teacherBoard.refresh();

        // assertSame checks object identity, so a label rebuilt from the space would fail even if
        // it were equal.
        assertSame("the label is neither fetched again", before, teacherBoard.findScribble(label));
        assertFalse("nor ghosted", before.isGhosted());
    }
}
