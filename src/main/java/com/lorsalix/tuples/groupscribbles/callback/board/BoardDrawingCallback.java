/*
 * Applies remote drawing changes to one ScribbleBoard. A written BoardDrawingTuple hands its
 * drawing and user ID to the board, and a deleted one removes that drawing. Both handlers run on
 * the UI thread of the shell that owns the board. Exceptions are printed instead of propagated,
 * and the write path also prints the stack trace.
 */
package com.lorsalix.tuples.groupscribbles.callback.board;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardDrawingTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

public class BoardDrawingCallback extends AbstractCallback {

    private ScribbleBoard mBoard;

    public BoardDrawingCallback (ScribbleBoard board) {
        // Same as the two-argument constructor with synced set to false.
        this(board, false);
    }

    public BoardDrawingCallback (ScribbleBoard board, boolean synced) {
        // The shell is taken from the board's scribble shell, so UI updates are posted to the
        // display that owns this board.
        super(board.getScribbleShell().getShell(), synced);
        mBoard = board;
    }

    private class WriteRunnable implements Runnable {
        private BoardDrawingTuple mBoardDrawingTuple;

        public WriteRunnable (BoardDrawingTuple boardDrawingTuple) {
            mBoardDrawingTuple = boardDrawingTuple;
        }

        public void run() {
            try {
                // Passes both the drawing and the user ID taken from the same tuple.
                mBoard.setDrawing(mBoardDrawingTuple.getDrawing(), mBoardDrawingTuple.getUserID());

            } catch ( Exception e ) {
                System.out.println("ERROR: BoardDrawingCallback: cannot update board settings.");
                e.printStackTrace();
            }
        }
    }

    private class DeleteRunnable implements Runnable {
        private BoardDrawingTuple mBoardDrawingTuple;

        public DeleteRunnable (BoardDrawingTuple boardDrawingTuple) {
            mBoardDrawingTuple = boardDrawingTuple;
        }

        public void run() {
            try {
                // Removal uses only the drawing; the tuple's user ID is not read here.
                mBoard.removeDrawing(mBoardDrawingTuple.getDrawing());

            } catch ( Exception e ) {
                System.out.println("ERROR: BoardDrawingCallback: cannot update board settings.");
            }
        }
    }

    @Override
    protected ExplicitTuple getNewTuple() {
        return new BoardDrawingTuple();
    }

    @Override
    protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
        // No field is set, so the template is the same kind of empty tuple that call loads
        // incoming events into.
        return getNewTuple();
    }

    @Override
    protected Runnable getWriteRunnable(ExplicitTuple tuple) {
        try {
            // On a wrong type the message is printed and null is returned.
            BoardDrawingTuple bst = (BoardDrawingTuple)tuple;
            return new WriteRunnable(bst);

        } catch ( ClassCastException e ) {}

        System.out.println("ERROR: BoardDrawingCallback: wrong dynamic ExplicitTuple typle.");
        return null;
    }

    @Override
    protected Runnable getDeleteRunnable(ExplicitTuple tuple) {
        try {
            BoardDrawingTuple bst = (BoardDrawingTuple)tuple;
            return new DeleteRunnable(bst);

        } catch ( ClassCastException e ) {}

        System.out.println("ERROR: BoardDrawingCallback: wrong dynamic ExplicitTuple typle.");
        return null;
    }
}
