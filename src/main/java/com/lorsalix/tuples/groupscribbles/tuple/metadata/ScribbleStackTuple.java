package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleStack;

/**
 * ScribbleStack Tuple
 * 
 * A tuple representing the values associated with a scribble stack.
 *
 */
public class ScribbleStackTuple extends DraggableItemMetadataTuple
{
  /** The tuple type */
  private static final String TUPLE_TYPE = "ScribbleStack";
  
  /** fields */
  private static final String[] FLD_NAMES = { "userID", "stackID_INTEGER",
    "size", "realCenterX", "realCenterY" };
  /**
   * Five types for the five names above, matched by index: userID is a String, and the ID, size
   * and both center coordinates are Integers.
   */
  private static final Class[] FLD_TYPES = { ScribbleStackTuple.stringClass == null ?
      (ScribbleStackTuple.stringClass = classForName("java.lang.String")) : ScribbleStackTuple.stringClass,
      ScribbleStackTuple.integerClass == null ?
      (ScribbleStackTuple.integerClass = classForName("java.lang.Integer")) : ScribbleStackTuple.integerClass,
      ScribbleStackTuple.integerClass == null ?
      (ScribbleStackTuple.integerClass = classForName("java.lang.Integer")) : ScribbleStackTuple.integerClass,
      ScribbleStackTuple.integerClass == null ?
      (ScribbleStackTuple.integerClass = classForName("java.lang.Integer")) : ScribbleStackTuple.integerClass,
      ScribbleStackTuple.integerClass == null ?
      (ScribbleStackTuple.integerClass = classForName("java.lang.Integer")) : ScribbleStackTuple.integerClass };
  
  /** The field names */
  public static final String FLD_SCRIBBLESTACK_ID = "stackID_INTEGER";
  public static final String FLD_SIZE = "size";
  
  /**
   * Cache fields filled lazily by the FLD_TYPES initializer.
   */
  static Class stringClass;
  static Class integerClass;
  
  /**
   * Constuctor 
   */
  public ScribbleStackTuple() { }
  
  /**
   * Constructor used when retrieving a selective tuple
   */
  public ScribbleStackTuple(String userID, int stackID) {
    super(userID, stackID);
  }
  
  /**
   * Constructor used when creating a tuple
   */
  public ScribbleStackTuple(ScribbleStack aScribbleStack) {
    // The superclass fills ID and center fields; this constructor adds only the sheet count as
    // size.
    super(aScribbleStack);
    try {
      this.setSize(aScribbleStack.getNumScribbleSheets());
    } catch(Exception e) {
      // The message names center points and timestamp, but only setSize runs here; on failure size
      // stays unset.
      System.out.println("ERROR: ScribbleStackTuple: Could not set center points or timestamp.");
    }
  }

  /**
   * Returns the tuple type
   */
  @Override
  public String getTupleType() { return TUPLE_TYPE; }
  
  /**
   * Gets field names
   */
  @Override
  public String[] getFieldNames() { return FLD_NAMES; }
  
  /**
   * Gets field types
   */
  @Override
  public Class[] getFieldTypes() { return FLD_TYPES; }

  ////
  /// Get Methods
  /**
   * Gets the name of the ScribbleStack ID field
   * 
   * @return The ScribbleStack ID field name
   */
  @Override
  public String getItemIDFieldName() {
      // The item ID is stored under "stackID_INTEGER", which the superclass ID accessors use
      // through this name.
      return FLD_SCRIBBLESTACK_ID;
  }
  
  /**
   * Gets the item name
   * 
   * @return The item name
   */
  @Override
  public String getItemName() {
      return getScribbleStackName();
  }
  
  /**
   * Gets the ScribbleStack name
   * 
   * @return The ScribbleStack name
   */
  public String getScribbleStackName() {
    String scribbleStackName = null;
    try { 
      // Any failure, including a missing ID, leaves the name null rather than throwing.
      scribbleStackName = ScribbleStack.getScribbleStackName(getUserID(), getScribbleStackID());
    } catch(Exception e) {
    }
    return scribbleStackName;
  }
  
  /**
   * Gets the scribblestack ID.
   * 
   * @return The scribblestack ID
   */
  public int getScribbleStackID() throws TupleSpaceException {
    return getItemID();
  }
  
  /**
   * Gets the size of the ScribbleStack.
   * 
   * @return The size of the ScribbleStack
   */
  public int getSize() throws TupleSpaceException {
    // Throws ClassCastException or NullPointerException if the size field holds no Integer.
    return (int)((Integer)getField(FLD_SIZE).getValue()).intValue();
  }
  
  ////
  /// Set Methods
  /**
   * Sets the ScribbleStack ID
   * 
   * @param aScribbleStackID The ScribbleStack ID
   */
  public void setScribbleStackID(int aScribbleStackID) throws TupleSpaceException {
    setItemID(aScribbleStackID);
  }
  
  /**
   * Sets the ScribbleStack size.
   * 
   * @param aSize The ScribbleStack size
   */
  public void setSize(int aSize) throws TupleSpaceException {
    setValue(FLD_SIZE, new Integer(aSize));
  }
  
  /**
   * Get class for name
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
