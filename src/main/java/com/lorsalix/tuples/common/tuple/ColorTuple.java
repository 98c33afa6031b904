/*
 * Stores an RGB color as a tuple of three Integer fields and converts it to and from SWT Color
 * objects. Constructors and setColor box the three channels into the fields. getColor unboxes them
 * and asks ColorManager for the matching Color instead of allocating one here.
 */
package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.graphics.Color;

public class ColorTuple extends ExplicitTuple
{
    private static final String TUPLE_TYPE = "Color";
    
    private static final String FLD_RED    = "red";
    private static final String FLD_GREEN  = "green";
    private static final String FLD_BLUE   = "blue";

    private static final String [] FLD_NAMES = {FLD_RED, FLD_GREEN, FLD_BLUE};
    
    private static final Class [] FLD_TYPES = 
    {Integer.class, Integer.class, Integer.class};
    
    // Create a color tuple with no field values set
    public ColorTuple()
    {
      super();
    }
  
    /**
     * A TupleSpaceException while setting channels is only printed, so the object is still built,
     * possibly with some channels unset.
     */
    public ColorTuple(int red, int green, int blue)
    {
      this();
      try
      {
        setColor(red, green, blue);
      } catch (TupleSpaceException ex) {
        System.out.println("ERROR: ColorTuple: Unable to create color ("+
          red+", "+green+", "+blue+")");
        ex.printStackTrace();
      }
    }
    
    /**
     * Only TupleSpaceException is caught; a null color throws NullPointerException out of the
     * constructor.
     */
    public ColorTuple(Color color)
    {
      this();
      try
      {
        setColor(color.getRed(), color.getGreen(), color.getBlue());
      } catch (TupleSpaceException ex) {
        System.out.println("ERROR: ColorTuple: Unable to create color: "+
          color.toString());
        ex.printStackTrace();
      }
    }

    public String getTupleType()
    {
      return TUPLE_TYPE;
    }
  
    public String [] getFieldNames()
    {
      return FLD_NAMES;
    }
  
    public Class [] getFieldTypes()
    {
      return FLD_TYPES;
    }

    public Color getColor() throws TupleSpaceException
    {
      // Each channel is unboxed separately, so all three fields must hold Integers before getColor
      // is called.
      int red  = ((Integer)getField(FLD_RED).getValue()).intValue();
      int green= ((Integer)getField(FLD_GREEN).getValue()).intValue();
      int blue = ((Integer)getField(FLD_BLUE).getValue()).intValue();
      
      // Obtain the color through the color manager
      Color color = ColorManager.getColor(red, green, blue);

      return color;
    }
  
    public int getRed() throws TupleSpaceException
    {
      return ((Integer)getField(FLD_RED).getValue()).intValue();
    }
  
    public int getGreen() throws TupleSpaceException
    {
      return ((Integer)getField(FLD_GREEN).getValue()).intValue();
    }
  
    public int getBlue() throws TupleSpaceException
    {
      return ((Integer)getField(FLD_BLUE).getValue()).intValue();
    }
  
    public void setColor(int red, int green, int blue) 
      throws TupleSpaceException
    {
      // Values are stored as given with no 0 to 255 check, so for example (300, -1, 0) is kept as
      // is.
      setValue(FLD_RED, new Integer(red));
      setValue(FLD_GREEN, new Integer(green));
      setValue(FLD_BLUE, new Integer(blue));
    }

    /**
     * Copies the channels out of an SWT Color so that later reads rebuild it through ColorManager.
     */
    public void setColor(Color color) throws TupleSpaceException
    {
      setColor(color.getRed(), color.getGreen(), color.getBlue());
    }
}
