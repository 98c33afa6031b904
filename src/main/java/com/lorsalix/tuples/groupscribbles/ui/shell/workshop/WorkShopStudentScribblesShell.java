/*
 * Builds a workshop student's boards and fetches the students in the activity. The fixed boards
 * come first: a workshop public board named "Public", a private board and a supply board. Then one
 * workshop public board is added for each public board name the activity space reports. Boards are
 * kept in mAvailableBoards under their lowercased name. A name already present in mAvailableBoards
 * or mUnAvailableBoards is skipped, so names that differ only in case share one board.
 * getAllUserIDs asks the space for every student in the current activity type.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell.workshop;

import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.groupscribbles.space.GroupScribblesSpace;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.workshop.WorkShopPublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WorkShopStudentScribblesShell extends StudentScribblesShell {

	/**
	 * Any exception, including one from the space call, is only printed to standard output, and
	 * boards added before it stay registered; a null name list adds nothing.
	 */
	protected void setupAvailablePublicBoardsFromSpace() {
		try {
			List list = mActivitySpace.getAllPublicBoardNames();
			if (list != null) {
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					String boardName = (String) iter.next();
					// Both maps are checked with the lowercased name, so "Notes" and "notes" count
					// as one board.
					if (!mAvailableBoards.containsKey(boardName.toLowerCase()) &&
						!mUnAvailableBoards.containsKey(boardName.toLowerCase())) {
						WorkShopPublicBoard pb = new WorkShopPublicBoard(this, boardName);
	
						pb.setVisible(false);
						mAvailableBoards.put(pb.getBoardName().toLowerCase(), pb);
					}
	

				}
			}
		} catch (Exception e) {
			System.out.println("ERROR: GroupScribblesShell: Could not get boards from space");
		}
	}

	/**
	 * Creates a workshop public board with the given name, unless a board with that name already exists.
	 * @param name
	 * @return the new board, or null if the name is already taken
	 * @throws SRITuplesException
	 */
	public PublicBoard createNewPublicBoard(String name) throws SRITuplesException {
		// Same case-insensitive check against both maps, but a new board is registered through
		// setAvailable instead of a direct put; a taken name returns null and creates nothing.
		WorkShopPublicBoard board = null;
		if (!mAvailableBoards.containsKey(name.toLowerCase()) &&
			!mUnAvailableBoards.containsKey(name.toLowerCase())) {
			board = new WorkShopPublicBoard(this, name);
			setAvailable(board);
		}
		return board;
	}

	protected void initBoards() {
		try {
			// The fixed boards are put before the space is queried, so a space board whose
			// lowercased name matches one of their keys is skipped rather than duplicated.
			WorkShopPublicBoard fb = new WorkShopPublicBoard(this, "Public");
			fb.setVisible(false);
			mAvailableBoards.put(fb.getBoardName().toLowerCase(), fb);
			PrivateBoard pb = new PrivateBoard(this); 
			pb.setVisible(false);
			mAvailableBoards.put(pb.getBoardName().toLowerCase(), pb);
			SupplyBoard sb = new SupplyBoard(this);
			sb.setVisible(false);
			mAvailableBoards.put(sb.getBoardName().toLowerCase(), sb);
		} catch (Exception e) {
			System.out.println("ERROR: UserScribblesShell: could not create my basic boards!");
			e.printStackTrace();
		}
		setupAvailablePublicBoardsFromSpace();	
	}
	
	/**
	 * Returns the values of the map the space gives for the current activity type, or null if the
	 * call throws or yields no map, so callers must handle null.
	 */
	public ArrayList getAllUserIDs() {
		ArrayList ret = null;

		GroupScribblesSpace space = getMyActivitySpace();
		String type = getActivityType();
		try {
			HashMap map = space.getAllStudentsInActivity(type);
			ret = new ArrayList(map.values());
		} catch (Exception e) {
			System.out.println("Error: WorkShopPublicBoard: getAllUsers(): could not get all students.");
			e.printStackTrace();
		}
		return ret;
	
	}


}
