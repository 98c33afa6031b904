/*
 * Tuple space adding nothing to CastingTupleSpace; the constructor just hands the name up.
 */
package com.lorsalix.tuples.common.space;

import com.ibm.tspaces.TupleSpaceException;

public class GroupSpace extends CastingTupleSpace
{
    public GroupSpace(String name)
                    throws TupleSpaceException
    {
        super (name);
    }
}
