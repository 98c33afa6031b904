/*
 * Turns paper clips on, opens a student window and moves the supply box's top clip by calling its
 * mouse listeners directly with hand-built events, not real input. The clip is pressed and moved a
 * few pixels, so a new clip takes its place on top of the box. It is then dragged and released at
 * (-3000, -3000) relative to itself, and it must end up as a child of the supply board again. The
 * finally block disposes the shell and sets clips back to "false", so the property does not leak
 * into other tests.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.PaperClip;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.Students;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** J26: a clip taken from the supply box and dropped outside every board goes back. */
public class SupplyPaperClipTest
{
    /**
     * Builds a button-1 mouse event at x, y in the given control's own coordinates, which is what
     * the clip's listeners read.
     */
    private static MouseEvent mouse(Control on, int x, int y)
    {
        Event e = new Event();
        e.widget = on;
        e.display = on.getDisplay();
        e.button = 1;
        e.x = x;
        e.y = y;
        return new MouseEvent(e);
    }

    @Test
    public void clipDroppedOutsideEveryBoardReturnsToTheSupplies() throws Exception
    {
        GroupScribblesProperties.setGSProperty(GroupScribblesProperties.PAPERCLIPS, "true");
        StudentScribblesShell shell = Students.open(TestServer.unique("act"), TestServer.unique("cid"));
        try
        {
            SupplyBoard board = shell.getSupplyBoard();
            SupplyBox box = null;
            // If several SupplyBox children exist, the last one found is used.
            for (Control c : board.getChildren())
            {
                if (c instanceof SupplyBox) box = (SupplyBox) c;
            }
            PaperClip clip = (PaperClip) box.mSupply.getSupply();

            // Pressed on the top clip and dragged off the box, then far outside the window.
            clip.getRemovingListener().mouseDown(mouse(clip, 2, 2));
            clip.getRemovingListener().mouseMove(mouse(clip, 6, 6));
            assertNotSame("a new clip tops the box", clip, box.mSupply.getSupply());
            clip.getDraggingListener().mouseMove(mouse(clip, -3000, -3000));
            clip.getDraggingListener().mouseUp(mouse(clip, -3000, -3000));

            assertSame(board, clip.getParent());
        }
        finally
        {
            shell.getShell().dispose();
            GroupScribblesProperties.setGSProperty(GroupScribblesProperties.PAPERCLIPS, "false");
        }
    }
}
