package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;

import org.eclipse.swt.graphics.Color;

/**
 * Object representation of a user color event in the tuple space.
 *          <br>To get/set fields - first be sure to understand how tuple-field 
 *          matching essentially works.
 *          Fields with values set are "actuals", those without are "formals".
 *          Read? (on a tuple space) should use tuples with both types (making
 *          *actuals* more specific). take? should use *only* formals.
 */
public class UserColorTuple extends ExplicitTuple
{  
  // String templates for the field names in this tuple.
  // Make sure to keep these up to date, they are necessary as indexes to the fields in the parent class.
  private static final String TUPLE_TYPE = "UserColor";
  /**
   * The order of FLD_NAMES must match FLD_TYPES index for index; a field name is paired with the
   * type at the same position.
   */
  private static final String FLD_USER_ID = "userID";
  private static final String FLD_COLOR = "color";
  private static final String[] FLD_NAMES = {
    FLD_USER_ID, FLD_COLOR
    };
  /**
   * The color field is typed as a nested Tuple, not a Color, so the value stored in the space is
   * the tuple built by ColorTuple.
   */
  private static final Class[] FLD_TYPES = {
    (UserColorTuple.stringClass == null) ? (UserColorTuple.stringClass = classForName("java.lang.String")) : UserColorTuple.stringClass, 
    (UserColorTuple.tupleClass == null) ? (UserColorTuple.tupleClass = classForName("com.ibm.tspaces.Tuple")) : UserColorTuple.tupleClass};
  public static final int DEFAULT_USER_COLOR_INT = 3;

  
    /**
     * Constructs a new <code>UserColorTuple</code> as a general template (to
     * use with <code>TupleSpace.take()</code> or <code>TupleSpace.read()</code>).
     */
  public UserColorTuple() { super(); } 

    /**
     * Gets the type of this tuple.
     * @return tuple type
     */
public String getTupleType() { return TUPLE_TYPE; }

    /**
     * Gets the list of field names for this tuple, in the order they appear.
     * @return list of field names
     */
public String[] getFieldNames() { return FLD_NAMES; }

    /**
     * Gets the list of field types (represented as <code>Class</code>es) 
     * for this tuple, in the order they appear.
     * @return list of field types
     */    
public Class[] getFieldTypes() { return FLD_TYPES; }


    /**
     * Gets the tuple's user ID field.
     * @throws TupleSpaceException if the field is a formal
     * @return user ID field
     */
public String getUserID() throws TupleSpaceException 
  {
    // The cast holds only while FLD_TYPES declares this field as String.
    return (String) getField(FLD_USER_ID).getValue(); 
  } 

  /** Gets the tuple's color field.  this method takes the internal tuple field and turns it into a Color object.
     * @throws TupleSpaceException if the field is a formal
     * @return color field
     */
public Color getColor() throws TupleSpaceException 
  {
	// The stored value is a nested Tuple; it is rebuilt into a ColorTuple before a Color can be
	// read from it.
	Tuple internalColorTuple = (Tuple)(getField(FLD_COLOR).getValue());
	ColorTuple color = new ColorTuple();
	color.loadTuple(internalColorTuple);
    return color.getColor();
  } 

  /**
     * Sets the tuple's user id field.
     * @throws TupleSpaceException if there's a problem
     * @param userID
     */
public void setUserID(String userID) throws TupleSpaceException
  {
    setValue(FLD_USER_ID, userID); 
  }




  /**
     * Sets the tuple's color field from red, green and blue values.
     * @throws TupleSpaceException if there's a problem
     * @param r, g, b
     */
public void setColor(int r, int g, int b) throws TupleSpaceException
  {
	// Both setColor overloads store the ColorTuple's inner Tuple, never a Color, so getColor can
	// always rebuild it the same way.
	ColorTuple color = new ColorTuple(r, g, b);
    Tuple t = color.getTuple();
	setValue(FLD_COLOR, t); 
    }

  /**
     * Sets the tuple's color field.
     * @throws TupleSpaceException if there's a problem
     * @param c color to set
     */
public void setColor(Color c) throws TupleSpaceException
  {
	ColorTuple color = new ColorTuple(c);
    Tuple t = color.getTuple();
	setValue(FLD_COLOR, t); 
    }
  

  // Convenience tuple class refs - 
// just a performance tweak to avoid repeatedly hitting Class.forName
  static Class stringClass;
  /**
   * These caches are filled while FLD_TYPES is initialised, so they must be declared before any
   * code reads them as non-null.
   */
  static Class tupleClass;

  /**
   * Looks up a class with the indicated name, via <code>Class.forName</code>, and turns any exceptions
   * into a <code>NoClassDefFoundError</code> - which is what they really mean...
   */
  static Class classForName(String className)
  {
    try
      {
        return Class.forName(className); 
      }
    catch (ClassNotFoundException exception)
      {
        // A missing core class means the runtime itself is broken, so the checked exception is
        // turned into an Error and not passed to callers.
        throw new NoClassDefFoundError(exception.getMessage()); 
      } 
  } 
} 

//***   EOF   ***
