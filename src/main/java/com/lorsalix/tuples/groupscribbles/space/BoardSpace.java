/*
 * Keeps one board's shared state in a named tuple space: item metadata and render tuples, stacks,
 * tokens, per-user drawings, board settings and background images. Each public change runs inside
 * a Transaction. It calls private unsafe helpers that take old tuples and write new ones, then
 * commits, or aborts if any step throws. Successful item changes are queued on the item's board
 * through addItemToRemoveList and addItemToWriteList. The space also creates its item and board
 * callbacks lazily, registers them with itself, and flips their synced flag together.
 */
package com.lorsalix.tuples.groupscribbles.space;

import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Transaction;
import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleID;
import com.ibm.tspaces.TupleSpaceException;
import com.ibm.tspaces.query.IndexQuery;
import com.lorsalix.tuples.common.FileNotInFileStoreException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.TupleUtil;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.callback.board.BoardDrawingCallback;
import com.lorsalix.tuples.groupscribbles.callback.board.BoardSettingCallback;
import com.lorsalix.tuples.groupscribbles.callback.board.BoardSettingMaskedCallback;
import com.lorsalix.tuples.groupscribbles.callback.metadata.LabelMetadataCallback;
import com.lorsalix.tuples.groupscribbles.callback.metadata.LabelPadMetadataCallback;
import com.lorsalix.tuples.groupscribbles.callback.metadata.SheetMetadataCallback;
import com.lorsalix.tuples.groupscribbles.callback.metadata.SheetPadMetadataCallback;
import com.lorsalix.tuples.groupscribbles.callback.metadata.StackMetadataCallback;
import com.lorsalix.tuples.groupscribbles.callback.metadata.TokenMetadataCallback;
import com.lorsalix.tuples.groupscribbles.callback.render.InfiniteItemRenderCallback;
import com.lorsalix.tuples.groupscribbles.callback.render.LabelRenderCallback;
import com.lorsalix.tuples.groupscribbles.callback.render.SheetRenderCallback;
import com.lorsalix.tuples.groupscribbles.callback.render.TokenRenderCallback;
import com.lorsalix.tuples.groupscribbles.drawing.AggregateBoardDrawing;
import com.lorsalix.tuples.groupscribbles.tuple.board.BackgroundImageTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardDrawingTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSettingMaskedItemsTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSettingTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicLabelMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ColorSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.InfiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.LabelPadMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ScribbleStackTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetPadMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.FiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.InfiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.LabelRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.SheetRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.TokenRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleStack;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * The space name is the board's local name plus an underscore and an activity name, so each board
 * in each activity gets its own space.
 */
public class BoardSpace extends CastingTupleSpace {
   
	/**
	 * Each item callback is created once, on first use, by its getter below, then registered with
	 * this space and reused.
	 */
	private SheetMetadataCallback mSheetMetadataCallback = null;
	private LabelMetadataCallback mLabelMetadataCallback = null;
	private SheetPadMetadataCallback mSheetPadMetadataCallback = null;
	private LabelPadMetadataCallback mLabelPadMetadataCallback = null;
	private StackMetadataCallback mStackCallback = null;
	private TokenMetadataCallback mTokenCallback = null;
	private SheetRenderCallback mSheetRenderCallback = null;
	private LabelRenderCallback mLabelRenderCallback = null;
	private TokenRenderCallback mTokenRenderCallback = null;
	private InfiniteItemRenderCallback mInfiniteItemRenderCallback = null;
	private BoardSettingCallback mBoardSettingCallback = null;
	private BoardSettingMaskedCallback mBoardMaskedCallback = null;
	private BoardDrawingCallback mBoardDrawingCallback = null;
	/**
	 * Every item callback created by the getters is appended here; the three board-setting
	 * callbacks are never added.
	 */
	private ArrayList mCallbacks = new ArrayList();
	
	/**
	 * Current sync mode of the item callbacks; it starts false and is changed only by the four
	 * set...Callbacks methods.
	 */
	protected boolean mSynced;
	protected ScribbleBoard mBoard;
	protected String mOwnerID = "";

	//********************************************************************************
   //*** Constructor
   //********************************************************************************
	public BoardSpace(String name, ScribbleBoard board) 
   throws TupleSpaceException
   {
		// The activity name comes from GroupScribblesConsole at construction time, so a later
		// change of activity does not rename this space.
		super(getSpaceNameFromLocalName(name));
	   mBoard = board;
	}

	/**
	 * Used only by takeAll; mBoard stays null, so methods that reach getBoardName or the board
	 * must not be called on such an instance.
	 */
	private BoardSpace(String spaceName) 
	throws TupleSpaceException
	{
		super(spaceName);
	}
	
	/**
	 * Empties every tuple matching the query from the named space, taking one at a time until take
	 * returns null; with no matches it does a single take.
	 */
	public static void takeAll(
	      String spaceName,
	      IndexQuery query
	     )
	throws TupleSpaceException {
		BoardSpace space = new BoardSpace (spaceName);
		SuperTuple tup = space.take (query);
				
		while (tup != null) {
			tup = space.take (query);
		}
	}

	//********************************************************************************
   //*** Utility Functions
   //********************************************************************************
	public static String getSpaceNameFromLocalName(String localName) {
		 // Builds localName + "_" + the console's current activity name, e.g. "board" in activity
		 // "math" gives "board_math".
		 return (new StringBuffer().append(localName))
          .append("_").append(GroupScribblesConsole.getActivitiyName()).toString();
	}
	
	/**
	 * Same naming rule with an explicit activity, so callers can address a board space of an
	 * activity other than the current one.
	 */
	public static String getSpaceNameFromLocalName(String activityName, String localName) {
		return (new StringBuffer().append(localName))
		 .append("_").append(activityName).toString();
	}
	
	//********************************************************************************
	//*** BoardSpace Functions
	//********************************************************************************
	public boolean finiteItemRenderTupleExists(String name)
	throws TupleSpaceException
	{
	   // Picks the render template type from substrings of the name and reports whether a matching
	   // render tuple is readable.
	   FiniteItemRenderTuple renderTuple = null;
		// The checks run in this order, so a name containing both "scribble" and "label" is
		// treated as a sheet.
		if (name.indexOf("scribble") != -1) {
			renderTuple = new SheetRenderTuple(name);
		}
		else if (name.indexOf("label") != -1) {
			renderTuple = new LabelRenderTuple(name);
		}
		else if (name.indexOf("token") != -1) {
			renderTuple = new TokenRenderTuple(name);
		}
	   
	   SuperTuple found = (SuperTuple) read(renderTuple);
	   return (found != null);
	}
	
