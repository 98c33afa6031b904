package com.lorsalix.tuples.groupscribbles.util;

import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Transaction;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ActivityTuple;
import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardPermissionsTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSpaceTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.Iterator;
import java.util.List;

public class GSSpaceUtil
{

	private final static int MAX_TRIES = 8;

	/**
	 * Tries at most MAX_TRIES times and never throws just because the space still exists; callers
	 * check afterwards.
	 */
	private static void tryToDeleteSpace(String spaceName)
		throws TupleSpaceException
	{
		int tries = 0;
		while((tries < MAX_TRIES) &&
			  (TupleSpaceUtil.spaceExists(spaceName)))
		{
			TupleSpaceUtil.deleteSpace(spaceName);
			tries++;
			System.out.println("INFO: GSSpaceUtil: Trying to delete " +
							   spaceName);
		}
	}

	private static boolean unsafeDeleteBoardSpace(String spaceName)
		throws TupleSpaceException
	{
		tryToDeleteSpace(spaceName);
		return (! TupleSpaceUtil.spaceExists(spaceName));
	}

	public static boolean deleteBoard(String boardName,
									  CastingTupleSpace activitySpace)
		throws TupleSpaceException
	{
		// If no board tuple is found, the transaction is aborted and false is returned.
		Transaction trans = new Transaction(activitySpace);

		trans.beginTrans();
		boolean deleted = true;
		try
		{
			//Remove the Board from the Activity Space
			BoardSpaceTuple bst = new BoardSpaceTuple();
			bst.setBoardName(boardName);
			PrefabTuple tuple = activitySpace.take(bst);
			if(tuple == null)
			{
				trans.abortTrans();
				return false;
			}
			// Remove other Board tuples (for redundancy).
			PrefabTuple tuple2 = tuple;
			// Takes duplicate board tuples until none match, so no stray copy is left behind.
			while(tuple2 != null)
			{
				tuple2 = activitySpace.take(bst);
			}

			// Remove all of the BoardPermissionsTuples
			// associated with the Board.
			bst.loadTuple(tuple);
			String spaceName = bst.getSpaceName();
			BoardPermissionsTuple bpt = new BoardPermissionsTuple(spaceName);
			PrefabTuple bpt2 = activitySpace.take(bpt);
			while(bpt2 != null)
			{
				bpt2 = activitySpace.take(bpt);
			}

			// Delete the Board's Space
			// just in case, check if the board space exists
			if(TupleSpaceUtil.spaceExists(spaceName))
			{
				deleted = unsafeDeleteBoardSpace(spaceName);
			}
		}
		catch(TupleSpaceException | RuntimeException e)
		{
			trans.abortTrans();
			throw e;
		}

		// Fail further operations if delete fails
		if(! deleted)
		{
			trans.abortTrans();
			return false;
		}
		trans.commitTrans();
		return true;
	}

	public static boolean deleteBoard(ScribbleBoard board,
									  CastingTupleSpace activitySpace)
		throws TupleSpaceException
	{
		return deleteBoard(board.getBoardName(), activitySpace);
	}

	public static boolean deleteEntireActivity(ActivityTuple activityTuple,
											   CastingTupleSpace activitySpace)
		throws TupleSpaceException
	{
		Transaction trans = new Transaction(activitySpace);
		trans.beginTrans();
		try
		{
			BoardSpaceTuple template = new BoardSpaceTuple();
			// Deletes every board space listed in the activity space; a failure aborts the
			// transaction.
			List list = activitySpace.multiReadToList(template);
			Iterator iter = list.iterator();
			while(iter.hasNext())
			{
				template.loadTuple((SuperTuple) iter.next());
				unsafeDeleteBoardSpace(template.getSpaceName());
			}
		}
		catch(Exception e)
		{
			trans.abortTrans();
			e.printStackTrace();
			return false;
		}

		// We do not fail if we cannot delete the activity space because the
		// ActivityTuple could be correctly removed from the DefaultActivitySpace.

		//Try to delete the Activity (shouldn't fail but try anyway).
		trans.commitTrans();
		// Runs after commit; whether the activity space really went away is not checked, and true
		// is returned.
		tryToDeleteSpace(activityTuple.getSpaceName());
		TupleSpaceUtil.getDefaultActivitySpace().take(activityTuple);
		return true;
	}

    public static void cloneBoard(CastingTupleSpace space, String oldName,
                                  String newName)
        throws SRITuplesException, TupleSpaceException
    {
        cloneBoard(space, oldName, space, newName);
    }

	public static void cloneBoard(CastingTupleSpace fromSpace, String fromName,
                                  CastingTupleSpace toSpace, String toName)
		throws SRITuplesException, TupleSpaceException
	{
		String oldSpace = BoardSpace.getSpaceNameFromLocalName(fromSpace.getName(), fromName);
		// The target space name is built from the new name alone, while the source name also uses
		// fromSpace's name.
		String newSpace = BoardSpace.getSpaceNameFromLocalName(toName);

        // Throws an exception if either space is not found or the
        // operation fails.
		TupleSpaceUtil.copySpace(oldSpace, newSpace);

		// Write out the the BoardSpaceTuple.
		// We have to get an existing one and then modify it, because there
        // are fields in this tuple that are not set by the BoardSpace class.
        BoardSpaceTuple bst = new BoardSpaceTuple();
        bst.setSpaceName(oldSpace);
        PrefabTuple tuple = fromSpace.read(bst);
        bst.loadTuple(tuple);
        
        bst.setBoardName(toName);
        bst.setSpaceName(newSpace);
        bst.setUserID(GroupScribblesConsole.getUserID());
        toSpace.write(bst);
	}

	public static List getAllPublicBoardSpaceTuples(String activityName,
													GroupScribblesShell client)
		throws TupleSpaceException, SRITuplesException
	{
		CastingTupleSpace space = client.getActivitySpace(activityName);
		BoardSpaceTuple bst = new BoardSpaceTuple();
		bst.setIsPublic(true);
		List list = space.multiReadToList(bst);
		return list;
	}
}
