/*
 * Activity tuple whose type name is fixed to "GroupScribbleActivity".
 */
package com.lorsalix.tuples.groupscribbles.tuple;

import com.lorsalix.tuples.common.tuple.ActivityTuple;

public class GroupScribblesActivityTuple extends ActivityTuple {
    private static final String TUPLE_TYPE = "GroupScribbleActivity";

    public String getTupleType() {
        return TUPLE_TYPE;
    }
}
