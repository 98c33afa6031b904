package com.lorsalix.tuples.common.space;

import com.ibm.tspaces.Transaction;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.ActivityTuple;
import com.lorsalix.tuples.common.ui.Launchable;

import java.util.List;

public class AllActivitySpace extends CastingTupleSpace
{
    public AllActivitySpace(String name)
                    throws TupleSpaceException
    {
        super (name);
    }

    /**
     * Get a list of activity tuples matching the client's activity tuple.
     * Does a non-destructive read.
     * @param client launchable client.
     * @return a list of activity tuples.
     */
    public List getCurrentActivities (Launchable client)
                    throws TupleSpaceException, SRITuplesException
    {
        // Matching uses the client's activity tuple as the template and does not remove anything.
        return multiReadToList (client.getActivityTuple());
    }
    
    /**
     * Create a new activity.  The activity tuple contains information about the activity.
     * @param client launchable class (tuple exportable).  The record of the activity
     * is written into this space as well as into the activity space.
     * @param nickname name of the activity (for UI).
     * @param topic subject of the activity (for UI).
     * @return the occuiped activity space.
     */
    public CastingTupleSpace createNewSpace (Launchable client, String nickname, String topic)
                    throws TupleSpaceException, SRITuplesException
    {
        ActivityTuple activityTuple = client.getActivityTuple();
        activityTuple.setSpaceName (nickname);

        // check if there is an activity tuple already
        if (read (activityTuple) == null)
        {
            activityTuple.setDescription (topic);
            // The write here and the write to the activity's own space share one transaction; any
            // failure aborts it and reports only the nickname.
            Transaction trans = new Transaction (this);
            trans.beginTrans();
            try
            {
                write (activityTuple);
                CastingTupleSpace oneActivitySpace = client.getActivitySpace (nickname);
                oneActivitySpace.write (activityTuple);
                trans.commitTrans();
                return oneActivitySpace;
            }
            catch (Exception e)
            {
                trans.abortTrans();
                throw new SRITuplesException ("Creation of space: " + nickname + " failed");
            }
        }
        else
        {
            throw new SRITuplesException ("Space name: " + nickname + "already taken");
        }
    }
}
