/*
 * Holds an InfiniteItem's owner ID, item ID and its matching colors and drawings as one
 * tuple-space tuple. Building from an item fills two cached arrays and packs each index's color
 * and drawing into a SingleItemRenderTuple, whose inner tuples are wrapped into a single
 * tuple-of-tuples field. When either getter finds its array null, it unpacks that field back into
 * both arrays. Constructors catch failures and only print an error, so a tuple can be left with
 * unset fields.
 */
package com.lorsalix.tuples.groupscribbles.tuple.render;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.common.util.TupleUtil;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/** A tuple class for representing any <code>InfiniteItem</code> object,
 * holding its owner, its ID and its colors and drawings.
 */
public class InfiniteItemRenderTuple extends ExplicitTuple 
{

    // identifies this tuple type
    private static final String TUPLE_TYPE = "InfiniteItemRender";

    // tuple field names
    public static final String FLD_USER_ID = "userID";

    public static final String FLD_ITEM_ID = "padID";

    public static final String FLD_ITEM_RENDERABLE_TUPLES = "itemRenderableTuples";

    // field name array to help with field name management while avoiding
    // “magic” strings and related errors
    private static final String[] FLD_NAMES = { FLD_USER_ID, FLD_ITEM_ID,
            FLD_ITEM_RENDERABLE_TUPLES };

    // field type array to help with field name management. Types
    // determine what fields can be used in templates for TS reads,
    // takes, etc.
    private static final Class[] FLD_TYPES = { InfiniteItemRenderTuple.stringClass == null ? ( InfiniteItemRenderTuple.stringClass = loadClass( "java.lang.String" ) ) : InfiniteItemRenderTuple.stringClass,
            InfiniteItemRenderTuple.integerClass == null ? ( InfiniteItemRenderTuple.integerClass = loadClass( "java.lang.Integer" ) ) : InfiniteItemRenderTuple.integerClass,
            InfiniteItemRenderTuple.tupleClass == null ? ( InfiniteItemRenderTuple.tupleClass = loadClass( "com.ibm.tspaces.Tuple" ) ) : InfiniteItemRenderTuple.tupleClass };

    /**
     * Kept in step with mDrawings: index i of both arrays comes from the same
     * SingleItemRenderTuple. Both arrays are filled together by either setItemRenderables
     * overload, and neither is a tuple field.
     */
    private Color[] mColors;

    private Drawing[] mDrawings;

    // cached Class objects for the field types
    static Class stringClass;

    /**
     * Assigned by the FLD_TYPES initializer through loadClass. Since this declaration has no
     * initializer of its own, the value assigned there is kept.
     */
    static Class integerClass;

    static Class tupleClass;

    /** Creates an empty tuple. */
    public InfiniteItemRenderTuple()
    {
        ;
    }

    /** Creates a new tuple with the given key.
     * 
     * @param userID
     * @param itemID
     */
    public InfiniteItemRenderTuple( String userID, int itemID )
    {
        try
        {
            // If setUserID throws, setItemID is skipped and the item ID stays unset; the error is
            // only printed.
            setUserID( userID );
            setItemID( itemID );
        }
        catch ( Exception e )
        {
            System.out.println( "ERROR: InfiniteItemRenderTuple: Could not set userID and itemID." );
        }
    }

    /** Creates a new tuple with the item's user name and ID,
     * both parsed from the item name.
     *  
     * @param name
     */
    public InfiniteItemRenderTuple( String name )
    {
        try
        {
            // Index 0 is used as the user ID and index 1 as the item ID text. A non-numeric ID
            // makes parseInt throw, and the catch below leaves the user ID set with no item ID.
            String[] fullName = InfiniteItem.parseNameAndItemID( name );
            setUserID( fullName[0] );
            setItemID( Integer.parseInt( fullName[1] ) );
        }
        catch ( Exception e )
        {
            System.out.println( "ERROR: InfiniteItemRenderTuple: Could not parse scribble sheet name" );
        }
    }

