/*
 * Defines a four-field tuple describing a board space: space name, board name, a public flag and
 * an owner ID. FLD_NAMES and FLD_TYPES pair each name with its type by position, and the base
 * class reads them through getFieldNames and getFieldTypes. The accessors reach each field by its
 * name constant through the inherited getField and setValue, and they box the public flag as
 * Boolean. The constructors fill fields through the setters and print a message rather than throw
 * when one fails.
 */
package com.lorsalix.tuples.groupscribbles.tuple.board;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;

/**
 * Tuple describing a board space:
 * <ul>
 * <li> Space name </li>
 * <li> Board name </li>
 * <li> Public or private </li>
 * <li> Owner ID </li>
 * </ul>
 */
public class BoardSpaceTuple extends ExplicitTuple
{

  private static final String TUPLE_TYPE = "BoardSpace";

  public final static String FLD_SPACE_NAME = "spaceName";

  public final static String FLD_BOARD_NAME = "boardName";

  public final static String FLD_TYPE_IS_PUBLIC = "typeIsPublic";

  public final static String FLD_OWNER_ID = "ownerID";

  private final static String[] FLD_NAMES = new String[] { FLD_SPACE_NAME,
      FLD_BOARD_NAME, FLD_TYPE_IS_PUBLIC, FLD_OWNER_ID };

  /**
   * Only index 2, typeIsPublic, is Boolean; the rest are String, loaded once into stringClass by
   * the first entry and reused after that.
   */
  private final static Class[] FLD_TYPES = new Class[] {
      (BoardSpaceTuple.stringClass == null) ? stringClass = loadClass("java.lang.String")
          : BoardSpaceTuple.stringClass,
      (BoardSpaceTuple.stringClass == null) ? stringClass = loadClass("java.lang.String")
          : BoardSpaceTuple.stringClass,
      (BoardSpaceTuple.booleanClass == null) ? booleanClass = loadClass("java.lang.Boolean")
          : BoardSpaceTuple.booleanClass,
      (BoardSpaceTuple.stringClass == null) ? stringClass = loadClass("java.lang.String")
          : BoardSpaceTuple.stringClass };

  public BoardSpaceTuple()
  {
  }

  /**
   * With this constructor the public flag and owner ID stay unset.
   */
  public BoardSpaceTuple(String spaceName, String boardName)
  {
    try
    {
      setSpaceName(spaceName);
      setBoardName(boardName);
    }
    catch (Exception e)
    {
      System.out
          .println("ERROR: BoardSpaceTuple: Could not set "
              + "Space Name");
    }
  }

  public BoardSpaceTuple(String spaceName, String boardName, boolean isPublic,
      String userID)
  {
    // Runs the two-field constructor first; a failure there is only printed, and the flag and
    // owner ID are still attempted.
    this(spaceName, boardName);
    try
    {
      setIsPublic(isPublic);
      setUserID(userID);
    }
    catch (Exception e)
    {
      System.out
          .println("ERROR: BoardSpaceTuple: Could not set "
              + "public and userID");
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

  public String getBoardName() throws TupleSpaceException
  {
    return (String) getField(FLD_BOARD_NAME).getValue();
  }

  public boolean getTypeIsPublic() throws TupleSpaceException
  {
    // Unboxing assumes a Boolean is stored, as setIsPublic writes it.
    return ((Boolean) getField(FLD_TYPE_IS_PUBLIC).getValue()).booleanValue();
  }

  public String getOwnerID() throws TupleSpaceException
  {
    return (String) getField(FLD_OWNER_ID).getValue();
  }

  public void setSpaceName(String spaceName) throws TupleSpaceException
  {
    setValue(FLD_SPACE_NAME, spaceName);
  }

  public void setBoardName(String boardName) throws TupleSpaceException
  {
    setValue(FLD_BOARD_NAME, boardName);
  }

  /**
   * Writes the ownerID field, which getOwnerID reads back.
   */
  public void setUserID(String userID) throws TupleSpaceException
  {
    setValue(FLD_OWNER_ID, userID);
  }

  /**
   * Writes typeIsPublic, which getTypeIsPublic reads back.
   */
  public void setIsPublic(boolean isPublic) throws TupleSpaceException
  {
    setValue(FLD_TYPE_IS_PUBLIC, new Boolean(isPublic));
  }

  /**
   * Set while FLD_TYPES is initialized; having no initializer, these fields keep those values.
   */
  static Class stringClass, booleanClass;

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Wraps the checked lookup failure in an Error so it can escape the static initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
