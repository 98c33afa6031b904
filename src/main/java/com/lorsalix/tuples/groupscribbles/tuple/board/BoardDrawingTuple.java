/*
 * Stores one user's part of a shared board as three fields: the user ID, the ink color as a nested
 * ColorTuple, and the renderable components as a nested DrawingTuple. setDrawing pulls the user's
 * BoardDrawing out of an AggregateBoardDrawing and encodes it. getDrawing decodes it back, using
 * the stored ID and color. Constructors print any error and leave unset the fields that failed.
 */
package com.lorsalix.tuples.groupscribbles.tuple.board;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.ColorTuple;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.drawing.AggregateBoardDrawing;
import com.lorsalix.tuples.groupscribbles.drawing.BoardDrawing;
import com.lorsalix.tuples.groupscribbles.tuple.DrawingTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.graphics.Color;

public class BoardDrawingTuple extends ExplicitTuple {
    private static final String TUPLE_TYPE = "BoardRender";

    public static final String FLD_USER_ID  = "userID";
    protected static final String FLD_INK_COLOR_TUPLE  = "inkColorTuple";
    protected static final String FLD_RENDERABLE_TUPLES   = "renderableTuples";

    /**
     * Field order matches FLD_TYPES by position: one String, then two nested Tuples.
     */
    private static final String[]          FLD_NAMES   = {FLD_USER_ID, FLD_INK_COLOR_TUPLE, FLD_RENDERABLE_TUPLES};

    static Class stringClass;
    static Class tupleClass;

    private static final Class[]           FLD_TYPES   = {
                                                             stringClass==null?(stringClass=classForName("java.lang.String")):stringClass, 
                                                             tupleClass==null?(tupleClass=classForName("com.ibm.tspaces.Tuple")):tupleClass, 
                                                             tupleClass==null?(tupleClass=classForName("com.ibm.tspaces.Tuple")):tupleClass
                                                          };
    
    /**
     * Leaves every field unset.
     */
    public BoardDrawingTuple() {
    }

    public BoardDrawingTuple(String userID, Color inkColor) {
        super();
        try {
            setUserID(userID);
            setColor(inkColor);
        } catch (Exception e) {
            System.out.println("ERROR: BoardDrawingTuple: Could not create tuple for color: "+inkColor);
        }
    }

    /**
     * setDrawing uses its parameters and not the stored fields, but an exception from setUserID or
     * setColor skips it, so the drawing field stays unset.
     */
    public BoardDrawingTuple(String userID, Color inkColor, AggregateBoardDrawing drawing) {
        super();
        try {
            setUserID(userID);
            setColor(inkColor);
            setDrawing(drawing, inkColor, userID);
        } catch (Exception e) {
            System.out.println("ERROR: BoardDrawingTuple: Could not create tuple for color: "+inkColor);
        }
    }
    
    public BoardDrawingTuple(ScribbleBoard board, Color inkColor) {
        // Takes the user ID from the board's shell and the aggregate drawing from the board
        // itself.
        this(board.getScribbleShell().getUserID(), inkColor, board.getDrawing());
    }
    public String      getTupleType  ()  { return TUPLE_TYPE; }
    public String[]    getFieldNames ()  { return FLD_NAMES;  }
    public Class []    getFieldTypes ()  { return FLD_TYPES;  }
                
    /**
     * Only the part of the aggregate picked by userID and color is encoded. Each of its components
     * becomes one nested tuple.
     */
    public void setDrawing(AggregateBoardDrawing aggregateDrawing, Color color, String userID) throws TupleSpaceException, SRITuplesException {
        BoardDrawing boardDrawing = aggregateDrawing.getDrawing(userID, color);
        DrawingTuple drawingTuple = new DrawingTuple(boardDrawing);
        setValue(FLD_RENDERABLE_TUPLES, drawingTuple.getTuple());
    }
    
    /**
     * Rebuilds the DrawingTuple with its tuple-of-tuples constructor. It then gets a BoardDrawing
     * labeled with the stored user ID and color, parsed at DrawingTuple's fixed standard width.
     */
    public BoardDrawing getDrawing() throws TupleSpaceException, SRITuplesException {
        Tuple tupleOfTuples = (Tuple) getField(FLD_RENDERABLE_TUPLES).getValue();        
        DrawingTuple drawingTuple = new DrawingTuple(tupleOfTuples);
        return drawingTuple.getBoardDrawing(getUserID(),getColor());
    }
    
    public String getUserID() throws TupleSpaceException {
        return (String) getField(FLD_USER_ID).getValue();
    }

    public Color getColor() throws TupleSpaceException {
        // The color is kept as a nested tuple and turned back into a Color through a new
        // ColorTuple.
        Tuple tuple = (Tuple) getField(FLD_INK_COLOR_TUPLE).getValue();
        ColorTuple ct = new ColorTuple();
        ct.loadTuple(tuple);
        return ct.getColor();
    }

    public void setUserID(String id) throws TupleSpaceException {
        setValue(FLD_USER_ID, id);
    }
    
    public void setColor(Color c) throws TupleSpaceException {
        ColorTuple ct = new ColorTuple(c);
        setValue(FLD_INK_COLOR_TUPLE, ct.getTuple());
    }

    /**
     * return the loaded class based on Class Name
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
