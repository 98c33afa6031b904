/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

import java.io.Serializable;

/**
 * One field of a tuple: an optional name, a type and either a value (an actual) or none (a formal,
 * which in a template matches any value of its type).
 */
public class Field implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mName;
    private Class mType;
    private Serializable mValue;
    private boolean mFormal;

    /** A formal field of the given type. */
    public Field(Class type) {
        this(null, type);
    }

    /** A named formal field of the given type. */
    public Field(String name, Class type) {
        mName = name;
        mType = type;
        mFormal = true;
    }

    /** An actual field holding the value. */
    public Field(Serializable value) {
        this(null, value);
    }

    /** A named actual field holding the value. */
    public Field(String name, Serializable value) {
        mName = name;
        mType = value.getClass();
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Class getType() {
        return mType;
    }

    public Serializable getValue() {
        return mValue;
    }

    public boolean isFormal() {
        return mFormal;
    }

    /** Sets the value, keeping the declared type; a null value makes the field formal. */
    public void setValue(Serializable value) {
        mValue = value;
        mFormal = (value == null);
    }

    public void setFormal(boolean formal) {
        mFormal = formal;
        if (formal) {
            mValue = null;
        }
    }

    /** True where this field, used in a template, matches the other field. */
    boolean matches(Field other) {
        if (mName != null && other.mName != null && !mName.equals(other.mName)) {
            return false;
        }
        if (mFormal) {
            return mType.isAssignableFrom(other.mType)
                || (!other.mFormal && mType.isInstance(other.mValue));
        }
        return !other.mFormal && mValue.equals(other.mValue);
    }

    public String toString() {
        String type = mType.getName().substring(mType.getName().lastIndexOf('.') + 1);
        return (mName == null ? "" : mName + "=") + "<" + type + ">" + (mFormal ? "?" : String.valueOf(mValue));
    }
}
