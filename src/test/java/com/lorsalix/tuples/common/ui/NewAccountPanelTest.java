package com.lorsalix.tuples.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.space.AccountSpace;
import com.lorsalix.tuples.common.tuple.AccountTuple;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.Dialogs;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.UiSteps;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** J5: the new account panel writes an account tuple to the account space; a taken name is refused. */
public class NewAccountPanelTest
{
    /**
     * One-element arrays, so the lambdas on the display thread can leave results for the test
     * thread to read after runNewAccount returns.
     */
    private final Throwable[] failure = new Throwable[1];
    private final String[] message = new String[1];

    /** The user types name and password twice in the shown panel and presses its create button; the
     * message box it answers with is kept and closed with OK, then the panel is left with the given button. */
    private void create(String name, String password, String close)
    {
        // Queued on the display thread, where it runs once runNewAccount spins the event loop.
        GroupScribblesConsole.sDisplay.asyncExec(() -> {
            Shell panel = Dialogs.find("Account creation");
            // Text fields in panel order: name, password, then confirmation.
            List<Text> fields = Dialogs.controls(panel, Text.class, null);
            fields.get(0).setText(name);
            fields.get(1).setText(password);
            fields.get(2).setText(password);
            // Registered before the press, so the box is caught as it opens. Success answers with
            // Info, a refusal with Error.
            UiSteps.whenShown(close == null ? "Info" : "Error", box -> {
                message[0] = UiSteps.find(box, Label.class, null).getText();
                ok(box);
                // After a refusal the panel stays open until the given button ends it.
                if (close != null)
                {
                    UiSteps.press(panel, close);
                }
            }, failure);
            UiSteps.press(panel, "Create new account");
        });
    }

    /** Presses OK until the box is gone: MessageBox.open shows its shell twice (setVisible, then open),
     * and GTK runs timers while it maps the shell, so a first press may land between the two. */
    private static void ok(Shell box)
    {
        if (!box.isDisposed() && box.isVisible())
        {
            UiSteps.press(box, "OK");
            // Checks again every 100 ms until the box is hidden or disposed.
            box.getDisplay().timerExec(100, () -> ok(box));
        }
    }

    @Test
    public void createWritesTheAccountAndATakenNameIsRefused() throws Exception
    {
        TestServer.start();
        // Set through reflection so that the panel's options go to a temporary folder.
        Field home = TuplesProperties.class.getDeclaredField("sHomeDir");
        Field instance = TuplesProperties.class.getDeclaredField("sProperties");
        home.setAccessible(true);
        instance.setAccessible(true);
        Object oldHome = home.get(null), oldInstance = instance.get(null);
        home.set(null, Files.createTempDirectory("home").toFile());   // the login panel saves its options
        // Clearing the cached instance makes TuplesProperties read its files again from the new
        // folder.
        instance.set(null, null);
        LoginPanel login = new LoginPanel(GroupScribblesConsole.sDisplay, LoginPanel.DISPLAY_MOBILE);
        try
        {
            NewAccountPanel panel = new NewAccountPanel(login);
            String name = TestServer.unique("newbie");

            create(name, "secret", null);
            assertEquals(SWT.OK, panel.runNewAccount());
            assertNull(failure[0]);
            assertEquals("Account successfully created.", message[0]);
            AccountSpace accounts = TupleSpaceUtil.getDefaultAccountSpace();
            AccountTuple template = new AccountTuple();
            template.setUserName(name);
            AccountTuple account = (AccountTuple) accounts.read(template);
            assertEquals("secret", account.getPassword());
            assertEquals("Normal", account.getUserType());
            // The user ID begins with the name in capitals.
            assertTrue(account.getUserID(), account.getUserID().startsWith("NEWBIE"));

            create(name, "other", "Cancel");
            assertEquals(SWT.CANCEL, panel.runNewAccount());
            assertNull(failure[0]);
            assertEquals("That name is already in use. Please try another.", message[0]);
            // The template holds only the name, so this counts every account of that name.
            assertEquals("no second account", 1, accounts.countN(template));
        }
        finally
        {
            // Restored even on failure, so later tests see the original settings.
            login.disposeShell();
            home.set(null, oldHome);
            instance.set(null, oldInstance);
        }
    }
}
