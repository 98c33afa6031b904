/*
 * Two-button panel that switches the shell between holding the marker and the hand tool. Pressing
 * one button tells the shell to pick up or put down the marker. That button is then disabled and
 * the other enabled, so the disabled button marks the current tool. The starting state follows
 * whether the shell already holds the marker.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.HandToolButton;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.MarkerToolButton;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class BoardToolButtonContainer extends ButtonContainer {
    
	private MarkerToolButton mMarkerToolButton;
	private HandToolButton mHandToolButton;
	
	public BoardToolButtonContainer(SupplyBoard board) {
        super(board);
    }
	
	/**
	 * Runs from the ButtonContainer constructor; the button fields have no initializers, so the
	 * values set here are not reset once the subclass constructor continues.
	 */
	protected void setupButtons() {
		
		mMarkerToolButton = new MarkerToolButton(this);
		addToolButton(mMarkerToolButton); 
		
		// The handler reads mHandToolButton, which is assigned below; that is fine because it only
		// runs on a click after setup has finished.
		mMarkerToolButton.setButtonAction(new Listener() {
			public void handleEvent(Event event) {
				mBoard.getScribbleShell().pickUpMarker();
				mMarkerToolButton.setEnabled(false);
				mHandToolButton.setEnabled(true);
			}
		});

		
		mHandToolButton = new HandToolButton(this);
		addToolButton(mHandToolButton); 
		
		mHandToolButton.setButtonAction(new Listener() {
			public void handleEvent(Event event) {
				mBoard.getScribbleShell().putDownMarker();
				mHandToolButton.setEnabled(false);
				mMarkerToolButton.setEnabled(true);
			}
		});

		if (mBoard.getScribbleShell().isHoldingMarker())
			setToolSelected(mMarkerToolButton.getToolString());
		else setToolSelected(mHandToolButton.getToolString());
    }
	
	/**
	 * Any string other than the marker's tool string selects the hand, including unknown tools; a
	 * null tool throws.
	 */
	public void setToolSelected(String tool) {
    	if (tool.equals(mMarkerToolButton.getToolString())) {
    		mMarkerToolButton.setEnabled(false);
    		mHandToolButton.setEnabled(true);
    	} else {
    		mMarkerToolButton.setEnabled(true);
    		mHandToolButton.setEnabled(false);
    	}
    }	
}
