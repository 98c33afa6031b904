/*
 * Abstract SWT window for the scribble activity: it builds a modal shell sized for mobile or
 * desktop, binds to a tuple-space activity space, and keeps every known board in one of two maps
 * keyed by lower-cased name, one for boards the user may enter and one for boards they may not.
 * launchExistingActivity stores the space and user ID and then calls run, which calls setup. setup
 * sets the user color, registers the activity, creates the zoom window and marker tool and hooks
 * board callbacks before the event loop starts. Board creation, deletion, permission refresh and
 * the global toggles (audio, sync, zoom, notification, marker, drawing tool) all walk those two
 * maps so every board stays in step. Closing the shell asks for confirmation, flushes the private
 * board and hands cleanup to the console.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.ibm.tspaces.TupleSpaceException;
import com.ibm.tspaces.query.IndexQuery;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ActivityTuple;
import com.lorsalix.tuples.common.ui.Launchable;
import com.lorsalix.tuples.common.ui.MessageBox;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.drawing.tool.MarkerTool;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.space.GroupScribblesSpace;
import com.lorsalix.tuples.groupscribbles.tuple.GroupScribblesActivityTuple;
import com.lorsalix.tuples.groupscribbles.tuple.GroupScribblesUserTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardPermissionsTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.TokenRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.GroupBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.dialog.AdvancedFeatureDialog;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ColorPaletteDialog;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ConfirmExitDialog;
import com.lorsalix.tuples.groupscribbles.ui.dialog.NewNameDialog;
import com.lorsalix.tuples.groupscribbles.ui.menu.PublicBoardMenu;
import com.lorsalix.tuples.groupscribbles.ui.shape.Shape;
import com.lorsalix.tuples.groupscribbles.ui.window.NotificationWindow;
import com.lorsalix.tuples.groupscribbles.ui.window.ZoomWindow;
import com.lorsalix.tuples.groupscribbles.util.GSSpaceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Subclasses supply the board-area selector refresh, the point-to-board lookup and the left form
 * attachment; this class owns the shared board registry and the global tool state.
 */
public abstract class GroupScribblesShell implements Launchable {

	protected Shell mShell;
	private Color mUserColor;

	protected PrivateBoard mPrivateBoard;
	protected SupplyBoard mSupplyBoard;

	protected Sash mTopBoardSash, mBottomBoardSash;
	protected Sash mHorizontalSash;
	/**
	 * Keys are lower-cased board names. setAvailable and setUnavailable move a board between this
	 * map and mUnAvailableBoards, so name checks and lookups consult both maps.
	 */
	protected HashMap mAvailableBoards = new HashMap();
	protected HashMap mUnAvailableBoards = new HashMap();

	/**
	 * Used by getPreferredSize for the mobile display type (240 x 294); the desktop pair below
	 * gives 500 x 500.
	 */
	public static final int IMG_PANE_PREF_WIDTH_HANDHELD = 240;
	public static final int IMG_PANE_PREF_HEIGHT_HANDHELD = 294;

	public static final int IMG_PANE_PREF_WIDTH_DESKTOP = 500;
	public static final int IMG_PANE_PREF_HEIGHT_DESKTOP = 500;

	public static final boolean REDUNDANT_MENUS = true;

	public static final String DISPLAY_MOBILE = "Mobile";
	public static final String DISPLAY_MAC = "Mac";
	public static final String DISPLAY_WINDOWS = "Windows";
	public static String DISPLAY_TYPE = DISPLAY_MOBILE;

	protected GroupScribblesSpace mActivitySpace;
	protected String mUserID;

	private static final String sActivityType = "GroupScribbles";

	private static final String CLOSING_MSG = "Saving work...";

	protected ZoomWindow mZoomWindow;
	private boolean mIsSynced = false;
	private boolean mAudioOn = false;
	private boolean mZoomWindowRunning = false;
	private boolean mNotification = false;
	private boolean mHoldingMarker = false;
	private MarkerTool mMarkerTool;
	private Color mInkColor;
	/**
	 * Starts as "Pen". setDrawingTool calls equals on this value, so it must stay non-null.
	 */
	private String mDrawingTool = "Pen";

