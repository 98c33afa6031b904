/*
 * Ignores writes of label render tuples and reacts to their deletion by removing or ghosting the
 * named label on the public board's local view. getNewTuple and getTemplateTuple both return a
 * fresh LabelRenderTuple, and getDeleteRunnable casts each deleted tuple into a DeleteRunnable
 * that does the work.
 */
package com.lorsalix.tuples.groupscribbles.callback.render;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.render.LabelRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;

public class LabelRenderCallback extends AbstractCallback {

	private PublicBoard mBoard;

	/**
	 * This shorter form builds an unsynced callback by passing false for synced.
	 */
	public LabelRenderCallback(PublicBoard board) {
		this(board, false);
	}

	public LabelRenderCallback(PublicBoard board, boolean synced) {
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
		return new LabelRenderTuple();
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
			LabelRenderTuple srt = (LabelRenderTuple) tuple;
			return new DeleteRunnable(srt);
		} catch (ClassCastException e) {
			System.out.println("ERROR: AutoLabelRenderTuple: wrong dynamic ExplicitTuple typle.");
		}

		return null;

	}

	private class DeleteRunnable implements java.lang.Runnable {

		private LabelRenderTuple scribbleTuple;

		public DeleteRunnable(LabelRenderTuple scribble) {
			scribbleTuple = scribble;
		}

		public void run() {

			// The label name goes straight to the board's single-name method rather than being
			// wrapped in an array.
			try {
				// name of the scribble to render
				String name = scribbleTuple.getLabelName();
				// remove scribble from local
				mBoard.removeOrGhostScribbleFromLocal(name);

			} catch (Exception e) {

			}
		}
	}
}
