package com.lorsalix.tuples.groupscribbles.callback.metadata;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;

/**
 * Keeps the board's token metadata map and local items in step with TokenTuples written to or
 * removed from the space.
 */
public class TokenMetadataCallback extends AbstractCallback {
	private ScribbleBoard mBoard;

	public TokenMetadataCallback(ScribbleBoard board, boolean synced) {
		super(board.getScribbleShell().getShell(), synced);
		mBoard = board;
	}

	/**
	 * Handles one written TokenTuple. The map is updated before the ownership check, so the board
	 * calls below already see the new metadata.
	 */
	private class WriteRunnable implements java.lang.Runnable {
		private TokenTuple metadataTuple;

		public WriteRunnable(TokenTuple metadata) {
			this.metadataTuple = metadata;
		}

		public void run() {
			try {
				String meta = metadataTuple.getItemName();
				// add to map
				mBoard.addMetadataToHashMap(metadataTuple);
				// check if we actually wrote this
				if (!mBoard.writeListContains(meta)) {
					// we didn't do it, but if we're not synced and a public
					// board, these changes could
					// affect our view of the local scribbles
					if (!isSynced() && mBoard.isPublic()) {
						// handle scribbles that are in the metadata
						FiniteItem scribble = mBoard.findScribble(meta);
						// findScribble can return null when no local copy exists. Only an existing
						// local copy is marked outdated.
						if (scribble != null) {
							scribble.outdateSelf();
						}

						// we're a public board so we have to handle scribbles
						// not in the metadata but
						// in the shared set
						((PublicBoard) mBoard).outdateSelf();

					} else {

						// we have a new scribblemetadata, so go and get it if
						// we need to
						if (mBoard.localsContain(meta)) {
							// A local copy exists, so it is checked against the new metadata
							// instead of fetching the whole item again.
							mBoard.checkForUpdate(meta);

						} else if (mBoard.isPublic()) {
							((PublicBoard) mBoard).getFinitieItemFromSpace(meta);
						} else {
							mBoard.getFiniteItemFromSpace(meta);
						}

					}
				} else {

					// we did do this so just update if not synced
					if (!isSynced()) {
						// This is our own write, so nothing is fetched. Only an unsynced board
						// refreshes here.
						mBoard.refresh();
					}
				}

				// remove it either way
				mBoard.removeFromWriteList(meta);

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Handles one removed TokenTuple. The remove list records names this client deleted itself, so
	 * those are left as they are locally.
	 */
	private class DeleteRunnable implements java.lang.Runnable {
		private TokenTuple metadataTuple;

		public DeleteRunnable(TokenTuple metadata) {
			this.metadataTuple = metadata;
		}

		public void run() {
			try {
				// name of the item to be deleted
				String meta = metadataTuple.getItemName();
				// remove metadata from hashmap
				mBoard.removeMetadataFromHashMap(metadataTuple);
				// if not done by me
				if (!mBoard.removeListContains(meta)) {
					// not synced, but a public board
					if (!isSynced() && mBoard.isPublic()) {

						// ghost scribble in scribble's set
						((PublicBoard) mBoard).ghostScribble(meta);
						((PublicBoard) mBoard).outdateSelf();
					} else {
						// Synced or private boards drop or ghost the local item at once. Unsynced
						// public boards only ghost and outdate it.
						mBoard.removeOrGhostScribbleFromLocal(meta);
					}

				}

				// remove from remove list
				mBoard.removeFromRemoveList(meta);

			} catch (Exception e) {

			}
		}

	}

	@Override
	protected ExplicitTuple getNewTuple() {
		// The blank tuple also serves as the template, so it matches every TokenTuple.
		return new TokenTuple();
	}

	@Override
	protected ExplicitTuple getTemplateTuple(CastingTupleSpace space) {
		return getNewTuple();
	}

	@Override
	protected Runnable getWriteRunnable(ExplicitTuple tuple) {
		try {
			// A tuple of another type is reported and gives null, so no runnable is scheduled for
			// it.
			TokenTuple smt = (TokenTuple) tuple;
			return new WriteRunnable(smt);
		} catch (ClassCastException e) {
			System.out.println("ERROR: TokenMetadataCallback: wrong dynamic ExplicitTuple typle.");
		}

		return null;
	}

	@Override
	protected Runnable getDeleteRunnable(ExplicitTuple tuple) {
		try {
			TokenTuple smt = (TokenTuple) tuple;
			return new DeleteRunnable(smt);
		} catch (ClassCastException e) {
			System.out.println("ERROR: TokenMetadataCallback: wrong dynamic ExplicitTuple typle.");
		}
		return null;
	}

}
