/*
 * Ignores writes of infinite-item render tuples and, when one is deleted, removes the named item
 * from the public board's local view. getNewTuple and getTemplateTuple both supply a fresh
 * InfiniteItemRenderTuple, and getDeleteRunnable casts each deleted tuple into a DeleteRunnable
 * that reads the item name and calls the board.
 */
package com.lorsalix.tuples.groupscribbles.callback.render;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.render.InfiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;

public class InfiniteItemRenderCallback extends AbstractCallback {

	private PublicBoard mBoard;

	/**
	 * The board's shell and the synced flag are handed to AbstractCallback, and the board is kept
	 * for the delete handler.
	 */
	public InfiniteItemRenderCallback(PublicBoard board, boolean synced) {
		super(board.getScribbleShell().getShell(), synced);
		mBoard = board;
	}

	/**
	 * This shorter form builds an unsynced callback by passing false for synced.
	 */
	public InfiniteItemRenderCallback(PublicBoard board) {
		this(board, false);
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
			// A tuple of another class fails the cast and is logged, and null comes back instead
			// of a runnable.
			InfiniteItemRenderTuple srt = (InfiniteItemRenderTuple) tuple;
			return new DeleteRunnable(srt);
		} catch (ClassCastException e) {
			System.out.println("ERROR: AutoInfiniteItemRenderTuple: wrong dynamic ExplicitTuple typle.");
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
