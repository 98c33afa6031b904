/*
 * Writes metadata and render tuples for four sheets of three users into a workshop board space. It
 * then calls replaceAllSheetUsers to hand two users' sheets to a third user, and reads the board
 * back through a separate BoardSpace on the same name. The checks cover both tuple kinds of a
 * moved sheet, the owner stored inside its metadata, the loss of the old name, and the sheets that
 * must stay where they are.
 */
package com.lorsalix.tuples.groupscribbles.space.workshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.SheetRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;

import org.junit.BeforeClass;
import org.junit.Test;

/** J9: Steal Scribbles gives the chosen users' loose sheets, and only those, to another user. */
public class StealScribblesTest
{
    @BeforeClass
    public static void server() throws Exception
    {
        // Reading the static field initializes the console class before the server starts;
        // getClass() only makes the read a statement, and it would throw if the field were null.
        GroupScribblesConsole.sDisplay.getClass();
        TestServer.start();
    }

    /**
     * Each sheet gets a metadata tuple and a render tuple under the same user and ID, so either
     * lookup by full name finds it; only the pad flag differs between the sheets.
     */
    private static void writeSheet(BoardSpace space, String user, int id, boolean onPad) throws Exception
    {
        SheetMetadataTuple meta = new SheetMetadataTuple(user, id);
        meta.setStackOrder(-1);
        meta.setOnPad(onPad);
        SheetRenderTuple render = new SheetRenderTuple();
        render.setUserID(user);
        render.setScribbleSheetID(id);
        space.write(meta);
        space.write(render);
    }

    @Test
    public void chosenUsersSheetsChangeOwner() throws Exception
    {
        String board = TestServer.unique("board");
        WorkShopBoardSpace space = new WorkShopBoardSpace(board, null);
        writeSheet(space, "bob", 1, false);
        writeSheet(space, "bob", 2, true);
        writeSheet(space, "dan", 3, false);
        writeSheet(space, "eve", 4, false);

        space.replaceAllSheetUsers(new String[] {"bob", "dan"}, "cat");

        // A second BoardSpace shows what the shared space now holds, not just what the workshop
        // object did locally.
        BoardSpace other = new BoardSpace(board, null);
        assertNotNull(other.getMetadataByFullName(ScribbleSheet.getScribbleSheetName("cat", 1)));
        assertNotNull(other.getFiniteItemRenderTupleByFullName(ScribbleSheet.getScribbleSheetName("cat", 3)));
        assertEquals("cat", other.getMetadataByFullName(ScribbleSheet.getScribbleSheetName("cat", 3)).getUserID());
        // The old name no longer resolves, so the sheet was renamed rather than copied.
        assertNull(other.getMetadataByFullName(ScribbleSheet.getScribbleSheetName("bob", 1)));
        assertNotNull("a sheet on a pad stays", other.getMetadataByFullName(ScribbleSheet.getScribbleSheetName("bob", 2)));
        assertNotNull("an unchosen user keeps hers", other.getMetadataByFullName(ScribbleSheet.getScribbleSheetName("eve", 4)));
    }
}
