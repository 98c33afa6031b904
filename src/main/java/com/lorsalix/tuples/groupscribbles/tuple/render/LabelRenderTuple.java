package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel;

/**
 * A tuple class for representing visual information about
 * a scribble label. Visual information is essentially a drawing
 * of the label.
 */
public class LabelRenderTuple extends FiniteItemRenderTuple 
{

    /** The tuple type supported by this class. */
    private static final String TUPLE_TYPE = "LabelRender";

    // tuple field names
    public static final String FLD_LABEL_ID = "labelID";

    // field name array to help with field name management while avoiding
    // “magic” strings and related errors
    private static final String[] FLD_NAMES = { FLD_USER_ID,
                                                FLD_LABEL_ID,
                                                FLD_RENDERABLE_TUPLES };

    // field type array to help with field name management. Types
    // determine what fields can be used in templates for TS reads,
    // takes, etc.
    private static final Class[] FLD_TYPES =
    { LabelRenderTuple.stringClass == null ? (LabelRenderTuple.stringClass = loadClass("java.lang.String")) : LabelRenderTuple.stringClass,
      LabelRenderTuple.integerClass == null ? (LabelRenderTuple.integerClass = loadClass("java.lang.Integer")) : LabelRenderTuple.integerClass,
      LabelRenderTuple.tupleClass == null ? (LabelRenderTuple.tupleClass = loadClass("com.ibm.tspaces.Tuple")) : LabelRenderTuple.tupleClass
    };

    // cached Class objects for the field types
    static Class stringClass;
    /**
     * These caches are filled by the FLD_TYPES initializer the first time the class loads.
     */
    static Class integerClass;
    static Class tupleClass;

    // empty constructor required for tuple type to work with TS
    public LabelRenderTuple ()
    {
        // Leaves every field unset; values come later through loadTuple or the setters.
        ;
    }

    public LabelRenderTuple( String labelName )
    {
        try
        {
            // Element 0 is taken as the user ID and element 1 as the label ID; parse errors are
            // only printed.
            String[] fullName = ScribbleLabel.parseNameAndLabelID( labelName );
            setUserID( fullName[0] );
            setLabelID( Integer.parseInt( fullName[1] ) );
        }
        catch ( Exception e )
        {
            System.out.println( "ERROR: LabelRenderTuple: Could not parse label name" );
        }
    }

    /**
     * Constructs an instance of the tuple from the given label.
     * @param label
     */
    public LabelRenderTuple( ScribbleLabel label )
    {
        // If any step fails, later steps are skipped, so a label may be stored without its
        // drawing.
        try 
        {
            setUserID( label.getUserID() );
            setLabelID( label.getLabelID() );
            setDrawing( label.getDrawing() );
        }
        catch ( Exception e )
        {
            System.out.println( "ERROR: LabelRenderTuple: Could not set userID and labelID" );
        }
    }

    public String getTupleType ()
    {
        return TUPLE_TYPE;
    }

    public String[] getFieldNames ()
    {
        return FLD_NAMES;
    }

    public Class[] getFieldTypes ()
    {
        return FLD_TYPES;
    }

    public String getItemIDFieldName()
    {
        // Routes the inherited item ID accessors to the "labelID" field.
        return FLD_LABEL_ID;
    }

    public String getItemName()
    {
        return getLabelName();
    }

    public int getStandardWidth()
    {
        // Labels are rebuilt at a fixed width of 32 when the drawing is read back.
        return 32;
    }

    /** Returns the name for the label represented by this tuple.
     * 
     * @return the label name
     */
    public String getLabelName()
    {
        // Any failure yields null here, unlike the empty string used for infinite items.
        String labelName;
        try
        {
            labelName = ScribbleLabel.getLabelName( getUserID(), getLabelID() );
        }
        catch ( Exception e )
        {
            labelName = null;
        }
        return labelName;
    }

    public int getLabelID () throws TupleSpaceException 
    {
        return getItemID();
    }

    public void setLabelID ( int labelID ) throws TupleSpaceException
    {
        setItemID( labelID );
    }

    /**
	 * Loads the named class.
	 * @param   className   the class name
	 * @return  the Class object loaded
	 */
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}


}
