/*
 * Chooses the About item from the public board's menu. A handler registered beforehand reads the
 * dialog's first label and presses OK. The test then checks the text and that every other shell is
 * hidden.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** J21: "About..." in a board's menu shows the version and credits under its title; OK closes it. */
public class AboutDialogTest
{
    @Test
    public void aboutFromTheBoardMenuShowsTheVersionAndClosesOnOk() throws Throwable
    {
        WindowHarness.login(TestServer.unique("amy"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            // One-element arrays let the handler lambda pass out its result and any failure, which
            // the test asserts on after the menu choice returns.
            final Throwable[] failure = new Throwable[1];
            final String[] shown = new String[1];
            // The handler is registered before the menu choice, so it is in place when the titled
            // dialog appears.
            UiSteps.whenShown("About GroupScribbles", shell -> {
                shown[0] = UiSteps.find(shell, Label.class, null).getText();
                UiSteps.press(shell, "OK");
            }, failure);
            UiSteps.choose(window.getBoard("Public").getBoardMenu().getMenu(), "About...");
            assertNull(failure[0]);
            assertTrue(shown[0], shown[0].startsWith("GroupScribbles Version"));
            assertTrue(shown[0], shown[0].contains("NSF"));
            // Every shell except the main window must be hidden once OK has been pressed.
            for (Shell shell : window.getShell().getDisplay().getShells())
            {
                assertTrue("the dialog is gone", shell == window.getShell() || !shell.isVisible());
            }
        });
    }
}