	/**
	 * Returns whether metadata for the scribble item is already in the board space.
	 * Sheets are also looked up by their color and classic metadata templates.
	 */
	private boolean unsafeCheckMetadata(FiniteItem scribbleItem)
	throws TupleSpaceException, SRITuplesException 
	{
		// The plain template is tried first, then the color template, then the classic one; the
		// first tuple found ends the search.
		FiniteItemMetadataTuple template = scribbleItem.getTemplateMetadataTuple();
      SuperTuple metadataTuple = (SuperTuple) read(template);
      if ((metadataTuple == null) && (scribbleItem.isSheet())) {
      	template = ((ScribbleSheet) scribbleItem).getColorTemplateMetadataTuple();
      	metadataTuple = (SuperTuple) read(template);
   	}
      if ((metadataTuple == null) && (scribbleItem.isSheet())) {
      	template = ((ScribbleSheet) scribbleItem).getClassicTemplateMetadataTuple();	
      	metadataTuple = (SuperTuple) read(template);
   	}
      return (metadataTuple != null);
	}
	
	/**
	 * Returns whether metadata for the infinite item is already in the board space.
	 */
	private boolean unsafeCheckMetadata(InfiniteItem scribbleItem)
	throws TupleSpaceException, SRITuplesException 
	{
		// Infinite items have a single metadata template, so one read decides the answer.
		InfiniteItemMetadataTuple template = scribbleItem.getTemplateMetadataTuple();
      SuperTuple metadataTuple = (SuperTuple) read(template);
      return (metadataTuple != null);
	}
	
	//********************************************************************************
	//*** BoardSpace Add Functions
	//********************************************************************************

	private boolean unsafeAdd(FiniteItem scribbleItem) {
		// Both IDs start null so a write that returns no ID makes the method return false even
		// without an exception.
		TupleID renderID = null;
		TupleID metaID = null;
		try {
         // The render tuple is written before the metadata.
         FiniteItemRenderTuple renderTuple = scribbleItem.getFullRenderTuple();
         renderID = write(renderTuple);
         FiniteItemMetadataTuple metadataTuple = scribbleItem.getFullMetadataTuple();
         metaID = write(metadataTuple);
         // The metadata is read back so the item adopts the timestamp stored with it; later
         // removals use that timestamp to match exactly this version.
         scribbleItem.setTimeStamp(read(metadataTuple).getTimeStamp());
         System.out.println("INFO: BoardSpace: " + getBoardName() + ": Add scribble item: " + scribbleItem.getItemName());
      }
		catch (Exception e) {
			return false;
		}
		// Any exception, including a failed read-back, returns false rather than propagating, so
		// callers learn of failure only through the result.
		return ((renderID != null) && (metaID != null));
	}	
	
