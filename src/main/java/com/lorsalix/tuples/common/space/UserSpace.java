package com.lorsalix.tuples.common.space;

import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Transaction;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.UserActivityTuple;
import com.lorsalix.tuples.common.tuple.UserTuple;

import java.util.List;

public class UserSpace extends CastingTupleSpace
{
    public UserSpace(String name)
                    throws TupleSpaceException
    {
        super (name);
    }
    
    /**
     * Create a new user on the server.  Writes a new UserTuple with unique ID
     * into the space.
     * @param name
     * @param acctType account type
     * @return user unique ID
     * @throws TupleSpaceException
     */
    public String createUser (String name, String acctType)
                    throws TupleSpaceException
    {
        UserTuple userTuple = new UserTuple (this, name, acctType);
        write (userTuple);
        return userTuple.getID();
    }
    
    /**
     * Determine if user is a teacher.
     * @param userID user login name.
     * @return true if teacher.
     * @throws TupleSpaceException
     */
    public boolean isTeacher (String userID)
                    throws TupleSpaceException
    {
        // Matches only a user with this ID whose account type is Teacher.
        UserTuple userTuple = new UserTuple (userID, "Teacher");
        return read (userTuple) != null;
    }
    
    /**
     * Read all users matching specified account type.
     * @param type null for all accounts; otherwise the account type.
     * @return list of UserTuples.
     * @throws SRITuplesException
     */
    public List readAllUsers (String type)
    		throws SRITuplesException
    {
    	try
    	{
    		UserTuple userTuple = new UserTuple();
    		// A null type leaves the field unset, so every user matches.
    		if (type != null)
    		{
    			userTuple.setAccountType (type);
    		}
    		List result = multiReadToList (userTuple);
    		return result;
    	}
    	catch (Exception e)
    	{
    		throw new SRITuplesException ("Failed to read all users of type: " + type);
    	}
    }
    
    /**
     * Remove all users matching specified account type.
     * @param type null for all accounts; otherwise the account type.
     * @throws TupleSpaceException
     * @throws SRITuplesException
     */
    public void removeAllUsers (String type)
                    throws TupleSpaceException, SRITuplesException
    {
    	// All matching users are taken within one transaction; on any failure it is aborted and a
    	// SRITuplesException is thrown.
    	Transaction trans = new Transaction (this);
    	trans.beginTrans();
    	try
    	{
    		UserTuple userTuple = new UserTuple();
    		if (type != null)
    		{
    			userTuple.setAccountType (type);
    		}
    		multiTake (userTuple);
    		System.out.println ("INFO: UserSpace: Removed all users of type: " + type);
    		trans.commitTrans();
    	}
    	catch (Exception e)
    	{
    		trans.abortTrans();
    		throw new SRITuplesException ("Failed to remove all users of type: " + type);
    	}
    }

    public boolean verifyUser (CastingTupleSpace activitySpace, UserTuple userTuple)
                    throws TupleSpaceException
    {
        boolean foundUser = false;
        String acctType = userTuple.getAccountType();
        // Clearing the account type lets the lookup match the user whatever type was stored; the
        // requested type is kept to compare or apply afterwards.
        userTuple.setAccountType (null);
        if (read (userTuple) == null)
        {
            // A new user with no name is named after its ID.
            if (userTuple.getName() == null) {
                userTuple.setName(userTuple.getID());
            }
            // A missing requested type creates the account as Normal, though the log line still
            // prints null.
            if (acctType == null) {
                userTuple.setAccountType ("Normal");
            }
    		else
    		{
                userTuple.setAccountType (acctType);
    		}
            write (userTuple);
            System.out.println ("INFO: UserSpace: Created " + acctType + " account for user id: " + userTuple.getID());
        }
        else
        {
            foundUser = true;
            // After a successful read the tuple holds the stored values, so this is the stored
            // type.
            String foundAcctType = userTuple.getAccountType();
            if ((acctType != null) && !acctType.equals (foundAcctType))
            {
                System.out.println ("WARN: UserSpace: Method verifyUser found type: " + foundAcctType +
                                ", instead of " + acctType + " for user id: " + userTuple.getID());
            }
        }
        return foundUser;
    }

    /**
     * Create an instance of activity+user.
     * @param userID
     * @param activityType
     * @param activitySpace
     * @throws TupleSpaceException
     */
    public void createUserActivity (String userID, String activityType, CastingTupleSpace activitySpace)
                    throws TupleSpaceException
    {
        UserActivityTuple userActTuple = new UserActivityTuple (userID, activityType, activitySpace);
        write (userActTuple);
    }
    
    /**
     * Returns null both when no user has this ID and when the read fails.
     */
    public UserTuple getUserForID (String ID) {
        try {
            // Read the user tuple into the matcher
            UserTuple idQuery = new UserTuple();
            idQuery.setID(ID);
            SuperTuple tuple = (SuperTuple)read(idQuery);
            if(tuple != null) {
                UserTuple userTuple = new UserTuple();
                userTuple.loadTuple(tuple);
                return userTuple;
            } else {
                System.out.println("WARN: UserSpace: No user found for ID: " + ID);
                return null;
            }
        } catch (TupleSpaceException e) {
            e.printStackTrace();
        }
        return null;
    }
}
