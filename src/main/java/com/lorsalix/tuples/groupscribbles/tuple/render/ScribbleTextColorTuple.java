package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ColorTuple;

import org.eclipse.swt.graphics.Color;

/**
 * Adds a color field after the inherited x, y and text fields.
 */
public class ScribbleTextColorTuple extends ScribbleTextTuple 
{

	// identifies this tuple type
	public static final String TUPLE_TYPE = "TextColor";

	// tuple field names
	public static final String FLD_COLOR = "color";

	// field name array to help with field name management.
	private static final String[] FLD_NAMES = { FLD_COLOR };

	// field type array to help with field name management.
	private static final Class[] FLD_TYPES = 
    {
    		ScribbleTextColorTuple.tupleClass == null ? (ScribbleTextColorTuple.tupleClass = loadClass("com.ibm.tspaces.Tuple")) : ScribbleTextColorTuple.tupleClass
    };
	
	// cached Class object for the field type
	static Class tupleClass;

	// empty constructor required for tuple type to work with TS
	public ScribbleTextColorTuple () {
		;
	}

    public ScribbleTextColorTuple( int x, int y, String text, Color color )
    {
		// Position and text are set first; a failure there is only printed and the color is still
		// set.
		super(x, y, text);
		try {
			setColor(color);
		}
		catch (Exception e) {
			System.out.println("ERROR: ScribbleTextColorTuple: Could not set Color");
		}
    }

	public String getTupleType () {
		return TUPLE_TYPE;
	}

	public String[] getFieldNames () {
		// Parent fields come first; keep this order in step with getFieldTypes.
		String[] allFieldNames = extendFieldNames(super.getFieldNames(), FLD_NAMES);
        return allFieldNames;
	}

	public Class[] getFieldTypes ()
	{
		Class[] allFieldTypes = extendFieldTypes(super.getFieldTypes(), FLD_TYPES);
        return allFieldTypes;
    }
	/**
	 * Retrieves the Color of this tuple.
	 * @return the Color
	 * @throws TupleSpaceException
	 */
	public Color getColor () throws TupleSpaceException {
        // The color is rebuilt from its nested tuple on each read.
        Tuple t = (Tuple)(getField( FLD_COLOR ).getValue() );
        ColorTuple color = new ColorTuple();
        color.loadTuple( t );
		return color.getColor();
	}

	/**
	 * Sets the Color for this tuple.
	 * @param color the text's Color.
	 * @throws TupleSpaceException  is thrown if there is an error in the tuple space.
	 */
	public void setColor (Color color) throws TupleSpaceException 
    {
        // The Color is wrapped in a ColorTuple so it can be stored as a tuple field.
        ColorTuple ct = new ColorTuple( color );
        setValue( FLD_COLOR, ct.getTuple() );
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
