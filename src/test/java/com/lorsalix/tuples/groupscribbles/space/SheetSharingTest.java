/*
 * Checks sheet tuples shared on one board name through the running TestServer. The first test
 * writes a sheet's render and metadata tuples for a user and sheet 7 through one BoardSpace and
 * reads both back by the sheet's full name through another. The second registers an
 * AbstractCallback for SheetMetadataTuple on a listening BoardSpace, then writes a sheet, writes
 * an unrelated ColorTuple and takes the sheet, pumping the Display until two events arrive or five
 * seconds pass.
 */
package com.lorsalix.tuples.groupscribbles.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ColorTuple;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.callback.AbstractCallback;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.drawing.component.PolyLinePath;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.SheetRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/** J28: a sheet one client writes to a board is read back whole by another client. */
public class SheetSharingTest
{
    @BeforeClass
    public static void server() throws Exception
    {
        Display display = GroupScribblesConsole.sDisplay;
        TestServer.start();
    }

    @Test
    public void sheetWrittenByOneClientIsReadWholeByAnother() throws Exception
    {
        String board = TestServer.unique("board");
        String user = TestServer.unique("U");
        // One Color is set on the line and on the metadata, so both copies can be checked against
        // the same RGB.
        Color red = ColorManager.getColor(200, 10, 10);

        Drawing drawing = new Drawing();
        PolyLinePath line = new PolyLinePath(new int[] {1, 2, 30, 40, 50, 60});
        line.setColor(red);
        drawing.addDrawingComponent(line, false);
        SheetRenderTuple render = new SheetRenderTuple();
        render.setUserID(user);
        render.setScribbleSheetID(7);
        render.setDrawing(drawing);
        SheetMetadataTuple meta = new SheetMetadataTuple(user, 7);
        meta.setCenterX(120);
        meta.setCenterY(80);
        meta.setColor(red);
        BoardSpace writer = new BoardSpace(board, null);
        writer.write(render);
        writer.write(meta);

        BoardSpace reader = new BoardSpace(board, null);
        // The full name built from user and 7 is the key both lookups below use.
        String name = ScribbleSheet.getScribbleSheetName(user, 7);
        Drawing copy = reader.getFiniteItemRenderTupleByFullName(name).getDrawing();
        assertEquals(1, copy.getDrawingComponents().size());
        PolyLinePath lineCopy = (PolyLinePath) copy.getDrawingComponents().get(0);
        // The copy must give the same toString text as the original line.
        assertEquals(line.toString(), lineCopy.toString());
        // Colours are compared by RGB, since the copy holds its own Color object.
        assertEquals(red.getRGB(), lineCopy.getColor().getRGB());

        FiniteItemMetadataTuple metaCopy = reader.getMetadataByFullName(name);
        assertTrue(metaCopy instanceof SheetMetadataTuple);
        assertEquals(120, metaCopy.getCenterX());
        assertEquals(80, metaCopy.getCenterY());
        assertEquals(red.getRGB(), metaCopy.getColor().getRGB());
        // Sheet 8 was never written, so its lookup must find nothing.
        assertNull(reader.getMetadataByFullName(ScribbleSheet.getScribbleSheetName(user, 8)));
    }

    @Test
    public void otherClientsAreToldOfWrittenAndTakenSheets() throws Exception
    {
        String board = TestServer.unique("board");
        final List<String> events = new ArrayList<String>();
        BoardSpace listener = new BoardSpace(board, null);
        Shell shell = new Shell(GroupScribblesConsole.sDisplay);
        // Template and new tuple are both SheetMetadataTuple, so the ColorTuple written between
        // must add no event; only the write and the take of sheet 3 should, each turned into a
        // line in events.
        AbstractCallback callback = new AbstractCallback(shell, true)
        {
            protected ExplicitTuple getNewTuple()
            {
                return new SheetMetadataTuple();
            }

            protected ExplicitTuple getTemplateTuple(CastingTupleSpace space)
            {
                return new SheetMetadataTuple();
            }

            protected Runnable getWriteRunnable(final ExplicitTuple tuple)
            {
                return () -> events.add("Write " + ((SheetMetadataTuple) tuple).getItemName());
            }

            protected Runnable getDeleteRunnable(final ExplicitTuple tuple)
            {
                return () -> events.add("Delete " + ((SheetMetadataTuple) tuple).getItemName());
            }
        };
        callback.register(listener);

        BoardSpace writer = new BoardSpace(board, null);
        SheetMetadataTuple meta = new SheetMetadataTuple("ann", 3);
        writer.write(meta);
        writer.write(new ColorTuple(1, 2, 3));
        writer.take(new SheetMetadataTuple("ann", 3));
        // Pumps the Display, sleeping 10 ms whenever it is idle, until two events are in or five
        // seconds pass; the assertion then sees whatever has arrived.
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < 2 && System.currentTimeMillis() < end)
        {
            if (!GroupScribblesConsole.sDisplay.readAndDispatch())
            {
                Thread.sleep(10);
            }
        }
        // Deregisters before the shell given to the callback is disposed.
        callback.deregister(listener);
        shell.dispose();
        // Exactly a write and then a delete of sheet 3 are expected, in that order, with nothing
        // for the ColorTuple.
        assertEquals(Arrays.asList("Write " + meta.getItemName(), "Delete " + meta.getItemName()), events);
    }
}
