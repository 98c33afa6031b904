/*
 * Text tool cursor, built from the text icon and hot spot that ToolImages supplies.
 */
package com.lorsalix.tuples.groupscribbles.ui.cursor;

import com.lorsalix.tuples.groupscribbles.util.ToolImages;

public class TextCursor extends GSCursor {

	public TextCursor() {
		super(ToolImages.getTextToolIcon(), ToolImages.getTextToolX(),
				ToolImages.getTextToolY());
	}

}
