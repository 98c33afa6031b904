/*
 * Draws a heart as two touching filled circles, each with a diameter of half the smaller side,
 * plus a triangle running from their horizontal midline down to a point at w/2, two diameters
 * below the top.
 */
package com.lorsalix.tuples.groupscribbles.ui.shape;

import org.eclipse.swt.graphics.GC;

public class Heart extends Shape {
    public static final String NAME = "Heart";
    
    public void drawShape(GC gc, int w, int h) {
        int dim = Math.min(w,h)/2;
        int x1 = Math.max(0, (w/2)-dim);
        int x2 = x1 + dim;
        int y = Math.max(0, (h/2)-dim);
		gc.fillOval(x1, y, dim, dim);	// left part of heart
		gc.fillOval(x2, y, dim, dim);	// right part of heart
		// For 32 by 32 the circles have size 16 and sit at (0,0) and (16,0), and the triangle is
		// (0,8), (32,8), (16,32).
		int[] point = { x1, y+dim/2,
		                x2+dim, y+dim/2,
		                w/2, y+(2*dim) 	};
		gc.fillPolygon(point);
    }
    
    public String getName() {
        return NAME;
    }
}
