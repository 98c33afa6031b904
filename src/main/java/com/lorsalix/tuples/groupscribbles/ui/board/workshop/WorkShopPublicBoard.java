/*
 * A public board that builds its shared space as a WorkShopBoardSpace and adds a "Steal Scribbles"
 * menu entry. Choosing the entry opens a dialog, and on OK the space is asked to replace the
 * chosen old user IDs with one new user ID on its sheets.
 */
package com.lorsalix.tuples.groupscribbles.ui.board.workshop;

import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.space.workshop.WorkShopBoardSpace;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.dialog.workshop.StealScribblesDialog;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class WorkShopPublicBoard extends PublicBoard {

    protected WorkShopBoardSpace mWSBoardSpace;
    
    public WorkShopPublicBoard(GroupScribblesShell shell,
                               String name) throws SRITuplesException
    {
        super(shell, name);

        addStealItemToMenu();

        // mBoardSpace is read only after the PublicBoard constructor returns; the cast assumes it
        // holds a WorkShopBoardSpace like the one setupBoardSpace returns, and any other type
        // would throw ClassCastException.
        mWSBoardSpace = (WorkShopBoardSpace)mBoardSpace;
    }


    private void addStealItemToMenu() {

        SelectionListener sl = new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                stealScribbles();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Default selection is routed to the same action as a plain selection.
                widgetSelected(e);
            }
        };

        mMenu.addMenuItem(8, mMenu.getZoomMenuItem(), "Steal Scribbles", sl);
    }


    protected BoardSpace setupBoardSpace() {
        try {
            // board space names must not contain any spaces
            WorkShopBoardSpace bs = new WorkShopBoardSpace(mName.replace(' ', '_'), this);
            // The owner is set before the space is registered with the activity space and before
            // this board is attached for callbacks.
            bs.setOwnerID(getOwnerID());
            mScribbleShell.getMyActivitySpace().setBoardSpaceTuple(bs);

            bs.setBoardCallbacks(this);

            return bs;
        } catch (Exception e) {
            // Any failure is only printed, and null is returned instead of a board space.
            System.out.println("ERROR: PublicBoard: Could not create board space: " + mName);
        }
        return null;
    }


    protected void stealScribbles() {
        StealScribblesDialog ssd = new StealScribblesDialog(this);
        int result = ssd.run();
        // Only OK triggers the replacement; the dialog shell is disposed afterwards whether OK was
        // chosen or not and whether the replacement failed or not.
        if (result == SWT.OK) {
            String[] oldUserID = ssd.getOldUserID();
            String newUserID = ssd.getNewUserID();
            try {
                mWSBoardSpace.replaceAllSheetUsers(oldUserID, newUserID);
            }
            catch (Exception e) {
                System.out.println("ERROR: WorkShopPublicBoard: could not replace all sheet users.");
                e.printStackTrace();
            }
        }
        ssd.disposeShell();
    }

}
