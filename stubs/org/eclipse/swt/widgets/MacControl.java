/*
 * Stand-in for the Mac build's reparenting hack (see README, stubs/): the Mac platform is not on
 * these machines. It is only called where GroupScribblesConsole.isMacApp() is true.
 */
package org.eclipse.swt.widgets;

public class MacControl {
    /**
     * @return false: the control is not reparented. It must not call control.setParent, which the
     *         callers override to come here.
     */
    public static boolean setParent(Control control, Composite parent) {
        return false;
    }
}
