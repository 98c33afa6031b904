/*
 * Copies a remote mask flag onto one ScribbleBoard. Each written BoardSettingMaskedItemsTuple sets
 * the board's masked state on the UI thread, and delete events are dropped. The callback is always
 * created unsynced.
 */
package com.lorsalix.tuples.groupscribbles.callback.board;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSettingMaskedItemsTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

public class BoardSettingMaskedCallback extends AbstractCallback {

    private ScribbleBoard mBoard;

    public BoardSettingMaskedCallback(ScribbleBoard board) {
        super(board.getScribbleShell().getShell(), false);
        mBoard = board;
    }

    private class WriteRunnable implements Runnable {
        private BoardSettingMaskedItemsTuple mBoardSettingTuple;

        public WriteRunnable(BoardSettingMaskedItemsTuple boardMaskedTuple) {
            mBoardSettingTuple = boardMaskedTuple;
        }

        public void run() {
            try {
                boolean masked = mBoardSettingTuple.getMasked();
                // The flag is applied on every write, whether or not it differs from the board's
                // current state.
                mBoard.setMasked(masked);

            } catch (Exception e) {
                System.out
                        .println("ERROR:BoardSettingMaskedCallback: cannot update board mask settings.");
            }
        }
    }

    /**
     * Empty, so delete events post nothing to the UI thread and getDeleteRunnable below is not
     * used by call.
     */
    @Override
    protected void handleDelete(ExplicitTuple tuple_) {
    }

    @Override
    protected ExplicitTuple getNewTuple() {
        return new BoardSettingMaskedItemsTuple();
    }

    @Override
    protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
        // No field is set, so the template is the same empty tuple type used to load events.
        return getNewTuple();
    }

    @Override
    protected Runnable getWriteRunnable(ExplicitTuple tuple) {
        try {
            // On a wrong type the message is printed and null is returned instead of a runnable.
            BoardSettingMaskedItemsTuple bst = (BoardSettingMaskedItemsTuple) tuple;
            return new WriteRunnable(bst);

        } catch (ClassCastException e) {
            System.out
                    .println("ERROR: BoardSettingMaskedItemsTuple: wrong dynamic ExplicitTuple type.");
            return null;
        }
    }

    @Override
    protected Runnable getDeleteRunnable(ExplicitTuple tuple) {
        return null;
    }
}
