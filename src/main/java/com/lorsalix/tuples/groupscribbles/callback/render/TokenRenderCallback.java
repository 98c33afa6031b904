/*
 * Ignores writes of token render tuples and reacts to their deletion by removing or ghosting the
 * named token on the board's local view. Unlike the other render callbacks here, it takes any
 * ScribbleBoard, not only a PublicBoard. getNewTuple and getTemplateTuple both return a fresh
 * TokenRenderTuple, and getDeleteRunnable casts each deleted tuple into a DeleteRunnable.
 */
package com.lorsalix.tuples.groupscribbles.callback.render;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.render.TokenRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

public class TokenRenderCallback extends AbstractCallback {

	private ScribbleBoard mBoard;

	/**
	 * There is no one-argument form here, so callers must always pass the synced flag.
	 */
	public TokenRenderCallback(ScribbleBoard board, boolean synced) {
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
		return new TokenRenderTuple();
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
			// A tuple of another class fails the cast and an error line is printed, so null is
			// returned.
			TokenRenderTuple srt = (TokenRenderTuple) tuple;
			return new DeleteRunnable(srt);
		} catch (ClassCastException e) {
			System.out.println("ERROR: AutoLabelRenderTuple: wrong dynamic ExplicitTuple typle.");
		}

		return null;

	}

	private class DeleteRunnable implements java.lang.Runnable {

		private TokenRenderTuple scribbleTuple;

		public DeleteRunnable(TokenRenderTuple scribble) {
			scribbleTuple = scribble;
		}

		public void run() {

			// The token name is read from the tuple and passed to the board's single-name
			// remove-or-ghost method.
			try {
				// name of the scribble to render
				String name = scribbleTuple.getTokenName();
				// remove scribble from local
				mBoard.removeOrGhostScribbleFromLocal(name);
			} catch (Exception e) {

			}
		}
	}
}
