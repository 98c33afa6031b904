package com.lorsalix.tuples.common.ui;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ActivityTuple;

import org.eclipse.swt.widgets.Shell;

/**
 * Interface used by clients to expose the functions
 * needed to launch an activity
 */
public interface Launchable
{
  /**
   * A new activity is launched in the given space; an existing one is launched in the space the
   * client chose.
   */
  void launchNewActivity(CastingTupleSpace tupleSpace);
  void launchExistingActivity(CastingTupleSpace tupleSpace);
  ActivityTuple getActivityTuple();
  String getActivityType();
  /**
   * The space is looked up by workspace name and may fail with TupleSpaceException.
   */
  CastingTupleSpace getActivitySpace(String workspaceName) throws TupleSpaceException;
  Shell getShell();
}

//***   EOF   ***
