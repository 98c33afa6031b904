package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.groupscribbles.ui.scribble.LabelPad;

/**
 * Pad painter for label pads.
 */
public class LabelPadPainter extends PadPainter {    
    /**
     * Label pads use a fixed stack offset of 3 pixels before zoom.
     */
    public static final int PADDING = 3;

    /**
     * @param labelPad
     */
    public LabelPadPainter(LabelPad labelPad) {
        super(labelPad);
    }
    
    /**
     * @return the fixed padding of label pads
     */
    public int getPadding() {
        return PADDING;
    }
}
