package com.lorsalix.tuples;

import com.ibm.tspaces.TSServer;
import com.ibm.tspaces.TupleSpace;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Starts the tuple-space server stand-in once per test run, in this JVM, on port 8200 (the port
 * every space class uses), with a fresh data folder. Where a server already runs on this machine,
 * the tests use that one.
 */
public final class TestServer
{
    /**
     * Set before the probe, so even when the port is busy the check runs only once per run.
     */
    private static boolean sStarted;

    public static synchronized void start() throws Exception
    {
        if (sStarted)
        {
            return;
        }
        sStarted = true;
        // The probe socket is closed again at once, so the port is free for the server to bind.
        try (ServerSocket probe = new ServerSocket(8200))
        {
        }
        catch (IOException busy)
        {
            return;
        }
        File data = Files.createTempDirectory("tsdata").toFile();
        Thread server = new Thread(() -> {
            try
            {
                new TSServer(8200, 8201, data, "sysadmin", "admin").serve();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
        // A daemon thread, so the server does not keep the JVM alive after the tests.
        server.setDaemon(true);
        server.start();
        // Waits at most 100 × 100 ms = 10 s, and returns even if the server never answers.
        for (int i = 0; i < 100 && !TupleSpace.isActive("localhost:8200"); i++)
        {
            Thread.sleep(100);
        }
    }

    /** A name no earlier run has used, for spaces and users of one test. */
    public static String unique(String prefix)
    {
        // Base 36 keeps the suffix short; a nanoTime of 1295 gives "zz".
        return prefix + Long.toString(System.nanoTime(), 36);
    }
}
