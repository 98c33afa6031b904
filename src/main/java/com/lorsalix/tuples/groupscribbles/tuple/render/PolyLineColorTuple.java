package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ColorTuple;

import org.eclipse.swt.graphics.Color;

/**
 * Adds a color field after the inherited path field, so the field order is path, then color.
 */
public class PolyLineColorTuple extends PolyLineTuple 
{

	// identifies this tuple type
	public static final String TUPLE_TYPE = "PolyLineColor";

	// tuple field names
	public static final String FLD_COLOR = "color";

	// field name array to help with field name management.
	private static final String[] FLD_NAMES = { FLD_COLOR };

	// field type array to help with field name management.
	private static final Class[] FLD_TYPES = 
    {
    		PolyLineColorTuple.tupleClass == null ? (PolyLineColorTuple.tupleClass = loadClass("com.ibm.tspaces.Tuple")) : PolyLineColorTuple.tupleClass
    };
	
	// cached Class object for the field type
	static Class tupleClass;

	// empty constructor required for tuple type to work with TS
	public PolyLineColorTuple () {
		;
	}

	/**
	 * Constructs an instance of the tuple from the given polyline and Color.
	 * @param polyline
	 * @param color
	 */
	public PolyLineColorTuple (String polyline, Color color) {
		// The path is set first; a failure there is only printed by the superclass and does not
		// stop the color from being set.
		super(polyline);
		try {
			setColor(color);
		}
		catch (Exception e) {
			System.out.println("ERROR: PolyLineColorTuple: Could not set Color");
		}
	}

	public String getTupleType () {
		return TUPLE_TYPE;
	}

	public String[] getFieldNames () {
		// Parent fields come first; this order must match getFieldTypes so names and types line up
		// by index.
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
        // The color is stored as a nested ColorTuple tuple and rebuilt on every read.
        Tuple t = (Tuple)(getField( FLD_COLOR ).getValue() );
        ColorTuple color = new ColorTuple();
        color.loadTuple( t );
		return color.getColor();
	}

	/**
	 * Sets the Color for this tuple.
	 * @param color the line's Color.
	 * @throws TupleSpaceException  is thrown if there is an error in the tuple space.
	 */
	public void setColor (Color color) throws TupleSpaceException 
    {
        // The Color is turned into a nested tuple so it can be stored as a tuple field.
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
