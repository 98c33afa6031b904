package com.lorsalix.tuples.common.space;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.AccountTuple;

public class AccountSpace extends CastingTupleSpace
{
    public AccountSpace(String name)
                    throws TupleSpaceException
    {
        super (name);
    }
    
    /**
     * Determine if a specified account exists.
     * @param accountName user name.
     * @return true if account exists.
     * @throws TupleSpaceException if threw one while checking for tuple.
     */
    public boolean accountExists (String accountName)
                    throws TupleSpaceException
    {
        // Only the user name is set, so any account with that name matches regardless of password
        // or type.
        AccountTuple template = new AccountTuple();
        template.setUserName (accountName);
        return read (template) != null;
    }
    
    /**
     * Create a new account.
     * @param userName name of account.
     * @param password account password.
     * @param userType account type.
     * @return true if successfully written.
     */
    public boolean createAccount (String userName, String password, String userType)
    {
        AccountTuple account = new AccountTuple (this, userName, password, userType);
        // A failed write is logged and reported as false instead of being thrown.
        try
        {
            write (account);
            return true;
        }
        catch (TupleSpaceException e)
        {
            System.out.println ("ERROR: AccountSpace: Unable to create account: " + account);
            e.printStackTrace();
            return false;
        }
    }
}
