/*
 * Ignores writes of infinite-item render tuples and, when one is deleted, removes the named item
 * from the public board's local view. getNewTuple and getTemplateTuple both hand back a fresh,
 * empty InfiniteItemRenderTuple, and getDeleteRunnable wraps each deleted tuple in a
 * DeleteRunnable that does the removal.
 */
package com.lorsalix.tuples.groupscribbles.callback.render;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.render.InfiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;

public class AutoInfiniteItemRenderCallback extends AbstractCallback {

	private PublicBoard mBoard;

	/**
	 * The board's shell and the synced flag go to AbstractCallback, and the board itself is kept
	 * for the delete handler.
	 */
	public AutoInfiniteItemRenderCallback(PublicBoard board, boolean synced) {
		super(board.getScribbleShell().getShell(), synced);
		mBoard = board;
	}

	@Override
	protected void handleWrite(ExplicitTuple tuple) {
		// ignore
		return;
	}

	@Override
	protected ExplicitTuple getNewTuple() {
		return new InfiniteItemRenderTuple();
	}

	/**
	 * The space argument is not consulted, so the template is the same empty tuple that
	 * getNewTuple builds.
	 */
	@Override
	protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
		return getNewTuple();
	}

	@Override
	protected Runnable getWriteRunnable(ExplicitTuple tuple) {
		// ignore this
		return null;
	}

	@Override
	protected Runnable getDeleteRunnable(ExplicitTuple tuple) {

		try {
			// A tuple of any other class fails this cast and is logged, and null comes back
			// instead of a runnable.
			InfiniteItemRenderTuple srt = (InfiniteItemRenderTuple) tuple;
			return new DeleteRunnable(srt);
		} catch (ClassCastException e) {
			System.out.println("ERROR: AutoScribbleRenderTuple: wrong dynamic ExplicitTuple typle.");
		}

		return null;

	}

	private class DeleteRunnable implements java.lang.Runnable {

		private InfiniteItemRenderTuple renderTuple;

		public DeleteRunnable(InfiniteItemRenderTuple render) {
			renderTuple = render;
		}

		public void run() {

			try {
				// name of the item to render
				String name = renderTuple.getItemName();
				// remove item from local
				mBoard.removeInfiniteItemFromLocal(name);
			} catch (Exception e) {

			}
		}
	}
}
