/*
 * Applies stack tuples from the space to the PublicBoard's stacks, but only while paper clips are
 * allowed by the properties. Write notifications on a synced board update an existing stack or
 * create one from the tuple, and delete notifications ghost the stack. In both cases, a name on
 * the board's write or remove list suppresses the board change, and the entry is then cleared. The
 * superclass receives the board's shell and sync flag and obtains the runnables through the two
 * factory methods.
 */
package com.lorsalix.tuples.groupscribbles.callback.metadata;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ScribbleStackTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

public class StackMetadataCallback extends AbstractCallback {
    private PublicBoard mBoard;

    public StackMetadataCallback ( PublicBoard board, boolean synced ) {
        super ( board.getScribbleShell().getShell(), synced );
        mBoard = board;
    }

    private class WriteRunnable implements Runnable {
        private ScribbleStackTuple stackTuple;

        public WriteRunnable ( ScribbleStackTuple stack ) {
            stackTuple = stack;
        }

        public void run () {
        	// This check runs before the try, so when paper clips are disallowed the name is
        	// neither applied nor removed from the write list. Deletes are not gated.
        	if(!GroupScribblesProperties.arePaperClipsAllowed())
    			return;
            try {
                String name = stackTuple.getScribbleStackName();
                // Writes on an unsynced board only clear the write-list entry.
                if ( !mBoard.writeListContains ( name ) && isSynced() ) {
                    if ( mBoard.hasStack ( name ) )
                        mBoard.updateStackFromSpace ( stackTuple );
                    else
                        mBoard.getStackFromSpace ( stackTuple );
                }
                mBoard.removeFromWriteList ( name );
            } catch ( Exception e ) {
            }
        }
    }

    private class DeleteRunnable implements Runnable {
        private ScribbleStackTuple stackTuple;

        public DeleteRunnable ( ScribbleStackTuple stack ) {
            stackTuple = stack;
        }

        public void run () {
            try {
                String name = stackTuple.getScribbleStackName();
                // Ghosting happens whenever the name is not on the remove list, regardless of
                // sync.
                if ( !mBoard.removeListContains ( name ) )
                    mBoard.ghostStack ( stackTuple );
                mBoard.removeFromRemoveList ( name );
            } catch ( Exception e ) {
             }
        }
    }

    protected ExplicitTuple getNewTuple () {
        return new ScribbleStackTuple();
    }

    /**
     * The space is ignored, and an empty stack tuple acts as the template.
     */
    protected ExplicitTuple getTemplateTuple ( CastingTupleSpace space ) {
        return getNewTuple();
    }

    protected Runnable getWriteRunnable ( ExplicitTuple tuple ) {
        try {
            // Casting failures are logged and return null rather than propagating.
            ScribbleStackTuple sst = (ScribbleStackTuple) tuple;
            return new WriteRunnable ( sst );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: StackMetadataTuple: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }

    protected Runnable getDeleteRunnable ( ExplicitTuple tuple ) {
        try {
            ScribbleStackTuple sst = (ScribbleStackTuple) tuple;
            return new DeleteRunnable ( sst );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: StackMetadataTuple: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }
}
