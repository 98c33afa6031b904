/*
 * Shows a board shared through a BoardSpace named after the board, with spaces replaced by
 * underscores, painted by a PublicBoardPainter. The board runs synced or unsynced: synced mode
 * registers synced callbacks with the space and refreshes at once, and unsynced mode registers
 * other callbacks and shows a refresh button. The border color and the button's enabled state show
 * whether the board is out of date. A refresh runs on the display thread: it restores drawing,
 * stacks and pads, reloads item metadata, then merges the sorted names in the space with the
 * sorted local names to fetch, check, remove or ghost items. Other methods add, move or ghost
 * stacks and pads from tuples in the space.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.groupscribbles.paint.PublicBoardPainter;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicLabelMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ColorSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.InfiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.LabelMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ScribbleStackTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.ui.button.board.RefreshButton;
import com.lorsalix.tuples.groupscribbles.ui.menu.PublicBoardMenu;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.InfiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleStack;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/***********************************************************************************************
 * PublicBoard - implementation of class for the shared public board in the GroupScribbles System
 ***********************************************************************************************/
public class PublicBoard extends ScribbleBoard
{
	/**
	 * isFront compares this name with the board name ignoring case; a front board refreshes even
	 * while it is not visible.
	 */
	public static final String FRONT_NAME = "Public";

	private RefreshButton mRefreshBtn;
	/**
	 * Repaints the whole client area without redrawing children, then flushes pending paints;
	 * Display.getCurrent() gives null on a thread without a display, so this must run on the UI
	 * thread.
	 */
	public Runnable mUpdater = new Runnable() {
		public void run() {
			redraw(0,0, getBounds().width, getBounds().height, false);
			Display.getCurrent().update();
		}};
	
	/**
	 * Constructor
	 * @param p
	 * @param name
	 * @throws SRITuplesException 
	 */
	public PublicBoard(GroupScribblesShell p, String name) throws SRITuplesException {
		super(p, name);
		// The painter is added only after the superclass constructor has built the board.
		addPaintListener(new PublicBoardPainter(this));
	}

	protected void setupBoardMenu() {
		mMenu = new PublicBoardMenu(this);
	}
	
	/**
	 * Counts one extra button while the shell is unsynced, so the count follows the sync flag that
	 * sync() sets before it shows or hides the button.
	 */
	public int getNumButtons() {
		int numButtons = super.getNumButtons();
		if(hasRefreshButton()) {
			numButtons++;
		}
		return numButtons;
	}
	
	private boolean hasRefreshButton() {
		return !mScribbleShell.isSynced(); 
	}
	
	/**
	 * The refresh button is always created so that sync() can add or remove it later, but it goes
	 * into mButtons only if the shell is unsynced at setup.
	 */
	protected void setupButtons() {
		super.setupButtons();
		mRefreshBtn = new RefreshButton(this);
		mRefreshBtn.setButtonAction(new Listener() {
			public void handleEvent(Event event) {
				refresh();
			}
		});
		if(hasRefreshButton()) {
			mButtons.add(mRefreshBtn);
		}
	}
	
	/**
	 * Example: a board named "Group One" uses a space named "Group_One". The space's tuple is
	 * registered with the activity space before the board callbacks are set; any exception is
	 * logged and null is returned.
	 */
	protected BoardSpace setupBoardSpace() {
		try {
			BoardSpace bs = new BoardSpace(mName.replace(' ','_'), this);
			bs.setOwnerID(getOwnerID());
			mScribbleShell.getMyActivitySpace().setBoardSpaceTuple(bs);
			bs.setBoardCallbacks(this);
			
			return bs;
		}
		catch (Exception e) {
			System.out.println("ERROR: PublicBoard: Could not create board space: " + mName);
			return null;
		}
	}

