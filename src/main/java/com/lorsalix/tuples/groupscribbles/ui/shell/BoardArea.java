/*
 * Holds at most one ScribbleBoard inside one region of the scribble shell, together with two tool
 * windows: a button bar pinned top-left and a board-selection combo pinned top-right. showBoard
 * reparents a board into this area and marks it unavailable in the shell. giveMeBoard and
 * handleNoBoardSelection hand the board back out. mNoBoard and mCurrentBoard together decide
 * whether a board is shown. The combo is rebuilt from the shell's available board names whenever
 * it gains focus or the shown board changes, and picking an entry dispatches to the handle
 * methods.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.paint.SafePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ManageBoardsDialog;
import com.lorsalix.tuples.groupscribbles.ui.dialog.NewBoardDialog;
import com.lorsalix.tuples.groupscribbles.ui.menu.BoardAreaMenu;
import com.lorsalix.tuples.groupscribbles.ui.window.BoardToolWindow;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The BoardArea is the area of the Shell in which the boards live.
 *
 */
public class BoardArea extends Composite
{
    /**
     * Text painted near the middle of the area while no board is shown.
     */
    private static final String noImage = "NO BOARD";
    
    /*
     *  Board Area constants
     */
    public static final String TOP_LEFT = "TOP_LEFT";
    public static final String TOP_RIGHT = "TOP_RIGHT";
    public static final String BOTTOM_LEFT = "BOTTOM_LEFT";
    public static final String BOTTOM_RIGHT = "BOTTOM_RIGHT";
        
    // Pseudo-board names      
    public static final String SELECTION_NO_BOARD = "<No Board>";
    /**
     * These pseudo entries are matched in the selector before real board names, so a board with
     * exactly this text would be handled as the pseudo entry.
     */
    public static final String SELECTION_NEW_BOARD = "<New Board>";
    
    /**
     * May still refer to the last board after giveMeBoard has set mNoBoard, so hasBoard and
     * getCurrentBoard test both fields.
     */
    private ScribbleBoard mCurrentBoard;
    private boolean mNoBoard = true;
    /**
     * One of the four position constants passed in by the creator, returned by getAreaName.
     */
    private final String mName;
    private GroupScribblesShell mScribbleShell;
    private BoardAreaMenu mBoardSelectionMenu;
    private BoardToolWindow mButtonWindow;
    private BoardToolWindow mBoardSelectionWindow;
    private Combo mBoardSelector;
    
  /** 
   * Ye olde constructor
   * @param parent  the GroupScribblesShell that we'll be a child of. 
   * @param name    the name of this BoardArea, one of the four static fields defined above.
   */
    public BoardArea(GroupScribblesShell parent, String name)
    {
        // The SWT parent is the shell taken from the GroupScribblesShell. The GroupScribblesShell
        // itself is kept in mScribbleShell for board bookkeeping.
        super(parent.getShell(), SWT.NONE);
        mScribbleShell = parent;
        mName = name;
        mCurrentBoard = null;
        mBoardSelectionMenu = new BoardAreaMenu(this);
        setMenu(mBoardSelectionMenu.getMenu());
        setBackground(ColorManager.getColor(15));

        // The FormLayout has to be in place before FormData is attached to the tool windows below.
        setupLayout();
        mButtonWindow = new BoardToolWindow(this, new Point(0,0),"TopLeft");
        mBoardSelectionWindow = new BoardToolWindow(this,new Point(0,0),"TopRight",mButtonWindow);
        
        // Add the buttonWindow
        FormData fdButton = new FormData();
        fdButton.top = new FormAttachment(0);
        fdButton.left = new FormAttachment(0);
        mButtonWindow.setLayoutData(fdButton);
        
        // Add the board selection window.
        FormData fdBoard = new FormData();
        fdBoard.top = new FormAttachment(0);
        fdBoard.right = new FormAttachment(100);
        mBoardSelectionWindow.setLayoutData(fdBoard);
        
        // Must come after both tool windows exist, because updateBoardSelector resizes and moves
        // mBoardSelectionWindow. It must also come before layoutSelectionWindow, which reads the
        // combo's size and adds the combo as the window's tool.
        setupBoardSelector();
        layoutSelectionWindow();

        addPaintListener(new SafePainter(){
            public void safePaintControl(PaintEvent e){
                if (mNoBoard) {
                    GC gc = e.gc;
                    Rectangle canvasRect = getClientArea();
                    // Center the text using the widths of its first half of characters
                    int xHalf = 0;
                    // Adds up the widths of the first half of the text. For "NO BOARD", length 8,
                    // that is the first four characters, and their total is subtracted from the
                    // horizontal centre.
                    for (int i=0; i<noImage.length()/2; i++) {
                        xHalf += gc.getCharWidth(noImage.charAt(i));
                    }

                    // The y value is the top of the text, so the text sits just below the vertical
                    // centre. The true argument draws it with a transparent background.
                    gc.drawString(noImage,canvasRect.width/2-xHalf,canvasRect.height/2, true);
                }
            }
        });
        
        addControlListener(new ControlListener(){
            public void controlMoved(ControlEvent e) {
            }
            
            public void controlResized(ControlEvent e) {
                // Keeps the shown board filling the whole area and moves the selection window so
                // it follows the right edge.
                if (hasBoard())
                    mCurrentBoard.setSize(getSize());
                mBoardSelectionWindow.updateLocation();
            }
        });
    }

