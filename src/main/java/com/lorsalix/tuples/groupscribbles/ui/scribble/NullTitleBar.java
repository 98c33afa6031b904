package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;

/**
 * A title bar that is never shown.
 */
public class NullTitleBar extends TitleBar
{
	
	public NullTitleBar(FiniteItem scribbleItem, ViewPort viewPort)
	{
		super(scribbleItem, viewPort);
		
		// The call is kept explicit, although the override below forces it hidden anyway.
		setVisible(false);
	}

	/**
	 * We're never going to be visible on the screen.
	 * 
	 * @see org.eclipse.swt.widgets.Control#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		// The argument is ignored, so no caller can show this bar.
		super.setVisible(false);
	}
}
