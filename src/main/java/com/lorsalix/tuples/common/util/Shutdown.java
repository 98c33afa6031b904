/*
 * Stops the tuple space server on port 8200 at a host, using an admin user id and password; each
 * of the three defaults to a built-in value unless given in argument order.
 */
package com.lorsalix.tuples.common.util;

import com.ibm.tspaces.Debug;
import com.ibm.tspaces.TupleSpace;

public class Shutdown {

public static void main(String[] argv) { // arguments: host adminUserid adminPassword
		
		String host = "localhost";
		String adminUserid = "sysadmin";
		String adminPassword = "admin";
		
		// Only the first three arguments are read; any further ones are ignored.
		for (int i=0; i < argv.length; i++) {
			switch (i) {
				case 0: host = argv[i]; break;
				case 1: adminUserid = argv[i]; break;
				case 2: adminPassword = argv[i]; break;
			}
		}
		
		Debug.setDebugOn(true);
		try {
			TupleSpace.shutdown(host, 8200, adminUserid, adminPassword);
		} catch (Exception e) {
			Debug.out(0, e);
		}
	}

}
