package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;

import java.util.Random;

/**
 * Object representation of a user information in the tuple space.
 *          <br>To get/set fields - first be sure to understand how tuple-field 
 *          matching essentially works.
 *          Fields with values set are "actuals", those without are "formals".
 *          Read? (on a tuple space) should use tuples with both types (making
 *          *actuals* more specific). take? should use *only* formals.
 */
public class UserTuple extends ExplicitTuple
{  
    // String templates for the field names in this tuple.
    // Make sure to keep these up to date, they are necessary as indexes to the fields in the parent class.
    private static final String TUPLE_TYPE = "User";
    /**
     * Account type values; TYPES_ALL lists every one of them.
     */
    public static final String TYPE_NORMAL = "Normal";
    public static final String TYPE_TEACHER = "Teacher";
    public static final String TYPE_DISPLAY = "Display";
    /**
     * TYPES_ALL is public and not final, so other code can replace the array or change its
     * contents.
     */
    public static String[] TYPES_ALL = {TYPE_NORMAL, TYPE_TEACHER, TYPE_DISPLAY};

    // Parameters for creating a unique user ID
    private static final int NUM_DIGITS = 3;  // 3 = 1,000; 2 = 100; 1 = 10
    /**
     * Names longer than this are cut, so an ID is at most 10 name characters plus up to 3 digits,
     * e.g. "JOHN_SMITH" + "742".
     */
    private static final int NUM_CHARS_FROM_NAME = 10;
    /**
     * With 1,000 possible suffixes per name prefix, 100 random tries fail only when most of the
     * suffixes are already taken.
     */
    private static final int GIVE_UP_ON_LOOP = 100;   // Very generous
    
    public static final String FLD_NAME = "name";
    public static final String FLD_ID = "id";
    public static final String FLD_ACCT_TYPE = "accountType";
    private static final String[] FLD_NAMES = {
        FLD_NAME, FLD_ID, FLD_ACCT_TYPE};
    /**
     * Three String entries, one each for name, id and accountType, in FLD_NAMES order.
     */
    private static final Class[] FLD_TYPES = {
        (UserTuple.stringClass == null) ? (UserTuple.stringClass = classForName("java.lang.String")) : UserTuple.stringClass, 
        (UserTuple.stringClass == null) ? (UserTuple.stringClass = classForName("java.lang.String")) : UserTuple.stringClass, 
        (UserTuple.stringClass == null) ? (UserTuple.stringClass = classForName("java.lang.String")) : UserTuple.stringClass, 
        };

    
  
    /**
     * Constructs a new <code>UserTuple</code> as a general template (to
     * use with <code>TupleSpace.take()</code> or <code>TupleSpace.read()</code>).
     */
    public UserTuple() { super(); } 

    
    /**
     * Constructs a new <code>UserTuple</code> with the specified field values
     * and a user ID that is unique in the given space.
     * Does *NOT* place the tuple in the space - you have to do that by yourself.
     * @param userSpace space checked for existing user IDs
     * @param name user name
     * @param accountType account type of the user
     */
    public UserTuple(CastingTupleSpace userSpace, String name, String accountType)
      { 
        this(); 
        
        // Proceed
        try
          {
              setName(name);
              setAccountType(accountType);
              // A fresh instance of the runtime class serves as the lookup template, so subclasses
              // search with their own tuple type; it must not be this object, whose name is
              // already set.
              this.setID(UserTuple.generateUserID(userSpace, (UserTuple) getClass().newInstance(), name));
              // On failure the exception is only logged, so the caller gets a tuple whose ID may
              // still be a formal.
              System.out.println("INFO: UserTuple: User: " + name + " assigned ID: " + this.getID() + " for " + userSpace.toString());
          }
        catch (Exception e)
          {
            System.out.println("ERROR: UserTuple: Could not create user tuple for: " + name + " in " + userSpace.toString());
            e.printStackTrace();
          }
      } 

    /**
     * Constructs a new <code>UserTuple</code> with the specified field values.
     * Does *NOT* place the tuple in the space - you have to do that by yourself.
     * @param userID to use for this user tuple
     */
    public UserTuple(String userID)
      { 
        this(); 
        
        // Proceed
        try
          {
              this.setID(userID);
          }
        catch (Exception e)
          {
            System.out.println("ERROR: UserTuple: Could not create user tuple with ID: " + userID);
            e.printStackTrace();
          }
      } 

