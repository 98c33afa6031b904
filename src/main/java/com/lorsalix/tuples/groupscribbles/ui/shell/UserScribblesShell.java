/*
 * Abstract shell that lays out four board areas in a two-by-two form layout: one horizontal sash
 * splits the top and bottom rows, and each row has its own vertical sash. setup registers the
 * public, private and supply boards by lowercased name and creates the areas and sashes. It then
 * shows public in the top-left area, private in the bottom-left and supplies in the bottom-right,
 * and centers and zooms the two left areas. Only after that does it fill mBoardAreaList, which
 * findContainingBoard and updateBoardAreaSelectors walk. Subclasses decide the left edge through
 * getLeftToWholeRatio, getLeftBoardFormAttachment and setLeftBoardBound.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;

public abstract class UserScribblesShell extends GroupScribblesShell {
  protected static final int NUM_BOARD_AREAS = 4;

  /**
   * Holds the areas in the order top-left, top-right, bottom-left, bottom-right; it stays empty
   * until setup finishes.
   */
  protected ArrayList mBoardAreaList = new ArrayList(NUM_BOARD_AREAS);

  protected BoardArea mTopLeftBoard;
  protected BoardArea mTopRightBoard;
  protected BoardArea mBottomLeftBoard;
  protected BoardArea mBottomRightBoard;

  public UserScribblesShell() {
    super();
  }

  protected void setup() {
    super.setup();
    try {
      mShell.setText(GroupScribblesConsole.getUserName());
    } catch (Exception e) {
      System.out.println("ERROR: UserScribblesShell: mShell.setText() throwing error!");
      // Failing to set the window title ends the whole process.
      System.exit(0);
    }

    initBoards();
    setupBoards();
    // Relies on setupTop and setupBottom having put a board into both left areas.
    mTopLeftBoard.getCurrentBoard().centerView();
    mBottomLeftBoard.getCurrentBoard().centerView();

    mTopLeftBoard.getCurrentBoard().zoom(4);
    mBottomLeftBoard.getCurrentBoard().zoom(1);

    // Order matters: findContainingBoard returns the first area in this order whose board contains
    // the point.
    mBoardAreaList.add(mTopLeftBoard);
    mBoardAreaList.add(mTopRightBoard);
    mBoardAreaList.add(mBottomLeftBoard);
    mBoardAreaList.add(mBottomRightBoard);
  }

  protected void initBoards() {
    try {
      PublicBoard fb = new PublicBoard(this, "Public");
      fb.setVisible(false);
      mAvailableBoards.put(fb.getBoardName().toLowerCase(), fb);

      PrivateBoard pb = new PrivateBoard(this);
      pb.setVisible(false);
      mAvailableBoards.put(pb.getBoardName().toLowerCase(), pb);

      SupplyBoard sb = new SupplyBoard(this);
      sb.setVisible(false);
      mAvailableBoards.put(sb.getBoardName().toLowerCase(), sb);
    } catch (Exception e) {
      System.out.println("ERROR: UserScribblesShell: could not create my basic boards!");
	  e.printStackTrace();
    }

    setupAvailablePublicBoardsFromSpace();
  }

  /**
   * All areas and sashes are created before setupTop and setupBottom, because their form data
   * attach to the sashes.
   */
  private void setupBoards() {
    mTopLeftBoard = new BoardArea(this,"TOP_LEFT");
    mTopRightBoard = new BoardArea(this,"TOP_RIGHT");
    mTopBoardSash = new Sash(this, SWT.VERTICAL);
    // Subclass hook; it limits how far left this sash can reach.
    setLeftBoardBound(mTopBoardSash);
    mTopBoardSash.setRightBound(100);
    mBottomLeftBoard = new BoardArea(this,"BOTTOM_LEFT");
    mHorizontalSash = new Sash(this, SWT.HORIZONTAL);
    mHorizontalSash.setTopBound(0);
    mHorizontalSash.setBottomBound(100);
    mBottomRightBoard = new BoardArea(this,"BOTTOM_RIGHT");
    mBottomBoardSash = new Sash(this, SWT.VERTICAL);
    setLeftBoardBound(mBottomBoardSash);
    mBottomBoardSash.setRightBound(100);

    setupTop();
    setupBottom();
  }

  protected abstract double getLeftToWholeRatio();

  private void setupTop() {
    // Preferred size takes the width share not used by the left side and half the height, e.g. a
    // ratio of 0.2 in a 1000x800 shell gives 800x400.
    FormData fdTopLeft = new FormData((int)(mShell.getSize().x * (1 - getLeftToWholeRatio())), mShell.getSize().y / 2);
    fdTopLeft.top = new FormAttachment(0);
    fdTopLeft.bottom = new FormAttachment(mHorizontalSash);
    fdTopLeft.left = getLeftBoardFormAttachment();
    fdTopLeft.right = new FormAttachment(mTopBoardSash);
    mTopLeftBoard.setLayoutData(fdTopLeft);

    mTopBoardSash.setTopLocation(0);
    mTopBoardSash.setLocation(99);
    // Ends at the horizontal sash, so this vertical sash spans only the top row.
    mTopBoardSash.setBottomAttachment(mHorizontalSash);

    FormData fdTopRight = new FormData(0, mShell.getSize().y / 2);
    fdTopRight.top = new FormAttachment(0);
    fdTopRight.bottom = new FormAttachment(mHorizontalSash);
    fdTopRight.left = new FormAttachment(mTopBoardSash);
    fdTopRight.right = new FormAttachment(100);
    mTopRightBoard.setLayoutData(fdTopRight);
    mTopRightBoard.layoutButtonWindow();

    // An area stays empty if its board was not registered.
    ScribbleBoard fb = getBoard("Public");
    if(fb != null) {
      mTopLeftBoard.showBoard(fb);
    }
  }

  private void setupBottom() {
    FormData fdBottomLeft = new FormData((int)(mShell.getSize().x * (1 - getLeftToWholeRatio())), mShell.getSize().y / 2);
    fdBottomLeft.top = new FormAttachment(mHorizontalSash);
    fdBottomLeft.bottom = new FormAttachment(100);
    fdBottomLeft.left = getLeftBoardFormAttachment();
    fdBottomLeft.right = new FormAttachment(mBottomBoardSash);
    mBottomLeftBoard.setLayoutData(fdBottomLeft);

    mHorizontalSash.setLocation(33);
    // The horizontal sash gets the same left limit as the boards, so it starts where the board
    // grid starts.
    setLeftBoardBound(mHorizontalSash);
    mHorizontalSash.setRightLocation(100);

    // Starts at the horizontal sash, so this vertical sash spans only the bottom row.
    mBottomBoardSash.setTopAttachment(mHorizontalSash);
    mBottomBoardSash.setLocation(92);
    mBottomBoardSash.setBottomLocation(100);

    FormData fdBottomRight = new FormData(0, mShell.getSize().y / 2);
    fdBottomRight.top = new FormAttachment(mHorizontalSash);
    fdBottomRight.bottom = new FormAttachment(100);
    fdBottomRight.left = new FormAttachment(mBottomBoardSash);
    fdBottomRight.right = new FormAttachment(100);
    mBottomRightBoard.setLayoutData(fdBottomRight);

    ScribbleBoard pb = getBoard("Private");
    if (pb != null) {
      mBottomLeftBoard.showBoard(pb);
    }
    ScribbleBoard sb = getBoard("Supplies");
    if (sb != null) {
      mBottomRightBoard.showBoard(sb);
    }
  }

  protected abstract void setLeftBoardBound(Sash unInitedSash);

  /**
   * Returns the current board of the first area whose current board contains the point; returns
   * null if none does, or before setup has filled the list.
   */
  public ScribbleBoard findContainingBoard(Point point) {
    Iterator iter = mBoardAreaList.iterator();

    BoardArea area = null;
    while (iter.hasNext()) {
      area = (BoardArea)iter.next();
      if (area.currentBoardContains(point)) {
        return area.getCurrentBoard();
      }
    }

    return null;
  }

  /**
   * Asks each area to refresh its board selector; does nothing before setup fills the list.
   */
  protected void updateBoardAreaSelectors() {
    Iterator iter = mBoardAreaList.iterator();
    while(iter.hasNext()) {
      BoardArea ba = (BoardArea)iter.next();
      ba.updateBoardSelector();
    }
  }
}
