package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.Field;
import com.ibm.tspaces.TupleSpaceException;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A tuple whose shape a subclass declares by name: a field named "TupleType" holding
 * getTupleType(), then one named field per entry of getFieldNames(), of the type at the same
 * index of getFieldTypes(). A field stays a formal until it is set, so a fresh instance is a
 * template matching every tuple of its kind.
 */
public abstract class ExplicitTuple extends PrefabTuple
{
    public static final String FLD_TUPLE_TYPE = "TupleType";

    public ExplicitTuple()
    {
        // The type field comes first and always holds a value, so even a fresh template matches
        // only tuples of this type.
        add(new Field(FLD_TUPLE_TYPE, getTupleType()));
        // These abstract methods run before the subclass's own field initialisers, so they must
        // return constants rather than instance fields.
        String[] names = getFieldNames();
        // Names and types must be the same length: extra types are ignored, while too few types
        // throw ArrayIndexOutOfBoundsException.
        Class[] types = getFieldTypes();
        for (int i = 0; i < names.length; i++)
        {
            add(new Field(names[i], types[i]));
        }
    }

    public abstract String getTupleType();

    public abstract String[] getFieldNames();

    public abstract Class[] getFieldTypes();

    /**
     * @throws TupleSpaceException if there is no field of that name.
     */
    public Field getField(String name) throws TupleSpaceException
    {
        // Linear search where the first field of the name wins, so a repeated name hides the later
        // field.
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            Field field = (Field) iter.next();
            // A null name throws NullPointerException here, and unnamed fields never match.
            if (name.equals(field.getName()))
            {
                return field;
            }
        }
        throw new TupleSpaceException("No field " + name + " in " + getTupleType());
    }

    /**
     * Sets the field's value; a null value makes it a formal again.
     */
    public void setValue(String name, Serializable value) throws TupleSpaceException
    {
        getField(name).setValue(value);
    }

    public void setFormal(String name, boolean formal) throws TupleSpaceException
    {
        getField(name).setFormal(formal);
    }

    /**
     * @return the parent's field names followed by the subclass's.
     */
    public static String[] extendFieldNames(String[] parentNames, String[] names)
    {
        // For {"A"} and {"B", "C"} this gives {"A", "B", "C"}.
        String[] all = new String[parentNames.length + names.length];
        System.arraycopy(parentNames, 0, all, 0, parentNames.length);
        System.arraycopy(names, 0, all, parentNames.length, names.length);
        return all;
    }

    /**
     * @return the parent's field types followed by the subclass's.
     */
    public static Class[] extendFieldTypes(Class[] parentTypes, Class[] types)
    {
        Class[] all = new Class[parentTypes.length + types.length];
        System.arraycopy(parentTypes, 0, all, 0, parentTypes.length);
        System.arraycopy(types, 0, all, parentTypes.length, types.length);
        return all;
    }
}
