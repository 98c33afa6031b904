/*
 * Keeps a teacher's student list in step with remote user-activity tuples for the shell's current
 * activity. A remote write queues a UI-thread runnable that looks the user up in the activity
 * space and adds them as a student unless their account type is "Teacher". A remote delete removes
 * the student by user ID. Lookup and UI errors are caught and printed rather than thrown.
 */
package com.lorsalix.tuples.groupscribbles.callback;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.common.tuple.UserActivityTuple;
import com.lorsalix.tuples.groupscribbles.tuple.GroupScribblesUserTuple;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;

public class UserActivityCallback extends AbstractCallback {

    private TeacherScribblesShell mScribbleShell;

    /**
     * Same as the two-argument constructor with synced set to false.
     */
    public UserActivityCallback (TeacherScribblesShell shell) {
        this(shell, false);
    }

    public UserActivityCallback (TeacherScribblesShell shell, boolean synced) {
        super(shell.getShell(), synced);
        mScribbleShell = shell;
    }

    /**
     * Posted by the base class through asyncExec, so addStudent is called on the display thread.
     */
    private class WriteRunnable implements Runnable {
        private UserActivityTuple mUserTuple;

        public WriteRunnable (UserActivityTuple userTuple) {
            mUserTuple = userTuple;
        }

        public void run() {
            try {
                String userID = mUserTuple.getUserId();
                GroupScribblesUserTuple g = mScribbleShell.getMyActivitySpace().getUserByID(userID);
                // Adds nothing when the user is not found in the activity space (null) or has a
                // Teacher account, so teachers never reach the student list.
                if ( g != null && !g.getAccountType().equals("Teacher")) {
                    mScribbleShell.addStudent(g.getName(), g.getID());
                }

            } catch ( Exception e ) {
                System.out.println("ERROR: UserActivityCallback: Cannot add new student");
            }
        }
    }
    private class DeleteRunnable implements Runnable {
        private UserActivityTuple mUserTuple;

        public DeleteRunnable (UserActivityTuple userTuple) {
            mUserTuple = userTuple;
        }

        public void run() {
            try {
                String userID = mUserTuple.getUserId();
                mScribbleShell.removeStudent(userID);

            } catch ( Exception e ) {
                System.out.println("ERROR: UserActivityCallback: Cannot remove student");
            }
        }
    }

    @Override
    protected ExplicitTuple getNewTuple() {
        return new UserActivityTuple();
    }

    @Override
    protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
        // Built anew on each register call from the shell's current activity name and type. If
        // either lookup throws, null is returned, and register then prints that it could not
        // register.
        UserActivityTuple template = new UserActivityTuple();

        try {
            template.setActivityName(mScribbleShell.getMyActivitySpace().getName());
            template.setActivityType(mScribbleShell.getActivityType());

        } catch ( Exception e ) {
            template = null;
        }

        return template;
    }

    @Override
    protected Runnable getWriteRunnable(ExplicitTuple tuple) {
        try {
            // The base call always fills a UserActivityTuple from getNewTuple, so this cast
            // succeeds on that path; any other type prints the message and yields null.
            UserActivityTuple smt = (UserActivityTuple)tuple;
            return new WriteRunnable(smt);

        } catch ( ClassCastException e ) {}

        System.out.println("ERROR: UserActivityCallback: wrong dynamic ExplicitTuple typle.");
        return null;
    }

    @Override
    protected Runnable getDeleteRunnable(ExplicitTuple tuple) {
        try {
            UserActivityTuple smt = (UserActivityTuple)tuple;
            return new DeleteRunnable(smt);

        } catch ( ClassCastException e ) {}

        System.out.println("ERROR: UserActivityCallback: wrong dynamic ExplicitTuple typle.");
        return null;
    }



}
