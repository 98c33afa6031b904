/*
 * Checks that the zoom-in and zoom-out buttons and the Zoom menu's radio items stay in step with
 * the viewport's zoom level. The trace goes 50% to 100% by button, 25% and then 200% by menu, and
 * back to 100% by button. At each end of the range the button that would go past it is disabled.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.Dialogs;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.menu.BoardMenu;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** J13: the zoom buttons and the Zoom menu change the board's zoom, and each shows the other's choice. */
public class ZoomTest
{
    @Test
    public void zoomButtonsAndMenuZoomTheBoard() throws Throwable
    {
        WindowHarness.login(TestServer.unique("zed"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("zoom"), window -> {
            ScribbleBoard board = window.getBoard("Public");
            BoardMenu menu = board.getBoardMenu();
            // The zoom buttons are taken by their position in getButtons: index 1 zooms in and
            // index 2 zooms out.
            Control zoomIn = (Control) board.getButtons().get(1);
            Control zoomOut = (Control) board.getButtons().get(2);
            assertTrue("the public board opens at 50%", menu.getZoom50().getSelection());

            zoomIn.notifyListeners(SWT.MouseUp, new Event());
            assertEquals(BoardMenu.ZOOM_100, board.getViewPort().getZoomLevel());
            assertTrue(menu.getZoom100().getSelection());

            // setSelection changes only that one item and sends no event, so the test clears the
            // old choice itself and then calls Dialogs.select.
            menu.getZoom100().setSelection(false);
            menu.getZoom25().setSelection(true);
            Dialogs.select(menu.getZoom25());
            assertEquals(BoardMenu.ZOOM_25, board.getViewPort().getZoomLevel());
            assertFalse("no zooming out past 25%", zoomOut.isEnabled());

            menu.getZoom25().setSelection(false);
            menu.getZoom200().setSelection(true);
            Dialogs.select(menu.getZoom200());
            assertEquals(BoardMenu.ZOOM_200, board.getViewPort().getZoomLevel());
            assertFalse("no zooming in past 200%", zoomIn.isEnabled());
            // From 200%, one step out lands on 100%, matching the 50% to 100% step up at the
            // start.
            zoomOut.notifyListeners(SWT.MouseUp, new Event());
            assertTrue(menu.getZoom100().getSelection());
        });
    }
}
