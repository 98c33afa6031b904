/*
 * Describes a label's metadata as a tuple with a fixed eight-field layout. FLD_NAMES gives each
 * field's name and FLD_TYPES gives its class at the same position. The inherited accessors read
 * and write fields by name, and this class tells them to store the ID under labelID and the pad
 * flag under onLabelPad. Building from a ScribbleLabel lets the superclasses copy user, ID,
 * center, timestamp and pad flag, then adds the sheet name and color here.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

public class ClassicLabelMetadataTuple extends FiniteItemMetadataTuple
{
	private static final String TUPLE_TYPE = "LabelMetadata";
	
	// field names
	public static final String FLD_LABEL_ID = "labelID";
	public static final String FLD_ON_PAD = "onLabelPad";
	public static final String FLD_SCRIBBLESHEET_NAME = "scribbleSheetName"; // not set if the label has no scribblesheet
	
	/**
	 * Kept parallel to FLD_TYPES, so entry i here is typed by entry i there; a new field must go
	 * into the same slot of both arrays.
	 */
	private static final String[] FLD_NAMES=
	{
		FLD_USER_ID, 
		FLD_LABEL_ID,
		FLD_SCRIBBLESHEET_NAME,
		FLD_ON_PAD,
		FLD_COLOR, // ind 4
		FLD_X,
		FLD_Y,
		FLD_RENDER_TIMESTAMP
	};
	
	// for field type determination
	static Class stringClass,integerClass,booleanClass,tupleClass,longClass;
	
	// field types... need to know Tuple dimensions in order to decode tuple during its unwriting from TS.
	private static final Class FLD_TYPES[]=
	{
		stringClass==null ? stringClass=classForName("java.lang.String"):stringClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		stringClass==null ? stringClass=classForName("java.lang.String"):stringClass,
		booleanClass==null ? booleanClass=classForName("java.lang.Boolean"):booleanClass,
		tupleClass==null ? tupleClass=classForName("com.ibm.tspaces.Tuple"):tupleClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		longClass==null ? longClass=classForName("java.lang.Long"):longClass
	};
	
	public ClassicLabelMetadataTuple(String userID,int labelID)
	{
		super(userID,labelID);
	}
	
	public ClassicLabelMetadataTuple()
	{
	}
	
	/**
	 * Any failure while reading the sheet or color is printed and swallowed, so the tuple can be
	 * left without these fields; a label with no sheet never gets the sheet-name field.
	 */
	public ClassicLabelMetadataTuple(ScribbleLabel label)
	{
		super(label);
		try
		{
			ScribbleSheet sheet=label.getScribbleSheet();
			if(sheet!=null)
				setScribbleSheetName(sheet.getScribbleSheetName());
			super.setColor(label.getColor());
		}
		catch(Exception e)
		{
			System.out.println("ERROR: ClassicLabelMetadataTuple: Could not set group data.");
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
		return(FLD_LABEL_ID);
	}
	
	public String getOnPadFieldName()
	{
		// allow subclasses flexibility in how to identify if its pad1 or p2 is on the desk.
		return(FLD_ON_PAD);
	}
	
	public String getItemName()
	{
		return(getLabelName());
	}
	
	/**
	 * Gives null when the lookup throws, for example if the user or label ID field cannot be read.
	 */
	public String getLabelName()
	{
		String s=null;
		try
		{
			s=ScribbleLabel.getLabelName(getUserID(),getLabelID());
		}
		catch(Exception e)
		{
			// no name available
		}
		return(s);
	}
	
	
	public int getLabelID() throws TupleSpaceException
	{
		return(super.getItemID());
	}
	
	public String getScribbleSheetName() throws TupleSpaceException
	{
		return((String)super.getField(FLD_SCRIBBLESHEET_NAME).getValue());
	}
	
	
	
	public void setLabelID(int labelID) throws TupleSpaceException
	{
		super.setItemID(labelID);
	}
	
	public void setScribbleSheetName(String sheetName) throws TupleSpaceException
	{
		super.setValue(FLD_SCRIBBLESHEET_NAME,sheetName);
	}
	
	
	/**
	 * Turns the checked ClassNotFoundException into an error so it can run inside the static
	 * initializer of FLD_TYPES.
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
