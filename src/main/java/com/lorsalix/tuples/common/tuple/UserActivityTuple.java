/*
 * Links a user ID to an activity by storing three strings: the user's ID, an activity type and the
 * activity's name, the last taken from a CastingTupleSpace's name. The full constructor fills all
 * three through the setters, and the getters read them back by the public field-name constants.
 */
package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;

/**
 * Associates a user (by user id) with an activity (by type and name).
 */
public class UserActivityTuple extends ExplicitTuple
{
    private static final String TUPLE_TYPE = "UserActivity";
    
    public static final String FLD_USER_ID       = "userId";
    public static final String FLD_ACTIVITY_TYPE = "activityType";
    public static final String FLD_ACTIVITY_NAME = "activityName";

    /**
     * Names pair by index with the three String types in FLD_TYPES.
     */
    private static final String [] FLD_NAMES = 
    {FLD_USER_ID, FLD_ACTIVITY_TYPE, FLD_ACTIVITY_NAME};
    
    private static final Class [] FLD_TYPES = 
    {String.class, String.class, String.class};
    
    // Create a tuple that matches anything of type "UserActivity"
    public UserActivityTuple()
    {
      super();
    }
  
    // Create a user activity tuple with field values
    public UserActivityTuple(String userId, String activityType, 
      CastingTupleSpace activitySpace)
    {
      this();
      
      // Unlike AccountTuple, failures here are printed and not rethrown, so the caller gets a
      // tuple that may have only some fields set.
      try 
      {
        setUserId(userId);
        setActivityType(activityType);
        // Only the space's name is stored, not the space itself, so the tuple refers to the
        // activity by name.
        setActivityName(activitySpace.getName());
      } catch (Exception ex) {
        System.out.println("ERROR: UserActivityTuple: "+
          "Could not create user activity tuple for: "+
          userId+" in "+activitySpace.toString());
        ex.printStackTrace();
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

    public String getUserId() throws TupleSpaceException
    {
      return (String) getField(FLD_USER_ID).getValue();
    }
  
    public String getActivityType() throws TupleSpaceException
    {
      return (String) getField(FLD_ACTIVITY_TYPE).getValue();
    }
  
    public String getActivityName() throws TupleSpaceException
    {
      return (String) getField(FLD_ACTIVITY_NAME).getValue();
    }
  
    public void setUserId(String id) throws TupleSpaceException
    {
      setValue(FLD_USER_ID, id);
    }
  
    public void setActivityType(String type) throws TupleSpaceException
    {
      setValue(FLD_ACTIVITY_TYPE, type);
    }
  
    public void setActivityName(String name) throws TupleSpaceException
    {
      setValue(FLD_ACTIVITY_NAME, name);
    }
}
