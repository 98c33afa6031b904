/*
 * Palette of ink colors. The first button uses a darker shade of the board's user color named
 * "User", followed by one button per standard ink. Pressing any button sets the shell's ink color
 * and disables that button while enabling the rest, so the disabled button shows the current ink.
 * The user color is selected once setup ends.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.ColorToolButton;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ColorButtonContainer extends ButtonContainer {

	public ColorButtonContainer(SupplyBoard board) {
		super(board);
	}

	protected void setupButtons() {
		
		// first button: a darker shade of the user's color for ink
		ColorToolButton user;
		InkColor inkColor;
		double percent = GroupScribblesShell.getDarkerThanLightInkPercent();
		
		// The shell supplies the shared percentage by which the user color is darkened.
		Color darker = ColorManager.getDarkerColor(mBoard.getUserColor(), percent);
		inkColor = new InkColor(darker, "User");
		user = new ColorToolButton(this, inkColor);

		user.setButtonAction(new Listener() {
			public void handleEvent(Event event) {
				// The pressed button is taken from event.widget, so the same handler shape serves
				// every button.
				select((ColorToolButton) event.widget);
			}
		});

		addToolButton(user);
		
		
		List list = InkColor.getStandardInkColor();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			inkColor = (InkColor) iter.next();
			
			ColorToolButton ctb = new ColorToolButton(this, inkColor);
			ctb.setButtonAction(new Listener() {
				public void handleEvent(Event event) {
					select((ColorToolButton) event.widget);
				}
			});
			addToolButton(ctb);
		}

		// Selecting here sets the shell's ink color to the user shade each time a palette is
		// built.
		select(user);
	}
	
	protected void select(ColorToolButton button) {
		mBoard.getScribbleShell().setInkColor(button.getColor());
		setToolSelected(button.getToolString());
	}
	
	/**
	 * Helper method to set the enable states of the buttons depending on which is selected.
	 *
	 */
	public void setToolSelected(String tool) {
		// Buttons are matched by tool string, so two buttons sharing one would both be disabled;
		// every entry in mButtons must be a ColorToolButton or the cast fails.
		Iterator iter = mButtons.iterator();
		while (iter.hasNext()) {
			ColorToolButton ctb = (ColorToolButton) iter.next();
			if (tool.equals(ctb.getToolString()))
				ctb.setEnabled(false);
			else ctb.setEnabled(true);
		}
	}
}
