/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the operations that the calling thread makes on its spaces between beginTrans and the
 * end: abortTrans undoes them on the server, commitTrans keeps them.
 */
public class Transaction {
    private final List<TupleSpace> mSpaces = new ArrayList<TupleSpace>();
    private long mId;

    public Transaction(TupleSpace space) {
        addTupleSpace(space);
    }

    public void addTupleSpace(TupleSpace space) {
        mSpaces.add(space);
    }

    long getId() {
        return mId;
    }

    public void beginTrans() throws TupleSpaceException {
        mId = ((Long) mSpaces.get(0).call("begin")).longValue();
        for (TupleSpace space : mSpaces) {
            space.join(this);
        }
    }

    public void commitTrans() throws TupleSpaceException {
        end(false);
    }

    public void abortTrans() throws TupleSpaceException {
        end(true);
    }

    private void end(boolean undo) throws TupleSpaceException {
        for (TupleSpace space : mSpaces) {
            space.leave(this);
        }
        mSpaces.get(0).call("end", Long.valueOf(mId), Boolean.valueOf(undo));
    }
}
