/*
 * Forms the base of pad metadata tuples, with a fixed six-field layout. It stores the pad's own ID
 * under padID, along with the center, the color as a nested tuple, and the top item index.
 * Building from an InfiniteItem lets the superclass set the user, ID and center, then copies the
 * color and top index. Both pad-kind flags are false here.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem;

public abstract class InfiniteItemMetadataTuple extends DraggableItemMetadataTuple
{

	// field names
	public static final String FLD_ITEM_ID = "padID"; // id of pad itself
	public static final String FLD_TOP_ITEM_INDEX = "topItemIndex";
	
	// field names (common between subclasses)
	private static final String[] FLD_NAMES=
	{
		DraggableItemMetadataTuple.FLD_USER_ID, 
		FLD_ITEM_ID,
		DraggableItemMetadataTuple.FLD_X,
		DraggableItemMetadataTuple.FLD_Y,
		DraggableItemMetadataTuple.FLD_COLOR, // ind 4
		FLD_TOP_ITEM_INDEX
	};
	
	// for field type determination
	static Class stringClass,integerClass,tupleClass;
	
	// field types... need to know Tuple dimensions in order to decode tuple during its unwriting from TS.
	private static final Class FLD_TYPES[]=
	{
		stringClass==null ? stringClass=classForName("java.lang.String"):stringClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		tupleClass==null ? tupleClass=classForName("com.ibm.tspaces.Tuple"):tupleClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass		
	};
	
	
	public InfiniteItemMetadataTuple()
	{
		super();
	}
	
	public InfiniteItemMetadataTuple(String userID,int itemID)
	{
		super(userID,itemID);
	}
	
	/**
	 * The color is stored before the top index; if either throws, the error is printed and the
	 * tuple keeps whatever was already set.
	 */
	public InfiniteItemMetadataTuple(InfiniteItem infiniteItem)
	{
		super(infiniteItem);
		try
		{
			setColor(infiniteItem.getColor());
			setTopItemIndex(infiniteItem.getTopItemIndex());
		}
		catch(Exception e)
		{
			System.out.println("ERROR: InfiniteItemMetadataTuple: Could not set group data.");
		}
	}
	
	public String[] getFieldNames()
	{
		return(FLD_NAMES); 
	}
	
	public Class[] getFieldTypes()
	{
		return(FLD_TYPES); 
	}
	
	public int getTopItemIndex() throws TupleSpaceException
	{
		return(((Integer)super.getField(FLD_TOP_ITEM_INDEX).getValue()).intValue());
	}
	
	public void setTopItemIndex(int topItemIndex) throws TupleSpaceException
	{
		super.setValue(FLD_TOP_ITEM_INDEX,new Integer(topItemIndex));
	}

	
	// subclasses must implement
	public abstract String getItemName();
	
	/**
	 * The inherited getItemID and setItemID use this, so every pad tuple keeps its ID in the padID
	 * field.
	 */
	public String getItemIDFieldName()
	{
		return(FLD_ITEM_ID);
	}
	
	// for filtering on shared state
	public boolean isSheetPad() { return(false); }
	/**
	 * Both flags return false at this level; a subclass that should match a filter has to override
	 * the matching flag.
	 */
	public boolean isLabelPad() { return(false); }
	
	/**
	 * Turns a missing class into an error so it can be used in the static initializer of
	 * FLD_TYPES.
	 */
	static Class classForName(String s)
	{
		Class c=null;
		try
		{
			c=Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
		return(c);
	}
	
	
}
