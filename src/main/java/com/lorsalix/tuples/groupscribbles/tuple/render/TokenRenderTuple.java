/*
 * Describes a renderable token as a tuple holding only a user ID and an item ID, filled by parsing
 * a token name through ScribbleToken. It carries no drawing, so getDrawing returns null. Its name
 * is rebuilt from the two IDs whenever it is asked for. getStaticTupleType gives the type string
 * without an instance.
 */
package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;

public class TokenRenderTuple extends FiniteItemRenderTuple {

    private static final String TUPLE_TYPE = "TokenRender";

    public static final String FLD_ITEM_ID = "itemID";

    private static final String[] FLD_NAMES = new String[]{"userID", FLD_ITEM_ID};
    private static final Class[] FLD_TYPES = new Class[]{String.class, Integer.class};

    /** Creates a new instance of TokenRenderTuple */
    public TokenRenderTuple() {
    }

    public TokenRenderTuple(String tokenName) {
        try {
            // names[0] becomes the user ID and names[1] the integer item ID; any parse or set
            // failure is only printed, leaving the tuple partly filled.
            String[] names = ScribbleToken.parseNameAndTokenID(tokenName);
            this.setUserID(names[0]);
            this.setItemID(Integer.parseInt(names[1]));
        } catch (Exception e) {
            System.out.println("ERROR: TokenRenderTuple: Could not parse label name");
        }
    }

    /** Getters */
    public static String getStaticTupleType() {
        return TUPLE_TYPE;
    }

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
        return FLD_ITEM_ID;
    }

    /**
     * FLD_NAMES has no renderableTuples field, so there is no drawing to return.
     */
    public Drawing getDrawing() {
        return null;
    }

    public String getItemName() {
        return this.getTokenName();
    }

    public int getStandardWidth() {
        return 32;
    }

    /**
     * Returns null if reading the IDs or building the name throws, since the exception is
     * swallowed.
     */
    public String getTokenName() {
        String name = null;

        try {
            name = ScribbleToken.getTokenName(this.getUserID(), this.getItemID());
        } catch (Exception e) {
        }

        return name;
    }

}
