/*
 * Holds a drawing as a tuple whose fields are nested tuples, one for each drawing component. One
 * constructor encodes a Drawing by adding each component's own tuple. The other rebuilds the
 * structure from a received tuple of tuples. parseComponents turns the nested tuples back into
 * components by reading the type name in field 0 of each one. getBoardDrawing and getDrawing
 * differ only in the target object and the width they pass to parseComponents.
 */
package com.lorsalix.tuples.groupscribbles.tuple;

import com.ibm.tspaces.Field;
import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.TupleUtil;
import com.lorsalix.tuples.groupscribbles.drawing.BoardDrawing;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.drawing.component.LargePolyLinePath;
import com.lorsalix.tuples.groupscribbles.drawing.component.PolyLinePath;
import com.lorsalix.tuples.groupscribbles.drawing.component.ScribbleImage;
import com.lorsalix.tuples.groupscribbles.drawing.component.TextComponent;
import com.lorsalix.tuples.groupscribbles.tuple.render.PolyLineColorTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.PolyLineTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.ScribbleImageTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.ScribbleTextColorTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.ScribbleTextTuple;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

public class DrawingTuple extends PrefabTuple {
    /**
     * The Class for com.ibm.tspaces.Tuple, looked up once on first use and then reused by later
     * constructions.
     */
    static    Class tupleClass;

    /**
     * First adds one Tuple-typed field for each field of the source tuple, so this tuple has the
     * same number of fields. Then loadTuple copies in the values.
     */
    public DrawingTuple(Tuple tupleOfTuples) throws TupleSpaceException {
        int numFields = tupleOfTuples.numberOfFields();
        for (int i=0;i<numFields;i++) {
            add (new Field(tupleClass==null?(tupleClass=classForName("com.ibm.tspaces.Tuple")):tupleClass));
        }
        loadTuple(tupleOfTuples);
    }
    
    /**
     * Components are added in the order the drawing's list returns them, and parseComponents later
     * reads them back in that same order.
     */
    public DrawingTuple(Drawing drawing) throws TupleSpaceException {        
        List components = drawing.getDrawingComponents();
        Iterator iter = components.iterator();
        while (iter.hasNext()) {
            DrawingComponent oneDrawComp = (DrawingComponent) iter.next();
            add(oneDrawComp.toTuple().getTuple());
        }
    }
    
    public BoardDrawing getBoardDrawing(String userID, Color color) throws TupleSpaceException {
        BoardDrawing drawing = new BoardDrawing(userID, color);
        // The standard width passed on is the fixed value 1920, while getDrawing lets the caller
        // choose it.
        parseComponents(drawing, 1920);
        return drawing;
    }
    
    public Drawing getDrawing(int standardWidth) throws TupleSpaceException {
        Drawing drawing = new Drawing();
        parseComponents(drawing, standardWidth);
        return drawing;
    }
    
    /**
     * For each nested tuple, the string in field 0 selects the matching tuple wrapper and parser.
     * Only the two text types receive standardWidth. An unknown type name prints a warning. The
     * resulting component is added to the drawing with true as the second argument.
     */
    private void parseComponents(Drawing drawing, int standardWidth) throws TupleSpaceException {
        List tupleList = TupleUtil.tupleToTuples(this);
        Iterator iter = tupleList.iterator();
        while (iter.hasNext()) {
            Tuple oneTuple = (Tuple) iter.next();
            String tupleType = (String) oneTuple.getField(0).getValue();
            DrawingComponent drawingComponent = null;
            if (tupleType.equals("ScribbleImage")) {
                ScribbleImageTuple oneImgTuple = new ScribbleImageTuple();
                oneImgTuple.loadTuple(oneTuple);
                drawingComponent = ScribbleImage.parseTuple(oneImgTuple);
            } else if (tupleType.equals("Text")) {
                ScribbleTextTuple oneTextTuple = new ScribbleTextTuple();
                oneTextTuple.loadTuple(oneTuple);
                drawingComponent =  TextComponent.parseTuple(oneTextTuple, standardWidth);
            } else if (tupleType.equals("PolyLine")) {
                PolyLineTuple onePolyLineTuple = new PolyLineTuple();
                onePolyLineTuple.loadTuple(oneTuple);
                // A polyline is parsed as the large form first. PolyLinePath is tried only when
                // that parser returns null. The colored polyline branch below does the same.
                drawingComponent = LargePolyLinePath.parseTuple(onePolyLineTuple);
                if (drawingComponent==null) {
                    drawingComponent = PolyLinePath.parseTuple(onePolyLineTuple);
                }
            } else if (tupleType.equals("TextColor")) {
                ScribbleTextColorTuple oneTextTuple = new ScribbleTextColorTuple();
                oneTextTuple.loadTuple(oneTuple);
                drawingComponent =  TextComponent.parseTuple(oneTextTuple, standardWidth);
            } else if (tupleType.equals("PolyLineColor")) {
                PolyLineColorTuple onePolyLineTuple = new PolyLineColorTuple();
                onePolyLineTuple.loadTuple(oneTuple);
                drawingComponent = LargePolyLinePath.parseTuple(onePolyLineTuple);
                if (drawingComponent==null) {
                    drawingComponent = PolyLinePath.parseTuple(onePolyLineTuple);
                }
            } else {
                System.out.println("WARN: DrawingTuple: Unknown drawing component type: "+tupleType);
            }
            drawing.addDrawingComponent(drawingComponent,true);
        }
    }
    
    /**
     * Accepts any tuple without checking it.
     */
    public boolean isValid(SuperTuple tuple) throws TupleSpaceException {
        return true;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so that static
     * initializers and field templates can call it without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
