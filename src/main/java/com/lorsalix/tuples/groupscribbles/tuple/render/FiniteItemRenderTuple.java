package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.tuple.DrawingTuple;

/**
 * Superclass for tuples of items that can be rendered.
 * This class provides fields for holding the owner's identifying
 * userID as well as the item's renderable tuples.
 */
public abstract class FiniteItemRenderTuple extends ExplicitTuple 
{
    /**
     * Public so other classes can build templates that match on the owner field by name.
     */
    public static final String FLD_USER_ID = "userID";

    /**
     * Holds one nested tuple produced by DrawingTuple; subclasses list it in their own field name
     * arrays.
     */
    protected static final String FLD_RENDERABLE_TUPLES = "renderableTuples";

    /** Returns the name of the field that holds the itemID for the 
     * specific item represented by the renderable tuple.
     * 
     * @return name of item ID tuple field
     */
    public abstract String getItemIDFieldName();

    /** Calculates and returns the name of the item.
     * @return the name of the item
     */
    public abstract String getItemName();

    /**
     * Width handed to DrawingTuple when rebuilding the drawing; each subclass supplies its own
     * value.
     */
    public abstract int getStandardWidth();

    /** Sets the renderable <code>com/lorsalix/tuples/groupscribbles/drawing/Drawing</code> for the 
     * associated item.
     * 
     * @param drawing the drawing
     * @throws TupleSpaceException
     */
    public void setDrawing( Drawing drawing ) throws TupleSpaceException, SRITuplesException
    {
        // The drawing is stored as a nested tuple rather than as an object, so it can travel
        // through the tuple space.
        DrawingTuple drawingTuple = new DrawingTuple( drawing );
        setValue( FLD_RENDERABLE_TUPLES, drawingTuple.getTuple() );
    }

    /** Returns the renderable drawing for the associated item.
     * 
     * @return the drawing
     * @throws TupleSpaceException
     */
    public Drawing getDrawing() throws TupleSpaceException, SRITuplesException
    {
        // The nested tuple is rebuilt into a drawing on every call; nothing is cached here.
        Tuple tupleOfTuples = (Tuple) getField( FLD_RENDERABLE_TUPLES ).getValue();
        DrawingTuple drawingTuple = new DrawingTuple( tupleOfTuples );
        return drawingTuple.getDrawing(  getStandardWidth() );
    }

    /** Returns the ID of the owner of the associated item.
     * 
     * @return the ID of the owner
     * @throws TupleSpaceException
     */
    public String getUserID() throws TupleSpaceException
    {
        return (String) getField( FLD_USER_ID ).getValue();
    }

    /** Returns the ID of the associated item.
     * 
     * @return the ID of the item
     * @throws TupleSpaceException
     */
    public int getItemID() throws TupleSpaceException
    {
        // The field name comes from the subclass, so one accessor serves labels and other finite
        // items alike.
        return ( (Integer) getField( getItemIDFieldName() ).getValue() ).intValue();
    }

    /** Sets the ID of the owner of the associated item.
     * 
     * @param userID the ID of the owner
     * @throws TupleSpaceException
     */
    public void setUserID( String userID ) throws TupleSpaceException
    {
        setValue( FLD_USER_ID, userID );
    }

    /** Sets the ID of the associated item.
     * 
     * @param itemID the ID of the item
     * @throws TupleSpaceException
     */
    public void setItemID( int itemID ) throws TupleSpaceException
    {
        // The int is boxed because the field type declared by subclasses is Integer.
        setValue( getItemIDFieldName(), new Integer( itemID ) );
    }

}