	/**
	 * Writes render then metadata; unlike the finite version it ignores returned IDs and does not
	 * copy a timestamp back, so it returns false only when something throws.
	 */
	private boolean unsafeAdd(InfiniteItem item) {
		try {
		   InfiniteItemRenderTuple renderTuple = item.getFullRenderTuple();
         write(renderTuple);
        	InfiniteItemMetadataTuple metadataTuple = item.getFullMetadataTuple();
         write(metadataTuple);
        	System.out.println("INFO: BoardSpace: " + getBoardName() + ": Add infinite item: " + item.getItemName());
   	}	
		catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Adds metadata for a finite item, falling back to a full add when its render tuple is not yet
	 * in the space.
	 */
	private boolean unsafeAddMetadata(FiniteItem scribbleItem) {
		try {
			FiniteItemRenderTuple renderTemplate = scribbleItem.getTemplateRenderTuple();
			// A null render template skips the full add and writes metadata alone; a present
			// render tuple also takes that path.
			if ((renderTemplate != null) && (read(renderTemplate) == null)) {
				return unsafeAdd(scribbleItem);
			}
			else {
		      // Only the metadata is written here, and the stored timestamp is copied back as in
		      // unsafeAdd so the next remove can match it.
		      FiniteItemMetadataTuple metadataTuple = scribbleItem.getFullMetadataTuple();
		      write(metadataTuple);
				scribbleItem.setTimeStamp(read(metadataTuple).getTimeStamp());
				System.out.println("INFO: BoardSpace: " + getBoardName() + ": Add metadata for scribble item: " + scribbleItem.getItemName());				
			}
   	}
		catch (Exception e) {
			System.out.println("ERROR: BoardSpace: Cannot add meta to " + getBoardName());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Writes a fresh stack tuple built from the stack; any exception is logged and returns false.
	 */
	private boolean unsafeAddStack(ScribbleStack stack) {
		try {
		   ScribbleStackTuple stackTuple = new ScribbleStackTuple(stack);
		   write(stackTuple);
        	System.out.println("INFO: BoardSpace: " + getBoardName() + ": Add stack: " + stack.getStackName());
   	}
		catch (Exception e) {
			System.out.println("ERROR: BoardSpace: Cannot add stack to " + getBoardName());
			return false;
		}
		return true;
	}
	
	/**
	 * Infinite-item version of unsafeAddMetadata; here the render template is always read, with no
	 * null check before the read.
	 */
	private boolean unsafeAddMetadata(InfiniteItem scribbleItem) {
		try {
			InfiniteItemRenderTuple renderTemplate = scribbleItem.getTemplateRenderTuple();
			// Missing render tuple means the item was never fully added, so the full
			// render-plus-metadata write is done instead.
			if ((read(renderTemplate) == null)) {
				return unsafeAdd(scribbleItem);
			}
			else {
		      InfiniteItemMetadataTuple metadataTuple = scribbleItem.getFullMetadataTuple();
		      write(metadataTuple);
				System.out.println("INFO: BoardSpace: " + getBoardName() + ": Add metadata for scribble item: " + scribbleItem.getItemName());				
			}
   	}
		catch (Exception e) {
			System.out.println("ERROR: BoardSpace: Cannot add meta to " + getBoardName());
			return false;
		}
		return true;
	}
	
	/**
	 * Writes one drawing tuple keyed by user and color and holding the aggregate drawing;
	 * exceptions return false.
	 */
	private boolean unsafeAddBoardDrawing(String userID, Color color, AggregateBoardDrawing drawing) {
		try {
			BoardDrawingTuple tuple = new BoardDrawingTuple(userID, color, drawing);
			write(tuple);
			System.out.println("INFO: BoardSpace: " + getBoardName() + ": Add drawing for color: " + color);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Replaces an item's render and metadata tuples as one transaction: remove all old copies,
	 * write new ones, then commit.
	 */
	public void updateFiniteItem(FiniteItem finiteItem)
   throws TupleSpaceException, SRITuplesException 
   {
      // The transaction is bound to this space, so every take and write below is undone by
      // abortTrans.
      Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
         // removed is true only when old metadata existed; unsafeRemove throws SRITuplesException
         // if taking fails, which jumps to the catch.
         boolean removed = unsafeRemove(finiteItem);
         boolean added = unsafeAdd(finiteItem);
         // The item is queued for removal only when an old version really existed and the new one
         // was stored.
         if (removed && added) {
        	 finiteItem.getBoard().addItemToRemoveList(finiteItem);
         }
         // This exception is caught by the catch below, so the caller always sees the "Failed to
         // update" message after the abort.
         if (!added) {
            throw new SRITuplesException("ERROR: BoardSpace: Failed to add scribble item: " + finiteItem.getItemName());
         }
         else {
        	 finiteItem.getBoard().addItemToWriteList(finiteItem);
         }
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
         // Every failure, checked or not, is rethrown as SRITuplesException after the transaction
         // is aborted.
         throw new SRITuplesException("ERROR: BoardSpace: Failed to update scribble item: " + finiteItem.getItemName());
      }
	}
	
	/**
	 * Same replace pattern as updateFiniteItem but touching only metadata; unsafeAddMetadata may
	 * still write a render tuple when none exists.
	 */
	public void updateFiniteItemMetadata(FiniteItem finiteItem)
   throws TupleSpaceException, SRITuplesException 
   {
      Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
         // Removal uses the timestamp stored on the item, so metadata written by another client
         // since the last read is not matched.
         boolean removed = unsafeRemoveMetadata(finiteItem);
         boolean added = unsafeAddMetadata(finiteItem);
         if (removed && added) {
        	 finiteItem.getBoard().addItemToRemoveList(finiteItem);
         }
         if (!added) {
            throw new SRITuplesException("ERROR: BoardSpace: Failed to add scribble item: " + finiteItem.getItemName());
         }
         else {
        	 finiteItem.getBoard().addItemToWriteList(finiteItem);
         }
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
         throw new SRITuplesException("ERROR: BoardSpace: Failed to update scribble item: " + finiteItem.getItemName());
      }
	}
	
	/**
	 * Replaces a stack tuple in one transaction; the stack is queued for removal only when an
	 * older stack tuple existed.
	 */
	public void updateStack(ScribbleStack stack)
	throws TupleSpaceException, SRITuplesException 
	{
		Transaction trans = new Transaction(this);
		trans.beginTrans();
		
		try {
			// unsafeRemoveStack matches on user ID and stack ID, so every older copy of this stack
			// is taken.
			boolean removed = unsafeRemoveStack(stack);
			boolean added = unsafeAddStack(stack);
			if (removed && added) {
				stack.getBoard().addItemToRemoveList(stack);
			}
			if (!added) {
         throw new SRITuplesException("ERROR: BoardSpace: Failed to add stack: " + stack.getStackName());
			}
			else {
				stack.getBoard().addItemToWriteList(stack);
			}
			trans.commitTrans();
		}
		catch (Exception e) {
			trans.abortTrans();
			throw new SRITuplesException("ERROR: BoardSpace: Failed to update stack: " + stack.getStackName());
		}
	}
	
	/**
	 * Replaces only the metadata of an infinite item, in the same remove-then-add transaction as
	 * the finite version.
	 */
	public void updateInfiniteItemMetadata(InfiniteItem infiniteItem)
   throws TupleSpaceException, SRITuplesException 
   {
      Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
         // The infinite metadata template carries no timestamp here, so any matching metadata
         // tuple is removed.
         boolean removed = unsafeRemoveMetadata(infiniteItem);
         boolean added = unsafeAddMetadata(infiniteItem);
         if (removed && added) {
        	 infiniteItem.getBoard().addItemToRemoveList(infiniteItem);
         }
         if (!added) {
            throw new SRITuplesException("ERROR: BoardSpace: Failed to add infinite item: " + infiniteItem.getItemName());
         }
         else {
        	 infiniteItem.getBoard().addItemToWriteList(infiniteItem);
         }
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
         throw new SRITuplesException("ERROR: BoardSpace: Failed to update infinite item: " + infiniteItem.getItemName());
      }
	}
	
	/**
	 * Replaces both render and metadata of an infinite item atomically; unsafeAdd for infinite
	 * items returns false only when a write throws.
	 */
	public void updateInfiniteItem(InfiniteItem infiniteItem)
   throws TupleSpaceException, SRITuplesException 
   {
      Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
         boolean removed = unsafeRemove(infiniteItem);
         boolean added = unsafeAdd(infiniteItem);
         if (removed && added) {
        	 infiniteItem.getBoard().addItemToRemoveList(infiniteItem);
         }
         if (!added) {
            throw new SRITuplesException("ERROR: BoardSpace: Failed to add infinite item: " + infiniteItem.getItemName());
         }
         else {
        	 infiniteItem.getBoard().addItemToWriteList(infiniteItem);
         }
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
         throw new SRITuplesException("ERROR: BoardSpace: Failed to update infinite item: " + infiniteItem.getItemName());
      }
	}
	
	/**
	 * Convenience overload that publishes the local user's current aggregate drawing for one
	 * color.
	 */
	public void updateBoardDrawing(Color color)
	throws TupleSpaceException, SRITuplesException
	{
		updateBoardDrawing(mBoard.getScribbleShell().getUserID(), color, mBoard.getDrawing());
	}
	
	/**
	 * Replaces the drawing tuple for one user and color.
	 */
	public void updateBoardDrawing(String userID, Color color, AggregateBoardDrawing drawing)
	throws TupleSpaceException, SRITuplesException
	{
	   Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
         // Old drawings are removed first; its boolean result is ignored, because a missing old
         // drawing is normal.
         unsafeRemoveBoardDrawing(userID, color);
         // An empty drawing for this user and color leaves nothing in the space, so clearing a
         // color is done by updating with an empty drawing.
         if (!drawing.getDrawing(userID, color).isEmpty()) {
        	 if (!unsafeAddBoardDrawing(userID, color, drawing)) {
        		 throw new SRITuplesException("ERROR: BoardSpace: Failed to add drawing item for: " + getBoardName());
        	 }
         }
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
         throw new SRITuplesException("ERROR: BoardSpace: Failed to update drawing item for: " + getBoardName());
      }
	}
	
	/**
	 * Delegates to the inherited update inside a transaction and turns any failure into an
	 * SRITuplesException after aborting.
	 */
	public void updateTokenTuple(TokenTuple token)
	throws TupleSpaceException, SRITuplesException 
	{
		Transaction trans = new Transaction(this);
		trans.beginTrans();
		try {
			update(token);
			trans.commitTrans();
		}
		catch (Exception e) {
			trans.abortTrans();
			throw new SRITuplesException("ERROR: BoardSpace: Failed to update token: " + token + " for: " + getBoardName());
		}
	}
	
	/**
	 * Writes a new token tuple in its own transaction; the error text says "update" although this
	 * path writes.
	 */
	public void writeTokenTuple(TokenTuple token)
	throws TupleSpaceException, SRITuplesException 
	{
		Transaction trans = new Transaction(this);
		trans.beginTrans();
		try {
			write(token);
			trans.commitTrans();
		}
		catch (Exception e) {
			trans.abortTrans();
			throw new SRITuplesException("ERROR: BoardSpace: Failed to update token: " + token + " for: " + getBoardName());
		}
	}
	
	/**
	 * Returns every token matching the template as an array in the list's iteration order; an
	 * empty array when nothing matches.
	 */
	public TokenTuple[] readTokens(TokenTuple tokenTemplate)
	throws TupleSpaceException, SRITuplesException
	{
		try {
			// Only TupleSpaceException is converted here; a ClassCastException from a non-token
			// match would propagate unchanged.
			List tokenList = multiReadToList(tokenTemplate);
			TokenTuple[] tokenArray = new TokenTuple[tokenList.size()];
			Iterator iter = tokenList.iterator();
			int i = 0;
			while (iter.hasNext()) {
				tokenArray[i++] = (TokenTuple) iter.next();
			}
			return tokenArray;
			
		}
		catch (TupleSpaceException e) {
			throw new SRITuplesException("ERROR: BoardSpace: Failed to find tokens matching: " + tokenTemplate + " for: " + getBoardName());
		}
	}
	
