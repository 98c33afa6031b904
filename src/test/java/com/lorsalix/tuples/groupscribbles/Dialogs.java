package com.lorsalix.tuples.groupscribbles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import java.util.ArrayList;
import java.util.List;

/** Answers the program's modal dialogs as a user would: waits for one to show, then acts on it. */
public final class Dialogs
{
    /**
     * Work done on a found dialog. Whatever it throws comes back out of the timer wrapped in a
     * RuntimeException.
     */
    public interface Action
    {
        void run(Shell dialog) throws Exception;
    }

    /** When a visible shell titled or showing text opens (within a minute), runs the action on it. */
    public static void whenShown(final String text, final Action action)
    {
        final Display display = Display.getCurrent();
        // Polls every 50 ms. 1200 tries times 50 ms gives the one minute in the doc comment.
        display.timerExec(50, new Runnable() {
            int mTries;

            public void run()
            {
                Shell shell = find(text);
                if (shell == null)
                {
                    // After the last miss the polling just stops. Nothing fails and the action
                    // never runs.
                    if (++mTries < 1200)
                    {
                        display.timerExec(50, this);
                    }
                    return;
                }
                try
                {
                    action.run(shell);
                }
                catch (Exception e)
                {
                    // Wrapped so it can leave Runnable.run. It surfaces in whatever event loop
                    // dispatched the timer.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * As whenShown, but acts once the dialog's own event loop runs: a dialog found while its
     * Shell.setVisible still spins the loop, if closed then, is opened again by its open().
     */
    public static void whenRunning(final String text, final Action action)
    {
        // The extra 300 ms lets the dialog's own loop start before the action closes or clicks
        // anything.
        whenShown(text, dialog -> dialog.getDisplay().timerExec(300, () -> {
            try
            {
                action.run(dialog);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }));
    }

    /** When the message box of that title shows, keeps its text in message[0], clicks OK. */
    public static void whenMessage(String title, final String[] message, final Action then)
    {
        whenShown(title, box -> {
            // Reads the first label in depth-first order, so a box with no label throws here.
            message[0] = controls(box, Label.class, null).get(0).getText();
            click(box, "OK");
            if (then != null)
            {
                then.run(box);
            }
        });
    }

    /** The visible shell titled text, or showing a label that contains it; null if none. */
    public static Shell find(String text)
    {
        for (Shell shell : Display.getCurrent().getShells())
        {
            // The title must equal text exactly, while label text need only contain it. The first
            // match in getShells order wins.
            if (!shell.isDisposed() && shell.isVisible()
                && (shell.getText().equals(text) || !controls(shell, Label.class, text).isEmpty()))
            {
                return shell;
            }
        }
        return null;
    }

    /** The controls of a type under the parent, in order; with text, only those whose text contains it. */
    public static <T extends Control> List<T> controls(Control parent, Class<T> type, String text)
    {
        List<T> found = new ArrayList<>();
        // The parent itself counts. Only Label and Button are read for text; every other control
        // is given none.
        if (type.isInstance(parent) && (text == null || textOf(parent).contains(text)))
        {
            found.add(type.cast(parent));
        }
        if (parent instanceof org.eclipse.swt.widgets.Composite)
        {
            for (Control child : ((org.eclipse.swt.widgets.Composite) parent).getChildren())
            {
                found.addAll(controls(child, type, text));
            }
        }
        return found;
    }

    private static String textOf(Control control)
    {
        if (control instanceof Label)
        {
            return ((Label) control).getText();
        }
        return control instanceof Button ? ((Button) control).getText() : "";
    }

    /** Clicks the button whose text (trimmed) is text, as the user does. */
    public static void click(Shell shell, String text)
    {
        // controls() filters by contains. The trimmed equality here is what picks the button, so
        // "OK" does not match "OK all".
        for (Button button : controls(shell, Button.class, text))
        {
            if (button.getText().trim().equals(text))
            {
                // A check or radio button flips its selection before the event, as a real click
                // does. Push buttons are left as they are.
                if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
                {
                    button.setSelection(!button.getSelection());
                }
                select(button);
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + shell.getText());
    }

    /** Sends the widget the selection event a click or a choice sends. */
    public static void select(Widget widget)
    {
        // The event is blank, so listeners that read x, y or detail see their defaults.
        widget.notifyListeners(SWT.Selection, new Event());
    }
}
