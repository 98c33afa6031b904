/*
 * With the tokens feature turned on, a teacher window makes tokens through the Create Tokens
 * dialog, choosing colour group boards and confirming the warning. The test checks that 16 tokens
 * appear on the public board, along with one group board per colour. A student window on the same
 * activity then waits for the tokens and drags the lemon token onto its private board. The test
 * checks that this opens the lemon group board only. The feature's previous value is restored in
 * finally.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.board.GroupBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

/** J17: Make Tokens puts tokens on the board and makes colour group boards that open only to a holder. */
public class MakeTokensTest
{
    @Test
    public void tokensAndGroupBoardsThatOpenToTheirHolder() throws Throwable
    {
        String activity = TestServer.unique("act");
        String was = GroupScribblesProperties.getInstance().getProperty(GroupScribblesProperties.TOKENS);
        // The feature is switched on before either window opens, and the finally block puts back
        // whatever was there before.
        GroupScribblesProperties.setGSProperty(GroupScribblesProperties.TOKENS, "true");
        try
        {
            WindowHarness.login(TestServer.unique("tea"), "Teacher");
            WindowHarness.run(new TeacherScribblesShell(), activity, window -> {
                final Throwable[] failure = new Throwable[1];
                UiSteps.whenShown("Create Tokens", shell -> {
                    ((Button) UiSteps.find(shell, Button.class, "Color").getData("my_board_button")).setSelection(true);
                    // This is registered before OK is pressed, because OK brings up the warning
                    // dialog.
                    UiSteps.whenShown("This will also delete", warn -> UiSteps.press(warn, "OK"), failure);
                    UiSteps.press(shell, "OK");
                }, failure);
                UiSteps.choose(window.getBoard("Public").getBoardMenu().getMenu(), "Make Tokens....");
                assertNull(failure[0]);
                assertEquals("4 colours x 4 piles", 16, tokens(window.getBoard("Public")).size());
                for (String colour : new String[] {"crimson", "cobalt", "lemon", "cyan"})
                {
                    assertTrue(colour, window.getBoard("Group_" + colour) instanceof GroupBoard);
                }
            });

            WindowHarness.login(TestServer.unique("stu"), "Normal");
            WindowHarness.run(new StudentScribblesShell(), activity, window -> {
                // The board-selection list uses lower-case names, while getBoard above is given
                // "Group_" with the colour.
                assertFalse("no token, no group board", boards(window).contains("group_lemon"));
                ScribbleBoard pub = window.getBoard("Public");
                // The student may see the tokens only after a delay, so the test waits for all 16
                // before searching them.
                assertTrue(WindowHarness.waitFor(() -> tokens(pub).size() == 16));
                ScribbleToken lemon = null;
                for (ScribbleToken t : tokens(pub))
                {
                    if ("lemon".equals(CreateTokensDialog.getColorName(t.getTokenColor()))) lemon = t;
                }
                // Dragged into the middle of the private board; the token holds the pointer all the way.
                Composite area = window.getPrivateBoard().getParent();
                // The target is the centre of the private board's parent, in display coordinates.
                Point to = area.toDisplay(area.getSize().x / 2, area.getSize().y / 2);
                Point from = lemon.getScribbleArea().toDisplay(9, 9);
                UiSteps.mouse(lemon.getScribbleArea(), SWT.MouseDown, 1, 9, 9);
                // The move is given relative to the token's area, shifted by the distance from the
                // token to the target; for example, from (109,209) to (500,400) gives a move to
                // (400,200).
                UiSteps.mouse(lemon.getScribbleArea(), SWT.MouseMove, 1, 9 + to.x - from.x, 9 + to.y - from.y);
                UiSteps.mouse(lemon.getScribbleArea(), SWT.MouseUp, 1, 9, 9);
                // Exactly one token on the private board shows the drop landed there.
                assertTrue(WindowHarness.waitFor(() -> tokens(window.getPrivateBoard()).size() == 1));
                assertTrue("the lemon token opens Group_lemon", boards(window).contains("group_lemon"));
                assertFalse(boards(window).contains("group_crimson"));
            });
        }
        finally
        {
            GroupScribblesProperties.setGSProperty(GroupScribblesProperties.TOKENS, was);
        }
    }

    /** The boards the board-selection menu lists, as it does when shown. */
    private static List<String> boards(GroupScribblesShell window)
    {
        List<String> names = new ArrayList<String>();
        // Each name from the iterator is cast to String while it is copied into the list.
        window.getAvailBoardNameIter().forEachRemaining(n -> names.add((String) n));
        return names;
    }

    /**
     * Keeps only the ScribbleToken items among the board's draggable items, in the order the board
     * returns them.
     */
    private static List<ScribbleToken> tokens(ScribbleBoard board)
    {
        List<ScribbleToken> tokens = new ArrayList<ScribbleToken>();
        for (Object item : board.getDraggableItems())
        {
            if (item instanceof ScribbleToken)
            {
                tokens.add((ScribbleToken) item);
            }
        }
        return tokens;
    }
}
