package com.lorsalix.tuples.common.util;

import static org.junit.Assert.assertTrue;

import com.ibm.tspaces.TupleSpace;
import com.lorsalix.tuples.TestServer;

import org.junit.Test;

/** P4: Shutdown with wrong credentials is refused and the server keeps serving (the right ones would stop it). */
public class ShutdownTest
{
    @Test
    public void wrongCredentialsAreRefused() throws Exception
    {
        TestServer.start();
        // Arguments are host, user and password. Each call gets one of the two credentials wrong.
        Shutdown.main(new String[] {"localhost", "sysadmin", "wrong"});
        Shutdown.main(new String[] {"localhost", "nobody", "admin"});
        // After both refusals the server must still answer and still write tuples.
        assertTrue(TupleSpace.isActive("localhost:8200"));
        assertTrue(TupleSpaceUtil.getDefaultUserSpace().createUser(TestServer.unique("still"), "Normal") != null);
    }
}
