/*
 * Converts between a tuple and a list of its field values, tests a tuple for emptiness, and
 * renders a tuple as a short readable string. tupleToTuples reads each field's value in order and
 * tuplesToTuple adds each list element as a field in order, so they go in opposite directions.
 * TupleSpaceUtil.copySpace uses tupleToTuples to unpack the result of readAll.
 */
package com.lorsalix.tuples.common.util;

import com.ibm.tspaces.Field;
import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class TupleUtil {
   
    /**
     * Returns an empty list for a tuple with no fields; a ClassCastException while reading fields
     * yields null instead of a partial list.
     */
    public static List tupleToTuples(SuperTuple tuple) {
        List result = new ArrayList();
        Enumeration fields = tuple.fields();
		try {
            while (fields.hasMoreElements()) {
            	Field nextField = (Field) fields.nextElement();
                result.add(nextField.getValue());
            }
            return result;
		} catch (ClassCastException exc) {
			return null;
		}
    }
    
    /**
     * Every element must be Serializable, or the cast throws an uncaught ClassCastException; a
     * TupleSpaceException from add makes the whole result null.
     */
    public static Tuple tuplesToTuple(List tuples) {
        Tuple result = new Tuple();
        Iterator iter = tuples.iterator();
		try {
            while (iter.hasNext()) {
            	Serializable nextSerial = (Serializable) iter.next();
                result.add(nextSerial);
            }
            return result;
		} catch (TupleSpaceException exc) {
			return null;
		}
    }
    
    /**
     * A null tuple and a tuple with no fields both count as empty.
     */
    public static boolean isEmpty(Tuple tuple) {
        if (tuple == null) return true;
        Enumeration myEnum = tuple.fields();
        return (!myEnum.hasMoreElements());
    }
    
    /**
     * Fields "a", 3 and a null Double give ["a", <Int>3, <Doub>null]: strings are quoted with no
     * type tag, the listed number and Boolean types get a tag, and other types use Field.toString
     * as is.
     */
    public static String compactToString (SuperTuple tuple) {
        Enumeration myEnum = tuple.fields();
        String output = "[";
        while (myEnum.hasMoreElements()) {
            Field field = (Field)myEnum.nextElement();
            Class fieldClass = field.getType();
            String typeName = fieldClass.getName();
            // With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
            int lastDot = typeName.lastIndexOf('.');
            String shortName = typeName.substring(lastDot+1);
            String valueString = null;
            Serializable value = field.getValue();
            boolean done = false;
            if (shortName.equals("String")) {
                if (value != null) {
                    valueString = "\"" + ((String) value) + "\"";
                }
            } else if (shortName.equals("Integer")) {
                output += "<Int>";
                if (value != null) {
                    valueString = ((Integer) value).toString();
                }
            } else if (shortName.equals("Double")) {
                output +="<Doub>";
                if (value != null) {
                    valueString = ((Double) value).toString();
                }                
            } else if (shortName.equals("Float")) {
                output +="<Float>";
                if (value != null) {
                    valueString = ((Float) value).toString();
                }                
            } else if (shortName.equals("Boolean")) {
               output +="<Bool>";
                if (value != null) {
                    valueString = ((Boolean) value).toString();
                }                
            } else {
                // Marks that the field already wrote its own text, so the value-or-null step below
                // is skipped.
                output += field.toString();
                done = true;
           }
            if (!done) {
                if (valueString != null) {
                    output += valueString;
                } else {
                    output += "null";
                }
            }
            // The separator goes only between fields, so there is no trailing comma.
            if (myEnum.hasMoreElements()) {
                output += ", ";
            }
        }
        output += "]";
        return output;
    }
}
