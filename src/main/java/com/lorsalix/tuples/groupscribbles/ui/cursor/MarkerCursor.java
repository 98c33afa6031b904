/*
 * Marker tool cursor, built from the marker icon and hot spot that ToolImages supplies.
 */
package com.lorsalix.tuples.groupscribbles.ui.cursor;

import com.lorsalix.tuples.groupscribbles.util.ToolImages;

public class MarkerCursor extends GSCursor {

	public MarkerCursor() {
		super(ToolImages.getMarkerToolIcon(), ToolImages.getMarkerToolX(),
				ToolImages.getMarkerToolY());
	}

}