	/**
	 * Created on first use by openAdvanced and kept for later opens.
	 */
	private AdvancedFeatureDialog mAdvancedDialog;

	/**
	 * The shell is application-modal. The mobile display type drops all window trim, and other
	 * types get the standard title bar and borders.
	 */
	public GroupScribblesShell() {
		int styles;

		styles = SWT.APPLICATION_MODAL;
		if (GroupScribblesConsole.sDisplayType
				.equals(GroupScribblesShell.DISPLAY_MOBILE))
		{
			styles |= SWT.NO_TRIM;
		}
		else
		{
			styles |= SWT.SHELL_TRIM;
		}

		// Display.getCurrent() is null off an SWT UI thread, so this constructor must run on the
		// UI thread.
		mShell = new Shell(Display.getCurrent(), styles);

		mShell.setLayout(new FormLayout());
		mShell.setSize(getPreferredSize());

		// Every close request, including exitAp, passes through handleClosing, which can veto it.
		mShell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				handleClosing(event);
			}
		});
	}

	private void handleClosing(Event event) {
		ConfirmExitDialog ced = new ConfirmExitDialog(mShell);
		int result = ced.open();
		// Any result other than OK, such as cancel, vetoes the close by clearing event.doit.
		if (result != SWT.OK) {
			ced.dispose();
			event.doit = false;
		} else {
			// The splash shows the saving message while the private board flushes and the console
			// cleans up.
			GroupScribblesConsole.setSplashScreenMessage(CLOSING_MSG);
			GroupScribblesConsole.startSplashScreen();
			// Pending private-board scribbles are written and the update thread stopped before
			// cleanup, so work is saved before the space is torn down; the display window has no
			// private board.
			if (mPrivateBoard != null)
				mPrivateBoard.waitForUpdateScribblesAndKillUpdateThread();
			GroupScribblesConsole.cleanUpAtClose(this);
			GroupScribblesConsole.stopSplashScreen();
		}
	}

	/**
	 * Preconditions: mActivitySpace is set by run, and mUserID must be non-null, otherwise the
	 * process exits with status 0.
	 */
	protected void setup() {
		Color c;

		if (mUserID == null) {
			System.out
					.println("FATAL ERROR: GroupScribblesShell: UserID does not exist.");
			System.exit(0);
		}

		// A color already stored for this user in the space is reused. On first use a random pale
		// color is picked and written back as its red, green and blue parts. A failure is only
		// logged, and mUserColor may then stay null.
		try {
			c = mActivitySpace.getUserColor(mUserID);
			if (c == null) {
				mUserColor = ColorManager.randomPaleColor();
				mActivitySpace.setUserColor(mUserID, mUserColor.getRed(),
						mUserColor.getGreen(), mUserColor.getBlue());
			} else {
				mUserColor = c;
			}
		} catch (Exception e) {
			System.out
					.println("ERROR: GroupScribblesShell: Unable to set user color for user "
							+ mUserID);
		}

		// Records this user's activity in the default user space. A failure is logged and setup
		// goes on.
		try {
			TupleSpaceUtil.getDefaultUserSpace().createUserActivity(
					getUserID(), getActivityType(), mActivitySpace);
		} catch (Exception e) {
			System.out
					.println("ERROR: GroupScribblesShell: Unable to set user activity tuple for user "
							+ mUserID);
		}

		// Turns sync on and pushes that state to the menu of every board registered at this point.
		setSynced(true);

		// The zoom window and marker tool exist only after this point, so setZoomWindowRunning and
		// setInkColor must not be called before setup.
		mZoomWindow = new ZoomWindow(this);
		mMarkerTool = new MarkerTool(this);

		// Board tuple callbacks are registered last, after the tools above exist.
		mActivitySpace.setupBoardTupleCallback(this);
	}

	/**
	 * Creates a local board for every public board name found in the space.
	 */
	protected void setupAvailablePublicBoardsFromSpace() {
		// Each name goes through createNewPublicBoard, which skips names already registered, so a
		// repeat call adds only new boards. An exception stops the remaining names and is only
		// logged.
		try {
			final List list = mActivitySpace.getAllPublicBoardNames();

			if (list != null) {
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					String boardName;

					boardName = (String) iter.next();
					createNewPublicBoard(boardName);
				}
			}
		} catch (Exception e) {
			System.out
					.println("ERROR: GroupScribblesShell: Could not get boards from space");
		}
	}

	/**
	 * Returns null when the name is already taken in either map, compared case-insensitively
	 * ("Math" and "math" collide). A failed permission lookup is treated as no permissions, which
	 * gives a plain public board.
	 */
	public PublicBoard createNewPublicBoard(String name)
			throws SRITuplesException {
		BoardPermissionsTuple bpt;
		PublicBoard board = null;

		// Check if the name is available.
		if (!mAvailableBoards.containsKey(name.toLowerCase())
				&& !mUnAvailableBoards.containsKey(name.toLowerCase())) {
			bpt = null;
			try {
				bpt = mActivitySpace.getPermissions(BoardSpace
						.getSpaceNameFromLocalName(name));
			} catch (Exception e) {
			}

			// Boards with permissions are group boards
			if (bpt == null) {
				board = new PublicBoard(this, name);
			} else {
				board = new GroupBoard(this, name, bpt);
			}

			// A group board without permission still gets returned, but setAvailable files it
			// among the unavailable boards.
			setAvailable(board);
		}

		return board;
	}

	public PublicBoard createNewPublicBoard(File imageFile)
			throws SRITuplesException {
		String name, imageName;
		PublicBoard board = null;
		NewNameDialog nnd;

		// Initialize name
		imageName = imageFile.getName();
		// Seeds the dialog with the file name up to its first dot, for example "map.v2.png" gives
		// "map".
		int dot = imageName.indexOf(".");
		if (dot >= 0) {
			imageName = imageName.substring(0, dot);
		}

		// Prompt for a valid name
		nnd = new NewNameDialog(mShell, imageName, false);
		int result = nnd.run();
		// Prompts again after each taken name, and stops on the first free name or when the dialog
		// returns anything but OK. On cancel the method returns null.
		while (result == SWT.OK) {
			name = nnd.getNameChoice();

			// check if the name is available
			if (!mAvailableBoards.containsKey(name.toLowerCase())
					&& !mUnAvailableBoards.containsKey(name.toLowerCase())) {
				board = new PublicBoard(this, name);
				setAvailable(board);

				// Add the image to the board
				ImageData id = new ImageData(imageFile.getAbsolutePath());
				int index = board.addNewImageToSpace(imageFile, imageFile
						.getName(), id.width, id.height);
				board.setBackgroundImageIndex(index);
				break;
			} else {
				MessageBox.errorMessage("Name is already in use!", mShell);
				result = nnd.run();
			}
		}
		nnd.dispose();

		return board;
	}

	/**
	 * Same name check as createNewPublicBoard; the key here is a color, and the overloads below
	 * take an int or a shape key instead.
	 */
	public GroupBoard createNewGroupBoard(String name, Color colorKey)
			throws SRITuplesException {
		GroupBoard board = null;

		// Check if the name is available.
		if (!mAvailableBoards.containsKey(name.toLowerCase())
				&& !mUnAvailableBoards.containsKey(name.toLowerCase())) {
			board = new GroupBoard(this, name, colorKey);

			setAvailable(board);
		}
		return board;
	}

	public GroupBoard createNewGroupBoard(String name, int intKey)
			throws SRITuplesException {
		GroupBoard board = null;

		// Check if the name is available.
		if (!mAvailableBoards.containsKey(name.toLowerCase())
				&& !mUnAvailableBoards.containsKey(name.toLowerCase())) {
			board = new GroupBoard(this, name, intKey);

			setAvailable(board);
		}
		return board;
	}

	public GroupBoard createNewGroupBoard(String name, Shape shapeKey)
			throws SRITuplesException {
		GroupBoard board = null;

		// Check if the name is available.
		if (!mAvailableBoards.containsKey(name.toLowerCase())
				&& !mUnAvailableBoards.containsKey(name.toLowerCase())) {
			board = new GroupBoard(this, name, shapeKey);

			setAvailable(board);
		}
		return board;
	}

	/**
	 * An unknown name does nothing. The board's own permission check decides whether this user may
	 * delete it.
	 */
	public void destroyBoard(String name) {
		ScribbleBoard old;
		String text;

		old = this.getBoard(name);
		if (old == null) {
			return;
		}
		if (!old.canUserDelete(getUserID())) {
			text = "You do not have permission to delete " + name + ".";
			MessageBox.errorMessage(text, getShell());
			return;
		}

		try {
			boolean deleted;

			// The board is deleted from the space first, and local state is removed only when the
			// space reports success. A false result is turned into an exception so both failures
			// show the same error.
			deleted = GSSpaceUtil.deleteBoard(name, getMyActivitySpace());
			if (!deleted) {
				throw new Exception("Could not delete board " + name);
			}
			locallyDeleteBoard(name);
		} catch (Exception e) {
			text = "Error deleting " + name + ".";
			MessageBox.errorMessage(text, getShell());
		}
	}

	/**
	 * Removes local state only. If a board area shows the board, the area is cleared before the
	 * board is disposed. An unknown name only triggers the selector refresh.
	 */
	public void locallyDeleteBoard(String name) {
		BoardArea ba;
		String lowerName = name.toLowerCase();
		ScribbleBoard board = getBoard(lowerName);

		if ((board != null) && !board.isDisposed()) {
			ba = board.getBoardArea();
			if (ba != null)
				ba.handleNoBoardSelection();
			board.dispose();
		}

		// Remove board from both lists
		this.mAvailableBoards.remove(lowerName);
		this.mUnAvailableBoards.remove(lowerName);// Just in case
		updateBoardAreaSelectors();
	}

	protected abstract void updateBoardAreaSelectors();

	/**
	 * Each name is handled on its own; a failure shows its own message and the loop continues.
	 */
	public void destroyBoards(String[] names) {
		for (int i = 0; i < names.length; i++) {
			destroyBoard(names[i]);
		}
	}

	/**
	 * Prompts for a new name until the board is cloned under it or the user
	 * cancels.
	 */
	public void cloneBoard(String name) {
		NewNameDialog nnd = new NewNameDialog(mShell, name);
		// Starts as OK only to enter the loop. A non-OK dialog result makes the continue below
		// leave the loop through the while test.
		int result = SWT.OK;

		while (result == SWT.OK) {
			result = nnd.run();
			if (result != SWT.OK)
				continue;
			String newName = nnd.getNameChoice();
			// Spaces become underscores, for example "my board" becomes "my_board". A failed clone
			// shows the naming rule and prompts again.
			newName = newName.replace(' ', '_');
			try {
				GSSpaceUtil.cloneBoard(getMyActivitySpace(), name, newName);
			} catch (Exception e) {
				MessageBox
						.errorMessage(
								"Could not Clone!\nMake sure the name only contains letters, numbers, and underscores \"_\".",
								mShell);
				continue;
			}
			break;
		}
		nnd.dispose();
	}

	/**
	 * Same prompt loop as cloneBoard, but the source board is read from another activity's space,
	 * opened by name through getActivitySpace, and copied into this one.
	 */
	public void importBoard(String activityName, String boardName) {
		NewNameDialog nnd = new NewNameDialog(mShell, boardName, false);
		int result = SWT.OK;

		while (result == SWT.OK) {
			result = nnd.run();
			if (result != SWT.OK)
				continue;
			String newName = nnd.getNameChoice();
			newName = newName.replace(' ', '_');
			try {
				GSSpaceUtil.cloneBoard(getActivitySpace(activityName),
						boardName, getMyActivitySpace(), newName);
			} catch (Exception e) {
				MessageBox
						.errorMessage(
								"Could not Import!\nMake sure the name only contains letters, numbers, and underscores \"_\".",
								mShell);
				continue;
			}
			break;
		}
		nnd.dispose();
	}

	/**
	 * If the current user can't get into the board then the board will be set
	 * to unavailable.
	 */
	public void setAvailable(ScribbleBoard currentBoard) {
		// Every board is hidden when it is registered. A group board without permission is sent to
		// the unavailable map instead.
		currentBoard.setVisible(false);
		if (currentBoard.isGroup()) {
			if (!((GroupBoard) currentBoard).hasPermission()) {
				setUnavailable(currentBoard);
				return;
			}
		}

		String curBoardName = currentBoard.getBoardName().toLowerCase();
		this.mUnAvailableBoards.remove(curBoardName); // Just to be safe
		// An existing entry is kept, so the first board object registered under a name stays.
		if (mAvailableBoards.get(curBoardName) == null) {
			mAvailableBoards.put(curBoardName, currentBoard);
		}
	}

	public void setUnavailable(ScribbleBoard oldBoard) {
		String oldBoardName = oldBoard.getBoardName().toLowerCase();
		this.mAvailableBoards.remove(oldBoardName);
		if (this.mUnAvailableBoards.get(oldBoardName) == null) {
			mUnAvailableBoards.put(oldBoardName, oldBoard);
		}
	}

	public void updatePermissions() {
		Iterator iter;
		String key;
		ScribbleBoard board;

		// The key sets are copied because setAvailable and setUnavailable change the maps during
		// the loop; iterating a live key set would throw ConcurrentModificationException.
		iter = new ArrayList(mUnAvailableBoards.keySet()).iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			board = (ScribbleBoard) mUnAvailableBoards.get(key);

			if (board.isGroup()) {
				if (!((GroupBoard) board).hasPermission())
					continue;
			}
			// Boards currently attached to a board area are left where they are.
			if (board.getBoardArea() != null)
				continue;

			// Found a board now available
			setAvailable(board);
		}

		// The second pass demotes group boards that have lost permission. Boards promoted above
		// still have permission, so this pass leaves them alone.
		iter = new ArrayList(mAvailableBoards.keySet()).iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			board = (ScribbleBoard) mAvailableBoards.get(key);

			if (board.isGroup()) {
				if (!((GroupBoard) board).hasPermission())
					setUnavailable(board);
			}
		}
	}

	/**
	 * Case-insensitive lookup that checks the available map first. Returns null when neither map
	 * has the name.
	 */
	public ScribbleBoard getBoard(String name) {
		if (mAvailableBoards.containsKey(name.toLowerCase())) {
			return (ScribbleBoard) mAvailableBoards.get(name.toLowerCase());
		} else if (mUnAvailableBoards.containsKey(name.toLowerCase())) {
			return (ScribbleBoard) mUnAvailableBoards.get(name.toLowerCase());
		} else {
			return null;
		}
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it change the registry.
	 */
	public HashMap getAvailableBoards() {
		return mAvailableBoards;
	}

	/**
	 * A sorted snapshot of the lower-cased names from both maps, so callers may change the maps
	 * while they iterate.
	 */
	public Iterator getAllBoardNameIter() {
		List list = new ArrayList(mAvailableBoards.keySet());
		list.addAll(mUnAvailableBoards.keySet());
		Collections.sort(list);
		return list.iterator();
	}

	public Iterator getAvailBoardNameIter() {
		List list = new ArrayList(mAvailableBoards.keySet());
		Collections.sort(list);
		return list.iterator();
	}

	/**
	 * Takes every token tuple and token-render tuple out of every board space by matching the
	 * TupleType index. Any exception stops the remaining spaces and is printed.
	 */
	public void destroyAllTokens() {
		try {
			List list = mActivitySpace.getAllBoardSpaceNames();
			Iterator iter = list.iterator();
			IndexQuery query = new IndexQuery("TupleType",
					TokenTuple.getStaticTupleType());
			IndexQuery queryRender = new IndexQuery("TupleType",
					TokenRenderTuple.getStaticTupleType());
			while (iter.hasNext()) {
				String bsName = (String) iter.next();
				BoardSpace.takeAll(bsName, query);
				BoardSpace.takeAll(bsName, queryRender);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Boards that have a permissions tuple count as group boards. Each one is deleted from the
	 * space and removed locally only if that deletion succeeds. An exception stops the rest.
	 */
	public void destroyAllGroupBoards() {
		try {
			String boardName;
			boolean deleted;
			List list;
			Iterator iter;
			BoardPermissionsTuple tuple;

			list = mActivitySpace.getAllPublicBoardNames();
			iter = list.iterator();
			while (iter.hasNext()) {
				boardName = (String) iter.next();
				tuple = mActivitySpace.getPermissions(BoardSpace
						.getSpaceNameFromLocalName(boardName));

				// Only remove if Group Board
				if (tuple == null)
					continue;

				deleted = GSSpaceUtil.deleteBoard(boardName, mActivitySpace);
				Thread.yield();
				if (deleted)
					locallyDeleteBoard(boardName);
			}

		} catch (Exception e) {
			System.out.println("ERROR: GroupScribblesShell: "
					+ "could not remove Group Boards.");
			e.printStackTrace();
		}
	}

	/**
	 * Mobile gets 240 x 294 and any other display type gets 500 x 500.
	 */
	public static Point getPreferredSize() {
		if (GroupScribblesConsole.sDisplayType.equals(DISPLAY_MOBILE)) {
			return new Point(IMG_PANE_PREF_WIDTH_HANDHELD,
					IMG_PANE_PREF_HEIGHT_HANDHELD);
		} else {
			return new Point(IMG_PANE_PREF_WIDTH_DESKTOP,
					IMG_PANE_PREF_HEIGHT_DESKTOP);
		}
	}

	public abstract ScribbleBoard findContainingBoard(Point abstracted);

	public Color getColor() {
		return mUserColor;
	}

	public Shell getShell() {
		return mShell;
	}

	public String getUserID() {
		return mUserID;
	}

	public GroupScribblesSpace getMyActivitySpace() {
		return mActivitySpace;
	}

	public boolean userIsOwner(String userID) {
		return(this.mUserID.equals(userID));
	}

	/**
	 * Defaults to false; subclasses may override it.
	 */
	public boolean isTeacher() {
		return false;
	}

	public ZoomWindow getZoomWindow() {
		return mZoomWindow;
	}

	public NotificationWindow getNotificationWindow() {
		return null;
	}

	public PrivateBoard getPrivateBoard() {
		return mPrivateBoard;
	}

	public SupplyBoard getSupplyBoard() {
		return mSupplyBoard;
	}

	public void setPrivateBoard(PrivateBoard board) {
		mPrivateBoard = board;
	}

	public void setSupplyBoard(SupplyBoard board) {
		mSupplyBoard = board;
	}

	public static double getDarkerThanLightInkPercent() {
		return 0.55;
	}

	/**
	 * True only when neither map holds the name, compared case-insensitively.
	 */
	public boolean validBoardName(String name) {
		boolean ret = !mAvailableBoards.containsKey(name.toLowerCase())
				&& !mUnAvailableBoards.containsKey(name.toLowerCase());
		return ret;
	}

	/**
	 * Blocks in the SWT event loop until the shell is disposed and sleeps whenever no event is
	 * waiting. The splash is stopped only after setup finishes.
	 */
	public void run(GroupScribblesSpace activitySpace) {

		mActivitySpace = activitySpace;
		setup();

		GroupScribblesConsole.stopSplashScreen();

		mShell.open();

		while (!mShell.isDisposed()) {
			if (!Display.getCurrent().readAndDispatch())
				Display.getCurrent().sleep();
		}
	}

	public void dispose() {
		mShell.dispose();
	}

	public void openAdvanced() {
		if (mAdvancedDialog == null) {
			mAdvancedDialog = new AdvancedFeatureDialog(mShell);
		}
		int result = mAdvancedDialog.run();
		if (result == SWT.OK) {
			MessageBox
					.infoMessage(
							"Not all changes will take effect until you restart Group Scribbles.",
							mShell);
		}
	}

	/**
	 * Shell.close() sends SWT.Close, so the confirmation in handleClosing runs and may cancel the
	 * exit.
	 */
	public void exitAp() {
		mShell.close();
	}

	public boolean isAudioOn() {
		return mAudioOn;
	}

	/**
	 * Only public boards have their menu cast to PublicBoardMenu. Exceptions are swallowed per
	 * board so one failing menu does not stop the others. Unavailable boards are updated too, so
	 * their menus match once they become available.
	 */
	public void setAudioOn(boolean audioOn) {
		mAudioOn = audioOn;
		ScribbleBoard b;
		PublicBoardMenu menu;
		Iterator iter = mAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				if (b.isPublic()) {
					menu = (PublicBoardMenu) b.getBoardMenu();
					menu.setAudio(audioOn);
				}
			} catch (Exception e) {
			}
		}
		iter = mUnAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				if (b.isPublic()) {
					menu = (PublicBoardMenu) b.getBoardMenu();
					menu.setAudio(audioOn);
				}
			} catch (Exception e) {
			}
		}
	}

	public boolean isSynced() {
		return mIsSynced;
	}

	/**
	 * Every board's menu in both maps is updated. A failure on one board is ignored and the loop
	 * continues.
	 */
	public void setSynced(boolean isSynced) {
		mIsSynced = isSynced;
		ScribbleBoard b;
		Iterator iter = mAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				b.getBoardMenu().setSynced(isSynced);
			} catch (Exception e) {
			}
		}
		iter = mUnAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				b.getBoardMenu().setSynced(isSynced);
			} catch (Exception e) {
			}
		}
	}

	public boolean isZoomWindowRunning() {
		return mZoomWindowRunning;
	}

	/**
	 * Needs setup to have run, because getZoomWindow is null before then. The zoom window is told
	 * first, then the menus of every board.
	 */
	public void setZoomWindowRunning(boolean zoomWindowRunning) {
		ScribbleBoard b;

		getZoomWindow().setRunning(zoomWindowRunning);
		mZoomWindowRunning = zoomWindowRunning;
		Iterator iter = mAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				b.getBoardMenu().setZoomWindow(zoomWindowRunning);
			} catch (Exception e) {
			}
		}
		iter = mUnAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				b.getBoardMenu().setZoomWindow(zoomWindowRunning);
			} catch (Exception e) {
			}
		}
	}

	public boolean isNotification() {
		return mNotification;
	}

	/**
	 * Like setAudioOn, only public boards' menus get the notification flag.
	 */
	public void setNotification(boolean notify) {
		mNotification = notify;
		ScribbleBoard b;
		PublicBoardMenu menu;
		Iterator iter = mAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				if (b.isPublic()) {
					menu = (PublicBoardMenu) b.getBoardMenu();
					menu.setNotification(mNotification);
				}
			} catch (Exception e) {
			}
		}
		iter = mUnAvailableBoards.values().iterator();
		while (iter.hasNext()) {
			b = (ScribbleBoard) iter.next();
			try {
				if (b.isPublic()) {
					menu = (PublicBoardMenu) b.getBoardMenu();
					menu.setNotification(mNotification);
				}
			} catch (Exception e) {
			}
		}
	}

	public void disableNotification() {

	}

	public void restoreNotification() {

	}

	public boolean isHoldingMarker() {
		return mHoldingMarker;
	}

	/**
	 * Calling it again while the marker is held does nothing. Each name from getAllBoardNameIter
	 * is a map key, so getBoard finds every board.
	 */
	public void pickUpMarker() {
		if (mHoldingMarker) {
			return;
		}
		mHoldingMarker = true;
		Iterator iter = this.getAllBoardNameIter();
		while (iter.hasNext()) {
			this.getBoard((String) iter.next()).setMarkerTool();
		}
	}

	public void putDownMarker() {
		if (!mHoldingMarker) {
			return;
		}
		mHoldingMarker = false;
		Iterator iter = this.getAllBoardNameIter();
		while (iter.hasNext()) {
			this.getBoard((String) iter.next()).setHandTool();
		}
	}

	/**
	 * An unchanged color returns early. Otherwise it needs setup to have created the marker tool,
	 * and it needs a private board to be set.
	 */
	public void setInkColor(Color color) {
		if (mInkColor != null && mInkColor.equals(color)) {
			return;
		}
		mInkColor = color;
		mMarkerTool.setColor(color);
		this.mPrivateBoard.setInkColor(color);
	}

	public Color getInkColor() {
		return mInkColor;
	}

	public MarkerTool getMarker() {
		return mMarkerTool;
	}

	/**
	 * Reads the color stored for any user in this space and falls back to white when the tuple
	 * space call fails.
	 */
	public Color getUserColor(String userID) {
		try {
			return GroupScribblesUserTuple.getColor(getMyActivitySpace(),
					userID);
		} catch (TupleSpaceException e) {
			return ColorManager.getColor(SWT.COLOR_WHITE);
		}
	}

	/**
	 * New and existing activities start the same way.
	 */
	public void launchNewActivity(CastingTupleSpace activitySpace) {
		launchExistingActivity(activitySpace);
	}

	/**
	 * The space and user ID must be set before run, because setup depends on both. The call blocks
	 * until the window closes.
	 */
	public void launchExistingActivity(CastingTupleSpace activitySpace) {
		mActivitySpace = (GroupScribblesSpace) activitySpace;
		mUserID = GroupScribblesConsole.getUserID();

		run(mActivitySpace);
	}

	public ActivityTuple getActivityTuple() {
		return new GroupScribblesActivityTuple();
	}

	public String getActivityType() {
		return sActivityType;
	}

	/**
	 * Opens a new GroupScribblesSpace by name on every call, bound to this shell.
	 */
	public CastingTupleSpace getActivitySpace(String name)
			throws TupleSpaceException {
		return new GroupScribblesSpace(name, this);
	}

	/**
	 * Returns a copy of the current activities, or null when the lookup fails.
	 */
	public ArrayList getAllGSActivities() {
		ArrayList ret = null;
		List list;

		try {
			list = TupleSpaceUtil.getDefaultActivitySpace()
					.getCurrentActivities(this);
			ret = new ArrayList(list);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public Sash getHorizontalSash() {
		return mHorizontalSash;
	}

	public Sash getTopSash() {
		return mTopBoardSash;
	}

	public Sash getBottomSash() {
		return mBottomBoardSash;
	}

	protected abstract FormAttachment getLeftBoardFormAttachment();

	/**
	 * Returns the chosen color, or null on cancel. The dialog is disposed on both paths.
	 */
	public Color showChoosePaleColor(RGB current) {
		ColorPaletteDialog cpd;
		Color c;
		RGB rgb;
		int result;

		cpd = new ColorPaletteDialog(mShell, 80, current);
		result = cpd.run();
		if (result == SWT.OK) {
			rgb = cpd.getColorSelected();
			cpd.dispose();
			c = ColorManager.getColor(rgb);
			return c;
		} else {
			cpd.dispose();
			return null;
		}
	}

	public String getDrawingTool() {
		return this.mDrawingTool;
	}

	/**
	 * Boards in both maps are told about the new tool.
	 */
	public void setDrawingTool(String tool) {
		// An unchanged tool returns early. Otherwise the tool is pushed to boards in both maps.
		if (this.mDrawingTool.equals(tool)) {
			// No change from current
			return;
		}
		this.mDrawingTool = tool;
		List boards = new ArrayList(mAvailableBoards.values());
		boards.addAll(mUnAvailableBoards.values());
		Iterator iter = boards.iterator();
		while (iter.hasNext()) {
			ScribbleBoard board = (ScribbleBoard) iter.next();
			board.setDrawingTool(tool);
		}
	}
}
