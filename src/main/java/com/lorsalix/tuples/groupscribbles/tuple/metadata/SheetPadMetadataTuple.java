package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.SheetPad;

/**
 * Sheet Pad Metadata Tuple
 *
 */
public class SheetPadMetadataTuple extends InfiniteItemMetadataTuple {
  /** The tuple type */
  private static final String TUPLE_TYPE = "SheetPadMetadata";
  
  /**
   * Constuctor 
   */
  public SheetPadMetadataTuple() { }
  
  /**
   * Constructor used when retrieving a selective tuple
   */
  public SheetPadMetadataTuple(String userID, int sheetPadID) {
    super(userID, sheetPadID);
  }
  
  /**
   * Constructor used when creating a tuple
   */
  public SheetPadMetadataTuple(SheetPad aSheetPad) {
      super(aSheetPad);
  }
  
  /**
   * Get TupleType
   */
  @Override
  public String getTupleType() { return TUPLE_TYPE; }

  /**
   * Get item name (from the pad)
   */
  @Override
  public String getItemName() { 
    try {
      // Like the label pad, the name comes from the pad lookup and is not stored in the tuple.
      return SheetPad.getItemName(getUserID(), getItemID());
    } catch(TupleSpaceException e) {
      // Tuple-space errors give an empty name instead of null.
      return "";
    }
  }
  
  /**
   * Is this a sheet pad?
   */
  @Override
  public boolean isSheetPad() { return true; }
}
