/*
 * Teacher variant of the user scribble shell that adds a student list on the left, split from the
 * board grid by a vertical sash, plus a notification window. setup builds that left side before
 * calling the parent setup, so the sash already exists when the parent lays out boards through
 * getLeftBoardFormAttachment and setLeftBoardBound. The notification running state can be saved by
 * disableNotification and put back by restoreNotification through tempNotification. The student
 * list and student colors are read from mActivitySpace; failures are printed and defaults are
 * kept.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.window.NotificationWindow;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;

public class TeacherScribblesShell extends UserScribblesShell {
  private StudentList mStudentList;
  private Sash mListSash;
  private NotificationWindow mNotificationWindow;

  /**
   * Three-state encoding for tempNotification: saved as running, saved as stopped, or nothing
   * saved.
   */
  private static int INT_TRUE = 1;
  private static int INT_FALSE = 0;
  private static int INT_NULL = -1;

  /**
   * Starts as "nothing saved", so restoreNotification does nothing until disableNotification has
   * recorded a state.
   */
  private int tempNotification = INT_NULL;

  public TeacherScribblesShell() {
    super();
  }

  protected void setup() {
    setupLeftSide();
    // Must run after setupLeftSide: the parent's board layout attaches the left board areas and
    // sashes to mListSash.
    super.setup();
    mActivitySpace.setupActivityTupleCallback(this);
    mNotificationWindow = new NotificationWindow(this);
  }

  private void setupLeftSide() {
    mStudentList = new StudentList(this);
    // Width is the shell width times getLeftToWholeRatio, e.g. a 1000 px wide shell gives a 200 px
    // list.
    mStudentList.setBounds(0, 0, (int)(mShell.getSize().x * getLeftToWholeRatio()), mShell.getSize().y);

    mListSash = new Sash(this, SWT.VERTICAL);
    mListSash.setLeftBound(0);
    mListSash.setRightBound(50);
    FormData fdList = new FormData((int)(mShell.getSize().x * getLeftToWholeRatio()), mShell.getSize().y);
    fdList.top = new FormAttachment(0);
    fdList.bottom = new FormAttachment(100);
    fdList.left = new FormAttachment(0);
    // The list's right edge follows the sash, so the list resizes when the sash moves.
    fdList.right = new FormAttachment(mListSash);
    mStudentList.setLayoutData(fdList);
    mListSash.setLocation(20);
    mListSash.setTopLocation(0);
    mListSash.setBottomLocation(100);
    // Gets an empty map if the space lookup throws.
    mStudentList.setItems(getStudentListFromTuples());
  }

  protected double getLeftToWholeRatio() {
    return 0.2;
  }

  /**
   * Used by the parent as the left edge of both left board areas, so they start just right of the
   * student list sash.
   */
  protected FormAttachment getLeftBoardFormAttachment() {
    FormAttachment fa = new FormAttachment(mListSash);
    return fa;
  }

  /**
   * Applied by the parent to the top, bottom and horizontal sashes so none of them reaches into
   * the student list.
   */
  protected void setLeftBoardBound(Sash unInitedSash) {
    unInitedSash.setLeftAttachment(mListSash);
  }

  public boolean isTeacher() {
    return true;
  }

  /**
   * Ids already listed are ignored, so repeated join events do not add duplicates.
   */
  public void addStudent(String name, String id) {
    if(!mStudentList.hasStudent(id)) {
      mStudentList.addItem(name, id);
    }
  }

  public void removeStudent(String userID) {
    mStudentList.removeItemByID(userID);
  }

  /**
   * Areas that are null or show no board are skipped; the status map is passed unchanged to each
   * shown board.
   */
  public void forceHighlightScribbles(HashMap statusMap) {
    ScribbleBoard board;
    BoardArea boardArea;
    Iterator iter = mBoardAreaList.iterator();
    while(iter.hasNext()) {
      boardArea = (BoardArea)iter.next();
      if(boardArea == null) {
        continue;
      }
      board = boardArea.getCurrentBoard();
      if(board != null) {
        board.forceHighlightScribbles(statusMap);
      }
    }
  }

  /**
   * Any exception is printed and swallowed, and the empty map created first is returned instead.
   */
  private HashMap getStudentListFromTuples() {
    HashMap ret = new HashMap();
    try {
      ret = mActivitySpace.getAllStudentsInActivity(getActivityType());
    } catch(Exception e) {
      System.out.println("ERROR: TeacherScribblesShell: Could not get student list.");
    }
    return ret;
  }

  public String getSelectedStudent() {
    if (mStudentList == null) {
      return null;
    }
    return mStudentList.getSelectedStudent();
  }

  public void showStudentBoard(String name) {
  }

  /**
   * Records whether the window was running before stopping it; returns early, leaving the saved
   * state untouched, if the window has not been created.
   */
  public void disableNotification() {

    if (mNotificationWindow == null) {
      return;
    }
    if (mNotificationWindow.isRunning()) {
      tempNotification = INT_TRUE;
    } else {
      tempNotification = INT_FALSE;
    }
    mNotificationWindow.setRunning(false);

  }
  /**
   * Restores only a state recorded by disableNotification, then clears it, so a second call does
   * nothing.
   */
  public void restoreNotification() {
    if (tempNotification != INT_NULL) {
      mNotificationWindow.setRunning(tempNotification == INT_TRUE);

    }
    tempNotification = INT_NULL;
  }

  /**
   * Acts only when the requested state differs from the window's, and only then forwards it to the
   * parent.
   */
  public void setNotification (boolean notify) {
    if (notify != mNotificationWindow.isRunning()) {
      mNotificationWindow.setRunning(notify);
      super.setNotification(notify);
    }
  }

  public NotificationWindow getNotificationWindow() {
    return mNotificationWindow;
  }

  /**
   * Keeps the ColorManager default if the space lookup throws.
   */
  public Color getStudentColor(String userID) {
    Color ret = ColorManager.getColor(2);
	try {
      ret = mActivitySpace.getUserColor(userID);
    } catch(Exception e) {
      System.out.println("ERROR: TeacherScribblesShell: could not get userColor from space.");
    }
	return ret;
  }
  
  
  
}
