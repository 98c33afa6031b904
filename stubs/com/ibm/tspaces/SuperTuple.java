/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * An ordered list of fields. As a template it matches a tuple with as many fields, each matched
 * by the template's field (see Field). The server gives a written tuple its TupleID and a time
 * stamp; a template whose time stamp is set matches only the tuple with that stamp.
 */
public abstract class SuperTuple implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Field> mFields = new ArrayList<Field>();
    private TupleID mTupleID;
    private long mTimeStamp;

    public void add(Field field) {
        mFields.add(field);
    }

    public void add(Serializable value) throws TupleSpaceException {
        if (value == null) {
            throw new TupleSpaceException("A field needs a value or a type");
        }
        add(new Field(value));
    }

    public Field getField(int index) throws TupleSpaceException {
        if (index < 0 || index >= mFields.size()) {
            throw new TupleSpaceException("No field " + index + " in " + this);
        }
        return mFields.get(index);
    }

    public int numberOfFields() {
        return mFields.size();
    }

    public Enumeration fields() {
        return Collections.enumeration(mFields);
    }

    public Iterator iterator() {
        return mFields.iterator();
    }

    public TupleID getTupleID() {
        return mTupleID;
    }

    public void setTupleID(TupleID tupleID) {
        mTupleID = tupleID;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /** True where this tuple, used as a template, matches the stored tuple. */
    public boolean matches(SuperTuple tuple) {
        if (tuple.mFields.size() != mFields.size()
            || (mTimeStamp != 0 && mTimeStamp != tuple.mTimeStamp)) {
            return false;
        }
        for (int i = 0; i < mFields.size(); i++) {
            if (!mFields.get(i).matches(tuple.mFields.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** Tuples held as field values are equal when their fields are. */
    public boolean equals(Object other) {
        if (!(other instanceof SuperTuple)) {
            return false;
        }
        List<Field> fields = ((SuperTuple) other).mFields;
        if (fields.size() != mFields.size()) {
            return false;
        }
        for (int i = 0; i < fields.size(); i++) {
            Field mine = mFields.get(i);
            Field theirs = fields.get(i);
            if (mine.isFormal() != theirs.isFormal() || !Objects.equals(mine.getValue(), theirs.getValue())) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return mFields.size();
    }

    public String toString() {
        return mFields.toString();
    }
}
