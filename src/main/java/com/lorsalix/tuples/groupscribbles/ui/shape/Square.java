/*
 * Fills a centred square whose side is 90% of the smaller dimension, kept at least one pixel from
 * the top and left edges. For 32 by 20 the side is 18 and the square sits at (7,1).
 */
package com.lorsalix.tuples.groupscribbles.ui.shape;

import org.eclipse.swt.graphics.GC;

public class Square extends Shape {
    public static final String NAME = "Square";
    
    public void drawShape(GC gc, int w, int h) {
        int side = (int)Math.min(w*0.9, h*0.9);
        int x = Math.max(1, (w-side)/2);
        int y = Math.max(1, (h-side)/2);
		gc.fillRectangle(x,y,side,side);
    }
    
    public String getName() {
        return NAME;
    }
}
