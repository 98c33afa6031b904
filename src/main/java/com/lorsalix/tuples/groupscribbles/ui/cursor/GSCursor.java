/*
 * Base for tool cursors: a subclass supplies the image and hot spot, and one SWT Cursor is built
 * on the default display.
 */
package com.lorsalix.tuples.groupscribbles.ui.cursor;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public abstract class GSCursor {

	protected Cursor mCursor;

	public GSCursor(ImageData cursorData, int hotX, int hotY) {
		mCursor = new Cursor(Display.getDefault(), cursorData, hotX, hotY);
	}

	public Cursor getCursor() {
		return mCursor;
	}

}
