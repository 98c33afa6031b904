package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.SuperTuple;

import java.util.Comparator;

/**
 * Orders tuples by the time stamp the space gave them, newest first, so that the first of a
 * sorted list is the last one written.
 */
public class TupleComparator implements Comparator
{
    public int compare(Object first, Object second)
    {
        // Arguments are swapped for descending order: stamps 5 and 9 give a positive result, so 9
        // sorts first.
        return Long.compare(((SuperTuple) second).getTimeStamp(), ((SuperTuple) first).getTimeStamp());
    }
}
