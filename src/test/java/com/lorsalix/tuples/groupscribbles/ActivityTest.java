/*
 * Drives the default activity space through a student shell on the test server. An activity
 * created by name should appear in the list any client reads, have a tuple space of that name on
 * the host, refuse a second creation, and be gone from both list and host once deleted. A second
 * test hands in a shell whose activity space cannot be obtained and expects creation to throw
 * without leaving an activity listed.
 */
package com.lorsalix.tuples.groupscribbles;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tspaces.TupleSpace;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.AllActivitySpace;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ActivityTuple;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GSSpaceUtil;

import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J4: activities are created, listed for every client, refused when taken, and deleted. */
public class ActivityTest
{
    private static GroupScribblesShell sShell;

    @BeforeClass
    public static void setUp() throws Exception
    {
        // Set before the first shell is built; both shells of this class are made after it.
        GroupScribblesConsole.sDisplayType = "Mobile";
        TestServer.start();
        // One shell, shared by both tests, plays the client that creates and lists activities; it
        // is disposed once after all tests.
        sShell = new StudentScribblesShell();
    }

    @AfterClass
    public static void tearDown()
    {
        sShell.getShell().dispose();
    }

    /** The activity of that name, as the ActivityChooser of another client lists it. */
    private static ActivityTuple listed(String name) throws Exception
    {
        // The list is read afresh on each call, so a lookup after deletion sees the removal; null
        // means no activity has that space name.
        Iterator iter = TupleSpaceUtil.getDefaultActivitySpace().getCurrentActivities(sShell).iterator();
        while (iter.hasNext())
        {
            ActivityTuple activity = (ActivityTuple) iter.next();
            if (name.equals(activity.getSpaceName()))
            {
                return activity;
            }
        }
        return null;
    }

    @Test
    public void createdActivityIsListedForOthersAndItsNameIsThenTaken() throws Exception
    {
        String name = TestServer.unique("act");
        AllActivitySpace activities = TupleSpaceUtil.getDefaultActivitySpace();
        // Creation is expected both to list an activity tuple and to make a space of that name on
        // the default host, which the next two asserts check apart.
        CastingTupleSpace space = activities.createNewSpace(sShell, name, "fractions");
        assertNotNull(listed(name));
        assertTrue(TupleSpace.exists(name, TupleSpaceUtil.getDefaultHost()));
        try
        {
            // Same name with another topic: the name alone must cause the refusal, reported as
            // SRITuplesException.
            activities.createNewSpace(sShell, name, "again");
            fail("a taken name must be refused");
        }
        catch (SRITuplesException expected)
        {
        }

        // The activity tuple comes from the listing, the space object from the creation above.
        GSSpaceUtil.deleteEntireActivity(listed(name), space);
        assertNull(listed(name));
        assertFalse(TupleSpace.exists(name, TupleSpaceUtil.getDefaultHost()));
    }

    @Test
    public void failedCreationLeavesNoActivityBehind() throws Exception
    {
        String name = TestServer.unique("act");
        // Throwing from getActivitySpace makes the creation fail after it has started.
        GroupScribblesShell failing = new StudentScribblesShell()
        {
            public CastingTupleSpace getActivitySpace(String workspaceName) throws TupleSpaceException
            {
                throw new TupleSpaceException("server gone");
            }
        };
        try
        {
            TupleSpaceUtil.getDefaultActivitySpace().createNewSpace(failing, name, "fractions");
            fail("the creation must fail");
        }
        catch (SRITuplesException expected)
        {
        }
        finally
        {
            // The failing shell owns its own SWT shell, disposed whether or not creation threw.
            failing.getShell().dispose();
        }
        assertNull("the aborted transaction takes the activity tuple back", listed(name));
    }
}
