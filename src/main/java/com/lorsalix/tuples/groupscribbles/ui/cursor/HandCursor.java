/*
 * Hand tool cursor, built from the hand icon and hot spot that ToolImages supplies.
 */
package com.lorsalix.tuples.groupscribbles.ui.cursor;

import com.lorsalix.tuples.groupscribbles.util.ToolImages;

public class HandCursor extends GSCursor {

	public HandCursor() {
		super(ToolImages.getHandToolIcon(), ToolImages.getHandToolX(),
				ToolImages.getHandToolY());
	}

}
