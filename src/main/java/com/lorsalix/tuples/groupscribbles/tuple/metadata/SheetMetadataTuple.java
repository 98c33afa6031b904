/*
 * Describes a scribble sheet's metadata as a tuple of ten named fields, among them the stack name,
 * stack order and pad name. getFieldNames and getFieldTypes return parallel arrays whose entries
 * pair by index. Building from a ScribbleSheet lets the parent fill its fields and then adds the
 * pad name. The (String, int) constructor hands only the user and sheet IDs to the parent.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

/**
 *
 * This class is a special type of ItemMetadataTuple that adds padName to the 
 * metadata.
 *
 */
public class SheetMetadataTuple extends ColorSheetMetadataTuple 
{
  /** fields */
  private static final String[] FLD_NAMES = { "userID", "SheetID", 
      "stackName_STRING", "stackOrder", "onScribblePad",
      "padName", "color", "realCenterX", "realCenterY", "renderTimeStamp" };
  /**
   * Same index order as FLD_NAMES: SheetID and stackOrder are Integer, onScribblePad is Boolean,
   * color is a Tuple and renderTimeStamp is Long. Each class is loaded once into its static cache
   * below and reused by later entries.
   */
  private static final Class[] FLD_TYPES = { SheetMetadataTuple.stringClass == null ?
      (SheetMetadataTuple.stringClass = classForName("java.lang.String")) : SheetMetadataTuple.stringClass,
      SheetMetadataTuple.integerClass == null ?
      (SheetMetadataTuple.integerClass = classForName("java.lang.Integer")) : SheetMetadataTuple.integerClass,
      SheetMetadataTuple.stringClass == null ?
      (SheetMetadataTuple.stringClass = classForName("java.lang.String")) : SheetMetadataTuple.stringClass,
      SheetMetadataTuple.integerClass == null ?
      (SheetMetadataTuple.integerClass = classForName("java.lang.Integer")) : SheetMetadataTuple.integerClass,
      SheetMetadataTuple.booleanClass == null ?
      (SheetMetadataTuple.booleanClass = classForName("java.lang.Boolean")) : SheetMetadataTuple.booleanClass,
      SheetMetadataTuple.stringClass == null ?
      (SheetMetadataTuple.stringClass = classForName("java.lang.String")) : SheetMetadataTuple.stringClass,
      SheetMetadataTuple.tupleClass == null ?
      (SheetMetadataTuple.tupleClass = classForName("com.ibm.tspaces.Tuple")) : SheetMetadataTuple.tupleClass,
      SheetMetadataTuple.integerClass == null ?
          (SheetMetadataTuple.integerClass = classForName("java.lang.Integer")) : SheetMetadataTuple.integerClass,
      SheetMetadataTuple.integerClass == null ?
      (SheetMetadataTuple.integerClass = classForName("java.lang.Integer")) : SheetMetadataTuple.integerClass,
      SheetMetadataTuple.longClass == null ?
      (SheetMetadataTuple.longClass = classForName("java.lang.Long")) : SheetMetadataTuple.longClass};
  
  /** The stack ID field name */
  public static final String FLD_STACK_ID = "stackID";
  
  /**
   * Null until the FLD_TYPES initializer fills them. Having no initializers of their own, they
   * keep those values afterward.
   */
  static Class stringClass;
  static Class integerClass;
  static Class booleanClass;
  static Class tupleClass;
  static Class longClass;
  
  /**
   * Constuctor 
   */
  public SheetMetadataTuple() { }
  
  /**
   * Constructor used when retrieving a selective tuple
   */
  public SheetMetadataTuple(String userID, int sheetID) {
    super(userID, sheetID);
  }
  
  /**
   * Constructor used when creating a tuple
   */
  public SheetMetadataTuple(ScribbleSheet aScribbleSheet) {
    super(aScribbleSheet);
    try {
      // Set after the parent constructor has filled the other fields. A failure is only printed,
      // so the object is still built without the pad name being set.
      this.setPadName(aScribbleSheet.getPadName());
    } catch(Exception e) {
      System.out.println("ERROR: SheetMetadataTuple: Could not set group data.");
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
      // Turns the checked exception into an Error, which lets the static initializer call this
      // method directly.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