    private void setupLayout() {
        FormLayout fl = new FormLayout();
        fl.spacing = 0;
        fl.marginHeight = 0;
        fl.marginWidth = 0;
        setLayout(fl);
    }
  /**
   * Display a board in my part of the shell.
   * @param board A ScribbleBoard.
   */
    public void showBoard(ScribbleBoard board)
    {
        // Do nothing if we are displaying the board
        if (board == getCurrentBoard()) {
            // This is an identity check. When the area is empty getCurrentBoard returns null, so
            // showing null into an empty area returns here.
            return;
        }

        mBoardSelectionMenu.setVisible(false);
        // The previous board is detached and released back to the shell's available set before the
        // new one takes its place.
        if (hasBoard()){
            mCurrentBoard.setBoardArea(null);
            mScribbleShell.setAvailable(mCurrentBoard);
        }
        mCurrentBoard = board;
        mNoBoard = false;
        mCurrentBoard.setVisible(true);
        mCurrentBoard.setParent(this);
        mCurrentBoard.setBoardArea(this);
        // The new board is reparented here and marked unavailable in the shell, so other areas'
        // selectors no longer list it.
        mScribbleShell.setUnavailable(board);

        // Disable all notification for the inactive boards when a board
        // is shown
        if (mScribbleShell.isTeacher()) {
            ((TeacherScribblesShell)mScribbleShell).disableNotification();
        }

        // After reparenting, the board refreshes and checks its settings. Then the toolbar is
        // rebuilt for its buttons, the shell is laid out again, and the combo is refreshed so its
        // first entry shows the new board's name.
        mCurrentBoard.refresh();
        mCurrentBoard.checkBoardSettingsInSpace();
        layoutButtonWindow();
        mScribbleShell.getShell().layout();
        updateBoardSelector();
        layout();
    }
    
  /**
   * Make the button window lay out all its contents appropriately.
   */
    public void layoutButtonWindow()
    {
        // The toolbar is 16 pixels per button and 16 high, so 5 buttons give 80 by 16. With no
        // board it is 0 by 0 and no tools are added.
        int w = 0;
        int h = 0;
        int numButtons = 0;
        if (hasBoard()) {
            numButtons = mCurrentBoard.getNumButtons();
            w = numButtons * 16;
            h = 16;
        }
        mButtonWindow.setLayoutSize(w,h,numButtons);
        // moveAbove(null) raises the window above all its siblings, so it draws over the board.
        mButtonWindow.moveAbove(null);
        mButtonWindow.removeTools();
        if (hasBoard())
            mButtonWindow.addTools(mCurrentBoard.getButtons());
        layout();
    }
    
  /**
   * Move the tool windows to the top.
   */
    public void moveWindowsAbove()
    {
        // With no board there is nothing to raise the windows above.
        if (mCurrentBoard == null) return;
        if (mButtonWindow!=null) mButtonWindow.moveAbove(mCurrentBoard);
        if (mBoardSelectionWindow!=null) mBoardSelectionWindow.moveAbove(mCurrentBoard);
    }
    
