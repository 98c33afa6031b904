package com.lorsalix.tuples.groupscribbles.tuple.metadata;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;
import com.lorsalix.tuples.groupscribbles.ui.shape.Shape;
import com.lorsalix.tuples.groupscribbles.ui.shape.ShapeFactory;

import org.eclipse.swt.graphics.Point;

/**
 * Token Tuple
 * 
 * A tuple representing the values of a scribble token.
 * 
 *
 */
public class TokenTuple extends FiniteItemMetadataTuple {
    private static final String TUPLE_TYPE = "Token";
    
    /**
     * FLD_NUMBER and FLD_SHAPE are read here before their own declarations; this works because
     * they are compile-time constant strings, which are inlined.
     */
    private static final String[] FLD_NAMES = { "userID", "tokenID",
        "realCenterX", "realCenterY", "stampedItemPrefix", 
        "stampedUserID", "stampedItemID", "color", TokenTuple.FLD_NUMBER, TokenTuple.FLD_SHAPE };
    /**
     * Ten types by index: the two center coordinates are Integers, the stamped prefix and user ID
     * Strings, color a Tuple, number an Integer, shape a String.
     */
    private static final Class[] FLD_TYPES = { TokenTuple.stringClass == null ?
      (TokenTuple.stringClass = classForName("java.lang.String")) : TokenTuple.stringClass,
      TokenTuple.integerClass == null ?
      (TokenTuple.integerClass = classForName("java.lang.Integer")) : TokenTuple.integerClass,
      TokenTuple.integerClass == null ?
      (TokenTuple.integerClass = classForName("java.lang.Integer")) : TokenTuple.integerClass,
      TokenTuple.integerClass == null ?
      (TokenTuple.integerClass = classForName("java.lang.Integer")) : TokenTuple.integerClass,
      TokenTuple.stringClass == null ?
      (TokenTuple.stringClass = classForName("java.lang.String")) : TokenTuple.stringClass,
      TokenTuple.stringClass == null ?
      (TokenTuple.stringClass = classForName("java.lang.String")) : TokenTuple.stringClass,
      TokenTuple.integerClass == null ?
      (TokenTuple.integerClass = classForName("java.lang.Integer")) : TokenTuple.integerClass,
      TokenTuple.tupleClass == null ?
      (TokenTuple.tupleClass = classForName("com.ibm.tspaces.Tuple")) : TokenTuple.tupleClass,
      TokenTuple.integerClass == null ?
      (TokenTuple.integerClass = classForName("java.lang.Integer")) : TokenTuple.integerClass,
      TokenTuple.stringClass == null ?
      (TokenTuple.stringClass = classForName("java.lang.String")) : TokenTuple.stringClass };
      
    /** The field names */
    public static final String FLD_TOKEN_ID = "tokenID";
    public static final String FLD_STAMPED_ITEM_USER_ID = "stampedUserID";
    public static final String FLD_STAMPED_ITEM_ID = "stampedItemID";
    public static final String FLD_STAMPED_ITEM_PREFIX = "stampedItemPrefix";
    public static final String FLD_NUMBER = "number";
    public static final String FLD_SHAPE = "shape";
    
    static Class stringClass;
    static Class integerClass;
    static Class tupleClass;
    
    /**
     * Constructor
     */
    public TokenTuple() { }
    
    /**
     * Constructor for TokenTuple
     * 
     * @param stampedItemPrefix The stamped item's prefix.
     * @param stampedUserID The stamped item's user ID.
     * @param stampedItemID The stamped item's ID.
     */
    public TokenTuple(String stampedItemPrefix, String stampedUserID, 
        int stampedItemID) {
      // Only the stamped-item fields are set; user and item ID stay unset.
      this();
      try {
        this.setStampedItemPrefix(stampedItemPrefix);
        this.setStampedItemUserID(stampedUserID);
        this.setStampedItemID(stampedItemID);
      } catch(TupleSpaceException e) {
        // Errors are printed and the remaining setters are skipped, leaving a partly filled tuple.
        e.printStackTrace();
      }
    }
    
    /**
     * Constructor for TokenTuple
     * 
     * @param aUserID The token's user ID.
     * @param aItemID The token's item ID.
     */
    public TokenTuple(String aUserID, int aItemID) {
      this();
      try {
        this.setUserID(aUserID);
        this.setItemID(aItemID);
      } catch(TupleSpaceException e) {
        e.printStackTrace();
      }
    }
    
