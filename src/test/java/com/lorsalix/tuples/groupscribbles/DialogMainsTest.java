package com.lorsalix.tuples.groupscribbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** P5: each dialog's own main opens its dialog as the user runs it by class name, and returns once it is closed. */
public class DialogMainsTest
{
    private final Throwable[] failure = new Throwable[1];
    /**
     * Titles in the order the dialogs showed, checked against the order the mains ran.
     */
    private final List<String> shown = new ArrayList<>();

    /** The user presses Cancel in the dialog (until it is gone: its run() shows the shell twice), then closes the main's window. */
    private static void cancel(Shell dialog, Shell window)
    {
        if (!dialog.isDisposed() && dialog.isVisible())
        {
            UiSteps.press(dialog, "Cancel");
            window.getDisplay().timerExec(100, () -> cancel(dialog, window));
        }
        else if (!window.isDisposed())
        {
            // Disposing the main's window ends its event loop, so main returns.
            window.dispose();
        }
    }

    /** Runs the main in this JVM, closing the dialog titled so; returns what it printed. */
    private String run(Consumer<String[]> main, String title)
    {
        if (title != null)
        {
            // Hooked before main starts, because main blocks until its window is closed.
            UiSteps.whenShown(title, dialog -> {
                shown.add(dialog.getText().trim());
                // The dialog's parent is the window the main opened.
                cancel(dialog, (Shell) dialog.getParent());
            }, failure);
        }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with autoflush on, so every println reaches the buffer. The finally
        // block restores it.
        System.setOut(new PrintStream(printed, true));
        try
        {
            main.accept(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        assertNull(failure[0]);
        return printed.toString();
    }

    @Test
    public void eachMainOpensItsDialogAndReturns() throws Exception
    {
        GroupScribblesConsole.sDisplay.getClass();   // the program's Display, which the mains take as the default
        run(com.lorsalix.tuples.groupscribbles.ui.dialog.AdvancedFeatureDialog::main, "Manage Advanced Features");
        run(com.lorsalix.tuples.groupscribbles.ui.dialog.CreateTokensDialog::main, "Create Tokens");
        String color = run(com.lorsalix.tuples.groupscribbles.ui.dialog.HSLColorChooser::main, "Choose Color");
        assertEquals(List.of("Manage Advanced Features", "Create Tokens", "Choose Color"), shown);
        assertTrue(color, color.startsWith("Canceled Color"));
        String times = run(com.lorsalix.tuples.groupscribbles.ui.ScribbleOrderList::main, null);
        assertTrue(times, times.contains("ScribbleOrderList: Op time: ") && times.contains("unOp time: "));

        // util.HSLColorChooser makes its own Display, which SWT allows once per process: run it as a user does.
        File home = Files.createTempDirectory("main").toFile();
        File err = new File(home, "err.log");
        String project = System.getProperty("user.dir");
        // The classpath is the built classes plus the libraries under target/lib.
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            project + "/target/classes" + File.pathSeparator + project + "/target/lib/*",
            "com.lorsalix.tuples.groupscribbles.util.HSLColorChooser")
            .directory(home).redirectError(err).redirectOutput(new File(home, "out.log")).start();
        // Still running after 3 s means the dialog is waiting for the user.
        boolean ended = child.waitFor(3, TimeUnit.SECONDS);
        // Then it is ended, with up to 5 s allowed for it to go.
        child.destroy();
        child.waitFor(5, TimeUnit.SECONDS);
        // SWT session-manager lines are dropped. Any other output on stderr fails the test.
        String errors = Files.readString(err.toPath()).replaceAll("SWT SessionManagerDBus: [^\n]*\n", "");
        err.delete();
        new File(home, "out.log").delete();
        home.delete();
        // Asserted after cleanup, so the temporary files go even when it fails.
        assertTrue("its dialog stays open until the user answers", !ended);
        assertEquals("", errors);
    }
}
