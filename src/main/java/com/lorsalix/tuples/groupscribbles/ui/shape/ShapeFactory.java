/*
 * Hands out one cached Shape per requested name string. Each shape is built on first request by
 * matching the name, ignoring case, against the five IDs.
 */
package com.lorsalix.tuples.groupscribbles.ui.shape;

import java.util.HashMap;

public class ShapeFactory {
    public static final String CIRCLE_ID = "Circle";
    public static final String HEART_ID = "Heart";
    public static final String SQUARE_ID = "Square";
    public static final String STAR_ID = "Star";
    public static final String TRIANGLE_ID = "Triangle";
    
    /**
     * The keys keep the caller's case, so "circle" and "Circle" cache two separate instances,
     * which are still equal under Shape.equals.
     */
    private static HashMap sShapes = new HashMap();
    
    public static Shape getShape(String name) {
        Shape ret = (Shape)sShapes.get(name);
        if (ret == null) {
            ret = makeShape(name);
            sShapes.put(name,ret);
        }
        return ret;
    }
    
    
    private static Shape makeShape(String name) {
        if (name.equalsIgnoreCase(CIRCLE_ID))
            return new Circle();
        if (name.equalsIgnoreCase(HEART_ID))
            return new Heart();
        if (name.equalsIgnoreCase(SQUARE_ID))
            return new Square();
        if (name.equalsIgnoreCase(STAR_ID))
            return new Star();
        if (name.equalsIgnoreCase(TRIANGLE_ID))
            return new Triangle();
        // An unknown name gives null. That null is stored in the cache too, so getShape keeps
        // returning null for that name.
        return null;
    }
}
