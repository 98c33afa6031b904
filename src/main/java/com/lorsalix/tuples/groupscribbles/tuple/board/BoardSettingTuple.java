/*
 * Defines a two-field tuple of board settings: a snap-to-grid flag stored as Boolean and a current
 * background index stored as Integer. FLD_NAMES and FLD_TYPES pair names with types by position,
 * and the typed accessors box and unbox values through the inherited setValue and getField. Every
 * constructor except the empty one fills both fields and puts a fixed default in any field it is
 * not given.
 */
package com.lorsalix.tuples.groupscribbles.tuple.board;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;

/**
 * Tuple holding board settings:
 * <ul>
 * <li> SnapToGrid
 * <li> CurrentBackgroundIndex
 * </ul>
 */
public class BoardSettingTuple extends ExplicitTuple
{

  private static final String TUPLE_TYPE = "BoardSetting";

  public final static String FLD_SNAP_TO_GRID = "SnapToGrid";

  public final static String FLD_CURRENT_BACKGROUND_INDEX = "CurrentBackgroundIndex";

  private final static String[] FLD_NAMES = new String[] { FLD_SNAP_TO_GRID,
      FLD_CURRENT_BACKGROUND_INDEX };

  /**
   * Index 0, SnapToGrid, is Boolean and index 1, CurrentBackgroundIndex, is Integer, matching the
   * order of FLD_NAMES.
   */
  private final static Class[] FLD_TYPES = new Class[] {
      (BoardSettingTuple.booleanClass == null) ? booleanClass = loadClass("java.lang.Boolean")
          : BoardSettingTuple.booleanClass,
      (BoardSettingTuple.integerClass == null) ? integerClass = loadClass("java.lang.Integer")
          : BoardSettingTuple.integerClass };

  public BoardSettingTuple()
  {
  }

  /**
   * Any setter failure is caught and printed, so the tuple can be left with one or both fields
   * unset.
   */
  public BoardSettingTuple(boolean snap, int backgroundIndex)
  {
    try
    {
      setSnapToGrid(snap);
      setCurrentBackgroundIndex(backgroundIndex);
    }
    catch (Exception e)
    {
      System.out
          .println("ERROR: BoardSettingTuple: Could not set "
              + "Space Name");
    }
  }

  public BoardSettingTuple(boolean snap)
  {
    try
    {
      setSnapToGrid(snap);
      // An index of -1 is stored when none is given: new BoardSettingTuple(true) yields SnapToGrid
      // true and CurrentBackgroundIndex -1.
      setCurrentBackgroundIndex(-1);
    }
    catch (Exception e)
    {
      System.out
          .println("ERROR: BoardSettingTuple: Could not set "
              + "Space Name");
    }
  }

  public BoardSettingTuple(int backgroundIndex)
  {
    try
    {
      // Snap defaults to false here: new BoardSettingTuple(3) yields SnapToGrid false and
      // CurrentBackgroundIndex 3.
      setSnapToGrid(false);
      setCurrentBackgroundIndex(backgroundIndex);
    }
    catch (Exception e)
    {
      System.out
          .println("ERROR: BoardSettingTuple: Could not set "
              + "Space Name");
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

  public boolean getSnapToGrid() throws TupleSpaceException
  {
    return ((Boolean) getField(FLD_SNAP_TO_GRID).getValue()).booleanValue();
  }

  public int getCurrentBackgroundIndex() throws TupleSpaceException
  {
    // Unboxing assumes an Integer is stored, as setCurrentBackgroundIndex writes it.
    return ((Integer) getField(FLD_CURRENT_BACKGROUND_INDEX).getValue())
        .intValue();
  }

  public void setSnapToGrid(boolean snap) throws TupleSpaceException
  {
    setValue(FLD_SNAP_TO_GRID, new Boolean(snap));
  }

  public void setCurrentBackgroundIndex(int index) throws TupleSpaceException
  {
    setValue(FLD_CURRENT_BACKGROUND_INDEX, new Integer(index));
  }

  /**
   * Filled by the FLD_TYPES initializer on first use; with no initializer here, those values are
   * kept.
   */
  static Class booleanClass, integerClass;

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
