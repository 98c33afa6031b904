package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.ui.board.PublicBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;

/**
 * Display Shell contains two board areas, one above the other.
 *
 */
public class DisplayScribblesShell extends GroupScribblesShell
{
	private BoardArea mTopBoard, mBottomBoard;
	private Sash mHorizontalSash;
	
	
  /**
   * Set the shell title to the user name and create the boards and board areas.
   */
	protected void setup()
	{
		super.setup();
		 // If the title cannot be set, the application exits.
		 try{
                mShell.setText(GroupScribblesConsole.getUserName());
            }catch(Exception e){
                System.out.println("ERROR: StudentScribblesShell: mShell.setText() throwing error!");
                System.exit(0);
        }
        
		initBoards();
		setupBoards();
	}
	
    
    private void setupBoards() {
    	mTopBoard = new BoardArea(this,BoardArea.TOP_LEFT);
        // Each area initially takes half of the shell's height, top and bottom.
        mTopBoard.setBounds(0, 0, mShell.getSize().x, mShell.getSize().y/2);
        
        mBottomBoard = new BoardArea(this, BoardArea.BOTTOM_LEFT);
        mBottomBoard.setBounds(0, mShell.getSize().y/2, mShell.getSize().x, mShell.getSize().y/2);
        
        mHorizontalSash = new Sash(this, SWT.HORIZONTAL);
        // The sash bounds are set to 0 and 100.
        mHorizontalSash.setTopBound(0);
        mHorizontalSash.setBottomBound(100);

        setupTop();
        setupBottom();
    }
    
  /**
   * Create the default public board and load the available public boards from the space.
   */
    protected void initBoards() {
        // The default is PublicBoard
        try{
           PublicBoard fb = new PublicBoard(this,"Public");
           fb.setVisible(false);
           // Boards are keyed by their lower-case names.
           mAvailableBoards.put(fb.getBoardName().toLowerCase(),fb);
           setupAvailablePublicBoardsFromSpace();
        }catch(Exception e){
            System.out.println("ERROR: StudentScribblesShell: ould not create my basic boards!");
        }
    }
    
    private void setupTop() {
        FormData fdTop = new FormData(mShell.getSize().x, mShell.getSize().y / 2);
        fdTop.top = new FormAttachment(0);
        fdTop.bottom = new FormAttachment(mHorizontalSash);
        fdTop.left = new FormAttachment(0);
        fdTop.right = new FormAttachment(100);
        mTopBoard.setLayoutData(fdTop);

        ScribbleBoard fb = getBoard("Public");
        if (fb != null) {
            mTopBoard.showBoard(fb);
        }
    }
    
    private void setupBottom() {
        FormData fdBottom = new FormData(mShell.getSize().x, mShell.getSize().y / 2);
        fdBottom.top = new FormAttachment(mHorizontalSash);
        fdBottom.bottom = new FormAttachment(100);
        fdBottom.left = new FormAttachment(0);
        fdBottom.right = new FormAttachment(100);
        mBottomBoard.setLayoutData(fdBottom);

        // The horizontal sash starts half way down, across the whole width.
        mHorizontalSash.setLocation(50);
        mHorizontalSash.setLeftLocation(0);
        mHorizontalSash.setRightLocation(100);
    }
    

   /**
   * The display does not look up boards by point.
   * 
   * @param point The shell relative point.
   * @return      Always null.
   */
   public ScribbleBoard findContainingBoard(Point point)
   {
       return null;
   }

   /**
    * Return the FormAttachment used to attach the left of the updated left board area, or
    * null if there is none.
    * @return Always null, the display has none.
    */
   	protected FormAttachment getLeftBoardFormAttachment()
   	{
   		return null;
   	}
   	
   	
   /**
    * Update the board selector for each board area.
    */
   	protected void updateBoardAreaSelectors()
   	{
        // Both areas are refreshed, since either one may show a board that has changed.
        mTopBoard.updateBoardSelector();
        mBottomBoard.updateBoardSelector();

   	}
}
