package com.lorsalix.tuples.groupscribbles.drawing.component;

import static org.junit.Assert.assertEquals;

import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.drawing.BoardDrawing;

import org.junit.Test;

/** J18: a right-click erases the board ink whose stored points lie within 4 px of it, in x as in y. */
public class LargePolyLinePathTest
{
    @Test
    public void eraseHitsOnlyInkWithinFourPixels()
    {
        GroupScribblesConsole.sDisplay.getClass();   // the program's Display, before any colour
        BoardDrawing drawing = new BoardDrawing("u", null);
        // A horizontal stroke from (100,100) to (140,100).
        drawing.addDrawingComponent(new LargePolyLinePath(new int[] { 100, 100, 140, 100 }), true);

        // (104,96) is 4 px off the start in both x and y, and (140,104) is 4 px below the end.
        // (100,115) is 15 px off, so it misses.
        assertEquals(1, drawing.getAllComponentsAt(104, 96).size());
        assertEquals(1, drawing.getAllComponentsAt(140, 104).size());
        assertEquals(0, drawing.getAllComponentsAt(100, 115).size());
    }
}
