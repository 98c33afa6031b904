/*
 * Shows a row of tool controls in a bordered canvas on the board area. addTools moves each given
 * composite into this window, shows it and lays out the row. removeTools and removeTool move the
 * controls into an invisible sibling composite, which keeps them in existence while they are not
 * shown. The vertical position is the top offset of this window's FormData. That offset drops
 * below a second window when the board area reports that the windows overlap. Layout data must
 * already be a FormData before updateLocation or setLayoutSize is called.
 */
package com.lorsalix.tuples.groupscribbles.ui.window;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.paint.ControlBorderPainter;
import com.lorsalix.tuples.groupscribbles.ui.shell.BoardArea;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MacControl;

public class BoardToolWindow extends Canvas {

	public static final String LOCATION_TOP_LEFT = "TopLeft";
	public static final String LOCATION_TOP_RIGHT = "TopRight";

	protected GroupScribblesShell mScribbleShell;
	protected BoardArea mBoardArea;

	protected String mLocationSetting;

	protected Point mSize;

	/**
	 * The other tool window that this one sits below while the board area reports overlapping
	 * windows. When it is null, the top offset stays 0.
	 */
	protected BoardToolWindow mDeferToWindow;

	protected Composite mHiddenWindow;
	/**
	 * The tools currently parented here, in the order they were added. removeTool takes them out
	 * again.
	 */
	private ArrayList mTools = new ArrayList();


	private static final int BORDER_WIDTH = 1;

	/**
	 * The gap between tools in the row. setLayoutSize counts one gap per tool plus one more.
	 */
	private static final int mPadding = 0;

	public BoardToolWindow(BoardArea boardArea, Point mySize, String locationSetting) {
		this(boardArea, mySize, locationSetting, null);
	}

	public BoardToolWindow(BoardArea boardArea, Point mySize, String locationSetting, BoardToolWindow deferWindow) {
		super(boardArea, SWT.NONE);

		mScribbleShell = boardArea.getScribbleShell();

		mBoardArea = boardArea;

		mLocationSetting = locationSetting;

		mDeferToWindow = deferWindow;

		setBackground( ColorManager.getColor(29));

		setupLayout();

		// hidden parent that holds tools while they are removed from this window
		mHiddenWindow = new Composite(mBoardArea, SWT.NO_BACKGROUND);
		mHiddenWindow.setVisible(false);

		addPaintListener(new ControlBorderPainter(this));

	}

	private void setupLayout() {
		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = false;
		rowLayout.marginBottom = BORDER_WIDTH;
		rowLayout.marginTop = BORDER_WIDTH;
		rowLayout.marginLeft = BORDER_WIDTH;
		rowLayout.marginRight = BORDER_WIDTH;
		rowLayout.spacing = mPadding;
		setLayout(rowLayout);
	}

	public void updateLocation() {
		updateLocation( getSize() );
	}
	
	public void updateLocation(Point size) {

		int top = 0;

		// The offset becomes the height of the deferred-to window only when both conditions hold.
		// Otherwise the window sits at the top.
		if( mDeferToWindow != null && mBoardArea.areWindowsOverlapping() ) {
			top = mDeferToWindow.getSize().y;
		}

		( (FormData)getLayoutData() ).top.offset = top;

	}

	/**
	 * On the Mac build, reparenting goes through MacControl instead of Control.setParent.
	 */
	private void addTool(Composite tool) {
		if( GroupScribblesConsole.isMacApp() )
			MacControl.setParent(tool, this);
		else
			tool.setParent(this);
		tool.setVisible(true);
		mTools.add(tool);
	}
	
	public void addTools(ArrayList list) {
		
		Iterator iter=list.iterator();
		while( iter.hasNext()) {
			// If one element fails, for example an entry that is not a Composite, it is skipped
			// and the remaining entries are still added.
			try {
				addTool( (Composite)iter.next());
			}catch( Exception e) {}
		}
		
		setVisible(true);
		
		layout();
		updateLocation();
		
	}
	
	public void removeTools() {
		
		// The loop iterates over a copy because removeTool deletes from mTools, and deleting
		// during iteration would break a live iterator over that list.
		Iterator iter = ((ArrayList)mTools.clone()).iterator();
		while( iter.hasNext() ) {
			removeTool( (Composite)iter.next());
		}
		setVisible(false);
		
	}

	public void removeTool(Composite tool) {
		
		if( GroupScribblesConsole.isMacApp() )
			MacControl.setParent(tool, mHiddenWindow);
		else
			tool.setParent(mHiddenWindow);
		
		tool.setVisible(false);
		
		mTools.remove(tool);
		
	}

	public void setLayoutSize(int w, int h, int numTools) {
		
		// The width adds one padding per gap and 2 for the one-pixel margin on each side. For
		// w=100, h=30 and numTools=3, the width is 100+4*0+2=102 and the height is 30+0+2=32.
		int x = w + (numTools + 1)*mPadding + 2;
		int y = h + mPadding + 2;
		
		((FormData)getLayoutData()).width = x;
		((FormData)getLayoutData()).height = y;
		
	}

}
