/*
 * Describes an activity as a tuple holding the name of a space and a free-text description, both
 * strings, read and written through named fields; getFieldNames and getFieldTypes expose the
 * parallel name and type arrays.
 */
package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.TupleSpaceException;

public class ActivityTuple extends ExplicitTuple
{
    private static final String TUPLE_TYPE = "Activity";
    
    public static final String FLD_SPACENAME = "spaceName";
    public static final String FLD_DESCRIPTION = "description";

    /**
     * Space name comes first and description second, matching the String types in FLD_TYPES by
     * index.
     */
    private static final String [] FLD_NAMES = 
    {FLD_SPACENAME, FLD_DESCRIPTION};
    
    private static final Class [] FLD_TYPES = 
    {String.class, String.class};
  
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
    
    public String getSpaceName() throws TupleSpaceException
    {
      return (String) getField(FLD_SPACENAME).getValue();
    }
  
    public String getDescription() throws TupleSpaceException
    {
      return (String) getField(FLD_DESCRIPTION).getValue();
    }
  
    public void setSpaceName(String spaceName) throws TupleSpaceException
    {
      setValue(FLD_SPACENAME, spaceName);
    }
  
    public void setDescription(String description) throws TupleSpaceException
    {
      setValue(FLD_DESCRIPTION, description);
    }
}
