/*
 * Describes a sticker as a tuple of eight fields: IDs, the name of the item it sits on, an on-pad
 * flag, shape, color and center coordinates. getItemIDFieldName and getOnPadFieldName report which
 * of these fields hold the ID and the on-pad flag. There is no timestamp field, so the timestamp
 * getter returns 0 and the setter ignores writes; a sticker's item name is null.
 */
package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;

/**
 *
 * Sticker Metadata Tuple
 *
 */
public class StickerMetadataTuple extends FiniteItemMetadataTuple
{
  /** The tuple type */
  private static final String TUPLE_TYPE = "StickerMetadata";

  /** fields */
  private static final String[] FLD_NAMES = { "userID", "stickerID",
    "onItemName", "onStickerPad", "shape", "color", "realCenterX", "realCenterY" };
  /**
   * Pairs by index with FLD_NAMES: onStickerPad at index 3 is Boolean and shape at index 4 is a
   * plain String. Each class is cached in the static fields below on first use.
   */
  private static final Class[] FLD_TYPES = { StickerMetadataTuple.stringClass == null ?
      (StickerMetadataTuple.stringClass = classForName("java.lang.String")) : StickerMetadataTuple.stringClass,
      StickerMetadataTuple.integerClass == null ?
      (StickerMetadataTuple.integerClass = classForName("java.lang.Integer")) : StickerMetadataTuple.integerClass,
      StickerMetadataTuple.stringClass == null ?
      (StickerMetadataTuple.stringClass = classForName("java.lang.String")) : StickerMetadataTuple.stringClass,
      StickerMetadataTuple.booleanClass == null ?
      (StickerMetadataTuple.booleanClass = classForName("java.lang.Boolean")) : StickerMetadataTuple.booleanClass,
      StickerMetadataTuple.stringClass == null ?
      (StickerMetadataTuple.stringClass = classForName("java.lang.String")) : StickerMetadataTuple.stringClass,
      StickerMetadataTuple.tupleClass == null ?
      (StickerMetadataTuple.tupleClass = classForName("com.ibm.tspaces.Tuple")) : StickerMetadataTuple.tupleClass,
      StickerMetadataTuple.integerClass == null ?
          (StickerMetadataTuple.integerClass = classForName("java.lang.Integer")) : StickerMetadataTuple.integerClass,
      StickerMetadataTuple.integerClass == null ?
      (StickerMetadataTuple.integerClass = classForName("java.lang.Integer")) : StickerMetadataTuple.integerClass};

  /** The field names */
  public static final String FLD_STICKER_ID = "stickerID";
  /**
   * Kept private; other code reaches this name only through getOnPadFieldName.
   */
  private static final String FLD_ON_PAD = "onStickerPad";
  public static final String FLD_ON_ITEM_NAME = "onItemName";
  public static final String FLD_SHAPE = "shape";
  
  /**
   * Null while FLD_TYPES is being built. Its initializer fills them, and later entries reuse them.
   */
  static Class stringClass;
  static Class integerClass;
  static Class booleanClass;
  static Class tupleClass;

  /**
   * Constuctor
   */
  public StickerMetadataTuple() { }

  /**
   * Constructor used when retrieving a selective tuple
   */
  public StickerMetadataTuple(String userID, int stickerID) {
    super(userID, stickerID);
  }

  /* (non-Javadoc)
   * @see com.lorsalix.tuples.groupscribbles.tuple.metadata.ItemMetadataTuple#getTupleType()
   */
  @Override
  public String getTupleType() {
    return TUPLE_TYPE;
  }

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

  /**
   * Names the Integer field at index 1 as the one holding this tuple's item ID. getStickerID and
   * setStickerID reach it through getItemID and setItemID.
   */
  @Override
  public String getItemIDFieldName() {
    return FLD_STICKER_ID;
  }

  @Override
  public String getOnPadFieldName() {
    return FLD_ON_PAD;
  }

  @Override
  public String getItemName() {
    return this.getStickerName();
  }

  /**
   * Stickers have no name; always returns null.
   */
  public String getStickerName() {
    String stickerName = null;
    try {
    } catch(Exception e) {
    }
    return stickerName;
  }

  /**
   * Get the sticker ID
   */
  public int getStickerID() throws TupleSpaceException {
    return getItemID();
  }

  /**
   * @see com.lorsalix.tuples.groupscribbles.tuple.metadata.ItemMetadataTuple#getOnItemName()
   */
  public String getOnItemName() throws TupleSpaceException {
    // Casts the stored value to String, matching the String type declared for this field at index
    // 2.
    return (String)getField(FLD_ON_ITEM_NAME).getValue();
  }

  public String getShape() throws TupleSpaceException {
    // Returns the raw shape text, unlike TokenTuple.getShape, which turns its shape string into a
    // Shape through ShapeFactory.
    return (String)getField(FLD_SHAPE).getValue();
  }

  /**
   * Stickers keep no timestamp.
   *
   * @return Always 0.
   */
  public long getRenderTimeStamp() throws TupleSpaceException {
    // No field backs this value, so nothing is read from the tuple and nothing can throw.
    return 0;
  }

  /**
   * Sets the sticker ID
   */
  public void setStickerID(int stickerID) throws TupleSpaceException {
    setItemID(stickerID);
  }

  public void setOnItemName(String itemName) throws TupleSpaceException {
    setValue(FLD_ON_ITEM_NAME, itemName);
  }

  public void setShape(String shape) throws TupleSpaceException {
    // The shape text is stored exactly as given, with no lookup or check against known shapes.
    setValue(FLD_SHAPE, shape);
  }

  /**
   * Ignored; stickers keep no timestamp.
   *
   * @param timeStamp
   *          The timestamp (unused).
   */
  public void setRenderTimeStamp(long timeStamp) throws TupleSpaceException {

  }

  /**
   * Get class for name
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(java.lang.ClassNotFoundException e) {
      // Wrapped as an Error so the static FLD_TYPES initializer needs no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
