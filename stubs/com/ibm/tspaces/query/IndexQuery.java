/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces.query;

import com.ibm.tspaces.Field;
import com.ibm.tspaces.SuperTuple;

import java.io.Serializable;
import java.util.Iterator;

/** A template matching every tuple that has a field of the given name holding the given value. */
public class IndexQuery extends SuperTuple {
    private static final long serialVersionUID = 1L;
    private final String mFieldName;
    private final Serializable mValue;

    public IndexQuery(String fieldName, Serializable value) {
        mFieldName = fieldName;
        mValue = value;
    }

    public boolean matches(SuperTuple tuple) {
        Iterator iter = tuple.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
            if (mFieldName.equals(field.getName()) && !field.isFormal() && mValue.equals(field.getValue())) {
                return true;
            }
        }
        return false;
    }
}
