package com.lorsalix.tuples.groupscribbles.callback;

import com.ibm.tspaces.Callback;
import com.ibm.tspaces.SuperTuple;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;

import java.util.HashMap;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Base for TSpaces event callbacks that turn remote tuple writes and deletes into UI updates
 * posted to the shell's display thread.
 */
public abstract class AbstractCallback implements Callback {

    private Shell                 mShell;
    /**
     * Keyed by space; x holds the write registration number and y the delete registration number
     * from that space.
     */
    private HashMap<CastingTupleSpace, Point> mSeqNumToSpaceMap;

    protected boolean             mSynced;

    public AbstractCallback (Shell shell, boolean synced) {
        mSeqNumToSpaceMap = new HashMap<CastingTupleSpace, Point>();
        mShell = shell;
        mSynced = synced;
    }

    /* (non-Javadoc)
     * @see com.ibm.tspaces.Callback#call(java.lang.String, java.lang.String, int, com.ibm.tspaces.SuperTuple, boolean)
     */
    public boolean call (String eventName_, String tsName_, int sequenceNumber_, SuperTuple tuple_, boolean isException_) {
        try {
            // A fresh typed tuple per event, so each posted runnable keeps its own tuple rather
            // than sharing one that the next event would overwrite.
            ExplicitTuple tuple = getNewTuple();
            tuple.loadTuple(tuple_);

            if (eventName_.equals("Write")) {
                handleWrite(tuple);
            } else { // any other event is treated as "Delete"
                handleDelete(tuple);
            }

        } catch ( Exception e ) {
        }

        // Always false; the result does not depend on whether the event was handled.
        return false;
    }

    /**
     * Subclasses implement this method so that an instance of the correct typed ExplicitTuple
     * is create for use in loading the incoming remote ExplicitTuple.
     *
     * @return empty ExplicitTuple suitable for use by thus class.
     */
    protected abstract ExplicitTuple getNewTuple ();

    /**
     * Subclasses implement this method by returning an empty tuple of the correct ExplicitTuple type
     * so that events focused on a certain ExplicitTuple can be registered with a given CastingTupleSpace
     *
     * @param space_ CastingTupleSapce to register with
     *
     * @return tuple with which to register callbacks with given space
     */
    protected abstract ExplicitTuple getTemplateTuple (CastingTupleSpace space_);

    /**
     * This method is called on a remote write for a space that causes the creation of a ExplicitTuple
     * matching the template tuple.  The runnable returned by getWriteRunnable is run
     * asynchronously on the UI thread.
     */
    protected void handleWrite (ExplicitTuple tuple_) {
        Runnable uiUpdateRun = getWriteRunnable(tuple_);
        // asyncExec returns at once, so the runnable may run after later events have arrived; it
        // must only touch UI widgets from inside run().
        mShell.getDisplay().asyncExec(uiUpdateRun);
    }

    /**
     * This method is called on a remote delete for a space that causes the destruction of a ExplicitTuple
     * matching the template tuple.  The runnable returned by getDeleteRunnable is run
     * asynchronously on the UI thread.
     */
    protected void handleDelete (ExplicitTuple tuple_) {
        Runnable uiUpdateRun = getDeleteRunnable(tuple_);
        mShell.getDisplay().asyncExec(uiUpdateRun);
    }

    /**
     * Subclasses should implement this method and return a runnable that will update the shell(UI).
     *
     * @param tuple_ remote received tuple
     * @return Runnable for UI thread update
     */
    protected abstract Runnable getWriteRunnable (ExplicitTuple tuple_);

    /**
     * Subclasses should implement this method and return a runnable that will update the shell(UI).
     *
     * @param tuple_ remote received tuple
     * @return Runnable for UI thread update
     */
    protected abstract Runnable getDeleteRunnable (ExplicitTuple tuple_);

    /**
     * Register a callback
     * <p>
     * @param space Space to register this callback with
     */
    public void register (CastingTupleSpace space) {
        // Clears any earlier registration first, so registering twice with the same space never
        // leaves duplicate callbacks behind.
        deregister(space);

        try {
            int write = space.eventRegister("Write",  getTemplateTuple(space).getTuple(), this, false);
            int delete = space.eventRegister("Delete", getTemplateTuple(space).getTuple(), this, false);

            // Stored only after both registrations succeed; if the delete registration throws, the
            // write registration stays live but is not recorded.
            mSeqNumToSpaceMap.put(space, new Point(write, delete));

        } catch ( Exception e ) {
            System.out.println("ERROR: AbstractCallback: Could not regisiter callback.");
        }
    }

    /**
     * Removes both registrations for the space; a space that was never registered is ignored.
     */
    public void deregister(CastingTupleSpace space) {
        try {
            // x holds the write registration, y the delete registration
            Point writeAndDelete = mSeqNumToSpaceMap.remove(space);

            if (writeAndDelete != null) {
                space.eventDeRegister(writeAndDelete.x);
                space.eventDeRegister(writeAndDelete.y);
            }

        } catch (Exception e) {
            System.out.println("ERROR: AbstractCallback: Could not deregisiter callback.");
        }
    }

    /*
     * Get/Set methods
     */

    public boolean isSynced () {
        return mSynced;
    }

    public void setSynced(boolean isSynced) {
        mSynced = isSynced;
    }

}
