/*
 * Defines a one-field tuple holding a masked flag, boxed as Boolean on write and unboxed on read
 * through the inherited setValue and getField.
 */
package com.lorsalix.tuples.groupscribbles.tuple.board;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;

/**
 * Tuple holding whether the board's items are masked.
 */
public class BoardSettingMaskedItemsTuple extends ExplicitTuple
{

  private static final String TUPLE_TYPE = "BoardSettingMaskedItems";

  public final static String FLD_MASKED = "masked";

  private final static String[] FLD_NAMES = new String[] { FLD_MASKED };

  private final static Class[] FLD_TYPES = new Class[] { (BoardSettingMaskedItemsTuple.booleanClass == null) ? booleanClass = loadClass("java.lang.Boolean")
      : BoardSettingMaskedItemsTuple.booleanClass };

  public BoardSettingMaskedItemsTuple()
  {
  }

  /**
   * A failing setter only prints a message and leaves the masked field unset.
   */
  public BoardSettingMaskedItemsTuple(boolean masked)
  {
    try
    {
      setMasked(masked);
    }
    catch (Exception e)
    {
      System.out
          .println("ERROR: BoardSettingMaskedItemsTuple: Could not set masked.");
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

  public boolean getMasked() throws TupleSpaceException
  {
    // Unboxing assumes the field holds a Boolean, as setMasked stores it.
    return ((Boolean) getField(FLD_MASKED).getValue()).booleanValue();
  }

  public void setMasked(boolean masked) throws TupleSpaceException
  {
    setValue(FLD_MASKED, new Boolean(masked));
  }

  /**
   * The FLD_TYPES initializer caches the class here; with no initializer of its own, the field
   * keeps that value.
   */
  static Class booleanClass;

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
