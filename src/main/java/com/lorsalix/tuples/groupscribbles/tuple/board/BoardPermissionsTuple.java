/*
 * Defines a typed tuple that carries a board space's name and three keys: a color key, a number
 * key and a shape key. FLD_NAMES and FLD_TYPES give the field layout by position, and the
 * ExplicitTuple base reads it through getFieldNames and getFieldTypes. Each getter and setter
 * reaches one field by its name constant through the inherited getField and setValue. The
 * constructors fill fields through the setters and print a message instead of throwing when a
 * setter fails.
 */
package com.lorsalix.tuples.groupscribbles.tuple.board;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;

/**
 * Tuple holding the permission keys of a board space:
 * <ul>
 * <li> space name </li>
 * <li> color key </li>
 * <li> number key </li>
 * <li> shape key </li>
 * </ul>
 */
public class BoardPermissionsTuple extends ExplicitTuple
{

  private static final String TUPLE_TYPE = "BoardPermission";

  public final static String FLD_SPACE_NAME = "spaceName";

  public final static String FLD_COLOR_KEY = "colorKey";

  public final static String FLD_NUMBER_KEY = "numberKey";

  public final static String FLD_SHAPE_KEY = "shapeKey";

  /**
   * Order here must match FLD_TYPES index by index: position 2, numberKey, pairs with Integer, and
   * the other three pair with String.
   */
  private final static String[] FLD_NAMES = new String[] { FLD_SPACE_NAME,
      FLD_COLOR_KEY, FLD_NUMBER_KEY, FLD_SHAPE_KEY };

  /**
   * Each entry loads its class only while the cache field is still null, so stringClass is loaded
   * once by the first entry and reused by the second and fourth.
   */
  private final static Class[] FLD_TYPES = new Class[] {
      (BoardPermissionsTuple.stringClass == null) ? stringClass = loadClass("java.lang.String")
          : BoardPermissionsTuple.stringClass,
      (BoardPermissionsTuple.stringClass == null) ? stringClass = loadClass("java.lang.String")
          : BoardPermissionsTuple.stringClass,
      (BoardPermissionsTuple.integerClass == null) ? integerClass = loadClass("java.lang.Integer")
          : BoardPermissionsTuple.integerClass,
      (BoardPermissionsTuple.stringClass == null) ? stringClass = loadClass("java.lang.String")
          : BoardPermissionsTuple.stringClass };

  public BoardPermissionsTuple()
  {
  }

  public BoardPermissionsTuple(String spaceName)
  {
    try
    {
      setSpaceName(spaceName);
    }
    catch (Exception e)
    {
      System.out
          .println("ERROR: BoardPermissionsTuple: Could not set "
              + "Space Name");
    }
  }

  public BoardPermissionsTuple(String spaceName, String colorKey,
      int numberKey, String shapeKey)
  {
    // Chaining sets the space name first; if that fails, the message is printed and the other
    // three fields are still attempted.
    this(spaceName);
    try
    {
      setColorKey(colorKey);
      setNumberKey(numberKey);
      setShapeKey(shapeKey);
    }
    catch (Exception e)
    {
      // Reached when any of the three setters fails, so fields set before the failing one keep
      // their values and later ones stay unset.
      System.out
          .println("ERROR: BoardPermissionsTuple: Could not set "
              + "color, number, and shape.");
    }
  }

  public static String getStaticTupleType()
  {
    return TUPLE_TYPE;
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

  public String getSpaceName() throws TupleSpaceException
  {
    return (String) getField(FLD_SPACE_NAME).getValue();
  }

  public String getColorKey() throws TupleSpaceException
  {
    return (String) getField(FLD_COLOR_KEY).getValue();
  }

  /**
   * Unboxes the stored value, which assumes the field holds an Integer as setNumberKey stores it.
   */
  public int getNumberKey() throws TupleSpaceException
  {
    return ((Integer) getField(FLD_NUMBER_KEY).getValue()).intValue();
  }

  public String getShapeKey() throws TupleSpaceException
  {
    return (String) getField(FLD_SHAPE_KEY).getValue();
  }

  public void setSpaceName(String spaceName) throws TupleSpaceException
  {
    setValue(FLD_SPACE_NAME, spaceName);
  }

  public void setColorKey(String colorKey) throws TupleSpaceException
  {
    setValue(FLD_COLOR_KEY, colorKey);
  }

  public void setNumberKey(int numberKey) throws TupleSpaceException
  {
    // Boxed because tuple fields hold objects, and FLD_TYPES declares Integer for this slot.
    setValue(FLD_NUMBER_KEY, new Integer(numberKey));
  }

  public void setShapeKey(String shapeKey) throws TupleSpaceException
  {
    setValue(FLD_SHAPE_KEY, shapeKey);
  }

  /**
   * No initializer, so the values assigned while FLD_TYPES is built are still set after class
   * initialization reaches this declaration.
   */
  static Class stringClass, integerClass;

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked lookup failure into an Error so it can be thrown from a static
      // initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