	public boolean isPublic() {
		return true;
	}

	
	/**
	 * Every metadata is cast to FiniteItemMetadataTuple and stored under its item name, so a later
	 * tuple with the same name replaces an earlier one. The map is not cleared first, and any
	 * exception, including a failed cast, stops loading but keeps the entries stored so far.
	 */
	private void initMetadatas() {
		try {
			List metadatas = mBoardSpace.getAllItemMetadata();
			Iterator iter = metadatas.iterator();
			while(iter.hasNext()) {
				FiniteItemMetadataTuple m = (FiniteItemMetadataTuple) iter.next();
				String name = m.getItemName();
				mMetadatasInSpaceByName.put(name, m);
			}
		}
		catch(Exception e) {
			System.out.println("ERROR: PublicBoard: Could not init public board " + getBoardName() + " from space");
		}
	}

	
	/**
	 * The shell flag is written only when it differs. Synced mode refreshes immediately so the
	 * board catches up before the button is hidden.
	 */
	public void sync(boolean selection) {
		if(mScribbleShell.isSynced() != selection) {
			mScribbleShell.setSynced(selection);
		}
		if(selection) {
			mBoardSpace.setSyncedCallbacks(this);
			refresh();
			hideRefreshButton();
		}
		else {
			mBoardSpace.setUnSyncedCallbacks(this);
			showRefreshButton();
		}
	}
	
	/**
	 * After removing the button, the button window is laid out again so the remaining buttons
	 * close the gap; the button is then hidden.
	 */
	private void hideRefreshButton() {
		if(mButtons != null && !mButtons.isEmpty() && mRefreshBtn != null) {
			mButtons.remove(mRefreshBtn);
			mBoardArea.layoutButtonWindow();
			mRefreshBtn.setVisible(false);
		}
	}
	
	/**
	 * Adds the button, lays out the button window, then makes the button visible, mirroring
	 * hideRefreshButton.
	 */
	private void showRefreshButton() {
		if(mButtons != null && mRefreshBtn != null) {
			mButtons.add(mRefreshBtn);
			mBoardArea.layoutButtonWindow();
			mRefreshBtn.setVisible(true);
		}
	}
	
	
	/**
	 * Only a teacher's shell takes the new value; the cast is guarded by isTeacher().
	 */
	public void setNotification(boolean value) {
		if(mScribbleShell.isNotification() != value && mScribbleShell.isTeacher()) {
			((TeacherScribblesShell) mScribbleShell).setNotification(value);
		}
	}
	
	/**
	 * Marks the board out of date: the border takes the out-of-date color and the refresh button
	 * becomes usable; redraw repaints the border.
	 */
	public void outdateSelf() {
		mBorderColor = mOutOfDateColor;
		if(mRefreshBtn != null) {
			mRefreshBtn.setEnabled(true);
		}
		redraw();
	}
	
	/**
	 * Reverses outdateSelf: up-to-date border color, and the refresh button disabled until the
	 * next update arrives.
	 */
	public void setToUpToDateState() {
		mBorderColor = mUpToDateColor;
		if(mRefreshBtn != null) {
			mRefreshBtn.setEnabled(false);
		}
		redraw();
	}

	
	/**
	 * Adds a scribble item to the board and sets its public listeners
	 * @param scribble - the item to add
	 * @param relocateBy - the location where the shape was picked up
	 * @param releasePoint - the fromPoint of this shape when released on the board
	 * @param releaseWidget - the widget that was moved to create this shape
	 */
	public void addScribbleItem(FiniteItem scribble,
								Point       relocateBy,
								Point       releasePoint,
								Control     releaseWidget) {
		// The superclass places the item first; public listeners are attached afterwards.
		super.addScribbleItem(scribble, relocateBy, releasePoint, releaseWidget);
		scribble.setPublicListeners();
	}
	
	
	public boolean isFront() {
		return (mName.equalsIgnoreCase(FRONT_NAME));
	}
	
	/**
	 * Hidden boards other than the front board skip the refresh. syncExec blocks the caller until
	 * the Refresher has run on the UI thread.
	 */
	public void refresh() {
		if(!isVisible() && !isFront()) {
			return;
		}
		Display.getDefault().syncExec(new Refresher());
	}
	
	private class Refresher implements Runnable
	{
		/**
		 * Stacks and pads are restored before metadata is merged, because sheet and label updates
		 * look them up by name through getStackByName and getInfiniteItemByName. The beep, the
		 * up-to-date state and the notification restore are reached only if the merge throws
		 * nothing.
		 */
		public void run() {
			System.out.println("DEBUG: PublicBoard: " + getBoardName() + " refreshing.");
			restoreDrawing();
			restoreStacks();
			restorePads();
			initMetadatas();
			try {
				String[] meta = getSortedMetaDataNames();
				String[] mine = getSortedScribbleItemNames();
				updateLocalScribbleItems(meta, mine);
				
				if(mScribbleShell.isAudioOn() && isVisible()) {
					Display.getDefault().beep();
				}
				setToUpToDateState();
				mScribbleShell.restoreNotification();
			}
			catch (Exception e) {
				System.out.println("ERROR: PublicBoard: Could not refresh PublicBoard " + getBoardName());
				e.printStackTrace();
			}
		}
	}
			
	
	
