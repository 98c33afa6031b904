/*
 * Mirrors public boards across clients. A remote write of a board-space tuple creates a public
 * board with that name on the shell, and a remote delete removes the local board with that name.
 * Both actions are queued onto the UI thread by the base class. Failures are printed there, and
 * the delete path also prints the stack trace.
 */
package com.lorsalix.tuples.groupscribbles.callback.board;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSpaceTuple;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

public class BoardCallback extends AbstractCallback {

    private GroupScribblesShell mScribbleShell;

    /**
     * Same as the two-argument constructor with synced set to false.
     */
    public BoardCallback (GroupScribblesShell shell) {
        this(shell, false);
    }

    public BoardCallback (GroupScribblesShell shell, boolean synced) {
        super(shell.getShell(), synced);
        mScribbleShell = shell;
    }

    private class WriteRunnable implements Runnable {
        private BoardSpaceTuple mBoardTuple;

        public WriteRunnable (BoardSpaceTuple boardTuple) {
            mBoardTuple = boardTuple;
        }

        public void run() {
            try {
                // Only the board name is read from the tuple; no other field affects the board
                // that is created.
                mScribbleShell.createNewPublicBoard(mBoardTuple.getBoardName());

            } catch ( Exception e ) {
                System.out.println("ERROR: BoardCallback: Creation of board from remote tuple failed.");
            }
        }
    }
    private class DeleteRunnable implements Runnable {
        private BoardSpaceTuple mBoardTuple;

        public DeleteRunnable (BoardSpaceTuple boardTuple) {
            mBoardTuple = boardTuple;
        }

        public void run() {
            try {
                mScribbleShell.locallyDeleteBoard(mBoardTuple.getBoardName());

            } catch ( Exception e ) {
                System.out.println("ERROR: BoardCallback: Destruction of board from remote tuple failed.");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected ExplicitTuple getNewTuple() {
        return new BoardSpaceTuple();
    }

    @Override
    protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
        // Only isPublic is set to true, so registration is made with a public-board template. If
        // setting it throws, null is returned and register prints its error.
        BoardSpaceTuple template = new BoardSpaceTuple();

        try {
            template.setIsPublic(true);

        } catch ( Exception e ) {
            template = null;
        }

        return template;
    }

    @Override
    protected Runnable getWriteRunnable(ExplicitTuple tuple) {
        try {
            // Succeeds for tuples built by getNewTuple; any other type prints the message and
            // yields null.
            BoardSpaceTuple bst = (BoardSpaceTuple)tuple;
            return new WriteRunnable(bst);

        } catch ( ClassCastException e ) {}

        System.out.println("ERROR: AutoScribbleRenderTuple: wrong dynamic ExplicitTuple typle.");
        return null;
    }

    @Override
    protected Runnable getDeleteRunnable(ExplicitTuple tuple) {
        try {
            BoardSpaceTuple bst = (BoardSpaceTuple)tuple;
            return new DeleteRunnable(bst);

        } catch ( ClassCastException e ) {}

        System.out.println("ERROR: AutoScribbleRenderTuple: wrong dynamic ExplicitTuple typle.");
        return null;
    }
}
