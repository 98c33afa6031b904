package com.lorsalix.tuples.groupscribbles.space;

import com.ibm.tspaces.Transaction;
import com.ibm.tspaces.TupleID;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.space.UserSpace;
import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.tuple.UserActivityTuple;
import com.lorsalix.tuples.common.tuple.UserColorTuple;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.callback.UserActivityCallback;
import com.lorsalix.tuples.groupscribbles.callback.board.BoardCallback;
import com.lorsalix.tuples.groupscribbles.tuple.GroupScribblesUserTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardPermissionsTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSpaceTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.GroupBoard;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

public class GroupScribblesSpace extends CastingTupleSpace {

    private static UserSpace sUserSpace;
    private AbstractCallback	mUserTupleCallback;
    private AbstractCallback	mBoardTupleCallback;

    public GroupScribblesSpace(String name, GroupScribblesShell shell) throws TupleSpaceException {
        super(name);
        // The user space is static and is reassigned by every instance, so all instances share the
        // last one set.
        sUserSpace = TupleSpaceUtil.getDefaultUserSpace();
    }

    public void setupBoardTupleCallback(GroupScribblesShell shell) {
        // The callback is built once but registered on every call.
        if (mBoardTupleCallback == null) {
            mBoardTupleCallback = new BoardCallback(shell, true);
        }

        mBoardTupleCallback.register(this);
    }

    public void setupActivityTupleCallback(TeacherScribblesShell shell) {
        if (mUserTupleCallback == null) {
            mUserTupleCallback = new UserActivityCallback(shell, true);
        }

        // Any failure to reach or register with the user space is silently ignored.
        try {
            UserSpace space = TupleSpaceUtil.getDefaultUserSpace();
            mUserTupleCallback.register(space);

        } catch (Exception e) {
        }
    }

    public void setUserColor(String userID, int r, int g, int b) throws TupleSpaceException, SRITuplesException {
        // One transaction spans this space and the user space, so the take, verify and write
        // happen together.
        Transaction trans = new Transaction(this);
        trans.addTupleSpace(sUserSpace);
        trans.beginTrans();
        try {
            UserColorTuple userColorTuple = new UserColorTuple();
            userColorTuple.setUserID(userID);
            //wipe out existing tuple:
            PrefabTuple old = take(userColorTuple);
            while (old != null) {
                old = take(userColorTuple);
            }

            GroupScribblesUserTuple user = new GroupScribblesUserTuple(userID, "Normal");
            // Make sure the user exists as a Normal account before the colour is written.
            sUserSpace.verifyUser(this, user);

            //create the new color tuple:
            userColorTuple.setColor(r, g, b);
            write(userColorTuple);
            System.out.println("INFO: GroupScribblesSpace: Set user: " + userID + " to have color: " + r + "," + g + "," + b);            trans.commitTrans();
        } catch (Exception e) {
            // On any failure the transaction is rolled back, and the cause is replaced by a new
            // exception that carries only the message.
            trans.abortTrans();
            throw new SRITuplesException("ERROR: GroupScribblesSpace: Failed to set user: " + userID + " to have color: " + r + "," + g + "," + b);
        }
    }



    public static List getAllUsers() throws TupleSpaceException, SRITuplesException {
        GroupScribblesUserTuple user = new GroupScribblesUserTuple();
        // This relies on the static user space, which stays null until an instance has been
        // constructed.
        return sUserSpace.multiReadToList(user);

    }

    /**
     * Used by spaces to query the activity space for a list of active users.
     * @return a map from user name to user ID for the users in this activity of the given type.
     */
    public HashMap getAllStudentsInActivity(String type) throws TupleSpaceException, SRITuplesException {
        // Keys are display names, so two users with the same name overwrite each other and only
        // the last one is kept.
        HashMap ret = new HashMap();
        UserActivityTuple template = new UserActivityTuple();
        template.setActivityName(this.getName());
        template.setActivityType(type);
        List list = sUserSpace.multiReadToList(template);

        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            String userID = ((UserActivityTuple) iter.next()).getUserId();
            GroupScribblesUserTuple gsTemplate = new GroupScribblesUserTuple();
            gsTemplate.setAccountType("Normal");
            gsTemplate.setID(userID);
            GroupScribblesUserTuple user = (GroupScribblesUserTuple) sUserSpace.read(gsTemplate);
            // Activity entries with no matching Normal user tuple are skipped.
            if (user != null) {
                String name = user.getName();
                ret.put(name, userID);
            }
        }

