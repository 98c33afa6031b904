/*
 * SWT listener that ignores the event's fields and just calls UserScribblesShell.access$100 with
 * the shell it was given.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class UserScribblesShell$2 implements Listener {

    private final UserScribblesShell shell;

    UserScribblesShell$2(UserScribblesShell shell) {

        this.shell = shell;

    }



    public void handleEvent(Event event) {

        UserScribblesShell.access$100(shell);

    }

}
