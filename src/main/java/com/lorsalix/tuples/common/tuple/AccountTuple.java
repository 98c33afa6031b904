/*
 * Models a user account as a tuple of name, generated ID, password, user type and a nested
 * properties tuple, with typed getters and setters over named fields. The full constructor first
 * calls generateUserID, which builds an uppercase name prefix plus a random number. It then reads
 * the given AccountSpace with an ID-only template until no existing account matches, and fills the
 * remaining string fields; properties is left for setProperties. The two static arrays pair each
 * field name with its type by index and are what getFieldNames and getFieldTypes return.
 */
package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.AccountSpace;

import java.util.Random;

public class AccountTuple extends ExplicitTuple
{
    private static final long serialVersionUID = 1L;

    private static final String TUPLE_TYPE = "account";
    
    public static final String FLD_USER_NAME  = "userName";
    public static final String FLD_USER_ID    = "userID";
    public static final String FLD_PASSWORD   = "password";
    public static final String FLD_USER_TYPE  = "userType";
    public static final String FLD_PROPERTIES = "properties";

    /**
     * Order must match FLD_TYPES entry for entry; properties is the one field typed as SuperTuple.
     */
    private static final String [] FLD_NAMES = 
    {FLD_USER_NAME, FLD_USER_ID, FLD_PASSWORD, FLD_USER_TYPE, FLD_PROPERTIES};
    
    private static final Class [] FLD_TYPES = 
    {String.class, String.class, String.class, String.class, SuperTuple.class};
    
    // Create a tuple that matches anything of type "account"
    public AccountTuple()
    {
      super();
    }
  
    // Create an account tuple with field values
    public AccountTuple(AccountSpace accountSpace, String userName, 
      String password, String userType)
    {
      super();
        
      // Any failure is printed and rethrown as an IllegalStateException with the cause attached,
      // so construction does not return a half-filled account. This covers a NullPointerException
      // from a null userName inside generateUserID and an exhausted ID search.
      try 
      {
        setUserID(generateUserID(accountSpace, userName));
        setUserName(userName);
        setPassword(password);
        setUserType(userType);
      } catch (Exception ex) {
        System.out.println("ERROR: AccountTuple: Unable to create account tuple!");
        ex.printStackTrace();
        throw new IllegalStateException("Unable to create account tuple", ex);
      }
    }

    public String getTupleType()
    {
      return TUPLE_TYPE;
    }
  
    public String [] getFieldNames()
    {
      return FLD_NAMES;
    }
  
    public Class [] getFieldTypes()
    {
      return FLD_TYPES;
    }
    
    private static final int NUM_DIGITS = 3;
    private static final int NUM_CHARS_FROM_NAME = 10;
    private static final int GIVE_UP_ON_LOOP = 100;
      
    protected String generateUserID(AccountSpace accountSpace, String name) 
      throws SRITuplesException, TupleSpaceException
    {
      // Example: "John Smith" becomes "JOHN_SMITH", exactly ten characters, so no truncation;
      // "Mary Ann Williams" becomes "MARY_ANN_WILLIAMS" and is cut to "MARY_ANN_W".
      String prefix = name.toUpperCase().replace(' ', '_').trim();
      
      if(prefix.length() > NUM_CHARS_FROM_NAME)
        prefix = prefix.substring(0, NUM_CHARS_FROM_NAME);
      
      String userID = null;
      AccountTuple accountTupleTemplate = null;
        
      try 
      {
        accountTupleTemplate = new AccountTuple();
        
        // At most 100 attempts; each picks a number from 0 to 999 (limit is 10^3) and appends it
        // without padding, so "JOHN_SMITH" may become "JOHN_SMITH7" or "JOHN_SMITH42".
        for(int i=0; i<GIVE_UP_ON_LOOP; i++)
        {
          // Generate random numbers
          int limit = (int)Math.pow(10, NUM_DIGITS);
          userID = prefix + (new Random()).nextInt(limit);
          
          // Check to see whether this user ID is already in use
          accountTupleTemplate.setUserID(userID);
          System.out.println("INFO: AccountTuple: Checking account: "+
            accountTupleTemplate.toString());
          // A non-null read means an account with that ID already exists in the space, so the
          // candidate is discarded and the loop tries again.
          if(accountSpace.read(accountTupleTemplate) != null)
            userID = null;
          else
            break;
        }
      } catch (Exception ex) {
        System.out.println("ERROR: AccountTuple: Could not create unique user ID for: "+
          name+" in "+accountSpace.toString());
        ex.printStackTrace();
      }
      
      // Null here means every attempt collided, which is reported as an SRITuplesException naming
      // the user and the space.
      if(userID == null)
      {
        throw new SRITuplesException("Could not create unique user ID for: "+
          name+" in "+accountSpace.toString());
      }
      
      return userID;
    }
    
    public String getUserName() throws TupleSpaceException
    {
      return (String) getField(FLD_USER_NAME).getValue();
    }
  
    public String getUserID() throws TupleSpaceException
    {
      return (String) getField(FLD_USER_ID).getValue();
    }
  
    public String getPassword() throws TupleSpaceException
    {
      return (String) getField(FLD_PASSWORD).getValue();
    }
  
    public String getUserType() throws TupleSpaceException
    {
      return (String) getField(FLD_USER_TYPE).getValue();
    }
  
    public SuperTuple getProperties() throws TupleSpaceException
    {
      return (SuperTuple) getField(FLD_PROPERTIES).getValue();
    }
  
    public void setUserName(String userName) throws TupleSpaceException
    {
      setValue(FLD_USER_NAME, userName);
    }
  
    public void setUserID(String ID) throws TupleSpaceException
    {
      setValue(FLD_USER_ID, ID);
    }
  
    public void setPassword(String password) throws TupleSpaceException
    {
      setValue(FLD_PASSWORD, password);
    }
  
    public void setUserType(String userType) throws TupleSpaceException
    {
      setValue(FLD_USER_TYPE, userType);
    }
  
    public void setProperties(SuperTuple properties) throws TupleSpaceException
    {
      setValue(FLD_PROPERTIES, properties);
    }
}
