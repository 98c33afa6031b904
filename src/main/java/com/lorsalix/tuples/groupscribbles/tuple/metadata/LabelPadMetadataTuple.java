package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.LabelPad;

/**
 * Label Pad Metadata Tuple
 *
 */
public class LabelPadMetadataTuple extends InfiniteItemMetadataTuple {
  /** The tuple type */
  private static final String TUPLE_TYPE = "LabelPadMetadata";
  
  /**
   * Constuctor 
   */
  public LabelPadMetadataTuple() { }
  
  /**
   * Constructor used when retrieving a selective tuple
   */
  public LabelPadMetadataTuple(String userID, int labelPadID) {
    super(userID, labelPadID);
  }
  
  /**
   * Constructor used when creating a tuple
   */
  public LabelPadMetadataTuple(LabelPad labelPad) {
      super(labelPad);
  }
  
  /**
   * Get TupleType
   */
  public String getTupleType() {
    return TUPLE_TYPE;
  }
  
  /**
   * Get item name (from the pad)
   */
  @Override
  public String getItemName() { 
    try {
      // The name is looked up from the pad by user and item ID rather than stored in this tuple.
      return LabelPad.getItemName(getUserID(), getItemID());
    } catch(TupleSpaceException e) {
      // A tuple-space failure yields an empty name, never null.
      return "";
    }
  }
  
  /**
   * Is this a label pad?
   */
  @Override
  public boolean isLabelPad() { return true; }
}
