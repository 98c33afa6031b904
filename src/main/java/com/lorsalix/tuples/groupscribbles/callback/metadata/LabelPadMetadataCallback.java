/*
 * Mirrors label pad metadata tuples from the space into the PublicBoard's infinite items. For each
 * write or delete notification, the superclass asks for a runnable, which this class builds around
 * the cast tuple. The runnable reads the item name, skips the board work if that name is on the
 * board's write or remove list, and then clears the entry. Synced boards update, fetch or ghost
 * the infinite item using the tuple. Unsynced boards only mark things as outdated or ghosted by
 * name. No metadata map is touched here.
 */
package com.lorsalix.tuples.groupscribbles.callback.metadata;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.LabelPadMetadataTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem;

public class LabelPadMetadataCallback extends AbstractCallback {
    private PublicBoard mBoard;

    public LabelPadMetadataCallback ( PublicBoard board, boolean synced ) {
        super ( board.getScribbleShell().getShell(), synced );
        mBoard = board;
    }

    private class WriteRunnable implements Runnable {
        private LabelPadMetadataTuple metadataTuple;

        public WriteRunnable ( LabelPadMetadataTuple metadata ) {
            metadataTuple = metadata;
        }

        public void run () {
            try {
                String name = metadataTuple.getItemName();
                // An entry on the write list suppresses the space update for this one
                // notification, since it is removed below.
                if ( !mBoard.writeListContains ( name ) ) {
                    if ( !isSynced() )
                    {
                        // If the lookup returns null, only the board itself is marked outdated.
                        InfiniteItem item = mBoard.getInfiniteItemByName ( name );
                        if(item != null){
                                item.outdateSelf();
                        }
                        mBoard.outdateSelf();
                    }
                    else
                    {
                        // hasInfiniteItem decides between updating the existing item and creating
                        // it from the tuple.
                        if ( mBoard.hasInfiniteItem ( name ) )
                            mBoard.updateInfiniteItemFromSpace ( metadataTuple );
                        else
                            mBoard.getInfiniteItemFromSpace ( metadataTuple );
                    }
                }else{
                    // Unlike the label callback, a name on the write list refreshes the board only
                    // when it is unsynced.
                    if(!isSynced()){
                        mBoard.refresh();
                    }
                }
                mBoard.removeFromWriteList ( name );	
            } catch ( Exception e ) {
            }
        }
    }

    private class DeleteRunnable implements Runnable {
        private LabelPadMetadataTuple metadataTuple;

        public DeleteRunnable ( LabelPadMetadataTuple metadata ) {
            metadataTuple = metadata;
        }

        public void run () {
            try {
                String name = metadataTuple.getItemName();
                if ( !mBoard.removeListContains ( name ) ){
                    // Unsynced deletes ghost by name through ghostScribble, while synced ones pass
                    // the whole tuple to ghostInfiniteItem.
                    if (!isSynced()) {
                            mBoard.ghostScribble(name);
                            mBoard.outdateSelf();
                    } else
                        mBoard.ghostInfiniteItem ( metadataTuple );
                }
                // Reached on every path without an exception, so each remove-list entry covers one
                // deletion.
                mBoard.removeFromRemoveList ( name );
            } catch ( Exception e ) {
            }
        }
    }

    protected ExplicitTuple getNewTuple () {
        return new LabelPadMetadataTuple();
    }

    protected ExplicitTuple getTemplateTuple ( CastingTupleSpace space ) {
        return getNewTuple();
    }

    /**
     * A tuple of any other type is logged and returns null.
     */
    protected Runnable getWriteRunnable ( ExplicitTuple tuple ) {
        try {
            LabelPadMetadataTuple smt = (LabelPadMetadataTuple) tuple;
            return new WriteRunnable ( smt );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: LabelPadMetadataCallback: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }

    protected Runnable getDeleteRunnable ( ExplicitTuple tuple ) {
        try {
            LabelPadMetadataTuple smt = (LabelPadMetadataTuple) tuple;
            return new DeleteRunnable ( smt );
        } catch ( ClassCastException e ) {
            System.out
            .println ( "ERROR: LabelPadMetadataCallback: wrong dynamic ExplicitTuple typle." );
            return null;
        }
    }
}
