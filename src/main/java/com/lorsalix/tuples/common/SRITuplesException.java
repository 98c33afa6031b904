package com.lorsalix.tuples.common;

/**
 * Failure of the project's own tuple handling (casting, parsing, space bookkeeping), as opposed
 * to a TupleSpaceException from the tuple-space library.
 */
public class SRITuplesException extends Exception
{
    /**
     * Carries only a message; no cause is chained to it.
     */
    public SRITuplesException(String message)
    {
        super(message);
    }
}
