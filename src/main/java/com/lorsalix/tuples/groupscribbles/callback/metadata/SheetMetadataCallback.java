/*
 * Keeps the PublicBoard's finite items and its metadata map in step with sheet metadata tuples
 * written to or removed from the space. The superclass receives the board's shell and the synced
 * flag, and obtains from this class an empty template and one runnable per notification. Each
 * runnable takes the sheet name, updates the metadata map, and acts on the board only when the
 * name is not on its write or remove list. It then clears that entry. Synced boards check, fetch
 * or remove local items. Unsynced boards just mark the scribble and the board as outdated or
 * ghosted.
 */
package com.lorsalix.tuples.groupscribbles.callback.metadata;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;

public class SheetMetadataCallback extends AbstractCallback {
    private PublicBoard mBoard;

    public SheetMetadataCallback ( PublicBoard board, boolean synced ) {
        super ( board.getScribbleShell().getShell(), synced );
        mBoard = board;
    }

    private class WriteRunnable implements Runnable {
        private SheetMetadataTuple metadataTuple;

        public WriteRunnable ( SheetMetadataTuple metadata ) {
            metadataTuple = metadata;
        }

        public void run () {
            try {
                String meta = metadataTuple.getScribbleSheetName();
                // Recording happens before the write-list check, so the map also receives sheets
                // whose names are write-listed.
                mBoard.addMetadataToHashMap ( metadataTuple );
                if ( !mBoard.writeListContains ( meta ) ) {
                    
                    // Unsynced: the found scribble, if any, and the board are flagged outdated.
                    // Synced: an item already held locally is checked for an update, otherwise it
                    // is fetched from the space by name.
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
                    // When the name is on the write list, only unsynced boards refresh. Synced
                    // boards just clear the entry.
                    if(!isSynced()){
                        mBoard.refresh();
                    }
                }
                // An exception from any board call above skips this removal, since the empty catch
                // swallows it, and the name stays listed.
                mBoard.removeFromWriteList ( meta );
            } catch ( Exception e ) {
            }
        }
    }

    private class DeleteRunnable implements Runnable {
        private SheetMetadataTuple metadataTuple;

        public DeleteRunnable ( SheetMetadataTuple metadata ) {
            metadataTuple = metadata;
        }

        public void run () {
            try {
                String meta = metadataTuple.getScribbleSheetName();
                mBoard.removeMetadataFromHashMap ( metadataTuple );

                // Unsynced boards ghost the scribble and mark themselves outdated. Synced boards
                // hand the name to removeOrGhostScribbleFromLocal.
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
                mBoard.removeFromRemoveList ( meta );
            } catch ( Exception e ) {
            }
        }
    }

    protected ExplicitTuple getNewTuple () {
        return new SheetMetadataTuple();
    }

    protected ExplicitTuple getTemplateTuple ( CastingTupleSpace space ) {
        return getNewTuple();
    }

    protected Runnable getWriteRunnable ( ExplicitTuple tuple ) {
        try {
            // A tuple of another type is logged and gives null.
            SheetMetadataTuple smt = (SheetMetadataTuple) tuple;
            return new WriteRunnable ( smt );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: SheetMetadataCallback: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }

    protected Runnable getDeleteRunnable ( ExplicitTuple tuple ) {
        try {
            SheetMetadataTuple smt = (SheetMetadataTuple) tuple;
            return new DeleteRunnable ( smt );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: SheetMetadataCallback: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }
}
