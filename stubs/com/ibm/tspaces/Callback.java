/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

/** Told of each tuple written to ("Write") or taken from ("Delete") a space that matches its template. */
public interface Callback {
    boolean call(String eventName, String tsName, int sequenceNumber, SuperTuple tuple, boolean isException);
}
