/*
 * Drives a student window with synthetic SWT events. It picks up the marker, chooses an ink
 * colour, draws one stroke on the public board, then undoes it, redoes it, erases it, and puts the
 * marker down with the hand tool. After each step the test counts strokes in two places: in the
 * local drawing, and through a separate BoardSpace read by inkIn. The ctrl helper sends the
 * keyboard shortcuts. The later steps rely on the single stroke drawn earlier, so the test only
 * works in this order.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardDrawingTuple;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.ColorToolButton;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.HandToolButton;
import com.lorsalix.tuples.groupscribbles.ui.button.tool.MarkerToolButton;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * J18: with the marker and an ink colour from the supplies a user inks a public board; undo, redo,
 * erase; Ctrl+Z or Ctrl+Y with nothing to undo or redo does nothing.
 */
public class BoardInkTest
{
    @Test
    public void markerInkReachesOtherUsersAndCanBeUndoneRedoneAndErased() throws Throwable
    {
        WindowHarness.login(TestServer.unique("ink"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
            SupplyBoard supplies = window.getSupplyBoard();
            ScribbleBoard pub = window.getBoard("Public");
            // Nothing has been drawn yet, so this Ctrl+Z has nothing to undo; the later count of
            // exactly one stroke shows it left the board as it was.
            ctrl(pub, 'z');
            UiSteps.find(supplies, MarkerToolButton.class, null).notifyListeners(SWT.MouseUp, new Event());
            assertTrue(window.isHoldingMarker());
            ColorToolButton first = UiSteps.find(supplies, ColorToolButton.class, null);
            // Index 3 is the fourth child of the colour buttons' shared parent; the cast on the
            // next line fails if that child is not a ColorToolButton.
            Control blue = first.getParent().getChildren()[3];
            blue.notifyListeners(SWT.MouseUp, new Event());
            assertEquals(((ColorToolButton) blue).getColor(), window.getInkColor());
            // This shows the click really changed the ink, not just left the first colour in
            // place.
            assertNotEquals(first.getColor(), window.getInkColor());

            // A left-button press, two moves and a release make up one stroke, so exactly one
            // drawing component is expected.
            UiSteps.mouse(pub, SWT.MouseDown, 1, 100, 100);
            UiSteps.mouse(pub, SWT.MouseMove, 1, 120, 100);
            UiSteps.mouse(pub, SWT.MouseMove, 1, 140, 110);
            UiSteps.mouse(pub, SWT.MouseUp, 1, 140, 110);
            List strokes = pub.getDrawing().getSortedDrawingComponents();
            assertEquals(1, strokes.size());
            // The RGB values are compared, not the Color objects themselves.
            assertEquals(window.getInkColor().getRGB(), ((DrawingComponent) strokes.get(0)).getColor().getRGB());
            BoardSpace other = new BoardSpace("Public", null);
            // inkIn returns -1 when the read fails, so an error never satisfies this check or the
            // zero checks that follow.
            assertTrue("another user gets the ink", WindowHarness.waitFor(() -> inkIn(other) == 1));

            UiSteps.choose(pub.getBoardMenu().getMenu(), "Undo Ink");
            assertEquals(0, pub.getDrawing().getSortedDrawingComponents().size());
            assertTrue(WindowHarness.waitFor(() -> inkIn(other) == 0));
            // After one undo there is one thing to redo; the second Ctrl+Y finds nothing left, and
            // the count stays at 1.
            ctrl(pub, 'y');
            ctrl(pub, 'y');
            assertEquals(1, pub.getDrawing().getSortedDrawingComponents().size());

            // Button 3 pressed over the stroke (it starts at 100,100 and passes 120,100) is the
            // erase gesture.
            UiSteps.mouse(pub, SWT.MouseDown, 3, 120, 100);
            assertEquals("right-click erases", 0, pub.getDrawing().getSortedDrawingComponents().size());
            assertTrue(WindowHarness.waitFor(() -> inkIn(other) == 0));

            UiSteps.find(supplies, HandToolButton.class, null).notifyListeners(SWT.MouseUp, new Event());
            assertFalse(window.isHoldingMarker());
        });
    }

    /**
     * The same event object, with the Ctrl mask and the character as key code, is sent as KeyDown
     * and then KeyUp.
     */
    private static void ctrl(Control board, char key)
    {
        Event e = new Event();
        e.keyCode = key;
        e.stateMask = SWT.CONTROL;
        board.notifyListeners(SWT.KeyDown, e);
        board.notifyListeners(SWT.KeyUp, e);
    }

    /**
     * Adds up the drawing components over every board drawing tuple in the space; any exception
     * gives -1 instead of a count.
     */
    private static int inkIn(BoardSpace space)
    {
        int n = 0;
        try
        {
            for (Object tuple : space.getAllBoardDrawings())
            {
                n += ((BoardDrawingTuple) tuple).getDrawing().getDrawingComponents().size();
            }
        }
        catch (Exception e)
        {
            return -1;
        }
        return n;
    }
}
