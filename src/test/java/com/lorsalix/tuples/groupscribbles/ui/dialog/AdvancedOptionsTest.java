/*
 * Turns on the paperclips feature in the Advanced Options dialog and presses OK. It checks that
 * the user is told to restart, that the in-memory property is set, and that the properties file
 * holds the new setting. Before the run it saves the file's bytes and the old property value, and
 * finally puts both back. If there was no file before the test, the file is deleted at the end.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/** J20: Advanced Options turns a feature on and saves it to GroupScribbles.properties. */
public class AdvancedOptionsTest
{
    @Test
    public void checkedFeatureIsSavedToThePropertiesFile() throws Throwable
    {
        File file = new File(System.getProperty("user.dir"), GroupScribblesProperties.PROPERTY_FILE_NAME);
        // null means the file did not exist, so the finally block deletes the file instead of
        // rewriting it.
        byte[] before = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        String was = GroupScribblesProperties.getInstance().getProperty(GroupScribblesProperties.PAPERCLIPS);
        WindowHarness.login(TestServer.unique("ada"), "Normal");
        try
        {
            WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
                final Throwable[] failure = new Throwable[1];
                final boolean[] told = new boolean[1];
                UiSteps.whenShown("Manage Advanced Features", shell -> {
                    // The grid of features is the second child of the first label's parent; in it
                    // each feature's label is followed by its checkbox, which is why the checkbox
                    // is taken from the next index.
                    Control[] rows = ((org.eclipse.swt.widgets.Composite) UiSteps.find(shell, Label.class, null)
                        .getParent().getChildren()[1]).getChildren();
                    for (int i = 0; i < rows.length; i++)
                    {
                        if (rows[i] instanceof Label && GroupScribblesProperties.PAPERCLIPS.equals(((Label) rows[i]).getText()))
                        {
                            ((Button) rows[i + 1]).setSelection(true);
                            // setSelection sends no event, so the Selection event is sent
                            // explicitly to let the dialog record the change.
                            rows[i + 1].notifyListeners(SWT.Selection, new Event());
                        }
                    }
                    // This handler is registered inside the first one, before OK is pressed,
                    // because pressing OK opens the restart notice.
                    UiSteps.whenShown("Not all changes", info -> {
                        told[0] = true;
                        UiSteps.press(info, "OK");
                    }, failure);
                    UiSteps.press(shell, "OK");
                }, failure);
                UiSteps.choose(window.getBoard("Public").getBoardMenu().getMenu(), "Advanced Options");
                assertNull(failure[0]);
                assertTrue("the user is told to restart", told[0]);
            });
            assertTrue(GroupScribblesProperties.arePaperClipsAllowed());
            Properties saved = new Properties();
            try (FileInputStream in = new FileInputStream(file))
            {
                saved.load(in);
            }
            assertEquals("true", saved.getProperty(GroupScribblesProperties.PAPERCLIPS));
            // The saved file also holds features that were not touched, written as "false".
            assertEquals("false", saved.getProperty(GroupScribblesProperties.TOKENS));
        }
        finally
        {
            // The in-memory value is put back first, then the file is restored from the saved
            // bytes.
            GroupScribblesProperties.setGSProperty(GroupScribblesProperties.PAPERCLIPS, was);
            if (before == null)
            {
                file.delete();
            }
            else
            {
                Files.write(file.toPath(), before);
            }
        }
    }
}
