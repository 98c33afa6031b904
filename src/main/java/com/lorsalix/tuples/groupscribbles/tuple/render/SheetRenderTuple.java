/*
 * Describes a renderable scribble sheet as a tuple with three fields: a user ID, a sheet ID and
 * the nested renderable tuples. One constructor gets the user and sheet IDs by parsing a sheet
 * name through ScribbleSheet. The other copies them, and the drawing, from a ScribbleSheet object.
 * The sheet name is rebuilt from those two IDs whenever it is asked for. Parse or set failures are
 * only printed, so a constructed tuple may hold just some of its fields.
 */
package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

public class SheetRenderTuple extends FiniteItemRenderTuple {

    private static final String TUPLE_TYPE = "ScribbleRender";

    public static final String FLD_SCRIBBLESHEET_ID = "scribbleSheetID";

    /**
     * Index by index, each name here pairs with the type at the same position in FLD_TYPES, so the
     * two arrays must change together.
     */
    private static final String[] FLD_NAMES = new String[]{"userID", FLD_SCRIBBLESHEET_ID, "renderableTuples"};
    private static final Class[] FLD_TYPES = new Class[]{String.class, Integer.class, Tuple.class};

    /** Creates a new instance of SheetRenderTuple */
    public SheetRenderTuple() {
    }

    public SheetRenderTuple(String scribbleSheetName) {
        try {
            // names[0] becomes the user ID and names[1] the integer sheet ID; a non-numeric second
            // part throws NumberFormatException, which the catch reports, leaving any user ID
            // already set in place.
            String[] names = ScribbleSheet.parseNameAndScribbleID(scribbleSheetName);
            this.setUserID(names[0]);
            this.setScribbleSheetID(Integer.parseInt(names[1]));
        } catch (Exception e) {
            System.out.println("ERROR: SheetRenderTuple: Could not parse scribble sheet name");
        }
    }

    public SheetRenderTuple(ScribbleSheet scribbleSheet) {
        try {
            this.setUserID(scribbleSheet.getUserID());
            this.setScribbleSheetID(scribbleSheet.getScribbleSheetID());
            this.setDrawing(scribbleSheet.getDrawing());
        } catch (Exception e) {
            System.out.println("ERROR: SheetRenderTuple: Could not set userID and scribbleSheetID");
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

    public String getItemIDFieldName() {
        return FLD_SCRIBBLESHEET_ID;
    }

    public String getItemName() {
        return this.getScribbleSheetName();
    }

    /**
     * Fixed at 64, twice the 32 that TokenRenderTuple uses.
     */
    public int getStandardWidth() {
        return 64;
    }

    /**
     * Returns null when reading the IDs or building the name throws, because the exception is
     * swallowed.
     */
    public String getScribbleSheetName() {
        String name = null;

        try {
            name = ScribbleSheet.getScribbleSheetName(this.getUserID(), this.getScribbleSheetID());
        } catch (Exception e) {
        }

        return name;
    }

    /**
     * The sheet ID is stored as the generic item ID, so getItemID and getScribbleSheetID read the
     * same value.
     */
    public int getScribbleSheetID() throws TupleSpaceException {
        return this.getItemID();
    }

    /** Setters */
    public void setScribbleSheetID(int scribbleSheetID) throws TupleSpaceException {
        this.setItemID(scribbleSheetID);
    }

}