    /** Creates a new tuple for the given item.
     * 
     * @param item
     */
    public InfiniteItemRenderTuple( InfiniteItem item )
    {
        // The key fields are set by the delegated constructor before the renderables. A null item
        // throws here, outside the catch.
        this( item.getUserID(), item.getItemID() );
        try
        {
            setItemRenderables( item );
        }
        catch ( Exception e )
        {
            System.out.println( "ERROR: InfiniteItemRenderTuple: Could not set renderable tuples." );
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

    public String getUserID() throws TupleSpaceException
    {
        return (String) getField( FLD_USER_ID ).getValue();
    }

    public int getItemID() throws TupleSpaceException
    {
        return ( (Integer) getField( FLD_ITEM_ID ).getValue() ).intValue();
    }

    public Color[] getItemColors()
    {
        // The array is only null when this tuple was loaded from the space or built by a key-only
        // constructor. If the field can't be read, the error is printed and null is returned.
        if ( mColors == null )
        {
            try
            {
                setItemRenderables( (Tuple) getField( FLD_ITEM_RENDERABLE_TUPLES ).getValue() );
            }
            catch ( Exception e )
            {
                System.out.println( "ERROR: InfiniteItemRenderTuple: could not get colors or drawings." );
                e.printStackTrace();
            }
        }
        return mColors;
    }

    public Drawing[] getItemDrawings()
    {
        // One unpack fills both arrays, so calling getItemColors and then getItemDrawings unpacks
        // the field only once.
        if ( mDrawings == null )
        {
            try
            {
                setItemRenderables( (Tuple) getField( FLD_ITEM_RENDERABLE_TUPLES ).getValue() );
            }
            catch ( Exception e )
            {
                System.out.println( "ERROR: InfiniteItemRenderTuple: could not get colors or drawings." );
                e.printStackTrace();
            }
        }
        return mDrawings;
    }

    public void setUserID( String userID ) throws TupleSpaceException
    {
        setValue( FLD_USER_ID, userID );
    }

    public void setItemID( int itemID ) throws TupleSpaceException
    {
        setValue( FLD_ITEM_ID, new Integer( itemID ) );
    }

    public void setItemRenderables( InfiniteItem item ) throws TupleSpaceException
    {
        mColors = item.getColors();
        mDrawings = item.getDrawings();

        // The loop runs over the drawings and reads the color at the same index, so the colors
        // array needs at least as many entries as the drawings array. For example, 3 drawings with
        // 3 colors give 3 inner tuples in that order.
        List compTuples = new ArrayList( mDrawings.length );
        for ( int i = 0; i < mDrawings.length; i++ )
        {
            SingleItemRenderTuple oneTuple = new SingleItemRenderTuple( mColors[i], mDrawings[i] );
            compTuples.add( oneTuple.getTuple() );
        }
        // The list order is kept, so the private overload rebuilds the arrays with the same index
        // pairing.
        Tuple tupleOfTuples = TupleUtil.tuplesToTuple( compTuples );
        setValue( FLD_ITEM_RENDERABLE_TUPLES, tupleOfTuples );
    }

    private void setItemRenderables( Tuple tupleOfTuples ) throws TupleSpaceException, SRITuplesException
    {
        List tupleList = TupleUtil.tupleToTuples( tupleOfTuples );
        // The array sizes come from the count of unpacked tuples. An empty list gives zero-length
        // arrays rather than null, so the lazy getters won't unpack again.
        mColors = new Color[tupleList.size()];
        mDrawings = new Drawing[mColors.length];

        int i = 0;
        Iterator iter = tupleList.iterator();
        // A single instance is reused: each loadTuple replaces its contents, and the color and
        // drawing are read out before the next load.
        SingleItemRenderTuple oneRenderTuple = new SingleItemRenderTuple();
        while ( iter.hasNext() )
        {
            Tuple oneTuple = (Tuple) iter.next();
            oneRenderTuple.loadTuple( oneTuple );
            mColors[i] = oneRenderTuple.getColor();
            mDrawings[i] = oneRenderTuple.getDrawing();
            i++;
        }
    }

    public String getItemName()
    {
        try
        {
            // Any TupleSpaceException from reading the key fields gives an empty name instead of
            // an exception.
            return InfiniteItem.getItemName( getUserID(), getItemID() );
        }
        catch ( TupleSpaceException e )
        {
            return "";
        }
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
			// The checked ClassNotFoundException is turned into an Error so this method can be
			// called from static field initializers, which cannot throw checked exceptions.
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}


}
