/*
 * Follows remote changes to a board's settings. Each written BoardSettingTuple sets the board's
 * snap-to-grid flag. It reloads the background image from the space only when the tuple's
 * background index differs from the board's own. Delete events are ignored.
 */
package com.lorsalix.tuples.groupscribbles.callback.board;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSettingTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

public class BoardSettingCallback extends AbstractCallback {

    private ScribbleBoard mBoard;

    public BoardSettingCallback (ScribbleBoard board) {
        // Unlike the other board callbacks, this one is always created synced.
        super(board.getScribbleShell().getShell(), true);
        mBoard = board;
    }

    private class WriteRunnable implements Runnable {
        private BoardSettingTuple mBoardSettingTuple;

        public WriteRunnable (BoardSettingTuple boardSettingTuple) {
            mBoardSettingTuple = boardSettingTuple;
        }

        public void run() {
            try {
                boolean snap = mBoardSettingTuple.getSnapToGrid();
                // The grid flag is applied on every write, before the background index is
                // compared.
                mBoard.setGrid(snap);

                int imageIndex = mBoardSettingTuple.getCurrentBackgroundIndex();
                // Example: a tuple index of 3 against a board index of 3 skips the reload, while 4
                // against 3 triggers it.
                if ( imageIndex != mBoard.getMyCurrentImageIndex()) {
                    mBoard.updateBackgroundImageFromSpace();
                }

            } catch ( Exception e ) {
                System.out.println("ERROR: BoardSettingCallback: cannot update board settings.");
            }
        }
    }

    @Override
    protected ExplicitTuple getNewTuple() {
        return new BoardSettingTuple();
    }

    @Override
    protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
        return getNewTuple();
    }

    @Override
    protected Runnable getWriteRunnable(ExplicitTuple tuple) {
        try {
            BoardSettingTuple bst = (BoardSettingTuple)tuple;
            return new WriteRunnable(bst);

        } catch ( ClassCastException e ) {}

        System.out.println("ERROR: BoardSettingCallback: wrong dynamic ExplicitTuple typle.");
        return null;
    }

    @Override
    protected Runnable getDeleteRunnable(ExplicitTuple tuple) {
        return null;
    }

    /**
     * Left empty, so delete events queue nothing on the UI thread and getDeleteRunnable is never
     * reached through call.
     */
    @Override
    protected void handleDelete (ExplicitTuple tuple_) {}

}