	/**
	 * Merges the sorted item names in the space with the sorted local item names:
	 * fetches items only in the space, checks common ones for updates and
	 * removes or ghosts items only present locally
	 */
	private void updateLocalScribbleItems(String[] space, String[] local)
	{
		// Both arrays are sorted as getItemNamesByType sorts them: sheets first, then labels, each
		// ascending by String.compareTo; the comparison follows that order. A null space array
		// removes or ghosts every local item. Example: space [a,c,d], local [b,c,e] fetches a and
		// d, checks c, and removes or ghosts b and e.
		if(space == null) {
			removeOrGhostScribblesFromLocal(0, local.length-1, local);
			return;
		}
		if(local == null) {
			getFiniteItemsFromSpace(0, space.length-1, space);
			return;
		}
		// The loop advances through both sorted arrays at once, like a merge step; each name is
		// handled exactly once.
		int i=0, j=0;
		System.out.println("INFO: PublicBoard: Updating " + space.length + " from space and " + local.length + " locals");
		while(i<space.length) {
			if(j>=local.length) {
				getFiniteItemsFromSpace(i, space.length-1, space);
				break;
			}
			// Labels sort after sheets: Boolean.compare(false, true) is -1. Example: space
			// "label3" against local "sheet1" gives comp 1, so "sheet1" is removed or ghosted and
			// j advances.
			int comp = Boolean.compare(space[i].indexOf("label") != -1, local[j].indexOf("label") != -1);
			if(comp == 0) comp = space[i].compareTo(local[j]);
			if(comp < 0) {
				getFinitieItemFromSpace(space[i]);
				i++;
			}
			else if(comp == 0) {
				checkForUpdate(space[i]);
				i++;
				j++;
			}
			else {
				removeOrGhostScribbleFromLocal(local[j]);
				j++;
			}
		}
		// Removes or ghosts local names left after the space array is used up; if j already equals
		// local.length, last is below first and nothing happens.
		removeOrGhostScribblesFromLocal(j, local.length-1, local);
	}
	
	
	
