/*
 * Keeps the PublicBoard's stacks in step with stack tuples that are written to or removed from the
 * tuple space. The superclass gets the board's shell and the synced flag, and asks this class for
 * an empty template tuple and for one runnable per notification. Each runnable reads the stack
 * name and skips the board change if that name is on the board's write or remove list. It then
 * clears that list entry.
 */
package com.lorsalix.tuples.groupscribbles.callback.metadata;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ScribbleStackTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;

public class AutoStackMetadataCallback extends AbstractCallback {
	private PublicBoard mBoard;

	public AutoStackMetadataCallback(PublicBoard board, boolean synced) {
		super(board.getScribbleShell().getShell(), synced);
		mBoard = board;
	}

	private class WriteRunnable implements Runnable {
		private ScribbleStackTuple stackTuple;

		public WriteRunnable(ScribbleStackTuple stack) {
			stackTuple = stack;
		}

		public void run() {
			try {
				String name = stackTuple.getScribbleStackName();
				// Unsynced boards never apply a write, but the write-list entry is still cleared
				// below.
				if (!mBoard.writeListContains(name) && isSynced()) {
					if (mBoard.hasStack(name))
						mBoard.updateStackFromSpace(stackTuple);
					else
						mBoard.getStackFromSpace(stackTuple);
				}
				// Clearing after the check makes each write-list entry absorb one notification. An
				// exception from an earlier call skips this removal, because the empty catch
				// swallows it.
				mBoard.removeFromWriteList(name);	
			} catch (Exception e) {
			}
		}
	}

	private class DeleteRunnable implements Runnable {
		private ScribbleStackTuple stackTuple;

		public DeleteRunnable(ScribbleStackTuple stack) {
			stackTuple = stack;
		}

		public void run() {
			try {
				String name = stackTuple.getScribbleStackName();
				if (!mBoard.removeListContains(name))
					mBoard.ghostStack(stackTuple);
				mBoard.removeFromRemoveList(name);
			} catch (Exception e) {
			}
		}
	}

	protected ExplicitTuple getNewTuple() {
		return new ScribbleStackTuple();
	}

	/**
	 * The space argument is not consulted, and an empty stack tuple serves as the template.
	 */
	protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
		return getNewTuple();
	}

	protected Runnable getWriteRunnable(ExplicitTuple tuple) {
		try {
			// A tuple of another type is logged and yields null.
			ScribbleStackTuple sst = (ScribbleStackTuple) tuple;
			return new WriteRunnable(sst);
		} catch (ClassCastException e) {
			System.out
					.println("ERROR: AutoStackMetadataTuple: wrong dynamic ExplicitTuple typle.");
			return null;
		}
	}

	protected Runnable getDeleteRunnable(ExplicitTuple tuple) {
		try {
			ScribbleStackTuple sst = (ScribbleStackTuple) tuple;
			return new DeleteRunnable(sst);
		} catch (ClassCastException e) {
			System.out
					.println("ERROR: AutoStackMetadataTuple: wrong dynamic ExplicitTuple typle.");
			return null;
		}
	}
}
