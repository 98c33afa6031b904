/*
 * Static helpers that open, test, copy, move and delete named tuple spaces on a shared default
 * host at port 8200. The existence checks and openSpace read the static default host on each call,
 * so setDefaultHost must run before them to take effect. Every space opened through openSpace
 * shares one lazily built config with persistence on and FIFO result order off. moveSpace chains
 * copySpace and deleteSpace; copySpace turns space errors into SRITuplesException, while
 * deleteSpace only prints them.
 */
package com.lorsalix.tuples.common.util;

import com.ibm.tspaces.ConfigTuple;
import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpace;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.AccountSpace;
import com.lorsalix.tuples.common.space.AllActivitySpace;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.space.UserSpace;

import java.util.List;

public class TupleSpaceUtil {
	static String sDefaultActivitySpaceName = "Activities";
	static String sDefaultUserSpaceName = "Users";
	static String sDefaultAccountSpaceName = "Accounts";
	
	private static String sDefaultHost = "localhost"; 	//local host

	/**
	 * Destroys the space only if it exists on the default host; a TupleSpaceException is printed
	 * and not rethrown, so callers cannot tell a failed delete from success.
	 */
	public static void deleteSpace(String spaceName) {
		try {
			if (TupleSpace.exists(spaceName, getDefaultHost())) {
				TupleSpace space = openSpace(spaceName);
				space.destroy();
			}
		} catch (TupleSpaceException exc) {
			System.out.println("ERROR: TupleSpaceUtil: Unable to delete space: " + spaceName);
			exc.printStackTrace();
		}
	}
	
	/**
	 * Both existence checks run before anything is opened, so copying onto an existing space is
	 * refused rather than merged.
	 */
	public static void copySpace(String oldSpaceName, String newSpaceName) throws SRITuplesException {
	       try {
	    	   if (!TupleSpace.exists(oldSpaceName, getDefaultHost())) {
	    		   throw new SRITuplesException("Copy space: Space to be copied does not exist: " + oldSpaceName);
	    	   }
	    	   if (TupleSpace.exists(newSpaceName, getDefaultHost())) {
	    		   throw new SRITuplesException("Copy space: New space already exists: " + newSpaceName);
	    	   }
	    	   TupleSpace oldSpace = openSpace(oldSpaceName);
	    	   TupleSpace newSpace = openSpace(newSpaceName);
	    	   // readAll packs every tuple of the old space as the fields of one tuple;
	    	   // tupleToTuples unpacks those field values, and each is cast back to Tuple before
	    	   // writing.
	    	   Tuple allTuples = oldSpace.readAll();
	    	   List tupleList = TupleUtil.tupleToTuples(allTuples);
	    	   for (int i=0; i<tupleList.size(); i++) {
	    		   Tuple tuple = (Tuple)tupleList.get(i);
	    		   newSpace.write(tuple);
	    	   }
	        } catch (TupleSpaceException exc) {
	        	System.out.println("ERROR: TupleSpaceUtil: Unable to copy space: " + oldSpaceName);
	        	exc.printStackTrace();
	        	throw new SRITuplesException("Copy space: Unable to copy space: " + oldSpaceName);
	    }
	}

	public static void moveSpace(String oldSpaceName, String newSpaceName) throws SRITuplesException {
		// If the copy fails, it throws and the old space is not deleted.
		copySpace(oldSpaceName, newSpaceName);
		// A successful copy followed by a failed delete raises nothing, since deleteSpace swallows
		// its errors; the old space then remains alongside the new one.
		deleteSpace(oldSpaceName);
	}
	
	/**
	 * Connects to the named space on the current default host at port 8200 with the shared default
	 * config.
	 */
	public static TupleSpace openSpace(String spaceName) throws TupleSpaceException {
		TupleSpace ts = null;
	    ts = new TupleSpace(spaceName, getDefaultHost(), 8200, getDefaultConfig());
		return ts;
	}
	
	/**
	 * Unlike openSpace, passes only the name, so host and config are up to CastingTupleSpace.
	 */
	public static CastingTupleSpace openSRISpace(String spaceName) throws TupleSpaceException {
		CastingTupleSpace ts = null;
	    ts = new CastingTupleSpace(spaceName);
		return ts;
	}

	public static boolean spaceExists(String spaceName) throws TupleSpaceException {
		return TupleSpace.exists(spaceName, getDefaultHost());
	}
	// ===========================================================
	// setup tuplespace
	public static AllActivitySpace getDefaultActivitySpace() throws TupleSpaceException {
		AllActivitySpace ts = null;
		ts = new AllActivitySpace(sDefaultActivitySpaceName);
		return ts;
	}	
	
	public static UserSpace getDefaultUserSpace() throws TupleSpaceException {
		UserSpace ts = null;
		ts = new UserSpace(sDefaultUserSpaceName);
		return ts;
	}
	
	public static AccountSpace getDefaultAccountSpace() throws TupleSpaceException {
		AccountSpace ts = null;
		ts = new AccountSpace(sDefaultAccountSpaceName);
		return ts;
	}
	
	/**
	 * Built on the first getDefaultConfig call and then reused by every openSpace, so changing the
	 * returned object changes later opens too.
	 */
	static ConfigTuple sDefaultConfig;
	public static ConfigTuple getDefaultConfig() {
		if (sDefaultConfig == null) {
			sDefaultConfig = new ConfigTuple();
		    sDefaultConfig.setOption("Persistence",Boolean.TRUE);
		    sDefaultConfig.setOption("ResultOrderFIFO",Boolean.FALSE);
		}
		return sDefaultConfig;
	}
	public static String getDefaultHost() {
		return sDefaultHost;
	}
	/**
	 * Affects only later calls; spaces already opened keep their connection.
	 */
	public static void setDefaultHost(String defaultHost) {
		System.out.println("INFO: TupleSpaceUtil: Setting default tuple space server: " + defaultHost);
		TupleSpaceUtil.sDefaultHost = defaultHost;
	}
	

	/**
	 * Returns whether a server answers at the default host on port 8200; a TupleSpaceException
	 * counts as inactive instead of propagating, and either outcome is logged.
	 */
	public static boolean testServer() {
		boolean active = false;
		String server = getDefaultHost() + ":8200"; 
		try {
			System.out.println("INFO: TupleSpaceUtil: Testing server at: " + server);
			// The wait time is set on TupleSpace as a whole, so it stays in force for connections
			// made after this test.
			TupleSpace.setConnectionWaitTime(10);
			active = TupleSpace.isActive(server);
		} catch (TupleSpaceException e) {
			System.out.println("ERROR: TupleSpaceUtil: TupleSpaceException testing server: " + server);
			active = false;
			e.printStackTrace();
		}
		if (active) {
			System.out.println("INFO: TupleSpaceUtil: Test successful.");
		} else {	
			System.out.println("INFO: TupleSpaceUtil: Test failed.");
		}
		return active;
	}


	
}
