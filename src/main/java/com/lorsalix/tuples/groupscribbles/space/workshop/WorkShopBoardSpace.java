/*
 * Moves sheets on a board space from one or more old user IDs to a new one. replaceAllSheetUsers
 * opens a transaction and calls takeOneSheetForUser again and again to remove one matching pair of
 * sheet metadata and render tuples. It relabels both tuples with the new ID and writes them back.
 * Any failure aborts the transaction and is reported as an SRITuplesException.
 */
package com.lorsalix.tuples.groupscribbles.space.workshop;

import com.ibm.tspaces.Transaction;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.SheetRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

public class WorkShopBoardSpace extends BoardSpace {

    public WorkShopBoardSpace(String spaceName, ScribbleBoard board) throws TupleSpaceException {
        super(spaceName, board);
    }  
    
    public void replaceAllSheetUsers(String[] oldUserID, String newUserID) throws TupleSpaceException, SRITuplesException {
        // The holder objects created below are reused on every pass, because takeOneSheetForUser
        // reloads them with the next pair. A null result from either write counts as failure.
        Transaction trans = new Transaction(this);
        trans.beginTrans();
        try {
            SheetMetadataTuple oneOld = new SheetMetadataTuple();
            SheetRenderTuple   oneRender = new SheetRenderTuple();
            for (int i=0;i<oldUserID.length;i++) {
                // Each pass removes one pair for the old ID and writes it back under newUserID.
                // The loop for that ID ends when no metadata tuple matches or its render tuple is
                // missing.
                while (takeOneSheetForUser(oldUserID[i], oneOld, oneRender)) {
                    oneOld.setUserID(newUserID);
                    oneRender.setUserID(newUserID);
                    if ((write(oneOld)==null) || (write(oneRender)==null)) {
                        throw new SRITuplesException("Could not write Tuple");
                    }
                }
            }
            trans.commitTrans();
        } catch (Exception e) {
            // Every exception is caught here, including the write failure thrown above, so callers
            // get only this message and not the original exception.
            trans.abortTrans();
            throw new SRITuplesException("ERROR: BoardSpace: Failed to steal scribble items.");
        }
    } 
    
    private boolean takeOneSheetForUser(String userID, SheetMetadataTuple oneOld, SheetRenderTuple oneRender) throws TupleSpaceException {
        SheetMetadataTuple meta = new SheetMetadataTuple();
        meta.setUserID(userID);
        // The template matches on the user ID, a stack order of -1 and on-pad false, and take
        // removes the first match from the space.
        meta.setStackOrder(-1);
        meta.setOnPad(false);
        PrefabTuple tuple = take(meta);
        if (tuple==null) {
            return false;
        }
        meta.loadTuple(tuple);

        SheetRenderTuple render = new SheetRenderTuple();
        render.setUserID(userID);
        render.setItemID(meta.getItemID());
        tuple = take(render);
        // If the render tuple is missing, the metadata tuple has already been taken, so it is
        // written back before returning.
        if (tuple==null) {
            write(meta);
            return false;
        }
        render.loadTuple(tuple);
        
        //data exists for both -- copy to caller and return true
        oneOld.loadTuple(meta);
        oneRender.loadTuple(render);
        
        return true;
    }
}
