package com.lorsalix.tuples.groupscribbles.event;

import com.lorsalix.tuples.groupscribbles.ui.Undoable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listens for control-z and control-y (redo) for undoing and redoing an
 * <code>Undoable</code>.
 */
public class UndoRedoKeyListener implements KeyListener {
	private Undoable mUndoable;

	/**
	 * Constructor
	 * 
	 * @param undoable
	 */
	public UndoRedoKeyListener(Undoable undoable) {
		mUndoable = undoable;
	}
	
	/**
	 * not implemented
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * called when the key is released
	 */
	public void keyReleased(KeyEvent e) {
		// stateMask must equal CONTROL exactly, so Ctrl+Shift+Z does not undo; handled on release
		// so a held key fires only once.
		if( e.keyCode == 'z' && e.stateMask == SWT.CONTROL ) {
			mUndoable.undo();
		} else if( e.keyCode == 'y' && e.stateMask == SWT.CONTROL ) {
			mUndoable.redo();
		}
	}
	
}
