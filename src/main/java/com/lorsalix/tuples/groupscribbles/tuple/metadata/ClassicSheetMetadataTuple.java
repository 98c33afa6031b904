/*
 * Describes a scribble sheet's metadata as a tuple with eight fields, whose names and classes are
 * matched by position in FLD_NAMES and FLD_TYPES. The inherited accessors work by field name, and
 * this class supplies SheetID as the ID field and onScribblePad as the pad flag. Building from a
 * ScribbleSheet lets the superclasses fill the common fields, then stores the stack name and stack
 * order. The sheet name is not stored in the tuple; it is looked up from the user ID and sheet ID.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

public class ClassicSheetMetadataTuple extends FiniteItemMetadataTuple
{
	private static final String TUPLE_TYPE = "ScribbleMetadata";
	// field names
	public static final String FLD_SCRIBBLESHEET_ID = "SheetID";
	public static final String FLD_ON_PAD = "onScribblePad";
	/**
	 * Not one of the FLD_NAMES entries; only the fallback in getStackName reads it.
	 */
	public static final String FLD_STACK_ID = "stackID";	// stack that this sheet belongs to
	public static final String FLD_STACK_NAME = "stackName_STRING";
	public static final String FLD_STACK_ORDER = "stackOrder";
	
	/**
	 * Index 2 holds the stack name as a String and index 3 holds the stack order as an Integer,
	 * matching the same slots in FLD_TYPES.
	 */
	private static final String[] FLD_NAMES=
	{
		FLD_USER_ID, 
		FLD_SCRIBBLESHEET_ID,
		FLD_STACK_NAME,
		FLD_STACK_ORDER,
		FLD_ON_PAD,
		FLD_X, // ind 5
		FLD_Y,
		FLD_RENDER_TIMESTAMP
	};
	
	// for field type determination
	static Class stringClass,integerClass,booleanClass,longClass;
	
	// field types... need to know Tuple dimensions in order to decode tuple during its unwriting from TS.
	private static final Class FLD_TYPES[]=
	{
		stringClass==null ? stringClass=classForName("java.lang.String"):stringClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		stringClass==null ? stringClass=classForName("java.lang.String"):stringClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		booleanClass==null ? booleanClass=classForName("java.lang.Boolean"):booleanClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		longClass==null ? longClass=classForName("java.lang.Long"):longClass
	};
	
	public ClassicSheetMetadataTuple(String userID,int sheetID)
	{
		super(userID,sheetID);
	}
	
	public ClassicSheetMetadataTuple()
	{
	}
	
	/**
	 * The stack name is written before the order; if either call throws, the error is printed and
	 * both later fields may be missing.
	 */
	public ClassicSheetMetadataTuple(ScribbleSheet sheet)
	{
		super(sheet);
		try
		{
			this.setStackName(sheet.getScribbleSheetStackName());
			this.setStackOrder(sheet.getOrder());
		}
		catch(Exception e)
		{
			System.out.println("ERROR: ClassicSheetMetadataTuple: Could not set group data.");
		}
	}
	
	public String getTupleType()
	{
		return(TUPLE_TYPE);
	}
	
	public String[] getFieldNames()
	{
		return(FLD_NAMES); 
	}
	
	public Class[] getFieldTypes()
	{
		return(FLD_TYPES); 
	}
	
	public String getItemIDFieldName()
	{
		return(FLD_SCRIBBLESHEET_ID);
	}
	
	public String getOnPadFieldName()
	{
		// allow subclasses flexibility in how to identify if its pad1 or p2 is on the desk.
		return(FLD_ON_PAD);
	}
	
	public String getItemName()
	{
		return(getScribbleSheetName());
	}
	
	/**
	 * Gives null if the ID fields cannot be read or the lookup throws.
	 */
	public String getScribbleSheetName()
	{
		String s=null;
		try
		{
			s=ScribbleSheet.getScribbleSheetName(getUserID(),getScribbleSheetID());
		}
		catch(Exception e)
		{
			// no name available
		}
		return(s);
	}
	
	
	public int getScribbleSheetID() throws TupleSpaceException
	{
		return(super.getItemID());
	}
	
	/**
	 * If the stored stack-name value is not a String, the cast fails and the name is instead built
	 * from the Integer in the stackID field, for example stackID 7 gives "7".
	 */
	public String getStackName() throws TupleSpaceException
	{
		String stackName=null;
		try
		{
			stackName=(String)super.getField(FLD_STACK_NAME).getValue();
		}
		catch(ClassCastException e)
		{
			// then probably an int field
			int stackID=((Integer)super.getField(FLD_STACK_ID).getValue()).intValue();
			stackName=(new Integer(stackID)).toString();
		}
		return(stackName);
	}
	
	public int getStackOrder() throws TupleSpaceException
	{
		return(((Integer)super.getField(FLD_STACK_ORDER).getValue()).intValue());
	}
	
	
	public void setScribbleSheetID(int sheetID) throws TupleSpaceException
	{
		super.setItemID(sheetID);
	}
	
	public void setStackName(String stackName) throws TupleSpaceException
	{
		super.setValue(FLD_STACK_NAME,stackName);
	}
	
	/**
	 * Boxed as an Integer to match the class in slot 3 of FLD_TYPES.
	 */
	public void setStackOrder(int order) throws TupleSpaceException
	{
		super.setValue(FLD_STACK_ORDER,new Integer(order));
	}
	
	
	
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
