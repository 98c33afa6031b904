/*
 * Extends the sheet metadata tuple with a color field. The layout grows to nine fields, with the
 * color as a nested tuple at index 5, which moves X, Y and the timestamp one slot later. Only the
 * name and type arrays are overridden. The inherited accessors look fields up by name, so they
 * keep working with the longer layout.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

public class ColorSheetMetadataTuple extends ClassicSheetMetadataTuple
{

	/**
	 * Color is placed at index 5, between the pad flag and the center X.
	 */
	private static final String[] FLD_NAMES=
	{
		FLD_USER_ID, 
		FLD_SCRIBBLESHEET_ID,
		FLD_STACK_NAME,
		FLD_STACK_ORDER,
		FLD_ON_PAD,
		FLD_COLOR, // ind 5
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
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		booleanClass==null ? booleanClass=classForName("java.lang.Boolean"):booleanClass,
		tupleClass==null ? tupleClass=classForName("com.ibm.tspaces.Tuple"):tupleClass,		
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		integerClass==null ? integerClass=classForName("java.lang.Integer"):integerClass,
		longClass==null ? longClass=classForName("java.lang.Long"):longClass
	};
	
	public ColorSheetMetadataTuple(String userID,int sheetID)
	{
		super(userID,sheetID);
	}
	
	public ColorSheetMetadataTuple()
	{
	}
	
	/**
	 * Runs after the superclass has copied the stack data; if reading or storing the color throws,
	 * the error is printed and the color field stays unset.
	 */
	public ColorSheetMetadataTuple(ScribbleSheet sheet)
	{
		super(sheet);
		try
		{
			super.setColor(sheet.getColor());
		}
		catch(Exception e)
		{
			System.out.println("ERROR: SheetMetadataTuple: Could not set group data.");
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
