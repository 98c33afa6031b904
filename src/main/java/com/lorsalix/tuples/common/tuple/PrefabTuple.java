package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.Field;
import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;

import java.util.Iterator;

/**
 * A tuple with a fixed shape that a class declares. getTuple() gives the plain tuple that goes to
 * the space; loadTuple() fills this object back from a tuple of the same shape, keeping the
 * TupleID and time stamp the space gave it, so that an update replaces the stored tuple. As a
 * template it matches only the tuple of one time stamp once setTimeStamp has been called on it.
 */
public abstract class PrefabTuple extends Tuple
{
    /**
     * Only this class's setTimeStamp sets this flag. The stamp that loadTuple takes leaves it
     * unset.
     */
    private boolean mTimeStampSet;

    /**
     * @return a plain tuple with this tuple's fields, TupleID and any time stamp set on it.
     */
    public Tuple getTuple()
    {
        Tuple tuple = new Tuple();
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            Field field = (Field) iter.next();
            // Fresh Field objects, so a later setValue on this tuple leaves the returned tuple
            // unchanged.
            Field copy = new Field(field.getName(), field.getType());
            copy.setValue(field.getValue());
            tuple.add(copy);
        }
        tuple.setTupleID(getTupleID());
        // Without an explicit setTimeStamp, 0 is sent, whatever stamp loadTuple took.
        tuple.setTimeStamp(mTimeStampSet ? getTimeStamp() : 0);
        return tuple;
    }

    public void setTimeStamp(long timeStamp)
    {
        super.setTimeStamp(timeStamp);
        mTimeStampSet = true;
    }

    /**
     * Takes the values, TupleID and time stamp of the tuple, which may be this very one.
     * @throws TupleSpaceException if the tuple does not have this one's shape.
     */
    public void loadTuple(SuperTuple tuple) throws TupleSpaceException
    {
        // Loading itself would only copy each value onto itself.
        if (tuple == this)
        {
            return;
        }
        if (!isValid(tuple))
        {
            throw new TupleSpaceException("Tuple does not fit " + getClass().getName() + ": " + tuple);
        }
        // Copies by position. isValid checked names and count but not field types.
        for (int i = 0; i < numberOfFields(); i++)
        {
            getField(i).setValue(tuple.getField(i).getValue());
        }
        setTupleID(tuple.getTupleID());
        // Goes to the parent directly, so a loaded stamp does not mark the template as bound to
        // one time stamp.
        super.setTimeStamp(tuple.getTimeStamp());
    }

    /**
     * A tuple fits when it has as many fields, named alike where both are named.
     */
    public boolean isValid(SuperTuple tuple) throws TupleSpaceException
    {
        if (tuple == null || tuple.numberOfFields() != numberOfFields())
        {
            return false;
        }
        for (int i = 0; i < numberOfFields(); i++)
        {
            String mine = getField(i).getName();
            String theirs = tuple.getField(i).getName();
            // A null name on either side matches any name, so an unnamed tuple of the right size
            // fits.
            if (mine != null && theirs != null && !mine.equals(theirs))
            {
                return false;
            }
        }
        return true;
    }

    public String toString()
    {
        return getClass().getSimpleName() + super.toString();
    }
}
