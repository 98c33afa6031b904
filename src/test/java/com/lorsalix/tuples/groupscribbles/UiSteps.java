package com.lorsalix.tuples.groupscribbles;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/** What a user does with the mouse, menus and dialogs, for job tests run inside WindowHarness. */
public final class UiSteps
{
    /** Chooses the menu item (searching sub-menus) with this text, as a click on it does. */
    public static void choose(Menu menu, String text)
    {
        MenuItem item = item(menu, text);
        if (item == null)
        {
            throw new AssertionError("no menu item " + text);
        }
        // A check or radio item flips first, so its listener sees the new state, as with
        // Dialogs.click.
        if ((item.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
        {
            item.setSelection(!item.getSelection());
        }
        item.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Exact match on the text, mnemonic included. A match inside a sub-menu returns that inner
     * item, not the cascade item above it.
     */
    public static MenuItem item(Menu menu, String text)
    {
        for (MenuItem item : menu.getItems())
        {
            if (text.equals(item.getText()))
            {
                return item;
            }
            if (item.getMenu() != null && item(item.getMenu(), text) != null)
            {
                return item(item.getMenu(), text);
            }
        }
        return null;
    }

    /**
     * Once a dialog titled so (or, where it has no title, showing a label with this text) is
     * shown, runs the action on it (failures go to failure[0]). After ten seconds without one,
     * hides every dialog so that a modal loop ends, and fails.
     */
    public static void whenShown(final String title, final Consumer<Shell> action, final Throwable[] failure)
    {
        final Display display = Display.getCurrent();
        // A ten-second deadline polled every 100 ms, so about a hundred checks.
        final long end = System.currentTimeMillis() + 10000;
        display.timerExec(100, new Runnable()
        {
            public void run()
            {
                for (Shell shell : display.getShells())
                {
                    // A shell with a parent is a dialog. The top-level window is never matched or
                    // hidden.
                    if (shell.isVisible() && shell.getParent() != null
                        && (title.equals(shell.getText()) || shows(shell, title)))
                    {
                        try
                        {
                            action.accept(shell);
                        }
                        catch (Throwable t)
                        {
                            // The dialog is hidden as on timeout, so its modal loop ends instead
                            // of hanging the test.
                            failure[0] = t;
                            shell.setVisible(false);
                        }
                        // Only the first matching dialog is acted on, once. Polling stops here.
                        return;
                    }
                }
                if (System.currentTimeMillis() > end)
                {
                    failure[0] = new AssertionError("no dialog " + title);
                    for (Shell shell : display.getShells())
                    {
                        if (shell.getParent() != null)
                        {
                            shell.setVisible(false);
                        }
                    }
                    return;
                }
                display.timerExec(100, this);
            }
        });
    }

    private static boolean shows(Composite parent, String text)
    {
        for (Control child : parent.getChildren())
        {
            // Labels are matched by containment, anywhere under the shell, including nested
            // composites.
            if (child instanceof Label && ((Label) child).getText().contains(text)
                || child instanceof Composite && shows((Composite) child, text))
            {
                return true;
            }
        }
        return false;
    }

    /** Presses the push button with this text (trimmed) in the shell. */
    public static void press(Composite parent, String text)
    {
        Button button = find(parent, Button.class, text);
        if (button == null)
        {
            throw new AssertionError("no button " + text);
        }
        // No toggle is done here, so this suits push buttons. Use Dialogs.click for checks.
        button.notifyListeners(SWT.Selection, new Event());
    }

    /** The first control of this type (and text, where given) under the parent, depth first. */
    public static <T extends Control> T find(Composite parent, Class<T> type, String text)
    {
        for (Control child : parent.getChildren())
        {
            // With text given, each child of the type is read through a Button cast, so only
            // Button types can be looked up by text. The parent itself is not tested.
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText().trim())))
            {
                return type.cast(child);
            }
            if (child instanceof Composite)
            {
                T found = find((Composite) child, type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** A mouse event of this type and button at x, y of the control, as SWT delivers it. */
    public static void mouse(Control control, int type, int button, int x, int y)
    {
        Event event = new Event();
        event.button = button;
        event.x = x;
        event.y = y;
        // A move with a button held reports it in stateMask and has button 0, as SWT reports
        // drags. For example, button 3 gives BUTTON3 and button 1 gives BUTTON1.
        event.stateMask = type == SWT.MouseMove && button != 0 ? (button == 3 ? SWT.BUTTON3 : SWT.BUTTON1) : 0;
        if (type == SWT.MouseMove)
        {
            event.button = 0;
        }
        control.notifyListeners(type, event);
    }

    /** A real left-button drag through the X server from a point of one control to a point of another. */
    public static void drag(Control from, Point start, Control to, Point end)
    {
        Display display = from.getDisplay();
        // Pumps for 500 ms so pending layout and paints finish before control coordinates are
        // mapped to the screen.
        long settle = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < settle)
        {
            if (!display.readAndDispatch())
            {
                Thread.yield();
            }
        }
        // Mapping to null gives display coordinates, which Display.post expects.
        Point a = display.map(from, null, start);
        Point b = display.map(to, null, end);
        post(SWT.MouseMove, a.x, a.y, 0);
        post(SWT.MouseDown, a.x, a.y, 1);
        // Ten steps with integer division. From (0,0) to (100,50), step 3 posts (30,15) and step
        // 10 lands exactly on b.
        for (int i = 1; i <= 10; i++)
        {
            post(SWT.MouseMove, a.x + (b.x - a.x) * i / 10, a.y + (b.y - a.y) * i / 10, 0);
        }
        // A posted release lands at the screen's origin in this SWT, so the release is handed to
        // the control under the pointer, where the X server would deliver it.
        Control under = display.getCursorControl();
        Point at = under.toControl(display.getCursorLocation());
        mouse(under, SWT.MouseUp, 1, at.x, at.y);
        // Still posted, so the button is also released at the system level.
        post(SWT.MouseUp, b.x, b.y, 1);
    }

    private static void post(int type, int x, int y, int button)
    {
        Display display = Display.getCurrent();
        Event event = new Event();
        event.type = type;
        event.x = x;
        event.y = y;
        event.button = button;
        display.post(event);
        // Pumps up to 150 ms after each posted event so it is dispatched before the next one. When
        // idle it sleeps 5 ms.
        long end = System.currentTimeMillis() + 150;
        while (System.currentTimeMillis() < end)
        {
            if (!display.readAndDispatch())
            {
                try
                {
                    Thread.sleep(5);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }
    }
}