	/**
	 * Moves tokens to another board: each token is taken from this space and written to the target
	 * in array order.
	 */
	public void moveTokens(TokenTuple[] tokens, ScribbleBoard target) 
	throws TupleSpaceException, SRITuplesException
	{
		Transaction trans = new Transaction(this);
		trans.beginTrans();
		try {
			for (int i = 0; i < tokens.length; i++) {
				// The take is inside this space's transaction, so an abort puts taken tokens back
				// here; the target's write is a separate call on the target board.
				take(tokens[i]);
				target.writeTokenTuple(tokens[i]);
			}
			trans.commitTrans();
		}
		catch (Exception e) {
			trans.abortTrans();
			throw new SRITuplesException("ERROR: BoardSpace: Failed to update tokens: " + tokens + " for: " + getBoardName());
		}
	}

	/**
	 * Removes an item's metadata and render tuples in one transaction and queues the item for
	 * removal only if metadata was present beforehand.
	 */
	public void removeFiniteItem(FiniteItem finiteItem)
	throws TupleSpaceException, SRITuplesException 
	{
		Transaction trans = new Transaction(this);
      trans.beginTrans();
      try {
         // Checked before removal because unsafeRemove deletes the metadata; meta reports presence
         // without the timestamp match that removal uses.
         boolean meta = unsafeCheckMetadata(finiteItem);
    	 boolean rem = unsafeRemove(finiteItem);
    	 // Both must hold: metadata was found by the plain check and removal also found a
    	 // timestamp-matching copy.
    	 if (meta && rem) {
        	 finiteItem.getBoard().addItemToRemoveList(finiteItem);
         }
        	 
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
         throw new SRITuplesException("ERROR: BoardSpace: Failed to remove scribble item: " + finiteItem.getItemName());
      }
	}
	
	/**
	 * Removes a stack; when no stack tuple was found the transaction is aborted quietly, with no
	 * exception and nothing queued.
	 */
	public void removeStack(ScribbleStack scribbleStack)
	throws TupleSpaceException, SRITuplesException 
	{
		Transaction trans = new Transaction(this);
	   trans.beginTrans();
	   try {
	      // Commit happens only on the success path, so the remove list and the space change
	      // together.
	      if (unsafeRemoveStack(scribbleStack)) {
				scribbleStack.getBoard().addItemToRemoveList(scribbleStack);
				trans.commitTrans();
			}
			else {
				trans.abortTrans();
			}
		}
		catch (Exception e) {
		   trans.abortTrans();
	      throw new SRITuplesException("ERROR: BoardSpace: Failed to remove metadata for stack: " + scribbleStack.getStackName());
		}
	}
	
	/**
	 * Removes only an item's metadata; absence of metadata aborts quietly, and exceptions are
	 * logged, not thrown, despite the throws clause.
	 */
	public void removeFiniteItemMetadata(FiniteItem finiteItem) 
	throws TupleSpaceException, SRITuplesException 
	{
	   Transaction trans = new Transaction(this);
	   
	   trans.beginTrans();
	   try {
			// The matching metadata must carry the item's stored timestamp, so stale metadata is
			// reported as absent.
			if (unsafeRemoveMetadata(finiteItem)) {
				finiteItem.getBoard().addItemToRemoveList(finiteItem);
				trans.commitTrans();
			}
			else {
				trans.abortTrans();
			}
		}
		catch (Exception e) {
		   // The failure is printed and swallowed, so callers cannot tell removal failed except by
		   // reading the space again.
		   trans.abortTrans();
			System.out.println("ERROR: BoardSpace: Could not remove metadata for item: " + finiteItem.getItemName());
		}
	}
	
	/**
	 * Like removeFiniteItemMetadata, but missing metadata raises an exception that the local catch
	 * turns into an abort and a log line.
	 */
	public void removeInfiniteItemMetadata(InfiniteItem infiniteItem) 
	throws TupleSpaceException, SRITuplesException 
	{
	   Transaction trans = new Transaction(this);
	   
	   trans.beginTrans();
	   try {
			// This exception never reaches the caller; the catch below handles it.
			if (!unsafeRemoveMetadata(infiniteItem)) {
				throw new SRITuplesException("ERROR: BoardSpace: Failed to remove metadata for infinite item: " + infiniteItem.getItemName());
			}
			else {
				infiniteItem.getBoard().addItemToRemoveList(infiniteItem);
				trans.commitTrans();
			}
		}
		catch (Exception e) {
		   trans.abortTrans();
			System.out.println("ERROR: BoardSpace: Could not remove metadata for item: " + infiniteItem.getItemName());
		}
	}
	
	/**
	 * Infinite-item version of removeFiniteItem: metadata presence is checked first, then metadata
	 * and render tuples are taken.
	 */
	public void removeInfiniteItem(InfiniteItem infiniteItem)
	throws TupleSpaceException, SRITuplesException 
	{
		Transaction trans = new Transaction(this);
      trans.beginTrans();
      try {
         boolean meta = unsafeCheckMetadata(infiniteItem);
    	 boolean rem = unsafeRemove(infiniteItem);
    	 if (meta && rem) {
        	 infiniteItem.getBoard().addItemToRemoveList(infiniteItem);
         }
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
         throw new SRITuplesException("ERROR: BoardSpace: Failed to remove scribble item: " + infiniteItem.getItemName());
      }
	}
	
	/**
	 * Takes the item's metadata, trying plain, color and classic templates in that order, and
	 * returns whether any was found.
	 */
	private boolean unsafeRemoveMetadata(FiniteItem scribbleItem) {
	   SuperTuple old = null;
	   try {
	   	FiniteItemMetadataTuple metadataTemplate = scribbleItem.getTemplateMetadataTuple();
			// Stamping the template with the item's timestamp narrows the match to the version
			// this client last wrote or read.
			metadataTemplate.setTimeStamp(scribbleItem.getTimeStamp());
			old = take(metadataTemplate);
	   	// The color and classic fallbacks apply only to sheets; for labels and tokens a miss on
	   	// the plain template ends the search.
	   	if ((old == null) && (scribbleItem.isSheet())) {
				metadataTemplate = ((ScribbleSheet) scribbleItem).getColorTemplateMetadataTuple();
				metadataTemplate.setTimeStamp(scribbleItem.getTimeStamp());
		      old = take(metadataTemplate);
	   	}
			if ((old == null) && (scribbleItem.isSheet())) {
				metadataTemplate = ((ScribbleSheet) scribbleItem).getClassicTemplateMetadataTuple();					
				metadataTemplate.setTimeStamp(scribbleItem.getTimeStamp());
		      old = take(metadataTemplate);
	   	}
			// Remaining duplicates are drained, but only those matching the last template used;
			// this also runs one extra take when the first template hit.
			SuperTuple next = old;
			while(next != null) {
				next = take(metadataTemplate);
			}
			System.out.println("INFO: BoardSpace: " + getBoardName() + ": Remove metadata for scribble item: " + scribbleItem.getItemName());
	   }
	   catch (Exception e) {
	   	return false;
	   }
	   return (old != null);
	}
	