	public void getFiniteItemsFromSpace(int first, int last, String[] names)
	{
		// The range is inclusive, and first greater than last does nothing, as with an empty
		// array.
		for(; first<=last; first++) {
			System.out.println("DEBUG: PublicBoard: Getting scribble " + names[first] + " from " + getBoardName());
			getFinitieItemFromSpace(names[first]);
		}
	}
	
	
	
	
	/**
	 * Retrieves a ScribbleItem from the public space AND 
	 * adds it to this board (with public listeners)
	 * @param name
	 */
	public void getFinitieItemFromSpace(String name)
	{
		try {
			// The superclass fetches the item and places it on this board; any exception here is
			// logged and skips the beep and the notification.
			FiniteItem item = getFiniteItemFromSpace(name);
			item.setPublicListeners();
			if(mScribbleShell.isAudioOn()) {
				Display.getDefault().beep();
			}
			// The cast is guarded by isSheet(); while the teacher's shell is set up, it has no
			// notification window yet.
			if(mScribbleShell.isTeacher() && item.isSheet() && mScribbleShell.getNotificationWindow() != null) {
				mScribbleShell.getNotificationWindow().handleNewScribble((ScribbleSheet) item);
			}
		}
		catch (Exception e) {
			System.out.println("ERROR: PublicBoard: Could not get scribble item " + name);
		}
	}
	
	
	
	
	protected void updateLabelFromTuple(ScribbleLabel localItem, ClassicLabelMetadataTuple spaceTuple) throws TupleSpaceException {
		String            sheetName, localPadName, padName;
		ScribbleSheet     sheet;

		// The label's sheet is found by name among local items and attached before its pad and
		// location are updated.
		sheetName = spaceTuple.getScribbleSheetName();
		sheet = (ScribbleSheet) findScribble(sheetName);
		localItem.setScribbleSheet(sheet);
		
		localPadName = localItem.getPadName();
		padName = "";
		try {
			// Only a LabelMetadataTuple carries a pad name; for other tuples padName stays "", so
			// checkForPadUpdate detaches the label from any local pad.
			padName = ((LabelMetadataTuple) spaceTuple).getPadName();
		}
		catch(ClassCastException e) {}
		checkForPadUpdate(padName, localPadName, spaceTuple, localItem);
		
		updateLocationFromTuple(localItem, spaceTuple);
		try {
			Color color = spaceTuple.getColor();
			localItem.setColor(color);
		}
		catch (ClassCastException e) { }
	}
	
	
	protected void updateSheetFromTuple(ScribbleSheet localItem, ClassicSheetMetadataTuple spaceTuple) throws TupleSpaceException {
		String            localStackID, stackID, localPadName, padName;

		// A nonempty stack name in the space places the sheet in that stack if paper clips are
		// allowed, and otherwise hides it. An empty name shows the sheet when clips are disallowed
		// and takes it out of its local stack, if it had one.
		localStackID = localItem.getScribbleSheetStackName();
		stackID = spaceTuple.getStackName();
		if (stackID != null && !stackID.equals("")) {			      
			if(GroupScribblesProperties.arePaperClipsAllowed()) {
				checkForStackUpdate(stackID, localStackID, spaceTuple, localItem);
			}
			else {
				localItem.setVisible(false);
			}
		}
		else {
			if(!GroupScribblesProperties.arePaperClipsAllowed()) {
				localItem.setVisible(true);
			}
			if (localStackID != null && !localStackID.equals("")) {
				getStackByName(localStackID).locallyRemoveScribbleSheet(localItem);
			}
		}
		
		localPadName = localItem.getPadName();
		padName = "";
		try {
			padName = ((SheetMetadataTuple) spaceTuple).getPadName();
		}
		catch(ClassCastException e) {}
		checkForPadUpdate(padName, localPadName, spaceTuple, localItem);

		updateLocationFromTuple(localItem, spaceTuple);
		try {
			// Only ColorSheetMetadataTuple carries a color; other sheet tuples fail the cast and
			// leave the local color unchanged.
			Color color = ((ColorSheetMetadataTuple) spaceTuple).getColor();
			localItem.setColor(color);
		}
		catch (ClassCastException e) { }
	}

	
	private void checkForStackUpdate(String stackID, String localStackID, ClassicSheetMetadataTuple spaceTuple, ScribbleSheet localSheet) throws TupleSpaceException {
		ScribbleStack stack;

		// Nothing changes when the sheet is already in the named stack. An unknown stack is logged
		// and leaves the sheet where it is; otherwise the sheet joins the stack at the order
		// stored in the tuple.
		if (!stackID.equals(localStackID)) {			      
			stack = getStackByName(stackID);
			if(stack == null) {
				System.out.println("ERROR: PublicBoard: ScribbleSheet belongs to stack that doesn't exist.");
				return;
			}
			stack.addScribbleSheetAtOrder(localSheet, spaceTuple.getStackOrder());
			System.out.println("INFO: PublicBoard: added sheet to stack at order " + localSheet.getOrder());
			return;
		}
	}
	
	
	private void checkForPadUpdate(String padName, String localPadName, FiniteItemMetadataTuple spaceTuple, FiniteItem localItem) 
	{
		InfiniteItem pad;
		// A pad named in the space makes the item that pad's top item. With no pad in the space
		// but a local one, the local pad drops the item and the item goes independent at the pad's
		// location. With neither, nothing happens.
		if (padName != null && !padName.equals("")) {			      
			pad = getInfiniteItemByName(padName);
			pad.setTopItem(localItem, localItem.getDrawing());
		}
		else if (localPadName != null && !localPadName.equals("")) {
			pad = getInfiniteItemByName(localPadName);
			pad.handleTrashedDraggableItem(localItem);
			localItem.goIndependent(pad.getLocation());
		}
	}
	
	
	public void removeOrGhostScribblesFromLocal(int first, int last, String[] names)
	{
		// Inclusive range, as in getFiniteItemsFromSpace.
		for(; first<=last; first++) {
			removeOrGhostScribbleFromLocal(names[first]);
		}
	}
	
	
	
