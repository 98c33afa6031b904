/*
 * Wraps one colored drawing as a tuple with two nested-tuple fields: the color, encoded through
 * ColorTuple, and the renderable tuples. It has no owning user or item. The identity getters
 * return empty strings or -1, and the user and item ID setters drop their input. The color
 * round-trips: on set, a ColorTuple is built from the SWT Color; on get, a new ColorTuple is
 * loaded from the stored tuple.
 */
package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ColorTuple;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;

import org.eclipse.swt.graphics.Color;

public class SingleItemRenderTuple extends FiniteItemRenderTuple {

    private static final String TUPLE_TYPE = "InfiniteItemRender";

    public static final String FLD_ITEM_COLOR_TUPLE = "itemColor";

    /**
     * Unlike the sheet and token render tuples, there is no user ID or item ID field here.
     */
    private static final String[] FLD_NAMES = new String[]{FLD_ITEM_COLOR_TUPLE, "renderableTuples"};
    private static final Class[] FLD_TYPES = new Class[]{Tuple.class, Tuple.class};

    /** Creates a new instance of SingleItemRenderTuple */
    public SingleItemRenderTuple() {
    }

    public SingleItemRenderTuple(Color c, Drawing d) {
        try {
            // The color is set before the drawing, so if setColor throws, the drawing is never
            // set.
            this.setColor(c);
            this.setDrawing(d);
        } catch (Exception e) {
            System.out.println("ERROR: SingleItemRenderTuple: Could not parse scribble sheet name");
        }
    }

    /** Getters */
    public String getTupleType() {
        return TUPLE_TYPE;
    }

    public String[] getFieldNames() {
        return FLD_NAMES;
    }

    public Class[] getFieldTypes() {
        return FLD_TYPES;
    }

    public Color getColor() throws TupleSpaceException {
        // The value is expected to be the nested tuple written by setColor; any other type makes
        // this cast throw ClassCastException.
        Tuple t = (Tuple) this.getField(FLD_ITEM_COLOR_TUPLE).getValue();
        ColorTuple myColorTuple = new ColorTuple();
        myColorTuple.loadTuple(t);
        return myColorTuple.getColor();
    }

    /** Setters */
    public void setColor(Color c) throws TupleSpaceException {
        ColorTuple myColorTuple = new ColorTuple(c);
        this.setValue(FLD_ITEM_COLOR_TUPLE, myColorTuple.getTuple());
    }

    /** Parent overriding methods that don't work for this subclass */
    public String getItemIDFieldName() {
        return "";
    }

    public String getItemName() {
        return "";
    }

    public int getStandardWidth() {
        // Returns -1 rather than a width, matching the -1 that getItemID gives.
        return -1;
    }

    public String getUserID() {
        return "";
    }

    public int getItemID() {
        return -1;
    }

    /** Setters */
    public void setUserID(String x) {
    }

    /**
     * Like setUserID above, this discards its argument, so getItemID keeps returning -1.
     */
    public void setItemID(int x) {
    }

}
