/*
 * Forms the common base of item metadata tuples. It stores the user ID, item ID, real center X and
 * Y, and a color held as a nested tuple. Every accessor reads or writes a named field through
 * ExplicitTuple's getField and setValue. The item ID's field name comes from the subclass through
 * getItemIDFieldName, so getItemID and setItemID change meaning with the subclass. Building from a
 * DraggableItem first sets the user and item ID, then copies the center point.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ColorTuple;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

public abstract class DraggableItemMetadataTuple extends ExplicitTuple
{

	// field names (common between subclasses)
	public static final String FLD_USER_ID="userID";
	public static final String FLD_X="realCenterX";
	public static final String FLD_Y="realCenterY";
	public static final String FLD_COLOR="color";
	
	
	/**
	 * Calls setItemID, and through it the subclass's getItemIDFieldName, while the object is still
	 * being built. That override must therefore return its name without relying on instance
	 * fields. A failure is only printed, so the field can be left unset.
	 */
	public DraggableItemMetadataTuple(String userID,int itemID)
	{
		this();
		try
		{
			setUserID(userID);
			setItemID(itemID);
		}
		catch(Exception e)
		{
			System.out.println("ERROR: DraggableItemMetadataTuple: Could not set userID or itemID.");
		}
	}
	
	public DraggableItemMetadataTuple()
	{
	}
	
	/**
	 * The center stored is the item's real center, split into X and Y Integer fields.
	 */
	public DraggableItemMetadataTuple(DraggableItem draggableItem)
	{
		this(draggableItem.getUserID(),draggableItem.getItemID());
		try
		{
			Point realCenter=draggableItem.getRealCenter();
			setCenterX(realCenter.x);
			setCenterY(realCenter.y);
		}
		catch(Exception e)
		{
			System.out.println("ERROR: DraggableItemMetadataTuple: Could not set center points.");
		}
	}
	
	// SUBCLASSES MUST SPECIFY
	public abstract String getItemName();
	
	// SUBCLASSES MUST SPECIFY THIS (EG THE FIELD USED AS THE ITEM'S ID)
	public abstract String getItemIDFieldName();

	public String getUserID() throws TupleSpaceException
	{
		return((String)super.getField(FLD_USER_ID).getValue());
	}
	
	/**
	 * Reads the Integer under the subclass's field name, for example labelID for a label tuple.
	 */
	public int getItemID() throws TupleSpaceException
	{
		return(((Integer)super.getField(getItemIDFieldName()).getValue()).intValue());
	}
	
	public int getCenterX() throws TupleSpaceException
	{
		return(((Integer)super.getField(FLD_X).getValue()).intValue());
	}
	
	public int getCenterY() throws TupleSpaceException
	{
		return(((Integer)super.getField(FLD_Y).getValue()).intValue());
	}
	
	/**
	 * The color is kept as a nested Tuple and turned back into an SWT Color by loading it into a
	 * ColorTuple.
	 */
	public Color getColor() throws TupleSpaceException
	{
		Tuple tColor=(Tuple)super.getField(FLD_COLOR).getValue();
		ColorTuple colorTuple=new ColorTuple();
	    colorTuple.loadTuple(tColor);
	    return(colorTuple.getColor());
	}
	
	public void setUserID(String s) throws TupleSpaceException
	{
		super.setValue(FLD_USER_ID,s);
	}
	
	public void setItemID(int id) throws TupleSpaceException
	{
		super.setValue(getItemIDFieldName(),new Integer(id));
	}
	
	public void setCenterX(int x) throws TupleSpaceException
	{
		super.setValue(FLD_X,new Integer(x));
	}
	
	public void setCenterY(int y) throws TupleSpaceException
	{
		super.setValue(FLD_Y,new Integer(y));
	}
	
	/**
	 * Encodes the color as a nested tuple through ColorTuple, the reverse of getColor.
	 */
	public void setColor(Color c) throws TupleSpaceException
	{
		ColorTuple colorTuple=new ColorTuple(c);
		super.setValue(FLD_COLOR,colorTuple.getTuple());
	}
	
	
}
