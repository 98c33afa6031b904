/*
 * Describes a scribble label's metadata as a tuple of nine named fields, adding a pad name to what
 * the parent class stores. getFieldNames and getFieldTypes return two parallel arrays, where the
 * type at each index applies to the name at the same index. The ScribbleLabel constructor lets the
 * parent copy the label's values first and only then sets the pad name.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel;

/**
 * Label Metadata Tuple
 * 
 * This class is a special type of ItemMetadataTuple that adds padName to the 
 * metadata.
 *
 */
public class LabelMetadataTuple extends ClassicLabelMetadataTuple 
{
  /**
   * Order matters: entry i here pairs with entry i of FLD_TYPES, so padName at index 4 is typed
   * String and color at index 5 is typed as a Tuple.
   */
  private static final String[] FLD_NAMES = { "userID", "labelID", "scribbleSheetName", 
    "onLabelPad", "padName", "color", "realCenterX", "realCenterY", "renderTimeStamp" };
  /**
   * Each entry loads its class on first need and caches it in the matching static field below.
   * Those fields are still null while this initializer runs, so the first String entry loads
   * String and the later two reuse it.
   */
  private static final Class[] FLD_TYPES = { LabelMetadataTuple.stringClass == null ?
      (LabelMetadataTuple.stringClass = classForName("java.lang.String")) : LabelMetadataTuple.stringClass,
      LabelMetadataTuple.integerClass == null ?
      (LabelMetadataTuple.integerClass = classForName("java.lang.Integer")) : LabelMetadataTuple.integerClass,
      LabelMetadataTuple.stringClass == null ?
      (LabelMetadataTuple.stringClass = classForName("java.lang.String")) : LabelMetadataTuple.stringClass,
      LabelMetadataTuple.booleanClass == null ?
      (LabelMetadataTuple.booleanClass = classForName("java.lang.Boolean")) : LabelMetadataTuple.booleanClass,
      LabelMetadataTuple.stringClass == null ?
      (LabelMetadataTuple.stringClass = classForName("java.lang.String")) : LabelMetadataTuple.stringClass,
      LabelMetadataTuple.tupleClass == null ?
      (LabelMetadataTuple.tupleClass = classForName("com.ibm.tspaces.Tuple")) : LabelMetadataTuple.tupleClass,
      LabelMetadataTuple.integerClass == null ?
          (LabelMetadataTuple.integerClass = classForName("java.lang.Integer")) : LabelMetadataTuple.integerClass,
      LabelMetadataTuple.integerClass == null ?
      (LabelMetadataTuple.integerClass = classForName("java.lang.Integer")) : LabelMetadataTuple.integerClass,
      LabelMetadataTuple.longClass == null ?
      (LabelMetadataTuple.longClass = classForName("java.lang.Long")) : LabelMetadataTuple.longClass};
  
  static Class stringClass;
  static Class integerClass;
  static Class booleanClass;
  static Class tupleClass;
  static Class longClass;
  
  /**
   * Constuctor
   */
  public LabelMetadataTuple() {}
  
  /**
   * Constructor used when retrieving a selective tuple
   */
  public LabelMetadataTuple(String userID, int labelID) {
    super(userID, labelID);
  }
  
  /**
   * Constructor used when creating a tuple
   */
  public LabelMetadataTuple(ScribbleLabel aScribbleLabel) {
    super(aScribbleLabel);
    try {
      // Runs after super so the parent's fields are already set. A failure here is only printed,
      // and the tuple keeps whatever pad name it had.
      this.setPadName(aScribbleLabel.getPadName());
    } catch(Exception e) {
      System.out.println("ERROR: LabelMetadataTuple: Could not set pad Name.");
    }
  }
  
  /**
   * Gets field names
   */
  public String[] getFieldNames() { return FLD_NAMES; }
  
  /**
   * Gets field types
   */
  public Class[] getFieldTypes() { return FLD_TYPES; }
  
  /**
   * Get class for name
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(java.lang.ClassNotFoundException e) {
      // Rethrown as an Error so the static array initializer can call this without handling a
      // checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
