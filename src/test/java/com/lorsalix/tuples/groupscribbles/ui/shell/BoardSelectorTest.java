/*
 * Drives the board selector Combo of the Public board's area through three choices: new board, no
 * board and an existing board. The new-board dialog handler answers with a taken name. A second
 * handler, set up inside it, answers the dialog shown again with the warning by choosing the
 * generated name. Both results are copied out through arrays for the assertions after the
 * selection.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.Dialogs;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * J11: an area's board selector makes a new board (a taken name is refused, the generated one is
 * taken), shows <No Board>, and shows a board chosen from the list.
 */
public class BoardSelectorTest
{
    /**
     * Selecting by index sends no event, so the selection is fired by hand; the item must be in
     * the list.
     */
    private static void pick(Combo selector, String item)
    {
        selector.select(Arrays.asList(selector.getItems()).indexOf(item));
        Dialogs.select(selector);
    }

    @Test
    public void newBoardRefusesATakenNameThenNoBoardThenABoard() throws Throwable
    {
        WindowHarness.login(TestServer.unique("sel"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            ScribbleBoard publicBoard = window.getBoard("Public");
            BoardArea area = publicBoard.getBoardArea();
            Combo selector = UiSteps.find(area, Combo.class, null);
            final String[] warning = new String[1];
            final String[] generated = new String[1];
            Dialogs.whenShown("Create A New Board", dialog -> {
                Text own = Dialogs.controls(dialog, Text.class, null).get(0);
                own.notifyListeners(SWT.FocusIn, new Event());   // a click in the field picks "Other ..."
                own.setText("Public");
                Dialogs.click(dialog, "OK");
                // Set up before OK, so it catches the same dialog shown again after the name is
                // refused.
                Dialogs.whenShown("Create A New Board", again -> {
                    warning[0] = Dialogs.controls(again, Label.class, "Invalid Name").get(0).getText();
                    // The suggestion button is found by "Board_" and its text kept for the checks.
                    generated[0] = Dialogs.controls(again, Button.class, "Board_").get(0).getText();
                    Dialogs.click(again, generated[0]);
                    Dialogs.click(again, "OK");
                });
            });
            // Choosing the new-board entry opens the dialog handled above.
            pick(selector, BoardArea.SELECTION_NEW_BOARD);
            assertEquals("Invalid Name: \"Public\" is in use.", warning[0]);
            ScribbleBoard made = area.getCurrentBoard();
            assertEquals(generated[0], made.getBoardName());
            assertSame(made, window.getBoard(generated[0]));
            // The selector's first item shows the current board's name.
            assertEquals(generated[0], selector.getItem(0));
            // The board it replaced stays in the list, in lower case.
            assertTrue("the old board is offered again", Arrays.asList(selector.getItems()).contains("public"));

            pick(selector, BoardArea.SELECTION_NO_BOARD);
            assertFalse(area.hasBoard());
            // The board shown before loses its area.
            assertNull(made.getBoardArea());
            assertEquals(BoardArea.SELECTION_NO_BOARD, selector.getItem(0));

            // The listed "public" brings back the same board object, shown as "Public" at the top.
            pick(selector, "public");
            assertSame(publicBoard, area.getCurrentBoard());
            assertEquals("Public", selector.getItem(0));
            assertTrue(publicBoard.isVisible());
        });
    }
}
