/*
 * Checks, against the shared test server, that a user made in the default user space is found
 * again by name and account type, carries the ID createUser returned, and maps back to its name
 * from that ID.
 */
package com.lorsalix.tuples.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.space.UserSpace;
import com.lorsalix.tuples.common.tuple.UserTuple;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/** J1: the user's tuple is made once in the Users space and found again on the next login. */
public class UserSpaceTest
{
    @BeforeClass
    public static void server() throws Exception
    {
        TestServer.start();
    }

    /** The lookup GroupScribblesConsole.authenticateUser makes. */
    private static UserTuple findUser(String name, String type) throws Exception
    {
        // Only name and account type are set on the template, so the read is expected to match the
        // user whatever ID it was given.
        UserTuple template = new UserTuple();
        template.setName(name);
        template.setAccountType(type);
        return (UserTuple) TupleSpaceUtil.getDefaultUserSpace().read(template);
    }

    @Test
    public void userIsCreatedOnFirstLoginAndFoundOnTheNext() throws Exception
    {
        String name = TestServer.unique("pupil");
        assertNull(findUser(name, "Normal"));
        String id = TupleSpaceUtil.getDefaultUserSpace().createUser(name, "Normal");

        UserTuple again = findUser(name, "Normal");
        assertNotNull(again);
        assertEquals(id, again.getID());
        UserSpace users = TupleSpaceUtil.getDefaultUserSpace();
        assertEquals(name, users.getUserForID(id).getName());
        // The account type takes part in the match, so the same name looked up as Teacher finds
        // nothing.
        assertNull("a teacher login does not find the student", findUser(name, "Teacher"));
    }
}
