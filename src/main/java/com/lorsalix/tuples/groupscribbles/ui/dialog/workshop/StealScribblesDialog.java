/*
 * Lets a user choose one or more user IDs as current owners and a single user ID as the new owner;
 * both lists are filled from the student shell's user IDs. The constructor creates a child of the
 * board's shell, builds the widgets in order and packs the shell. run shows the shell and runs the
 * display's event loop until OK or Cancel hides it or the shell is disposed. It returns SWT.OK,
 * SWT.CANCEL, or SWT.CLOSE when neither button set a result. Because the buttons only hide the
 * shell, the caller can read the selections afterwards and then calls disposeShell.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog.workshop;

import com.lorsalix.tuples.groupscribbles.ui.board.workshop.WorkShopPublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.workshop.WorkShopStudentScribblesShell;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class StealScribblesDialog {
    private Shell mShell;

    private WorkShopPublicBoard mBoard;

    /**
     * Left as SWT.CLOSE when the shell goes away without either button being pressed.
     */
    private int Result = SWT.CLOSE;

    public static final String INSTRUCTIONS = "Transfer ownership of Scribbles";

    private Label mInstructionsLabel;

    private org.eclipse.swt.widgets.List mOldUsers;

    private org.eclipse.swt.widgets.List mNewUser;

    private Button mOKButton;

    private Button mCancelButton;

    public StealScribblesDialog(WorkShopPublicBoard board) {
        mBoard = board;
        mShell = new Shell(mBoard.getScribbleShell().getShell());
        mShell.setText("Steal Scribbles");
        FormLayout formLayout = new FormLayout();
        mShell.setLayout(formLayout);
        setup();
        mShell.pack();
    }

    private void setup() {
        setupInstructions();
        setupUserLists();
        setupOKCancelButtons();
        setupLayoutData();
    }

    private void setupInstructions() {
        mInstructionsLabel = new Label(mShell, SWT.NULL);
        mInstructionsLabel.setText(INSTRUCTIONS);
    }

    private void setupUserLists() {
        // Precondition: the board's scribble shell must be a WorkShopStudentScribblesShell, or
        // this cast throws ClassCastException; every list element is likewise cast to String.
        ArrayList users = ((WorkShopStudentScribblesShell) mBoard.getScribbleShell()).getAllUserIDs();
        // The old-owner list allows several selections, and the new-owner list allows only one.
        mOldUsers = new org.eclipse.swt.widgets.List(mShell, SWT.MULTI);
        mNewUser = new org.eclipse.swt.widgets.List(mShell, SWT.SINGLE);
        Iterator iter = users.iterator();
        while (iter.hasNext()) {
            String user = (String) iter.next();
            // Both lists get the same IDs in the same order.
            mOldUsers.add(user);
            mNewUser.add(user);
        }
    }

    private void setupOKCancelButtons() {
        mOKButton = new Button(mShell, SWT.FLAT);
        mOKButton.setText("OK");
        mOKButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                // A default selection, such as pressing Enter on the button, is handled like a
                // click.
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                Result = SWT.OK;
                // Hiding instead of disposing keeps the lists readable after run returns; the loop
                // in run sees the shell as invisible and exits.
                mShell.setVisible(false);
            }

        });
        mCancelButton = new Button(mShell, SWT.FLAT);
        mCancelButton.setText("Cancel");
        mCancelButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                Result = SWT.CANCEL;
                mShell.setVisible(false);
            }

        });
    }

    private void setupLayoutData() {
        // The button size is also used as the bottom offset of both lists, which leaves a 30-pixel
        // strip for the buttons.
        int buttonX = 50;
        int buttonY = 30;
        FormData fdInstructions = new FormData();
        fdInstructions.top = new FormAttachment(0);
        fdInstructions.left = new FormAttachment(0);
        fdInstructions.right = new FormAttachment(100);
        mInstructionsLabel.setLayoutData(fdInstructions);
        // Old
        FormData fdOld = new FormData();
        fdOld.top = new FormAttachment(mInstructionsLabel);
        fdOld.left = new FormAttachment(0);
        // The old-owner list takes the left half; the new-owner list runs from its right edge to
        // the right border.
        fdOld.right = new FormAttachment(50);
        fdOld.bottom = new FormAttachment(100, -buttonY);
        mOldUsers.setLayoutData(fdOld);

        // New
        FormData fdNew = new FormData();
        fdNew.top = new FormAttachment(mInstructionsLabel);
        fdNew.left = new FormAttachment(mOldUsers);
        fdNew.right = new FormAttachment(100);
        fdNew.bottom = new FormAttachment(100, -buttonY);
        mNewUser.setLayoutData(fdNew);

        // Buttons
        FormData fdOK = new FormData(buttonX, buttonY);
        fdOK.top = new FormAttachment(mOldUsers);
        // OK's right edge at 50% and Cancel attached to OK's right side put the pair at the
        // centre.
        fdOK.right = new FormAttachment(50);
        fdOK.bottom = new FormAttachment(100);
        mOKButton.setLayoutData(fdOK);
        FormData fdCancel = new FormData(buttonX, buttonY);
        fdCancel.top = new FormAttachment(mNewUser);
        fdCancel.left = new FormAttachment(mOKButton);
        fdCancel.bottom = new FormAttachment(100);
        mCancelButton.setLayoutData(fdCancel);
    }

    /**
     * Runs the dialog.
     * 
     * @return - int SWT result code
     */
    public int run() {
        mShell.setVisible(true);
        mShell.open();
        // Event loop until the dialog is hidden or disposed
        Display display = mShell.getDisplay();
        while (!mShell.isDisposed() && mShell.isVisible()) {
            // readAndDispatch returns false when no events are pending, so the thread sleeps until
            // one arrives instead of spinning.
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return Result;
    }

    public void disposeShell() {
        // Skips disposal when the shell is already disposed, for example after the window was
        // closed directly.
        if (!mShell.isDisposed()) {
            mShell.dispose();
        }
    }

    public String[] getOldUserID() {
        String[] ret = mOldUsers.getSelection();
        // With nothing selected, the result is a one-element array holding an empty string, so
        // callers always get at least one element.
        if (ret == null || ret.length == 0) {
            ret = new String[] { "" };
        }
        return ret;
    }

    public String getNewUserID() {
        String ret = "";
        String[] all = mNewUser.getSelection();
        // Returns the single selected ID, or an empty string when nothing is selected.
        if (all != null && all.length > 0) {
            ret = all[0];
        }
        return ret;
    }
}
