package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;

/**
 * A localized tuple class for representing a polyline
 * in a scribble drawing as a string path.
 */
public class PolyLineTuple extends ExplicitTuple 
{

	// identifies this tuple type
	public static final String TUPLE_TYPE = "PolyLine";

	// tuple field names
	public static final String FLD_PATH = "path";

	// field name array to help with field name management while avoiding
	// “magic” strings and related errors
	private static final String[] FLD_NAMES = { FLD_PATH };

	// field type array to help with field name management. Types
	// determine what fields can be used in templates for TS reads,
	// takes, etc.
	private static final Class[] FLD_TYPES = { PolyLineTuple.stringClass == null ? ( PolyLineTuple.stringClass = loadClass( "java.lang.String" ) ) : PolyLineTuple.stringClass };
	
	// cached Class object for the field type
	static Class stringClass;

	/** Creates an empty tuple.*/
	public PolyLineTuple()
	{
		// Leaves the path unset; used when a tuple is filled later through loadTuple.
		;
	}

	/**
	 * Constructs an instance of the tuple from the given polyline path.
	 * @param path
	 */
	public PolyLineTuple (String path)
	{
		try
		{
			// Errors are only printed, so a new tuple may have no path.
			setPath(path);
		}
		catch (Exception e)
		{
			System.out.println("ERROR: PolyLineTuple: Could not set Path");
		}
	}

	public String getTupleType ()
	{
		return TUPLE_TYPE;
	}

	public String[] getFieldNames ()
	{
		// Subclasses append their own names to this array, so the path must stay the first field.
		return FLD_NAMES;
	}

	public Class[] getFieldTypes ()
	{
		return FLD_TYPES;
	}

	public String getPath () throws TupleSpaceException
	{
		// Returns the path as a string; the shown code does no parsing of it.
		return ((String)(getField( FLD_PATH ).getValue()));
	}

	/**
	 * Sets the polyline path for this tuple.
	 * @param path the line's path.
	 *
	 * @throws TupleSpaceException  is thrown if there is an error in the tuple space.
	 */
	public void setPath(String path) throws TupleSpaceException
	{
		setValue( FLD_PATH, path );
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
