/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

import java.io.Serializable;

/** The server-wide identity a tuple gets when it is written. */
public class TupleID implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long mId;

    public TupleID(long id) {
        mId = id;
    }

    public boolean equals(Object other) {
        return (other instanceof TupleID) && ((TupleID) other).mId == mId;
    }

    public int hashCode() {
        return Long.hashCode(mId);
    }

    public String toString() {
        return "TupleID(" + mId + ")";
    }
}
