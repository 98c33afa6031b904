/*
 * Covers two things: the zoom window following the clicked sheet, and key navigation between a
 * board's sheets. The public static takeSheet helper drags the top sheet off the private pad and
 * waits until the sheet has no pad. Each call takes whatever sheet is on top at that moment, so
 * two calls return two different sheets. The menu item that shows the zoom window is a toggle. The
 * key helper sends only KeyDown events to the private board.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** J19 and J27: the zoom window shows the clicked sheet; Tab and the arrows step through a board's sheets. */
public class SheetNavigationTest
{
    /** Pulls the top sheet off the private pad, as a user does, and returns it. */
    public static ScribbleSheet takeSheet(GroupScribblesShell window)
    {
        // final lets the wait lambda below capture the sheet.
        final ScribbleSheet sheet = (ScribbleSheet) window.getPrivateBoard().getSheetPad().getTopItem();
        // The drag stays on the sheet's own title bar, from (36,6) to (40,26), which is 4 right
        // and 20 down; that is enough to pull the sheet off the pad.
        UiSteps.drag(sheet.getTitleBar(), new Point(36, 6), sheet.getTitleBar(), new Point(40, 26));
        assertTrue("the sheet leaves the pad", WindowHarness.waitFor(() -> sheet.getPad() == null));
        return sheet;
    }

    @Test
    public void zoomWindowShowsTheClickedSheet() throws Throwable
    {
        WindowHarness.login(TestServer.unique("zoe"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            ScribbleSheet sheet = takeSheet(window);
            assertFalse(window.getZoomWindow().isVisible());
            UiSteps.choose(window.getPrivateBoard().getBoardMenu().getMenu(), "Show Zoom Window");
            assertTrue(window.getZoomWindow().isVisible());
            UiSteps.mouse(sheet.getScribbleArea(), SWT.MouseDown, 1, 10, 10);
            UiSteps.mouse(sheet.getScribbleArea(), SWT.MouseUp, 1, 10, 10);
            // assertSame shows the zoom window shows the sheet's own drawing object, not a copy of
            // it.
            assertSame(sheet.getDrawing(), window.getZoomWindow().getDrawing());
            assertEquals(sheet.getColor(), window.getZoomWindow().getBackground());
            // The public board's menu reflects the zoom window as well, so one window's state is
            // shown on every board menu.
            assertTrue(window.getBoard("Public").getBoardMenu().getZoomWindow().getSelection());
            // Choosing the same item again hides the window.
            UiSteps.choose(window.getPrivateBoard().getBoardMenu().getMenu(), "Show Zoom Window");
            assertFalse(window.getZoomWindow().isVisible());
        });
    }

    @Test
    public void tabAndArrowsStepThroughTheSheetsOfABoard() throws Throwable
    {
        WindowHarness.login(TestServer.unique("tab"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            PrivateBoard board = window.getPrivateBoard();
            ScribbleSheet first = takeSheet(window);
            ScribbleSheet second = takeSheet(window);
            assertEquals(2, board.getNumScribbleSheets());
            // With no current sheet, Tab selects the first sheet taken.
            key(board, SWT.TAB, 0);
            assertSame(first, board.getCurrentSheet());
            key(board, SWT.ARROW_RIGHT, 0);
            assertSame(second, board.getCurrentSheet());
            // From the second and last sheet, Tab goes back to the first.
            key(board, SWT.TAB, 0);
            assertSame("Tab wraps to the first sheet", first, board.getCurrentSheet());
            // Left from the first sheet wraps back to the second; Shift+Tab then goes from the
            // second to the first.
            key(board, SWT.ARROW_LEFT, 0);
            assertSame(second, board.getCurrentSheet());
            key(board, SWT.TAB, SWT.SHIFT);
            assertSame(first, board.getCurrentSheet());
            // The view must centre on the sheet to within 8 pixels on each axis.
            Point center = board.getViewPort().getRealCenter();
            assertTrue("the board scrolls to the sheet " + center + " " + first.getRealCenter(),
                Math.abs(center.x - first.getRealCenter().x) < 8 && Math.abs(center.y - first.getRealCenter().y) < 8);
        });
    }

    private static void key(PrivateBoard board, int keyCode, int stateMask)
    {
        Event event = new Event();
        event.keyCode = keyCode;
        event.stateMask = stateMask;
        board.notifyListeners(SWT.KeyDown, event);
    }
}
