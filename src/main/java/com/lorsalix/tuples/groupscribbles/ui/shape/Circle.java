/*
 * Fills the largest centred circle that fits in 90% of the smaller side of the area. For 32 by 32
 * this is (int)28.8 = 28, drawn at (2,2).
 */
package com.lorsalix.tuples.groupscribbles.ui.shape;

import org.eclipse.swt.graphics.GC;

public class Circle extends Shape {
    public static final String NAME = "Circle";
    
    public void drawShape(GC gc, int w, int h) {
        int dim = (int)Math.min(w * 0.9, h * 0.9);
        int x = Math.max(0, (w-dim)/2);
        int y = Math.max(0, (h-dim)/2);
		gc.fillOval(x,y,dim,dim);	
    }
    
    public String getName() {
        return NAME;
    }
}
