/*
 * Drives the Manage Boards dialog and its From Image check through real windows on a test server.
 * The first test opens a second user's window inside the first user's window run and resets the
 * static user id to the first user by reflection. It then opens Manage Boards from the Public
 * board's menu; the steps in the dialog handler clone, import and delete boards and wait for the
 * second window to follow. The second test calls the dialog's private confirmImage directly with a
 * temporary file, answering the Error and Confirm Image windows through handlers set up before
 * each call.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.Dialogs;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.Students;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * J12: Manage Boards clones a board, imports one from another activity and deletes one (after
 * the confirm); a second user's window gains and loses the boards.
 */
public class ManageBoardsDialogTest
{
    /**
     * Selecting by index in SWT sends no event, so the selection is fired by hand for the dialog's
     * listeners; the item must be in the list.
     */
    private static void pick(List list, String item)
    {
        list.setSelection(Arrays.asList(list.getItems()).indexOf(item));
        Dialogs.select(list);
    }

    /**
     * Sets up a handler for the next name dialog that fills its first Text and presses OK, so it
     * must be called before the click that opens that dialog.
     */
    private static void name(String name) // answers the next NewNameDialog
    {
        Dialogs.whenRunning("Enter a New Name.", dialog -> {
            Dialogs.controls(dialog, Text.class, null).get(0).setText(name);
            Dialogs.click(dialog, "OK");
        });
    }

    @Test
    public void cloneImportAndDeleteReachTheOtherUser() throws Throwable
    {
        // Running an empty window in this activity gives the Import Board dialog a second
        // activity, with a Public board, to list as a source.
        String lastLesson = TestServer.unique("src");
        String idA = WindowHarness.login(TestServer.unique("amy"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), lastLesson, window -> { });
        String activity = TestServer.unique("act");
        WindowHarness.run(new StudentScribblesShell(), activity, window -> {
            StudentScribblesShell ben = Students.open(activity, TestServer.unique("ben"));
            // The field is private and static, so access is opened and null stands for the target
            // object.
            Field user = GroupScribblesConsole.class.getDeclaredField("sUniqueUserID");
            user.setAccessible(true);
            user.set(null, idA);   // back to Amy, whose window this is
            try
            {
                // Everything in this handler runs once the dialog opens from the menu choice
                // below.
                Dialogs.whenRunning("Manage Boards", manage -> {
                    List boards = Dialogs.controls(manage, List.class, null).get(0);
                    pick(boards, "Public");
                    name("Copy");
                    Dialogs.click(manage, "Clone");
                    // The second window gets the board over the server, so the test polls until
                    // Ben's window shows it.
                    assertTrue(WindowHarness.waitFor(() -> ben.getBoard("Copy") != null));

                    // The first list picks the source activity and the second its board; the new
                    // name is answered by the handler set before OK.
                    Dialogs.whenRunning("Import Board", imp -> {
                        java.util.List<List> lists = Dialogs.controls(imp, List.class, null);
                        pick(lists.get(0), lastLesson);
                        pick(lists.get(1), "Public");
                        name("Imported");
                        Dialogs.click(imp, "OK");
                    });
                    Dialogs.click(manage, "Import");
                    assertTrue(WindowHarness.waitFor(() -> ben.getBoard("Imported") != null));
                    // Amy's own window already holds the imported board when Import returns, so it
                    // is checked without a wait.
                    assertNotNull(window.getBoard("Imported"));

                    pick(boards, "Copy");
                    // The confirm handler is set before Delete, the click that shows it.
                    Dialogs.whenRunning("Confirm Delete", confirm -> Dialogs.click(confirm, "OK"));
                    Dialogs.click(manage, "Delete");
                    // The board leaves Amy's window at once, but Ben's only once the change
                    // reaches it.
                    assertNull(window.getBoard("Copy"));
                    assertTrue(WindowHarness.waitFor(() -> ben.getBoard("Copy") == null));
                    // The dialog's own list still offers the imported board after the delete.
                    assertTrue(Arrays.asList(boards.getItems()).contains("Imported"));
                    Dialogs.click(manage, "OK");
                });
                UiSteps.choose(window.getBoard("Public").getBoardMenu().getMenu(), "Manage Boards...");
            }
            finally
            {
                // Ben's window is disposed even when an assertion fails.
                ben.getShell().dispose();
            }
        });
    }

    /**
     * From Image, after the file dialog (native, so not driven here): a file that is no image is
     * refused with a message, closing the Confirm Image window answers Cancel, as its button, and
     * a panorama is shown.
     */
    @Test
    public void fromImageRefusesANonImageAndTakesClosingTheConfirmAsCancel() throws Throwable
    {
        WindowHarness.login(TestServer.unique("eve"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            // The dialog is built but not opened; confirmImage is private, so it is reached by
            // reflection.
            ManageBoardsDialog manage = new ManageBoardsDialog(window.getMyActivitySpace(), window);
            Method confirm = ManageBoardsDialog.class.getDeclaredMethod("confirmImage", String.class);
            confirm.setAccessible(true);
            // createTempFile makes an empty file, so no image can be read from it.
            File notes = File.createTempFile("notes", ".gif");
            final String[] message = new String[1];
            // The Error message's text is caught into message[0] for the check below.
            Dialogs.whenMessage("Error", message, null);
            assertEquals(false, confirm.invoke(manage, notes.getPath()));
            assertEquals("Could not get image from file!", message[0]);

            ImageLoader image = new ImageLoader();
            image.data = new ImageData[] { new ImageData(8, 8, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
            // The file now holds a BMP image, though its name still ends in .gif.
            image.save(notes.getPath(), SWT.IMAGE_BMP);
            // Closing the Confirm Image shell must give the same false as its Cancel.
            Dialogs.whenRunning("Confirm Image", Shell::close);
            assertEquals(false, confirm.invoke(manage, notes.getPath()));
            Dialogs.whenRunning("Confirm Image", dialog -> Dialogs.click(dialog, "Yes"));
            assertEquals("it opens again", true, confirm.invoke(manage, notes.getPath()));

            // A panorama, scaled to the window's width, keeps a height of one pixel.
            image.data = new ImageData[] { new ImageData(900, 2, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
            image.save(notes.getPath(), SWT.IMAGE_BMP);
            // An Error message is watched for again while the panorama goes through; the call must
            // still return true.
            Dialogs.whenMessage("Error", message, null);
            Dialogs.whenRunning("Confirm Image", dialog -> Dialogs.click(dialog, "Yes"));
            assertEquals(true, confirm.invoke(manage, notes.getPath()));
            manage.dispose();
            notes.delete();
        });
    }
}