    /**
     * Constructs a new <code>UserTuple</code> with the specified field values.
     */
    public UserTuple(String userID, String accountType)
      { 
        this(); 
        
        // Proceed
        try
          {
            this.setID(userID);
            this.setAccountType(accountType);
          }
        catch (Exception e)
          {
            System.out.println("ERROR: UserTuple: Could not create user tuple with ID: " + userID);
            e.printStackTrace();
          }
      } 

    /**
     * Generates a user ID from the name and a random number that is not yet used in the given space.
     * @throws SRITuplesException if no unique ID could be found
     */
    public static final String generateUserID(CastingTupleSpace userSpace, UserTuple blankUserTemplate, String userFullName) throws SRITuplesException, TupleSpaceException
      { 
        // Spaces become underscores before the length cut; trim runs after the replace, so only
        // non-space whitespace at the ends is removed.
        String name = userFullName.toUpperCase().replace(' ', '_').trim();

        // Generate the ID - keep using the name as part of the user ID, but reduced
        if (name.length() > NUM_CHARS_FROM_NAME) name = name.substring(0, NUM_CHARS_FROM_NAME);
        String user_id = null;
        try
          {
            for (int i=0; i<GIVE_UP_ON_LOOP; i++)
              {
                // Figure out maximum number for this many digits (e.g., 1000 for 3 digits)
                int maxNumber = (int) Math.pow(10, (double) NUM_DIGITS);
                // The suffix is between 0 and 999 with no zero padding, so "BOB7" and "BOB007" can
                // never both occur.
                user_id = (name + new Random().nextInt(maxNumber));
                blankUserTemplate.setID(user_id);
                System.out.println("INFO: UserTuple: Checking user: " + blankUserTemplate.toString());
                // A null read means no tuple in the space has this ID yet, so the ID is free and
                // the loop stops.
                if (userSpace.read(blankUserTemplate) == null) break;
                // Cleared so that running out of tries leaves null and the check below throws.
                user_id = null;
              } // EO for 
          }
        catch (Exception e)
          {
            System.out.println("ERROR: UserTuple: Could not create unique user ID for: " + userFullName + " in " + userSpace.toString());
            // A space error is logged and then shows up as the SRITuplesException below, because
            // user_id is null at that point.
            e.printStackTrace();
          }

        // Did we give up?
        if (user_id == null)
          {
            throw new SRITuplesException("Could not create unique user ID for: " + userFullName + " in " + userSpace.toString());
          } // EO if
        
        // Return
        return user_id;
      } 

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
     * Gets the tuple's name field.
     * @throws TupleSpaceException if the field is a formal
     * @return name field
     */
    public String getName() throws TupleSpaceException 
      {
        return (String) getField(FLD_NAME).getValue(); 
      } 

    /**
     * Gets the tuple's id field.
     * @throws TupleSpaceException if the field is a formal
     * @return id field
     */
    public String getID() throws TupleSpaceException 
      {
        return (String) getField(FLD_ID).getValue(); 
      } 

    /**
     * Gets the tuple's account type field.
     * @throws TupleSpaceException if the field is a formal
     * @return account type field
     */
    public String getAccountType() throws TupleSpaceException 
      {
        return (String) getField(FLD_ACCT_TYPE).getValue(); 
      } 

    /**
     * Sets the tuple's name field.
     * @param name
     */
    public void setName(String name) throws TupleSpaceException
      {
        setValue(FLD_NAME, name); 
      }
    
    /**
     * Sets the tuple's id field.
     * @param id
     */
    public void setID(String id) throws TupleSpaceException
      {
        setValue(FLD_ID, id); 
      }
    
    /**
     * Sets the tuple's account type field; a null type makes the field a formal.
     * @param accountType
     */
    public void setAccountType(String accountType) throws TupleSpaceException
      {
        setValue(FLD_ACCT_TYPE, accountType); 
        // setValue alone would match only a null actual; making the field formal lets the template
        // match any account type.
        if (accountType == null)
          this.setFormal(FLD_ACCT_TYPE, true);
    } 

    
    // Convenience tuple class refs - 
       // just a performance tweak to avoid repeatedly hitting Class.forName
    static Class stringClass;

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
            throw new NoClassDefFoundError(exception.getMessage()); 
          } 
      } 
} 

//***   EOF   ***
