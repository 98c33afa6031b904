package com.lorsalix.tuples.groupscribbles.ui.shape;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class Star extends Shape {
    public static final String NAME = "Star";
    
    public void drawShape(GC gc, int w, int h) {
        // TODO: lots of this magical constants in here
        double angle = Math.PI * 0.1;		// the bottom angles are the lowest (sharpest) possible given that we drawing a regular 5 sided star, therefore...
        
        // Compute the start and its dimensions based upon the width and height of the available space
        double height = w*Math.cos(angle);
        double width = w;
        if (height > h) {
            width = width * h/height;	 // scale height and width as needed
            height = h;
        }
        // Centres the star vertically when its height is less than the available height.
        double yTop = Math.max(0.0, (h-height)/2);
        // compute the 10 x-y coordinates of the 5 point star:
        
        // First, the x coordinates:
        double xCenter = w/2;
        // The bottom points sit width*sin(18°), about 0.309*width, either side of the centre.
        double fromCenter = width * Math.sin(angle);
        double xBottomRight = xCenter + fromCenter;
        double xBottomLeft = xCenter - fromCenter;
        double xRight = xCenter + width/2;
        double xLeft = xCenter - width/2;
        
        // Then the y coordinates
        double yBottom = yTop+height;
        // The horizontal arm line sits width*sin(36°), about 0.588*width, above the bottom.
        double yMid = yBottom - Math.sin(angle*2) * width;

        // Each star edge is a line through two outer tips. The inner concave corners are where
        // these edges cross.
        Line left = new Line(xBottomLeft, yBottom, xCenter, yTop);
        Line right = new Line(xCenter, yTop, xBottomRight, yBottom);
        Line leftLower = new Line(xBottomRight, yBottom, xLeft, yMid);
        Line top = new Line(xLeft, yMid, xRight, yMid);
        Line rightLower = new Line(xRight, yMid, xBottomLeft, yBottom);
        
        Point pLeft = left.interstection(leftLower);
        Point pTopLeft = left.interstection(top);
        Point pTopRight = right.interstection(top);
        Point pRight = right.interstection(rightLower);
        Point pBottom = leftLower.interstection(rightLower);
        
        
        
        
        // Outer tips and inner corners alternate, going clockwise from the bottom-left tip, giving
        // 10 vertices.
        int[] points = {(int)xBottomLeft, (int)yBottom,
                        pLeft.x, pLeft.y,
		                (int)xLeft, (int)yMid,
		                pTopLeft.x, pTopLeft.y,
		                (int)xCenter, (int)yTop,
		                pTopRight.x, pTopRight.y,
		                (int)xRight, (int)yMid,
		                pRight.x, pRight.y,
		                (int)xBottomRight, (int)yBottom,
		                pBottom.x, pBottom.y
		                };
        	
		gc.fillPolygon(points);
    }
    
    public String getName() {
        return NAME;
    }
    
    private class Line {
        private double slope;
        private double b;
        
        Line(double x1, double y1, double x2, double y2) {
            // The slope is undefined for a vertical line (x1==x2). The star edges used here are
            // never vertical.
            slope = (y1-y2)/(x1-x2);
            b = y1-(slope*x1);
        }
        
        Point interstection(Line l) {
            // Parallel lines divide by zero here. Coordinates are truncated to ints.
            double x = (l.b - b) / (slope - l.slope);
            double y = slope*x + b;
            return new Point((int)x, (int)y);
        }
    };
}
