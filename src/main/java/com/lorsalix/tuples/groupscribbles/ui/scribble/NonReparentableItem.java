package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;

import org.eclipse.swt.widgets.Composite;

public abstract class NonReparentableItem extends DraggableItem
{
    public NonReparentableItem(Composite parent)
    {
        super(parent);
    }
    
    /**
     * Overridden so that after moving we are nudged back inside the board bounds.
     * 
     * @see org.eclipse.swt.widgets.Control#moveBy(int, int)
     */
	public void moveBy(int deltaX, int deltaY)
	{
		super.moveBy(deltaX, deltaY);
		
		// After every move the item is nudged back inside the board, so a drag cannot leave it off
		// the board.
		nudgeInsideBoardBounds();
	}
	
    /**
     * put me down like the other non-reparentable items
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.DraggableItem#putDown(com.lorsalix.tuples.groupscribbles.event.MouseDragEvent)
	 */
	protected boolean putDown(MouseDragEvent e)
	{
		//snap to grid if the board has it turned on
		if(mBoard.getGrid())
        	snapToGrid();

        // Unlike most items, it has no parent to change on drop; only grid snapping happens.
        return true;
	}
}