    /**
     * Constructor for TokenTuple
     * 
     * @param aToken The token.
     */
    public TokenTuple(ScribbleToken aToken) {
      // Stamped-item fields are set first by the other constructor, then this token's own fields.
      this(aToken.getStampedItemPrefix(), aToken.getStampedItemUserID(), 
              aToken.getStampedItemID());
      try {
        this.setUserID(aToken.getUserID());
        this.setItemID(aToken.getItemID());
        Point p = aToken.getRealCenter();
        this.setCenterX(p.x);
        this.setCenterY(p.y);
        this.setColor(aToken.getTokenColor());
        this.setNumber(aToken.getTokenNumber());
        // Shape is stored by its name; getShape rebuilds it through ShapeFactory.
        this.setShape(aToken.getTokenShape());
      } catch(TupleSpaceException e) {
        e.printStackTrace();
      }
    }
    
    /**
     * Lets callers get the type string without an instance.
     */
    public static String getStaticTupleType() {
      return TUPLE_TYPE;
    }

    public String getTupleType() { return TUPLE_TYPE; }
    
    /**
     * Gets field names
     */
    public String[] getFieldNames() { return FLD_NAMES; }
    
    /**
     * Gets field types
     */
    public Class[] getFieldTypes() { return FLD_TYPES; }
    
    ////
    /// Get Methods
    
    public int getNumber() throws TupleSpaceException {
        return (int)((Integer)this.getField(FLD_NUMBER).getValue()).intValue();
    }
    
    public Shape getShape() throws TupleSpaceException {
      return ShapeFactory.getShape((String)this.getField(FLD_SHAPE).getValue());
    }
    
    public String getStampedItemPrefix() throws TupleSpaceException {
      return (String)this.getField(FLD_STAMPED_ITEM_PREFIX).getValue();
    }
    
    public String getStampedItemUserID() throws TupleSpaceException {
      return (String)this.getField(FLD_STAMPED_ITEM_USER_ID).getValue();
    }
    
    public int getStampedItemID() throws TupleSpaceException {
      return (int)((Integer)this.getField(FLD_STAMPED_ITEM_ID).getValue()).intValue();
    }
    
    ////
    /// Set Methods
    
    /**
     * Sets the number of the token.
     * 
     * @param tokenNumber The number of the token.
     */
    public void setNumber(int tokenNumber) throws TupleSpaceException {
        this.setValue(FLD_NUMBER, new Integer(tokenNumber));
    }
    
    /**
     * Sets the shape of the token.
     * 
     * @param tokenShape The shape of the token.
     */
    public void setShape(Shape tokenShape) throws TupleSpaceException {
      // A null shape throws NullPointerException here, which the TupleSpaceException catch in the
      // constructor does not handle.
      this.setValue(FLD_SHAPE, tokenShape.getName());
    }
    
    /**
     * Sets the stamped item's prefix.
     * 
     * @param itemPrefix The stamped item's prefix.
     */
    public void setStampedItemPrefix(String itemPrefix) throws TupleSpaceException {
      this.setValue(FLD_STAMPED_ITEM_PREFIX, itemPrefix);
    }
    
    /**
     * Sets the stamped item's user ID.
     * 
     * @param itemUserID The stamped item's user ID.
     */
    public void setStampedItemUserID(String itemUserID) throws TupleSpaceException {
      this.setValue(FLD_STAMPED_ITEM_USER_ID, itemUserID);
    }
    
    /**
     * Sets the stamped item's ID.
     * 
     * @param itemID The stamped item's ID.
     */
    public void setStampedItemID(int itemID) throws TupleSpaceException {
      this.setValue(FLD_STAMPED_ITEM_ID, new Integer(itemID));
    }

    @Override
    public String getOnPadFieldName() {
        // Tokens have no on-pad field, so null is returned.
        return null;
    }
    
    @Override
    public String getItemIDFieldName() {
        return FLD_TOKEN_ID;
    }

    @Override
    public long getRenderTimeStamp() throws TupleSpaceException {
        // -1 means tokens keep no timestamp; stickers use 0 for the same case.
        return -1;
    }

    @Override
    public String getItemName() {
      String tokenName = null;
      try {
        // Any lookup failure leaves the name null.
        tokenName = ScribbleToken.getTokenName(getUserID(), getItemID());
      } catch(Exception e) {
      }
      return tokenName;
    }
    
    public String getStampedItemName() {
        String name = null;
        try {
            // A stamped item ID of -1 means there is no stamped item
            int id = this.getStampedItemID();
            // The ID is read again in the call below rather than reusing id.
            if (id != -1) {
              name = ScribbleToken.getStampedTokenName(getStampedItemPrefix(), 
                      getStampedItemUserID(), getStampedItemID());
            } else {
              // No stamped item gives an empty name; a failed lookup gives null.
              name = "";
            }
        } catch(Exception e) {
        }
        return name;
    }
    
    /**
     * Gets class for name.
     * 
     * @param className The class name.
     * @return The class object.
     */
    static Class classForName(String className) {
      // A missing class is turned into an Error, which fails class initialization.
      try {
        return Class.forName(className);
      } catch(java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

}
