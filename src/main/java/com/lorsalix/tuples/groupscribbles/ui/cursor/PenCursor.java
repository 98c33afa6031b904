/*
 * Pen tool cursor, built from the pen icon and hot spot that ToolImages supplies.
 */
package com.lorsalix.tuples.groupscribbles.ui.cursor;

import com.lorsalix.tuples.groupscribbles.util.ToolImages;

public class PenCursor extends GSCursor {

	public PenCursor() {
		super(ToolImages.getPenToolIcon(), ToolImages.getPenToolX(),
				ToolImages.getPenToolY());
	}

}
