/*
 * Builds a fixed-size palette board of supplies. The constructor registers the board with the
 * shell, sets up a 128 by 512 viewport at the origin, then stacks its containers: an optional
 * paper-clip box, then scribble tools, board tools and colors. Its board space is per owner, named
 * after the board plus the owner ID, and uses private synced callbacks; refresh does nothing.
 * setSize clamps the board to its fixed size and centers it in the board area. setDrawingTool
 * passes the chosen tool to the scribble tool container.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.ui.menu.SupplyBoardMenu;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.supply.BoardToolButtonContainer;
import com.lorsalix.tuples.groupscribbles.ui.supply.ColorButtonContainer;
import com.lorsalix.tuples.groupscribbles.ui.supply.ScribbleToolButtonContainer;
import com.lorsalix.tuples.groupscribbles.ui.supply.SupplyBox;
import com.lorsalix.tuples.groupscribbles.ui.supply.SupplyPaperClip;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;

/***********************************************************************************************
 * SupplyBoard - implementation of class for the supplies board in the GroupScribbles System
 ***********************************************************************************************/
public class SupplyBoard extends ScribbleBoard
{
	/** overall board properties: width, height, colors **/
	public static final String SUPPLY_NAME = "Supplies";
	private static final Color mBackGroundColor                       = ColorManager.getColor(200,220,150);
	/**
	 * These dimensions size the viewport and cap the displayed size in setSize.
	 */
	private static final int   SUPPLYBOARD_WIDTH                      = 128;
	private static final int   SUPPLYBOARD_HEIGHT                     = 512;
	
	/** layout **/
	private static final int  PADDING = 5;
	/**
	 * Y offset of the first tool container; the later containers are placed below it.
	 */
	private static final int  TOP_START = 30;
	
	/**
	 * Holds the supply box and the tool containers in layout order; setDrawingTool scans this
	 * list.
	 */
	private ArrayList mContainers = new ArrayList();
	

	public SupplyBoard(GroupScribblesShell p) throws SRITuplesException {
		super(p, SUPPLY_NAME);
		
		System.out.println("DEBUG: SupplyBoard: Creating board " + getBoardName());
		
		p.setSupplyBoard(this);
		
		setBackground(mBackGroundColor);
		
		mViewPort = new ViewPort(SUPPLYBOARD_WIDTH, SUPPLYBOARD_HEIGHT, mZoomState, 24.0, 0.0);
		mViewPort.setCurrentX(0);
		mViewPort.setCurrentY(0);

		// The standard view and real center are read only after the viewport is placed at the
		// origin.
		mStndView = mViewPort.getViewRect();
		mRealCenter = mViewPort.getRealCenter();

		// Containers are built last, after the viewport exists.
		restoreBoardSpace();
	}

	
	protected void setupBoardMenu() {
		mMenu = new SupplyBoardMenu(this);
	}
	
	
	protected BoardSpace setupBoardSpace() {
		try {
			// Example: owner ID 7 gives the space name "Supplies7", so each owner has a separate
			// supply space.
			BoardSpace bs = new BoardSpace(mName + getOwnerID(), this);
			bs.setOwnerID(getOwnerID());
			mScribbleShell.getMyActivitySpace().setBoardSpaceTuple(bs);
			bs.setPrivateSyncedCallbacks(this);
			
			return bs;
		}
		catch (Exception e) {
			System.out.println("ERROR: SupplyBoard: Could not create board space: " + mName);
			return null;
		}
	}
		
	
	private void restoreBoardSpace()
	{
		if(GroupScribblesProperties.arePaperClipsAllowed()) {
			restoreClips();
		}
		restoreToolButtons();
	}
	
	
	private void restoreClips() {
		// Repeats the paper-clip check, so the box is never added when clips are disallowed,
		// whichever caller runs it.
		if(!GroupScribblesProperties.arePaperClipsAllowed()) {
			return;
		}
		SupplyPaperClip p = new SupplyPaperClip(this);
		SupplyBox b = new SupplyBox(this, p);
		b.moveBy(10,10);
		mContainers.add(b);
	}
	
	
	private void restoreToolButtons() {
		// Example: scribble tools at y 30, 100 high, put board tools at 30+5+100 = 135; if those
		// are 60 high, colors go at 30+10+160 = 200.
		int runningHeight = 0;
		
		ScribbleToolButtonContainer scribbleToolsContainer = new ScribbleToolButtonContainer(this);
		scribbleToolsContainer.moveBy(PADDING, TOP_START);
		mContainers.add(scribbleToolsContainer);
		runningHeight += scribbleToolsContainer.getSize().y;
		
		BoardToolButtonContainer boardToolsContainer = new BoardToolButtonContainer(this);
		boardToolsContainer.moveBy(PADDING, TOP_START+PADDING+runningHeight);
		mContainers.add(boardToolsContainer);
		runningHeight += boardToolsContainer.getSize().y;
		
		ColorButtonContainer colorsContainer = new ColorButtonContainer(this);
		colorsContainer.moveBy(PADDING, TOP_START+2*PADDING+runningHeight);
		mContainers.add(colorsContainer);
	}
	
	public void setSize(int width, int height) {
		// Example: at zoom state 2 a requested width of 300 shows 128/2 = 64 pixels.
		int displayWidth = Math.min(SUPPLYBOARD_WIDTH/mZoomState, width);
		int displayHeight = Math.min(SUPPLYBOARD_HEIGHT/mZoomState, height);
		super.setSize(displayWidth, displayHeight);
		updateViewPortSize(displayWidth, displayHeight);
		
		// The standard view is at least twice the viewport's size at the current zoom, or twice
		// the requested size.
		mStndView.width = Math.max((mViewPort.getViewWidth()*2)/mViewPort.getZoomLevel(), width*2);
		mStndView.height = Math.max((mViewPort.getViewHeight()*2)/mViewPort.getZoomLevel(), height*2);
		// Half the leftover space in the board area on each side centers the board.
		int deltaX = (mBoardArea.getSize().x - getSize().x);
		int deltaY = (mBoardArea.getSize().y - getSize().y);
		setLocation(deltaX/2, deltaY/2);
		mBoardArea.layout();
	}
	
	public boolean isSupply() {
		return true;
	}

	/**
	 * Supplies are never reloaded from the space.
	 */
	public void refresh() {
		return;
	}
	
	public void setDrawingTool(String tool) {
		super.setDrawingTool(tool);
		Iterator iter = mContainers.iterator();
		while(iter.hasNext()) {
			try {
				// Only ScribbleToolButtonContainer entries take the tool; the other containers
				// fail the cast, which is ignored, and iteration continues.
				ScribbleToolButtonContainer bc = (ScribbleToolButtonContainer) iter.next();
				bc.setToolSelected(tool);
			}
			catch (ClassCastException e) {}
		}
	}
	
	
}