	/**
	 * Takes every tuple for this stack's user ID and stack ID and returns whether at least one
	 * existed.
	 */
	private boolean unsafeRemoveStack(ScribbleStack stack) {
	   PrefabTuple old = null;
	   try {
	   	// The template is built from the IDs only, so any stored content of the stack matches.
	   	ScribbleStackTuple stackTemplate = new ScribbleStackTuple(stack.getUserID(), stack.getStackID());
			old = take(stackTemplate);
			PrefabTuple next = old;
			while(next != null) {
				next = take(stackTemplate);
			}
			System.out.println("INFO: BoardSpace: " + getBoardName() + ": Remove stack: " + stack.getStackName());
	   }
	   catch (Exception e) {
	   	return false;
	   }
	   return (old != null);
	}
	
	/**
	 * Takes all metadata tuples matching the infinite item's template, with no timestamp
	 * constraint, and returns whether any existed.
	 */
	private boolean unsafeRemoveMetadata(InfiniteItem item) {
		SuperTuple old = null;
		try {
	   	InfiniteItemMetadataTuple metadataTemplate = item.getTemplateMetadataTuple();
			old = take(metadataTemplate);
			SuperTuple next = old;
			while(next != null) {
				next = take(metadataTemplate);
			}
			System.out.println("INFO: BoardSpace: " + getBoardName() + ": Remove metadata for infinite item: " + item.getItemName());
	   }
	   catch (Exception e) {
	   	return false;
	   }
	   return (old != null);	
	}
	
	/**
	 * Removes metadata, then every render tuple, for a finite item; the result is whether metadata
	 * was found, not whether render tuples were.
	 */
	private boolean unsafeRemove(FiniteItem scribbleItem) 
	throws SRITuplesException 
	{ 
		boolean hadMeta = false;
		try {
			// unsafeRemoveMetadata swallows its own exceptions and returns false, so only
			// render-tuple failures reach the catch below.
			hadMeta = unsafeRemoveMetadata(scribbleItem);
			FiniteItemRenderTuple renderTemplate = scribbleItem.getTemplateRenderTuple();
			// The loop takes until null, so duplicate render tuples for the same item are all
			// removed.
			PrefabTuple old = take(renderTemplate);
			while(old != null) {
				old = take(renderTemplate);
			}
			System.out.println("INFO: BoardSpace: " + getBoardName() + ": Remove drawing for scribble item: " + scribbleItem.getItemName());
		}
		catch (Exception e) {
		   throw new SRITuplesException("ERROR: BoardSpace: Failed to remove drawing for scribble item: " + scribbleItem.getItemName());			
		}
		// Any failure was already turned into SRITuplesException, so reaching here means removal
		// completed.
		return hadMeta;
	}
	
	private boolean unsafeRemove(InfiniteItem item) 
	throws SRITuplesException 
	{
		boolean hadMeta = false;
		try {
			hadMeta = unsafeRemoveMetadata(item);
			InfiniteItemRenderTuple renderTemplate = item.getTemplateRenderTuple();
			PrefabTuple old = take(renderTemplate);
			while(old != null) {
				old = take(renderTemplate);
			}
			System.out.println("INFO: BoardSpace: " + getBoardName() + ": Remove drawing for scribble item: " + item.getItemName());
		}
		catch (Exception e) {
			throw new SRITuplesException("ERROR: BoardSpace: Failed to remove drawing for scribble item: " + item.getItemName());			
		}
		return hadMeta;
	}
	
	/**
	 * Takes every drawing tuple for this user and color and returns whether one existed;
	 * exceptions return false.
	 */
	private boolean unsafeRemoveBoardDrawing(String userID, Color color) {
	   SuperTuple old = null;
	   try {
	   	BoardDrawingTuple template = new BoardDrawingTuple(userID, color);
			old = take(template);
			SuperTuple next = old;
			while(next != null) {
				next = take(template);
			}
			System.out.println("INFO: BoardSpace: " + getBoardName() + ": Remove Drawing for color: " + color);
	   }
	   catch (Exception e) {
	   	return false;
	   }
	   return (old != null);
	}

	/**
	 * Concatenates sheet, label and token metadata into one list, in that order, without removing
	 * duplicates.
	 */
	public List getAllItemMetadata()
	throws TupleSpaceException, SRITuplesException
	{
		List metadataList = new ArrayList();
		metadataList.addAll(getAllSheetMetadata());
		metadataList.addAll(getAllLabelMetadata());
		metadataList.addAll(getAllTokenMetadata());
		return metadataList;
	}
	
	/**
	 * Sheets can be stored under three metadata types, so each is read separately and appended.
	 */
	private List getAllSheetMetadata()
	throws TupleSpaceException, SRITuplesException
	{
		List list = multiReadToList(new ClassicSheetMetadataTuple());
		list.addAll(multiReadToList(new ColorSheetMetadataTuple()));
		list.addAll(multiReadToList(new SheetMetadataTuple()));
		return list;
	}
	
	private List getAllLabelMetadata()
	throws TupleSpaceException, SRITuplesException
	{
		return multiReadToList(new ClassicLabelMetadataTuple());
	}
	
	private List getAllTokenMetadata()
	throws TupleSpaceException, SRITuplesException
	{
		return multiReadToList(new TokenTuple());
	}
	
	/**
	 * Only the plain metadata template is consulted; sheets stored only under color or classic
	 * metadata are not found here.
	 */
	public boolean itemExists(FiniteItem item)
	throws TupleSpaceException
	{
		FiniteItemMetadataTuple template = item.getTemplateMetadataTuple();
		return (read(template)!= null);
	}
	
	/**
	 * Reads all stack tuples on the board; each is a separate list element.
	 */
	public List getAllStackTuples()
	throws TupleSpaceException, SRITuplesException
	{
		return multiReadToList(new ScribbleStackTuple());
	}
		
	/**
	 * Sheet pads come first in the list, followed by label pads.
	 */
	public List getAllPadTuples()
	throws TupleSpaceException, SRITuplesException
	{
		List ret = multiReadToList(new SheetPadMetadataTuple());
		ret.addAll(multiReadToList(new LabelPadMetadataTuple()));
		return ret;
	}
	
	public List getAllBoardDrawings()
	throws TupleSpaceException, SRITuplesException
	{
		return multiReadToList(new BoardDrawingTuple());
	}
	