        return ret;
    }

    public void removeUser(String userID, String activityType) throws TupleSpaceException, SRITuplesException {

        UserActivityTuple template = new UserActivityTuple(userID, activityType, this);
        // Take until none remain, first removing the activity entries and then the user tuples.
        PrefabTuple old = sUserSpace.take(template);
        while (old != null) {
            old = sUserSpace.take(template);
        }

        GroupScribblesUserTuple user = new GroupScribblesUserTuple(userID);
        old = sUserSpace.take(user);
        while (old != null) {
            old = sUserSpace.take(user);
        }
    }

    public GroupScribblesUserTuple getUserByID(String userID) throws TupleSpaceException {

        GroupScribblesUserTuple gsTemplate = new GroupScribblesUserTuple();
        gsTemplate.setID(userID);
        GroupScribblesUserTuple user = null;
        // This returns null when no user tuple matches.
        user = (GroupScribblesUserTuple) sUserSpace.read(gsTemplate);
        return user;
    }

    /**
     * Builds a BoardSpaceTuple for the BoardSpace and writes it to the space if it isn't there already.
     * If it is there, the stored owner is copied back to the BoardSpace and its board.
     * @param bs The BoardSpace the tuple describes.
     * @return true if the tuple was written, else false.
     */
    public boolean setBoardSpaceTuple(BoardSpace bs) throws TupleSpaceException, SRITuplesException {
        BoardSpaceTuple bt = new BoardSpaceTuple(bs.getName(), bs.getBoardName());
        // Only the space and board names form the lookup template; public and owner are added only
        // when writing.
        PrefabTuple tuple = this.read(bt);
        if (tuple == null) {
            bt.setIsPublic(bs.getIsPublic());
            bt.setUserID(bs.getOwnerID());
            TupleID tupleID = this.write(bt);
            System.out.println("DEBUG: GroupScribblesSpace: Writing boardSpace Tuple for " + bs.getBoardName());
            return tupleID != null;
        } else {
            bt.loadTuple(tuple);
            //adopt the owner already stored in the space:
            bs.setOwnerID(bt.getOwnerID());
            bs.getBoard().setOwnerID(bt.getOwnerID());
            return false;
        }
    }

    /**
     * Gets all the public boards in the tuple space.
     * @return a list of BoardSpaceTuple objects that are public.
     */
    public List getAllPublicBoards() throws TupleSpaceException, SRITuplesException {
        BoardSpaceTuple bt = new BoardSpaceTuple();
        bt.setIsPublic(true);
        List ret = this.multiReadToList(bt);
        return ret;
    }

    /**
     * Gets all the boards in the tuple space.
     * @return a list of BoardSpaceTuple objects.
     */
    public List getAllBoards() throws TupleSpaceException, SRITuplesException {
        List ret = this.multiReadToList(new BoardSpaceTuple());
        return ret;
    }

    /**
     * Gets the names of all the public boards in the tuple space.
     * @return a list of board name Strings.
     */
    public List getAllPublicBoardNames() throws TupleSpaceException, SRITuplesException {
        List boards = this.getAllPublicBoards();
        List ret = new ArrayList();
        Iterator iter = boards.iterator();
        while (iter.hasNext()) {
            ret.add(((BoardSpaceTuple) iter.next()).getBoardName());
        }

        return ret;
    }

    /**
     * Gets the space names of all the boards in the tuple space.
     * @return a list of space name Strings.
     */
    public List getAllBoardSpaceNames() throws TupleSpaceException, SRITuplesException {
        List boards = this.getAllBoards();
        List ret = new ArrayList();
        Iterator iter = boards.iterator();
        while (iter.hasNext()) {
            ret.add(((BoardSpaceTuple) iter.next()).getSpaceName());
        }

        return ret;
    }

    public List getAllPrivateBoards() throws TupleSpaceException, SRITuplesException {
        BoardSpaceTuple bt = new BoardSpaceTuple();
        bt.setIsPublic(false);
        List ret = this.multiReadToList(bt);
        return ret;
    }

    public Color getUserColor(String userID) throws TupleSpaceException, SRITuplesException {
        UserColorTuple template = new UserColorTuple();
        template.setUserID(userID);
        UserColorTuple colorTuple = (UserColorTuple) this.read(template);
        // This returns null when no colour has been set for the user.
        if (colorTuple == null) {
            return null;
        }
        return colorTuple.getColor();

    }


    public BoardPermissionsTuple getPermissions(String spaceName) throws TupleSpaceException {
        BoardPermissionsTuple bpt = new BoardPermissionsTuple(spaceName);
        PrefabTuple tuple = this.read(bpt);
        if (tuple == null) {
            return null;
        } else {
            bpt.loadTuple(tuple);
            return bpt;
        }
    }

    /**
     * Writes a BoardPermissionsTuple to the space if none is there yet;
     * otherwise loads the stored one into the board's permissions.
     */
    public void setBoardPermissionsTuple(GroupBoard board,
                                        String spaceName,
                                        String colorKey,
                                        int numberKey,
                                        String shapeKey) throws TupleSpaceException {
        BoardPermissionsTuple bt  =
                new BoardPermissionsTuple(spaceName,
                                            colorKey,
                                            numberKey,
                                            shapeKey);

        // An existing tuple is never overwritten; its stored keys replace the board's permissions.
        PrefabTuple tuple = this.read(new BoardPermissionsTuple(spaceName));
        if (tuple == null) {
            this.write(bt);
            System.out.println("DEBUG: GroupScribblesSpace: Writing boardPermissionsTuple for " + spaceName);
        } else {
            bt.loadTuple(tuple);
            board.setPermissions(bt);
        }
    }

    /**
     * Writes the permissions and board space tuples for the board within one transaction.
     * @param board the board whose keys are stored
     * @param boardSpace the BoardSpace the tuples describe
     */
    public void setGroupBoardTuples(GroupBoard board, BoardSpace boardSpace) throws TupleSpaceException {

        Transaction trans = new Transaction(this);
        // Both setters run inside one transaction so that both tuples are stored together or not
        // at all.
        trans.beginTrans();
        try {
            //write the BoardPermissionsTuple, or load the existing one into the board:
            this.setBoardPermissionsTuple(board,
                                        boardSpace.getName(),
                                        board.getColorKey(),
                                        board.getNumberKey(),
                                        board.getShapeKey());

            //write the BoardSpaceTuple, saving the original owner, if any, of the board:
            this.setBoardSpaceTuple(boardSpace);
            trans.commitTrans();
        } catch (Exception e) {
            // Failures are logged and rolled back but not rethrown, so callers cannot tell that
            // anything failed.
            System.out.println("ERROR: GroupScribblesSpace: could not set GroupBoardTuples.");
            trans.abortTrans();
        }
    }


}
