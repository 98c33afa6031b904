/*
 * Closes a window twice: first through its close box, answered with Cancel, then through the Exit
 * Program menu, answered with OK. A second window run on the same activity checks that a stroke
 * drawn before the exit is still there. The sheet's name is passed between the two runs through a
 * one-element array.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.Dialogs;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.board.SheetNavigationTest;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

import org.eclipse.swt.SWT;
import org.junit.Test;

/**
 * J10: closing asks first; Cancel keeps the window, OK on "Exit Program" closes it, and the
 * sheet drawn just before is there, drawn, when the user comes back.
 */
public class ExitTest
{
    @Test
    public void cancelKeepsTheWindowOkClosesItAndKeepsThePrivateWork() throws Throwable
    {
        WindowHarness.login(TestServer.unique("eve"), "Normal");
        String activity = TestServer.unique("act");
        final String[] name = new String[1];
        WindowHarness.run(new StudentScribblesShell(), activity, window -> {
            ScribbleSheet sheet = SheetNavigationTest.takeSheet(window);
            name[0] = sheet.getItemName();
            ScribbleArea area = sheet.getScribbleArea();
            // One stroke, from the press at (10,10) to the release at (50,40).
            UiSteps.mouse(area, SWT.MouseDown, 1, 10, 10);
            UiSteps.mouse(area, SWT.MouseMove, 1, 50, 40);
            UiSteps.mouse(area, SWT.MouseUp, 1, 50, 40);

            // The handler is set before close, which shows the confirm.
            Dialogs.whenRunning("Confirm Exit", confirm -> Dialogs.click(confirm, "Cancel"));
            window.getShell().close();   // the window's close box
            assertFalse("Cancel keeps the window", window.getShell().isDisposed());

            Dialogs.whenRunning("Confirm Exit", confirm -> Dialogs.click(confirm, "OK"));
            UiSteps.choose(window.getPrivateBoard().getBoardMenu().getMenu(), "Exit Program");
            assertTrue("OK closes it", window.getShell().isDisposed());
        });

        WindowHarness.run(new StudentScribblesShell(), activity, window -> {
            ScribbleSheet sheet = (ScribbleSheet) window.getPrivateBoard().findScribble(name[0]);
            // The stroke comes back as the sheet's single drawing component.
            assertEquals(1, sheet.getDrawing().getDrawingComponents().size());
        });
    }
}