	/**
	 * Resolves a full item name to its metadata, parsing it into a base name and a numeric ID;
	 * returns null if nothing matches.
	 */
	public FiniteItemMetadataTuple getMetadataByFullName(String name)
	throws TupleSpaceException, SRITuplesException
	{
		FiniteItemMetadataTuple meta = null;
		if (name.indexOf("scribble") != -1) {
   		// names[1] must be an integer, otherwise Integer.parseInt throws NumberFormatException,
   		// which is unchecked and propagates.
   		String[] names = ScribbleSheet.parseNameAndScribbleID(name);				
   		int num = Integer.parseInt(names[1]);
   		ClassicSheetMetadataTuple template = new ClassicSheetMetadataTuple(names[0], num);
   		meta = (ClassicSheetMetadataTuple) read(template);
   		// Here classic is tried before color and plain, the reverse of the sheet lookup in
   		// unsafeCheckMetadata.
   		if (meta == null) {
   			ColorSheetMetadataTuple colorTemplate = new ColorSheetMetadataTuple(names[0], num);
   			meta = (ColorSheetMetadataTuple) read(colorTemplate);
   		}
   		if (meta == null) {
   			SheetMetadataTuple colorTemplate = new SheetMetadataTuple(names[0], num);
   			meta = (SheetMetadataTuple) read(colorTemplate);
   		}
   	}
   	else if (name.indexOf("label") != -1) {
   		String[] names = ScribbleLabel.parseNameAndLabelID(name);
   		ClassicLabelMetadataTuple template = new ClassicLabelMetadataTuple(names[0], Integer.parseInt(names[1]));
   		meta = (ClassicLabelMetadataTuple) read(template);
   	}
   	else if (name.indexOf("token") != -1) {
   		String[] names = ScribbleToken.parseNameAndTokenID(name);
   		TokenTuple template = new TokenTuple(names[0], Integer.parseInt(names[1]));
   		meta = (TokenTuple) read(template);
   	}
		return meta;
	}
	
	/**
	 * Looks up a render tuple by full name using the same substring dispatch as
	 * finiteItemRenderTupleExists; no match returns null.
	 */
	public FiniteItemRenderTuple getFiniteItemRenderTupleByFullName(String name)
	throws TupleSpaceException, SRITuplesException
	{
		FiniteItemRenderTuple render = null;
		if (name.indexOf("scribble") != -1) {
   		render = (SheetRenderTuple) read(new SheetRenderTuple(name));
   	}
   	else if (name.indexOf("label") != -1) {
   		render = (LabelRenderTuple) read(new LabelRenderTuple(name));
   	}
   	else if (name.indexOf("token") != -1) {
   		render = (TokenRenderTuple) read(new TokenRenderTuple(name));
   	}
		return render;
	}
	
	/**
	 * Infinite items have one render type, so the name goes straight into the template.
	 */
	public InfiniteItemRenderTuple getInfiniteItemRenderTupleByFullName(String name)
	throws TupleSpaceException, SRITuplesException
	{
	   InfiniteItemRenderTuple render = (InfiniteItemRenderTuple) read(new InfiniteItemRenderTuple(name));
	   return render;
	}
	
	//********************************************************************************
	//*** BoardSpace Board Settings
	//********************************************************************************

