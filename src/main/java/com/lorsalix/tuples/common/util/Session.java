package com.lorsalix.tuples.common.util;

import com.lorsalix.tuples.common.tuple.UserTuple;

/**
 * Session contains global variables related to the current login session.
 * Currently, this is only the UserTuple object.
 */
public class Session {
	/**
	 * A single static holder for the whole process; it stays null until setUserTuple is called.
	 */
	private static UserTuple sUserTuple;
	/**
	 * setUserTuple - Set the Tuple representing the currently logged in user.
	 * @param userTuple
	 */
	public static void setUserTuple(UserTuple userTuple) {
		Session.sUserTuple = userTuple;
	}
	/**
	 * getUserTuple - Get the Tuple representing the currently logged in user.
	 */
	public static UserTuple getUserTuple() {
		return sUserTuple;
	}

}
