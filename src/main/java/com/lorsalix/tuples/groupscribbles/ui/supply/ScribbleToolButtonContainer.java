/*
 * Two-button panel that switches the drawing tool between pen and text. Each button sets the tool
 * on the shell reached through the shell's private board, then disables itself and enables the
 * other. The disabled button therefore marks the current tool. The starting state follows the
 * shell's current drawing tool.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.PenToolButton;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.TextToolButton;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ScribbleToolButtonContainer extends ButtonContainer {
    
	private PenToolButton mPenToolButton;
	private TextToolButton mTextToolButton;
	
	public ScribbleToolButtonContainer(SupplyBoard board) {
        super(board);
    }
	
	protected void setupButtons() {
		
		mPenToolButton = new PenToolButton(this);
		addToolButton(mPenToolButton); 
		
		mPenToolButton.setButtonAction(new Listener() {
			public void handleEvent(Event event) {
				// operate on the shell's private board
				PrivateBoard pb = mBoard.getScribbleShell().getPrivateBoard();				
				// Reached through getPrivateBoard, so the shell must have a private board when the
				// button is pressed.
				pb.getScribbleShell().setDrawingTool(mPenToolButton.getToolString());
				mPenToolButton.setEnabled(false);
				mTextToolButton.setEnabled(true);
			}
		});

		
		mTextToolButton = new TextToolButton(this);
		addToolButton(mTextToolButton); 
		
		mTextToolButton.setButtonAction(new Listener() {
			public void handleEvent(Event event) {
				PrivateBoard pb = mBoard.getScribbleShell().getPrivateBoard();				
				// Same route as the pen handler, with the roles of the two buttons swapped.
				pb.getScribbleShell().setDrawingTool(mTextToolButton.getToolString());
				mTextToolButton.setEnabled(false);
				mPenToolButton.setEnabled(true);
			}
		});

		// The shell must return a non-null drawing tool, since setToolSelected calls equals on it.
		String currentTool = mBoard.getScribbleShell().getDrawingTool();
		setToolSelected(currentTool);
    }

    public void setToolSelected(String tool) {
    	// Anything other than the text tool's string, including unknown tools, selects the pen.
    	if (tool.equals(mTextToolButton.getToolString())) {
    		mTextToolButton.setEnabled(false);
    		mPenToolButton.setEnabled(true);
    	} else {
    		mTextToolButton.setEnabled(true);
    		mPenToolButton.setEnabled(false);
    	}
    }
}