  /**
   * Lay out the board selection tool window. 
   */
    public void layoutSelectionWindow()
    {
        resizeSelectionWindow();
        mBoardSelectionWindow.removeTools();
        // The combo is the selection window's only tool.
        ArrayList selectorList = new ArrayList(1);
        selectorList.add(mBoardSelector);
        mBoardSelectionWindow.addTools(selectorList);
        mBoardSelectionWindow.moveAbove(null);
        mBoardSelectionWindow.updateLocation();
    }
    
  /**
   * Set the size of the board selection tool window. 
   */
    public void resizeSelectionWindow()
    {
        // The window takes the combo's current size. updateBoardSelector resizes the combo before
        // calling this.
        Point selectorSize = mBoardSelector.getSize();
        mBoardSelectionWindow.setLayoutSize(selectorSize.x, selectorSize.y, 1);
    }
    
  /**
   * Hand the current board over to another parent, leaving this area without a board.
   * @param me     the new parent of the board
   * @return       the board that was shown, or null if there was none
   */
    public ScribbleBoard giveMeBoard(Composite me)
    {
        // Only reparents the board and sets mNoBoard. It leaves mCurrentBoard set and does not
        // tell the shell, which handleNoBoardSelection does after calling this. Returns null when
        // no board is shown.
        ScribbleBoard ret = null;
        if (hasBoard()) {
            ret = mCurrentBoard;
            mCurrentBoard.setParent(me);
            mCurrentBoard.setBoardArea(null);
            mNoBoard = true;
        }
        return ret;
    }    
	
    public String getAreaName()
    {
        return mName;
    }
	
  /**
   * @param name  a board name
   * @return      true if the shown board has this name, ignoring case
   */
    public boolean currentBoardNameIs(String name)
    {
        // Returns false when no board is shown.
        boolean ret = false;
        if  (hasBoard())
            ret = mCurrentBoard.getBoardName().equalsIgnoreCase(name);
        return ret;
    }
 

    public GroupScribblesShell getScribbleShell()
    {
        return mScribbleShell;
    }

    public void handleBoardSelection(MenuItem selection) {
        handleBoardSelection(selection.getText());
    }

  /**
   * Show the available board with the given name.
   * @param name
   */
    public void handleBoardSelection(String name) {
        // The name is used as the map key unchanged. An unknown name is only reported on standard
        // output, and the combo is rebuilt either way so it shows the real state again.
        ScribbleBoard board = (ScribbleBoard)mScribbleShell.getAvailableBoards().get(name);
        if (board != null) {
            showBoard(board);
        } else {
            System.out.println("ERROR: BoardArea: Invalid board selection: " + name);
        }
        updateBoardSelector();
    }
    
  /**
   * Remove the shown board and make it available again.
   */
    public void handleNoBoardSelection()
    {
        if (hasBoard()){
            // giveMeBoard sets mNoBoard but keeps mCurrentBoard, so the board can still be passed
            // to setAvailable before the field is cleared.
            giveMeBoard(this.mScribbleShell.getShell());
            mScribbleShell.setAvailable(mCurrentBoard);
            mCurrentBoard = null;
        }
        // With no board this shrinks the toolbar to 0 by 0 and removes its tools.
        layoutButtonWindow(); // Update the toolbar
        updateBoardSelector();
    }
    
    public void handleManageBoardsSelection()
    {
        // The dialog is disposed as soon as run returns.
        ManageBoardsDialog mbd = new ManageBoardsDialog(mScribbleShell.getMyActivitySpace(), mScribbleShell);
        mbd.run();
        mbd.dispose();
    }
    
