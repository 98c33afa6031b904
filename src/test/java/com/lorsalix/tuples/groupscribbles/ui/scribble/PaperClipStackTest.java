/*
 * Tests paper clip stacks on the private board with the paper clip property switched on, then set
 * back in a finally block. One window run takes two sheets, clips the first, drags the second onto
 * the clip with synthetic mouse events and flips the stack. It then uses the clip's menu to clone,
 * make a pad and remove, and ends by dragging a clip from the supply board onto the loose sheets.
 * The items helper filters the board's draggable items by class and is queried after each step to
 * count stacks and pads.
 */
package com.lorsalix.tuples.groupscribbles.ui.scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.SheetNavigationTest;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.junit.Test;

/**
 * J26: Clip makes a stack, a sheet dropped on its clip joins it, a stroke flips it; its clip's menu
 * clones it (the clone and its sheets each named apart), makes a pad of it and removes it; a clip
 * from the supply box clips a sheet.
 */
public class PaperClipStackTest
{
    @Test
    public void clipAddFlipCloneMakePadAndRemove() throws Throwable
    {
        // The old value is kept for the restore in the finally block below.
        String was = GroupScribblesProperties.getInstance().getProperty(GroupScribblesProperties.PAPERCLIPS);
        GroupScribblesProperties.setGSProperty(GroupScribblesProperties.PAPERCLIPS, "true");
        WindowHarness.login(TestServer.unique("pat"), "Normal");
        try
        {
            WindowHarness.run(new StudentScribblesShell(), TestServer.unique("act"), window -> {
                window.getShell().setSize(1000, 800);   // room for the whole stack and its clip
                PrivateBoard board = window.getPrivateBoard();
                ScribbleSheet first = SheetNavigationTest.takeSheet(window);
                ScribbleSheet second = SheetNavigationTest.takeSheet(window);
                UiSteps.choose(first.getTitleBar().getMenu(), "Clip");
                assertEquals(1, items(board, ScribbleStack.class).size());
                ScribbleStack stack = items(board, ScribbleStack.class).get(0);
                // Clipping moves the sheet into the stack as its parent.
                assertSame(stack, first.getParent());

                // The second sheet dragged by its title bar and dropped on the stack's clip.
                PaperClip clip = stack.getPaperClip();
                // Centre of the clip in display coordinates, the drop target.
                Point to = clip.toDisplay(clip.getSize().x / 2, clip.getSize().y / 2);
                Point from = second.getTitleBar().toDisplay(30, 6);
                UiSteps.mouse(second.getTitleBar(), SWT.MouseDown, 1, 30, 6);
                // The move is given in title bar coordinates: the grip (30,6) shifted by the
                // display distance to the clip's centre. With the grip at (130,206) and the centre
                // at (400,300), the move goes to (300,100).
                UiSteps.mouse(second.getTitleBar(), SWT.MouseMove, 1, 30 + to.x - from.x, 6 + to.y - from.y);
                UiSteps.mouse(second.getTitleBar(), SWT.MouseUp, 1, 30, 6);
                assertEquals(2, stack.getNumScribbleSheets());
                // The sheet that joined last is on top.
                assertSame(second, stack.getTopScribbleSheet());

                // An upward stroke on the stack's edge flips to the other sheet, and back.
                int x = stack.getSize().x - 1;
                // Strokes run along the stack's rightmost pixel column; each upward stroke from y
                // 40 to 10 brings the other sheet up: first, which lay under second, then second
                // again.
                for (ScribbleSheet top : new ScribbleSheet[] {first, second})
                {
                    UiSteps.mouse(stack, SWT.MouseDown, 1, x, 40);
                    UiSteps.mouse(stack, SWT.MouseUp, 1, x, 10);
                    assertSame(top, stack.getTopScribbleSheet());
                }

                UiSteps.choose(clip.getMenu(), "Clone");
                // The clone appears asynchronously, so the count is polled.
                assertTrue(WindowHarness.waitFor(() -> items(board, ScribbleStack.class).size() == 2));
                // The copy is taken as the second stack in the board's item order.
                ScribbleStack copy = items(board, ScribbleStack.class).get(1);
                assertEquals(2, copy.getNumScribbleSheets());
                // The set starts with the copy's name and gains each sheet's name; three entries
                // for a stack of two sheets means all three names differ.
                Set<String> names = new HashSet<String>(Arrays.asList(copy.getItemName()));
                for (Iterator<?> sheets = copy.getSheetIterator(); sheets.hasNext(); )
                {
                    names.add(((ScribbleSheet) sheets.next()).getItemName());
                }
                assertEquals("the clone and its sheets have names of their own", 3, names.size());
                // Pads are counted first, so the check needs exactly one more.
                int pads = items(board, SheetPad.class).size();
                UiSteps.choose(clip.getMenu(), "Create Pad From Stack");
                assertEquals(pads + 1, items(board, SheetPad.class).size());

                UiSteps.choose(clip.getMenu(), "Remove");
                assertTrue(stack.isDisposed());
                // Removing the stack disposes it and hands both sheets back to the board.
                assertSame(board, first.getParent());
                assertSame(board, second.getParent());
                // Polled until both sheets have a width above one pixel again.
                assertTrue("the loose sheets are laid out again", WindowHarness.waitFor(() -> first.getSize().x > 1 && second.getSize().x > 1));

                // A clip pulled from the supply box and dropped on the loose sheets (scattered over
                // each other) clips one of them.
                PaperClip supply = UiSteps.find(window.getSupplyBoard(), PaperClip.class, null);
                // Pressed at (2,2) on the supply clip; a short move to (6,6) comes before the move
                // to the target.
                UiSteps.mouse(supply, SWT.MouseDown, 1, 2, 2);
                UiSteps.mouse(supply, SWT.MouseMove, 1, 6, 6);
                Point on = first.getScribbleArea().toDisplay(20, 20);
                from = supply.toDisplay(2, 2);
                // The same offset sum as for the title bar: (2,2) shifted by the display distance
                // to (20,20) on the first sheet's area.
                UiSteps.mouse(supply, SWT.MouseMove, 1, 2 + on.x - from.x, 2 + on.y - from.y);
                UiSteps.mouse(supply, SWT.MouseUp, 1, 2, 2);
                // The supply clip is used up on the drop.
                assertTrue(supply.isDisposed());
                // Exactly one of the two sheets ends up clipped, whichever lay under the drop.
                assertTrue((first.getParent() instanceof ScribbleStack) != (second.getParent() instanceof ScribbleStack));
            });
        }
        finally
        {
            GroupScribblesProperties.setGSProperty(GroupScribblesProperties.PAPERCLIPS, was);
        }
    }

    /**
     * Returns the board's draggable items of the given type, cast and in the board's order; the
     * list is empty if none match.
     */
    private static <T> List<T> items(PrivateBoard board, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Object item : board.getDraggableItems())
        {
            if (type.isInstance(item))
            {
                found.add(type.cast(item));
            }
        }
        return found;
    }
}
