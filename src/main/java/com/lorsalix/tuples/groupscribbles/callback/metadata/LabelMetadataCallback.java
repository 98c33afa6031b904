/*
 * Keeps the PublicBoard's finite items and its metadata map in step with label metadata tuples
 * written to or removed from the space. The superclass gets the board's shell and the synced flag,
 * and asks this class for an empty template tuple and for a runnable per write or delete
 * notification. Both runnables key everything on the label name. They update the metadata map
 * first, then act only if the name is not on the board's write or remove list, and finish by
 * clearing that list entry. Unsynced boards mark items as outdated or ghosted instead of pulling
 * content from the space.
 */
package com.lorsalix.tuples.groupscribbles.callback.metadata;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicLabelMetadataTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;

public class LabelMetadataCallback extends AbstractCallback {
    private PublicBoard mBoard;

    public LabelMetadataCallback ( PublicBoard board, boolean synced ) {
        super ( board.getScribbleShell().getShell(), synced );
        mBoard = board;
    }

    private class WriteRunnable implements Runnable {
        private ClassicLabelMetadataTuple metadataTuple;

        public WriteRunnable ( ClassicLabelMetadataTuple metadata ) {
            metadataTuple = metadata;
        }

        public void run () {
            try {
                String meta = metadataTuple.getLabelName();
                // The map is updated before the write-list check, so labels whose names are on the
                // write list are recorded too.
                mBoard.addMetadataToHashMap ( metadataTuple );
                if ( !mBoard.writeListContains ( meta ) ) {
                    
                    // Without sync, the scribble (if one is found) and the board are only marked
                    // outdated. A synced board either checks an existing local item for an update
                    // or fetches a new one from the space by name.
                    if ( !isSynced() ) {
                        FiniteItem scribble = mBoard.findScribble(meta);

                        if(scribble != null){
                                scribble.outdateSelf();
                        }
                        mBoard.outdateSelf();
                    }
                    else if ( mBoard.localsContain ( meta ) )
                        mBoard.checkForUpdate ( meta );
                    else
                        mBoard.getFinitieItemFromSpace ( meta );
                    
                } else {
                    // A name on the write list triggers only a refresh, whether or not the board
                    // is synced.
                    mBoard.refresh();
                }
                mBoard.removeFromWriteList ( meta );
            } catch ( Exception e ) {
            }
        }
    }

    private class DeleteRunnable implements Runnable {
        private ClassicLabelMetadataTuple metadataTuple;

        public DeleteRunnable ( ClassicLabelMetadataTuple metadata ) {
            metadataTuple = metadata;
        }

        public void run () {
            try {
                String meta = metadataTuple.getLabelName();
                mBoard.removeMetadataFromHashMap ( metadataTuple );

                // Unsynced boards ghost the scribble and flag themselves outdated. Synced boards
                // leave it to removeOrGhostScribbleFromLocal to decide what happens locally.
                if ( !mBoard.removeListContains ( meta ) )
                {
                    if ( !isSynced() )
                    {
                        mBoard.ghostScribble ( meta );
                        mBoard.outdateSelf();
                    }
                    else{
                        mBoard.removeOrGhostScribbleFromLocal ( meta );    
                    }
                }	
                // Clearing comes last, so each remove-list entry suppresses exactly one deletion
                // unless a board call throws first.
                mBoard.removeFromRemoveList ( meta );
            } catch ( Exception e ) {
            }
        }
    }

    protected ExplicitTuple getNewTuple () {
        return new ClassicLabelMetadataTuple();
    }

    protected ExplicitTuple getTemplateTuple ( CastingTupleSpace space ) {
        return getNewTuple();
    }

    protected Runnable getWriteRunnable ( ExplicitTuple tuple ) {
        try {
            // A mismatched tuple type is logged and gives null instead of a runnable.
            ClassicLabelMetadataTuple smt = (ClassicLabelMetadataTuple) tuple;
            return new WriteRunnable ( smt );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: LabelMetadataCallback: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }

    protected Runnable getDeleteRunnable ( ExplicitTuple tuple ) {
        try {
            ClassicLabelMetadataTuple smt = (ClassicLabelMetadataTuple) tuple;
            return new DeleteRunnable ( smt );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: LabelMetadataCallback: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }
}