	public void removeInfiniteItemFromLocal(String name)
	{
		try {
			InfiniteItem scribbleItem = getInfiniteItemByName(name);
			// Missing or already disposed pads are skipped; trashSansConfirm removes without
			// asking the user.
			if(scribbleItem != null && !scribbleItem.isDisposed()) {
				System.out.println("DEBUG: PublicBoard: Removing " + name + " from " + getBoardName());
				scribbleItem.trashSansConfirm();
			}
		}
		catch (Exception e) {
			System.out.println("ERROR: PublicBoard: Could not remove scribble item " + name);
		}
	}
	
	
	public void updateStackFromSpace(ScribbleStackTuple spaceTuple)
	{
		try {
			int     x = spaceTuple.getCenterX();
			int     y = spaceTuple.getCenterY();
			String  id = spaceTuple.getScribbleStackName();
			ScribbleStack stack = getStackByName(id);
			Point   real = stack.getRealCenter();
			// The gap between the tuple's center and the stack's real center is divided by the
			// zoom level. Example: tuple x 300, real x 200, zoom 2 moves it by 50. A missing stack
			// throws inside the try and is only logged.
			stack.moveBy((x-real.x)/mViewPort.getZoomLevel(), (y-real.y)/mViewPort.getZoomLevel());
			stack.unGhostMe();
			markDraggableItemInGrid(stack);
		}
		catch(Exception e) {
			System.out.println("DEBUG: PublicBoard.updateStackFromSpace: could not parse stack Tuple.");
		}
	}
	
	
	public void updateInfiniteItemFromSpace(InfiniteItemMetadataTuple spaceTuple)
	{
		try {
			int           x = spaceTuple.getCenterX();
			int           y = spaceTuple.getCenterY();
			String        name = spaceTuple.getItemName();
			InfiniteItem  pad = getInfiniteItemByName(name);
			Point         real = pad.getRealCenter();
			// Moves the pad the same way as updateStackFromSpace, then also takes the top item
			// index from the tuple before the pad is marked in the grid.
			pad.moveBy((x-real.x)/mViewPort.getZoomLevel(), (y-real.y)/mViewPort.getZoomLevel());
			pad.unGhostMe();
			pad.setTopIndex(spaceTuple.getTopItemIndex());
			markDraggableItemInGrid(pad);
		}
		catch(Exception e) {
			System.out.println("DEBUG: PublicBoard.updateStackFromSpace: could not parse stack Tuple.");
		}
	}

	public void getStackFromSpace(ScribbleStackTuple spaceTuple)
	{
		// Stacks are ignored entirely when paper clips are disallowed; a tuple that parses to null
		// adds nothing.
		if(!GroupScribblesProperties.arePaperClipsAllowed()) {
			return;
		}
		try {
			ScribbleStack stack = ScribbleStack.parseTuple(this, spaceTuple);
			if(stack == null) {
				return;
			}
			stack.setPublicListeners();
			markDraggableItemInGrid(stack);
		}
		catch(Exception e) {
			System.out.println("DEBUG: PublicBoard.updateStackFromSpace: could not parse stack Tuple.");
		}
	}
	
	
	public void ghostStack(ScribbleStackTuple spaceTuple)
	{
		// A stack or pad that is not on this board is left alone rather than ghosted.
		ScribbleStack stack = getStackByName(spaceTuple.getScribbleStackName());
		if(stack != null) {
			stack.ghostMe();
		}
	}
	
	
	public void ghostInfiniteItem(InfiniteItemMetadataTuple spaceTuple)
	{
		InfiniteItem pad = getInfiniteItemByName(spaceTuple.getItemName());
		if(pad != null) {
			pad.ghostMe();
		}
	}
	
	
	public void ghostScribble(String name)
	{
		// The name must already be in mScribbleItemsByName.
		FiniteItem scribbleItem = (FiniteItem) mScribbleItemsByName.get(name);
		scribbleItem.ghostMe();
	}

	
	
	
	public void checkForUpdate(FiniteItem item) {
		try {
			// Fetches the current metadata by full item name and stores it in the map before the
			// name-based check reads it. A null result means no update.
			FiniteItemMetadataTuple metadataTuple = mBoardSpace.getMetadataByFullName(item.getItemName());
			if(metadataTuple != null) {
				addMetadataToHashMap(metadataTuple);
				checkForUpdate(metadataTuple.getItemName());
			}
		}
		catch(Exception e) {
			System.out.println("ERROR: PublicBoard: Could not check " + item.getItemName() + " for update.");
			e.printStackTrace();
		}
	}

}
