/*
 * Fills an upright triangle centred horizontally and vertically in the area. Its side is capped by
 * the width and by h times √3/2, and its height is the side times √3/2, truncated.
 */
package com.lorsalix.tuples.groupscribbles.ui.shape;

import org.eclipse.swt.graphics.GC;

public class Triangle extends Shape {
    public static final String NAME = "Triangle";
    
    public void drawShape(GC gc, int w, int h) {
        // For 32 by 32 the side is 27 and the height 23, which gives the points (16,4), (29,27)
        // and (3,27).
        int side = Math.min(w, (int)(h*Math.pow(3,0.5)/2));
        int height = (int)(side * Math.pow(3,0.5)/2);
        
        int xCenter = w/2;
        int x1 = xCenter - (side/2);
        int x2 = xCenter + (side/2);
        int yTop = (h-height)/2;
        int yBottom = yTop + height;
        
        int[] points = {xCenter, yTop,
                        x2, yBottom,
                        x1, yBottom};
        gc.fillPolygon(points);
    }
    
    public String getName() {
        return NAME;
    }
}
