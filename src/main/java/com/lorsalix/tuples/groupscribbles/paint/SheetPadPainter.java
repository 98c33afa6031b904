/*
 * Subclass of PadPainter that hands the sheet pad to its parent and reports a fixed padding of 7.
 */
package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.groupscribbles.ui.scribble.SheetPad;

public class SheetPadPainter extends PadPainter {
    public static final int PADDING = 7;
    public SheetPadPainter(SheetPad sheetPad) {
        super(sheetPad);
    }


    public int getPadding() {
        return PADDING;
    }
}
