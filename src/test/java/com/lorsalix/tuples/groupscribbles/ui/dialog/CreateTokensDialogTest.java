/*
 * Opens the token dialog on a fresh parent shell and collects its property checkboxes, which are
 * the buttons tagged with "my_combo" data. It then switches the checkboxes on and off and reads
 * the summary label after each step. The checks show how many " x " separators the summary holds
 * for two and for three properties that are on.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** J17 Make Tokens: the summary puts " x " between each two properties that are on. */
public class CreateTokensDialogTest
{
    /**
     * setSelection alone sends no event, so Selection is sent so that the dialog rebuilds its
     * summary.
     */
    private static void toggle(Button b)
    {
        b.setSelection(!b.getSelection());
        b.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Returns the first label whose text starts with the summary prefix, or null if there is none.
     */
    private static String summary(Shell shell)
    {
        for (Control c : shell.getChildren())
        {
            if (c instanceof Label && ((Label) c).getText().startsWith("This will create"))
            {
                return ((Label) c).getText();
            }
        }
        return null;
    }

    @Test
    public void summaryJoinsEveryPairOfPropertiesWithTimes()
    {
        Shell parent = new Shell(GroupScribblesConsole.sDisplay);
        CreateTokensDialog dialog = new CreateTokensDialog(parent);
        // The dialog's shell is taken to be the first child shell of the parent.
        Shell shell = parent.getShells()[0];
        List<Button> properties = new ArrayList<Button>();   // colors, numbers, shapes
        for (Control c : shell.getChildren())
        {
            if (c instanceof Button && c.getData("my_combo") != null)
            {
                properties.add((Button) c);
            }
        }
        toggle(properties.get(1));   // numbers on, beside the default colors
        // Colours are on by default, so switching numbers on gives two properties and one
        // separator.
        assertTrue(summary(shell), summary(shell).contains("(4 Colors x 4 Numbers)"));
        toggle(properties.get(0));   // colors off
        toggle(properties.get(2));   // shapes on
        assertTrue(summary(shell), summary(shell).contains("(4 Numbers x 4 Shapes)"));
        toggle(properties.get(0));
        // With all three on, there are two separators.
        assertTrue(summary(shell), summary(shell).contains("(4 Colors x 4 Numbers x 4 Shapes)"));
        dialog.dispose();
        parent.dispose();
    }
}
