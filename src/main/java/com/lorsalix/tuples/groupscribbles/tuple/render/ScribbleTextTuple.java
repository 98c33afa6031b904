package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;

/**
 * A localized tuple class for representing a text string
 * at an XY location in a scribble drawing.
 */
public class ScribbleTextTuple extends ExplicitTuple
{

    // identifies this tuple type
    public static final String TUPLE_TYPE = "Text";

    // tuple field names
    public static final String FLD_X = "x";

    /**
     * Both coordinates are stored as boxed Integers, matching the declared field types.
     */
    public static final String FLD_Y = "y";

    public static final String FLD_TEXT = "text";

    // field name array to help with field name management while avoiding
    // “magic” strings and related errors
    private static final String[] FLD_NAMES = { FLD_X, FLD_Y, FLD_TEXT };

    // field type array to help with field name management. Types
    // determine what fields can be used in templates for TS reads,
    // takes, etc.
    private static final Class[] FLD_TYPES = { ScribbleTextTuple.integerClass == null ? ( ScribbleTextTuple.integerClass = loadClass( "java.lang.Integer" ) ) : ScribbleTextTuple.integerClass,
            ScribbleTextTuple.integerClass == null ? ( ScribbleTextTuple.integerClass = loadClass( "java.lang.Integer" ) ) : ScribbleTextTuple.integerClass,
            ScribbleTextTuple.stringClass == null ? ( ScribbleTextTuple.stringClass = loadClass( "java.lang.String" ) ) : ScribbleTextTuple.stringClass };

    // cached Class objects for the field types
    static Class integerClass;

    /**
     * Filled by the FLD_TYPES initializer, which loads Integer once and reuses it for both
     * coordinates.
     */
    static Class stringClass;

    /** Creates an empty tuple.*/
    public ScribbleTextTuple()
    {
        ;
    }

    public ScribbleTextTuple( int x, int y, String text )
    {
        try
        {
            // The setters run in order; if one fails, later fields stay unset and the error is
            // only printed.
            setX( x );
            setY( y );
            setText( text );
        }
        catch ( Exception e )
        {
            System.out.println( "ERROR: ScribbleTextTuple: Could not set Path" );
        }
    }

    public String getTupleType()
    {
        return TUPLE_TYPE;
    }

    public String[] getFieldNames()
    {
        return FLD_NAMES;
    }

    public Class[] getFieldTypes()
    {
        return FLD_TYPES;
    }

    public int getX() throws TupleSpaceException
    {
        // Reading a coordinate that was never set fails at the field lookup or the Integer cast.
        return ( (Integer) ( getField( FLD_X ).getValue() ) ).intValue();
    }

    public int getY() throws TupleSpaceException
    {
        return ( (Integer) ( getField( FLD_Y ).getValue() ) ).intValue();
    }

    public String getText() throws TupleSpaceException
    {
        return ( (String) ( getField( FLD_TEXT ).getValue() ) );
    }

    /**
     * Sets the x location for this tuple.
     * @param x.
     * @throws TupleSpaceException  is thrown if there is an error in the tuple space.
     */
    public void setX( int x ) throws TupleSpaceException
    {
        // Coordinates are boxed because the declared field type is Integer.
        setValue( FLD_X, new Integer( x ) );
    }

    /**
     * Sets the y location for this tuple.
     * @param y.
     * @throws TupleSpaceException  is thrown if there is an error in the tuple space.
     */
    public void setY( int y ) throws TupleSpaceException
    {
        setValue( FLD_Y, new Integer( y ) );
    }

    /**
     * @param text
     * @throws TupleSpaceException
     */
    public void setText( String text ) throws TupleSpaceException
    {
        // The text is stored as given, including null or empty strings.
        setValue( FLD_TEXT, text );
    }

    /**
	 * Loads the named class.
	 * @param   className   the class name
	 * @return  the Class object loaded
	 */
	static Class loadClass( String className )
	{
		// A missing class turns into an Error during static initialization, so the class fails to
		// load.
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
