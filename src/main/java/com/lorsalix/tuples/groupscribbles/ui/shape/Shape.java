/*
 * Base for drawable figures: each subclass fills its figure into a w by h area of an SWT GC and
 * supplies a name. That name alone decides equality and the text form, which for a heart is "Shape
 * Heart".
 */
package com.lorsalix.tuples.groupscribbles.ui.shape;

import org.eclipse.swt.graphics.GC;

public abstract class Shape {
    public static final int DEFAULT_DIMENSION = 32;
    
    /**
     * Draws the figure into a 32 by 32 area.
     */
    public void drawShape(GC gc) {
        drawShape(gc, DEFAULT_DIMENSION, DEFAULT_DIMENSION);
    }
    
    public abstract void drawShape(GC gc, int w, int h);
    public abstract String getName();
    
    public boolean equals(Object obj)
    {
        if (Shape.class.isAssignableFrom(obj.getClass()))
        {
            Shape s = (Shape)obj;
            // The names are compared ignoring case, so any two instances of the same subclass are
            // equal.
            return  ( getName().equalsIgnoreCase(s.getName()));
        }
        return false;
    }
    
    public String toString() {
        return "Shape " + getName();
    }
}