  /**
   * Ask for a new board name until a public board is created or the dialog is cancelled.
   */
    public void handleNewBoardSelection()
    {
        NewBoardDialog dialog = new NewBoardDialog(mScribbleShell.getShell());
        int result = dialog.run();
        // The dialog is shown again with a warning when the name is in use or creation throws. The
        // loop ends on any result other than SWT.OK, or through break once a board is shown.
        while (result == SWT.OK) {
            // Spaces become underscores before validation, so "my board" is checked and created as
            // "my_board".
            String name = dialog.getNameChoice().replace(' ','_');
            if (!mScribbleShell.validBoardName(name)) {
                dialog.setWarning("Invalid Name: \"" + name + "\" is in use.");
                result = dialog.run();
            } else 
            try {
                // Any exception from creating the board is reported as a server error.
                PublicBoard board = mScribbleShell.createNewPublicBoard(name);
                showBoard(board);
                break;
            } catch (Exception e) {
                dialog.setWarning("Server Error!  Please try again.");
                result = dialog.run();
            }
        }
        dialog.dispose();
    }
    

    
    public boolean hasBoard()
    {
        return !mNoBoard && mCurrentBoard != null;
    }

    public ScribbleBoard getCurrentBoard()
    {
        // Returns null after giveMeBoard even though mCurrentBoard is still set.
        // getCurrentOrLastBoard returns the field as it stands.
        if (!mNoBoard)
            return mCurrentBoard;
        else
            return null;
    }
    
    public ScribbleBoard getCurrentOrLastBoard()
    {
        return mCurrentBoard;
    }
    
    public boolean currentBoardContains(Point p) 
    {
        if (!hasBoard())
            return false;
        else 
            return mCurrentBoard.getVisibleBoundsInShell().contains(p);
    }
    
    public void setupBoardSelector()
    {
        // Read-only, so the user can pick only the entries that updateBoardSelector lists.
        mBoardSelector = new Combo(this,SWT.DROP_DOWN | SWT.READ_ONLY);
        // Rebuilt on focus so the list picks up boards that other areas have freed or taken since
        // the last rebuild.
        mBoardSelector.addListener(SWT.FocusIn,new Listener() {
            public void handleEvent(Event e) {
                updateBoardSelector();
            }
        });

        mBoardSelector.addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent e){
                int i = mBoardSelector.getSelectionIndex();
                // Entry 0 is always the current board's name or <No Board>, so picking it does
                // nothing.
                if (i==0) return;
                
                String selected = mBoardSelector.getItem(i);
                if (selected.equals(SELECTION_NO_BOARD))
                    handleNoBoardSelection();
                else if (selected.equals(SELECTION_NEW_BOARD))
                    handleNewBoardSelection();
                else
                    handleBoardSelection(selected);
            }

            // A default selection, such as pressing Enter, is handled like a normal pick.
            public void widgetDefaultSelected(SelectionEvent e){
                widgetSelected(e);
            }
        });
        
        updateBoardSelector();
    }
    
    protected void updateBoardSelector() {
        // The list order is the current board name or <No Board>, then the available names, then
        // <No Board> only when a board is shown, then <New Board>. For example, showing "Public"
        // with "Math" available gives Public, Math, <No Board>, <New Board>.
        mBoardSelector.removeAll();
        if (hasBoard())
            mBoardSelector.add(mCurrentBoard.getBoardName());
        else
            mBoardSelector.add(SELECTION_NO_BOARD); // No board is showing
        for (Iterator iter = mScribbleShell.getAvailBoardNameIter(); iter.hasNext(); )
        {
            mBoardSelector.add((String)iter.next());
        }
        if (hasBoard())
            mBoardSelector.add(SELECTION_NO_BOARD);
        mBoardSelector.add(SELECTION_NEW_BOARD);
        // Selecting entry 0 makes the closed combo show the area's current state.
        mBoardSelector.select(0);
        // computeSize(-1,-1) asks for the preferred size (SWT.DEFAULT) after the items change. The
        // tool window is then resized to match and moved back into place.
        mBoardSelector.setSize(mBoardSelector.computeSize(-1,-1));
        resizeSelectionWindow();
        mBoardSelectionWindow.updateLocation();
    }
    
    public boolean areWindowsOverlapping() {
        // Returns true when the two windows together are wider than the area, for example 80 + 120
        // against 180. Returns false if either window is missing.
        if (mButtonWindow != null && mBoardSelectionWindow != null) {
            int buttonWinWidth = mButtonWindow.getSize().x;
            int selectionWinWidth = mBoardSelectionWindow.getSize().x;
            return buttonWinWidth + selectionWinWidth > getSize().x;
        }
        return false;
    }
}