	public void updateMaskedContent() 
	throws TupleSpaceException
	{
		// All masked-items tuples are taken, then one is written with the board's current masked
		// flag, leaving a single copy; failures abort silently.
		BoardSettingMaskedItemsTuple bsmit = new BoardSettingMaskedItemsTuple();
      Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
         multiTake(bsmit);
         bsmit.setMasked(mBoard.isMaskedScribbleItems());
         write(bsmit);
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
      }
	}
	
	public void updateGridded()
	throws TupleSpaceException
	{
		// Rewrites the single board setting tuple with the board's grid flag while keeping the
		// stored background index.
		BoardSettingTuple bst = new BoardSettingTuple();
		Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
      	// Each copy is taken while another is readable; old ends as the last one taken, e.g. three
      	// copies leave the third in old.
      	PrefabTuple old = take(bst);
      	while (read(bst) != null) {
	      	old = take(bst);
	      }
      	// With no earlier setting, -1 is written as the index, the same value
      	// getCurrentBackgroundIndex returns for no setting.
      	int index = -1;
   		if (old != null) {
   			bst.loadTuple(old);
   			index = bst.getCurrentBackgroundIndex();
   		}
         bst.setSnapToGrid(mBoard.getGrid());
         bst.setCurrentBackgroundIndex(index);
         write(bst);
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
      }
   }
	
	public int getCurrentBackgroundIndex() 
	throws TupleSpaceException
	{
		// A missing setting tuple yields -1, meaning no background chosen.
		BoardSettingTuple template = new BoardSettingTuple();
      template = (BoardSettingTuple) read(template);
      if (template == null) {
         return -1;
      }
      else {
         return template.getCurrentBackgroundIndex();
      }
	}
	
	public void updateCurrentImageIndex(int index) 
	throws TupleSpaceException
	{
		// Replaces all setting tuples with one holding the new index and the grid flag of the
		// newest old copy.
		BoardSettingTuple bst = new BoardSettingTuple();
		Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
      	// multiTake returns the removed tuples bundled inside one tuple, which findNewestGridded
      	// unpacks.
      	Tuple tupleOfTuples = multiTake(bst);
      	boolean snap = findNewestGridded(tupleOfTuples);
         bst.setSnapToGrid(snap);
         bst.setCurrentBackgroundIndex(index);
         write(bst);
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
      }
	}
	
	/**
	 * Returns the snap flag of the tuple with the largest timestamp, e.g. stamps 100 (true) and
	 * 250 (false) give false.
	 */
	private boolean findNewestGridded(Tuple tupleOfTuples) {
		List tupleList = TupleUtil.tupleToTuples(tupleOfTuples);
		boolean snap = false;
		// Starting at 0 means tuples with timestamp 0 or less never win; with no usable tuple the
		// result is false.
		long time = 0;
		BoardSettingTuple next = new BoardSettingTuple();
		Iterator iter = tupleList.iterator();
		while (iter.hasNext()) {
	     try {
	    	 // The same template object is reloaded for each element; elements that fail to load
	    	 // are skipped by the empty catch.
	    	 next.loadTuple((SuperTuple) iter.next());
	    	 if (next.getTimeStamp() > time) {
      		 time = next.getTimeStamp();
          	 snap = next.getSnapToGrid();
      	 }
	     }
		  catch(Exception e) { }
	  }
	  return snap;
	}
	
	public BoardSettingTuple getSettingTuple()
	throws TupleSpaceException
	{
		// Returns the first matching setting tuple, or null when the board has none.
		BoardSettingTuple template = new BoardSettingTuple();
		BoardSettingTuple ret = (BoardSettingTuple) read(template);
		return ret;
	}
	
	public boolean getBoardIsGridded()
	throws TupleSpaceException 
	{
		// A board with no setting tuple yet is not gridded.
		BoardSettingTuple bst = getSettingTuple();
		return bst != null && bst.getSnapToGrid();
	}
	
	public boolean getBoardIsMasked()
	throws TupleSpaceException
	{
		// No masked tuple means not masked; otherwise the stored tuple is loaded into the template
		// to read its flag.
		BoardSettingMaskedItemsTuple bsmit = new BoardSettingMaskedItemsTuple();
		PrefabTuple tuple = read(bsmit);
		if (tuple == null) {
			return false;
		}
		else {
			bsmit.loadTuple(tuple);
			return bsmit.getMasked();
		}
	}
	
	//********************************************************************************
	//*** BoardSpace Background Image Functions
	//********************************************************************************
	public BackgroundImageTuple getBackgroundImage(int index)
   throws TupleSpaceException, SRITuplesException
   {
   	// Image tuples are keyed by index; null when no image has that index.
   	BackgroundImageTuple bgImgTuple = new BackgroundImageTuple(index);
		return (BackgroundImageTuple) read(bgImgTuple);
	}
		
   /**
    * Reads every background image tuple on the board.
    */
   public List getAllBackgroundImages()
   throws TupleSpaceException, SRITuplesException
   {
      BackgroundImageTuple bgImgTuple = new BackgroundImageTuple();
      return multiReadToList(bgImgTuple);
   }
   
   /**
    * Returns the image for the stored background index, or null when there is no setting, no image
    * at that index, or any other failure.
    */
   public Image getCurrentBackground()
   throws FileNotInFileStoreException {
   	try {
			int index = getSettingTuple().getCurrentBackgroundIndex();
			BackgroundImageTuple template = new BackgroundImageTuple(index);
			BackgroundImageTuple bit = (BackgroundImageTuple) read(template);
			return bit.getImage();
   	}
   	catch (FileNotInFileStoreException e) {
   		// Only the file-store miss is passed to the caller; everything else, including a
   		// NullPointerException from a missing tuple, becomes null.
   		throw e;
   	}
   	catch (Exception e) {
   		return null;
   	}
   }
   
	/**
	 * Stores an image file as a background under the lowest free index and returns that index, or
	 * -1 if the write fails.
	 */
	public int addBackgroundImage(
			File imageFile,
			String friendlyName, 
			String userName, 
			int w, 
			int h)
	throws TupleSpaceException, SRITuplesException 
	{	
		// Index choice and the write are separate steps outside one transaction.
		int index = getFirstAvailableImageIndex();
		BackgroundImageTuple bgImgTuple = new BackgroundImageTuple(
				imageFile,
				index,
				friendlyName,
				userName,
				w,
				h);
		return addBackgroundImage(bgImgTuple);
	}
	
	/**
	 * Finds the lowest free index, counting from 1. Images at 1, 2 and 4 give a three-slot array,
	 * mark slots 0 and 1, skip 4, and return 3.
	 */
	private int getFirstAvailableImageIndex()
	throws TupleSpaceException, SRITuplesException 
	{
		List l = getAllBackgroundImages();
		boolean[] options = new boolean[l.size()];
		Iterator iter = l.iterator();
		while (iter.hasNext()) {
			BackgroundImageTuple bit = (BackgroundImageTuple) iter.next();
			try {
				// Indexes outside 1..count land in the empty catch, since
				// ArrayIndexOutOfBoundsException is an IndexOutOfBoundsException.
				options[bit.getImageIndex()-1] = true;
			}
			catch (IndexOutOfBoundsException e) { }
		}
		for (int i = 0; i < options.length; i++) {
			if (options[i] == false) {
				return (i+1); 
			}
		}
		// No gap means the indexes run 1..n, so n+1 is next; an empty board gives 1.
		return (options.length + 1);
	}

	/**
	 * Same as the file overload but the image is referenced by a URL string.
	 */
	public int addBackgroundImage(
		String imageURL, 
		String friendlyName, 
		String userName, 
		int w, 
		int h)
	throws TupleSpaceException, SRITuplesException 
	{
		int index = getFirstAvailableImageIndex();
		BackgroundImageTuple bgImgTuple = new BackgroundImageTuple(
				imageURL,
				index,
				friendlyName,
				userName,
				w,
				h);
		return addBackgroundImage(bgImgTuple);
	}
	
	/**
	 * Writes the prepared image tuple in its own transaction; any failure is logged with its
	 * class, message and stack trace and returns -1.
	 */
	private int addBackgroundImage(BackgroundImageTuple bit)
	throws TupleSpaceException
	{
		Transaction trans = new Transaction(this);
		trans.beginTrans();
		try {
			write(bit);
			trans.commitTrans();
			return bit.getImageIndex();
		}
		catch (Exception e) {
			trans.abortTrans();
			System.out.println("ERROR: BoardSpace: could not write backgroundImageTuple.");
			System.out.println(e.getClass());
			System.out.println(e.getMessage());
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Deletes the image at an index after first updating its stored copy with a URL copy retention
	 * of 60.
	 */
	public void deleteImageByIndex(int index)
	throws TupleSpaceException {
	   Transaction trans = new Transaction(this);
      trans.beginTrans();
      try {
      	BackgroundImageTuple bgImgTuple = new BackgroundImageTuple(index);
	      // A TupleSpaceException while reading or updating is ignored so the removal below still
	      // runs.
	      try {
	      	PrefabTuple tuple = read(bgImgTuple);
	      	bgImgTuple.loadTuple(tuple);	
	      	bgImgTuple.setURLCopyRetention(60);
	      	update(bgImgTuple);
	      }
	      catch (TupleSpaceException e) { }
	      // The template has been loaded from the stored tuple, so the take matches on its fields.
	      unsafeRemoveBackgroundImageTulpe(bgImgTuple); 
		   trans.commitTrans();
      }
      catch (TupleSpaceException e) {
         // Only failures during removal or commit abort the transaction, and they are rethrown to
         // the caller.
         trans.abortTrans();
         throw e;
      }
	}
	
	/**
	 * Removes all copies of the given image tuple; any failure aborts the transaction silently.
	 */
	public void deleteBackgroundImageTuple(BackgroundImageTuple bit)
	throws TupleSpaceException {
	   Transaction trans = new Transaction(this);
      trans.beginTrans();
      
      try {
         unsafeRemoveBackgroundImageTulpe(bit);
         trans.commitTrans();
      }
      catch (Exception e) {
         trans.abortTrans();
      }
	}
	
	/**
	 * Takes until no match remains; callers supply the transaction.
	 */
	private void unsafeRemoveBackgroundImageTulpe(BackgroundImageTuple bit) 
	throws TupleSpaceException {
      PrefabTuple old = take(bit);
      while(old != null) {
         old = take(bit);
      }
	}
		
	public ScribbleBoard getBoard() {
		return mBoard;
	}
	
	public String getBoardName() {
		return mBoard.getBoardName();
	}
	
	public boolean getIsPublic() {
		return mBoard.isPublic();
	}
	
	public String getOwnerID() {
		return mOwnerID;
	}
	
	public void setOwnerID(String id) {
		mOwnerID = id;
	}
	
	//*********************************************************************
	//*** Register Callbacks
	//*********************************************************************
	
	public void setUnSyncedCallbacks(PublicBoard pb) 
	{
		// The guard makes this a no-op unless the mode changes; since mSynced starts false, no
		// callbacks are created until a synced call runs.
		if(!mSynced)
			return;
		
		mSynced = false;
		
		setCallbackSyncValues(pb);
	}
	
	/**
	 * Switching to synced creates any missing callbacks on first use and pushes true to all of
	 * them.
	 */
	public void setSyncedCallbacks(PublicBoard pb) 
	{
		if(mSynced)
			return;
		
		mSynced = true;
		
		setCallbackSyncValues(pb);
	}
	
	/**
	 * Private boards only carry the two token callbacks, so only those are toggled.
	 */
	public void setPrivateUnSyncedCallbacks(ScribbleBoard sb) 
	{
		if(!mSynced)
			return;
		
		mSynced = false;
		
		setPrivateCallbackSyncValues(sb);
	}
	
	public void setPrivateSyncedCallbacks(ScribbleBoard sb) 
	{
		if(mSynced)
			return;
		
		mSynced = true;
		
		setPrivateCallbackSyncValues(sb);
	}
					
	/**
	 * Public boards get eight item callbacks here plus the two token callbacks through the private
	 * path.
	 */
	private void setCallbackSyncValues(PublicBoard pb) 
	{	
		getSheetMetadataCallback(pb).setSynced(mSynced);
		getLabelMetadataCallback(pb).setSynced(mSynced);
		getSheetPadMetadataCallback(pb).setSynced(mSynced);
		getLabelPadMetadataCallback(pb).setSynced(mSynced);
		getStackCallback(pb).setSynced(mSynced);
		getSheetRenderCallback(pb).setSynced(mSynced);
		getLabelRenderCallback(pb).setSynced(mSynced);
		getInfiniteItemRenderCallback(pb).setSynced(mSynced);
		setPrivateCallbackSyncValues(pb);
	}
	
	/**
	 * Token metadata and token render callbacks are the only ones a private board uses.
	 */
	private void setPrivateCallbackSyncValues(ScribbleBoard sb) 
	{	
		getTokenCallback(sb).setSynced(mSynced);
		getTokenRenderCallback(sb).setSynced(mSynced);
	}
	
	/**
	 * Created lazily with the current sync flag, registered with this space, and recorded in
	 * mCallbacks.
	 */
	private AbstractCallback getSheetMetadataCallback(PublicBoard pb) 
	{
		if(mSheetMetadataCallback == null)
		{
   		mSheetMetadataCallback = new SheetMetadataCallback(pb, mSynced);
   		mSheetMetadataCallback.register(this);
   		mCallbacks.add(mSheetMetadataCallback);
   	}
		return mSheetMetadataCallback;
	}
	
	private AbstractCallback getLabelMetadataCallback(PublicBoard pb) 
	{
		if(mLabelMetadataCallback == null)
		{
   		mLabelMetadataCallback = new LabelMetadataCallback(pb, mSynced);
   		mLabelMetadataCallback.register(this);
   		mCallbacks.add(mLabelMetadataCallback);
   	}
		return mLabelMetadataCallback;
	}
	
	private AbstractCallback getSheetPadMetadataCallback(PublicBoard pb) 
	{
		if(mSheetPadMetadataCallback == null) 
		{
   		mSheetPadMetadataCallback = new SheetPadMetadataCallback(pb, mSynced);
   		mSheetPadMetadataCallback.register(this);
   		mCallbacks.add(mSheetPadMetadataCallback);
   	}
		return mSheetPadMetadataCallback;
	}
	
	private AbstractCallback getLabelPadMetadataCallback(PublicBoard pb) 
	{
		if(mLabelPadMetadataCallback == null) 
		{
   		mLabelPadMetadataCallback = new LabelPadMetadataCallback(pb, mSynced);
   		mLabelPadMetadataCallback.register(this);
   		mCallbacks.add(mLabelPadMetadataCallback);
   	}
		return mLabelPadMetadataCallback;
	}
	
	private AbstractCallback getStackCallback(PublicBoard pb) 
	{
		if(mStackCallback == null) 
		{
   		mStackCallback = new StackMetadataCallback(pb, mSynced);
   		mStackCallback.register(this);
   		mCallbacks.add(mStackCallback);
   	}
		return mStackCallback;
	}
	
	private AbstractCallback getTokenCallback(ScribbleBoard pb) 
	{
		if(mTokenCallback == null) 
		{
   		mTokenCallback = new TokenMetadataCallback(pb, mSynced);
   		mTokenCallback.register(this);
   		mCallbacks.add(mTokenCallback);
   	}
		return mTokenCallback;
	}
	
	/**
	 * Unlike most getters, the sheet render callback is built without the sync flag, so it
	 * receives it only through setSynced.
	 */
	private AbstractCallback getSheetRenderCallback(PublicBoard pb) 
	{
		if(mSheetRenderCallback == null) 
		{
   		mSheetRenderCallback = new SheetRenderCallback(pb);
   		mSheetRenderCallback.register(this);
   		mCallbacks.add(mSheetRenderCallback);
   	}
		return mSheetRenderCallback;
	}
	
	private AbstractCallback getLabelRenderCallback(PublicBoard pb) 
	{
		if(mLabelRenderCallback == null) 
		{
   		mLabelRenderCallback = new LabelRenderCallback(pb, mSynced);
   		mLabelRenderCallback.register(this);
   		mCallbacks.add(mLabelRenderCallback);
   	}
		return mLabelRenderCallback;
	}
	
	private AbstractCallback getTokenRenderCallback(ScribbleBoard pb) 
	{
		if(mTokenRenderCallback == null) 
		{
   		mTokenRenderCallback = new TokenRenderCallback(pb, mSynced);
   		mTokenRenderCallback.register(this);
   		mCallbacks.add(mTokenRenderCallback);
   	}
		return mTokenRenderCallback;
	}
	
	/**
	 * Also built without the sync flag; setCallbackSyncValues sets it right after creation.
	 */
	private AbstractCallback getInfiniteItemRenderCallback(PublicBoard pb)
	{
		if (mInfiniteItemRenderCallback == null)
		{
			mInfiniteItemRenderCallback = new InfiniteItemRenderCallback(pb);
			mInfiniteItemRenderCallback.register(this);
			mCallbacks.add(mInfiniteItemRenderCallback);
		}
		return mInfiniteItemRenderCallback;
	}
	
	/**
	 * register is called on every invocation, not only when a callback is first created, and these
	 * callbacks are not recorded in mCallbacks.
	 */
	public void setBoardCallbacks(ScribbleBoard sb) 
	{
		getBoardSettingCallback(sb).register(this);
		getBoardMaskedCallback(sb).register(this);
		getBoardDrawingCallback(sb).register(this);
	}
	
	/**
	 * Lazily created; registration is done by setBoardCallbacks, not here.
	 */
	private AbstractCallback getBoardSettingCallback(ScribbleBoard sb)
	{
		if(mBoardSettingCallback == null) 
		{
   		mBoardSettingCallback = new BoardSettingCallback(sb);
   	}
		return mBoardSettingCallback;
	}
	
	private AbstractCallback getBoardMaskedCallback(ScribbleBoard sb)
	{
		if(mBoardMaskedCallback == null) 
		{
   		mBoardMaskedCallback = new BoardSettingMaskedCallback(sb);
   	}
		return mBoardMaskedCallback;
	}
	
	private AbstractCallback getBoardDrawingCallback(ScribbleBoard sb)
	{
		if(mBoardDrawingCallback == null) 
		{
			mBoardDrawingCallback = new BoardDrawingCallback(sb);	
		}
		return mBoardDrawingCallback;
	}

}
