/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

/** Raised by any tuple-space operation that fails, on the client or on the server. */
public class TupleSpaceException extends Exception {
    private static final long serialVersionUID = 1L;

    public TupleSpaceException(String message) {
        super(message);
    }
}
