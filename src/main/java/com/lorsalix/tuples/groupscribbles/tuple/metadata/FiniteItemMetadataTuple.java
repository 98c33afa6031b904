/*
 * Adds a render timestamp, a pad name and an on-pad flag to the draggable-item metadata. The
 * subclass chooses the field name for the on-pad flag through getOnPadFieldName. Building from a
 * FiniteItem copies the timestamp and pad flag after the superclass has filled the user, ID and
 * center fields.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;

public abstract class FiniteItemMetadataTuple extends DraggableItemMetadataTuple
{
	public static final String FLD_PAD_NAME = "padName"; // name of pad
	public static final String FLD_RENDER_TIMESTAMP = "renderTimeStamp";
	
	public FiniteItemMetadataTuple(String userID,int itemID)
	{
		super(userID,itemID);
	}
	
	public FiniteItemMetadataTuple()
	{
		super();
	}
	
	/**
	 * The timestamp is written before the pad flag; a failure in either is printed and leaves the
	 * later field unset.
	 */
	public FiniteItemMetadataTuple(FiniteItem finiteItem)
	{
		super(finiteItem);
		try
		{
			setRenderTimeStamp(finiteItem.getRenderTimeStamp());
			setOnPad(finiteItem.isOnPad());
		}
		catch(Exception e)
		{
			System.out.println("ERROR: FiniteItemMetadataTuple: Could not set center points or timestamp.");
		}
	}
	
	// subclasses must specify
	public abstract String getOnPadFieldName();
	
	
	/**
	 * Reads the Boolean under the subclass's field name, for example onScribblePad for a sheet
	 * tuple.
	 */
	public boolean getOnPad() throws TupleSpaceException
	{
		return(((Boolean)super.getField(getOnPadFieldName()).getValue()).booleanValue());
	}
	
	
	public long getRenderTimeStamp() throws TupleSpaceException
	{
		return(((Long)super.getField(FLD_RENDER_TIMESTAMP).getValue()).longValue());
	}
	
	public String getPadName() throws TupleSpaceException
	{
		return((String)super.getField(FLD_PAD_NAME).getValue());
	}
	
	
	public void setOnPad(boolean b) throws TupleSpaceException
	{
		super.setValue(getOnPadFieldName(),new Boolean(b));
	}
	
	
	/**
	 * Boxed as a Long to match the Long slot the subclasses list for renderTimeStamp.
	 */
	public void setRenderTimeStamp(long timeStamp) throws TupleSpaceException
	{
		super.setValue(FLD_RENDER_TIMESTAMP, new Long(timeStamp));
	}
	
	public void setPadName(String padName) throws TupleSpaceException
	{
		super.setValue(FLD_PAD_NAME, padName);
	}
	
	
}
