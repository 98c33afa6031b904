/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

/** A plain tuple: what is written to, and read from, a space. */
public class Tuple extends SuperTuple {
    private static final long serialVersionUID = 1L;
}
