package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ColorTuple;
import com.lorsalix.tuples.common.tuple.ImageTuple;

import org.eclipse.swt.graphics.Color;

/**
 * Appends a name field and a color field to the fields inherited from ImageTuple.
 */
public class ScribbleImageTuple extends ImageTuple
{
    public static final String TUPLE_TYPE = "ScribbleImage";

    /**
     * The stored field names use "scribbleSheet" while the constants say item; templates should
     * use these constants.
     */
    public static final String FLD_SCRIBBLEITEM_NAME = "scribbleSheetName";

    public static final String FLD_SCRIBBLEITEM_COLOR = "scribbleSheetColor";

    // field name array to help with field name management.
    private static final String[] FLD_NAMES = 
    { 
        FLD_SCRIBBLEITEM_NAME, 
        FLD_SCRIBBLEITEM_COLOR 
    };

    // field type array to help with field type management.
    private static final Class[] FLD_TYPES = 
    {
        ScribbleImageTuple.stringClass == null ? (ScribbleImageTuple.stringClass = loadClass("java.lang.String")) : ScribbleImageTuple.stringClass,
        ScribbleImageTuple.tupleClass == null ? (ScribbleImageTuple.tupleClass = loadClass("com.ibm.tspaces.Tuple")) : ScribbleImageTuple.tupleClass
    };
    
    // cached Class objects for the field types
    static Class stringClass;
    static Class tupleClass;

    public String getTupleType()
    {
        return TUPLE_TYPE;
    }

    public String[] getFieldNames()
    {
        // Names and types are both appended after the parent's, keeping the two arrays aligned by
        // index.
        return extendFieldNames( super.getFieldNames(), FLD_NAMES );
    }

    public Class[] getFieldTypes()
    {
        return extendFieldTypes( super.getFieldTypes(), FLD_TYPES );
    }

    /**
     * Retrieves the item name for this tuple.
     * @return the item name.
     */
    public String getScribbleItemName() throws TupleSpaceException
    {
        return ( (String) getField( FLD_SCRIBBLEITEM_NAME ).getValue() );
    }

    /**
     * Retrieves the item color for this tuple.
     * @return the item background color.
     */
    public Color getScribbleItemColor() throws TupleSpaceException
    {
        // The stored value is read back as a Tuple and rebuilt into a Color.
        Tuple tuple = (Tuple)(getField( FLD_SCRIBBLEITEM_COLOR ).getValue());
        ColorTuple colorTuple = new ColorTuple();
        colorTuple.loadTuple( tuple );
        return colorTuple.getColor();
    }

    /**
     * Sets the item name for this tuple.
     * @param name the item name.
     * @throws TupleSpaceException is thrown if there is an error in the tuple space. .
     */
    public void setScribbleItemName( String name ) throws TupleSpaceException
    {
        setValue( FLD_SCRIBBLEITEM_NAME, name );
    }
    public void setScribbleItemColor( Color color ) throws TupleSpaceException
    {
        ColorTuple colorTuple = new ColorTuple( color );
        // The inner Tuple of the ColorTuple is stored, matching the getter's cast to Tuple.
        setValue( FLD_SCRIBBLEITEM_COLOR, colorTuple.getTuple() );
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
