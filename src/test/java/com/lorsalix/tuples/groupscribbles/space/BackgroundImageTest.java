/*
 * Checks background images on a board against the running TestServer. One test saves a GIF to a
 * temp file, adds it through one BoardSpace, reads it back through a second on the same board
 * name, then deletes it. The other serves a GIF from a local HttpServer and drives
 * ChooseImageDialog through Dialogs.whenRunning handlers queued before each click, so the nested
 * dialogs that Load URL opens are answered while its modal loop runs.
 */
package com.lorsalix.tuples.groupscribbles.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.util.GifHandler;
import com.lorsalix.tuples.groupscribbles.Dialogs;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ChooseImageDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/** J15: a background image loaded on one client is stored by the server and shown to another. */
public class BackgroundImageTest
{
    @BeforeClass
    public static void server() throws Exception
    {
        // getClass() only dereferences sDisplay: the static access loads GroupScribblesConsole,
        // and a null field fails here with a NullPointerException, before any image data is built.
        GroupScribblesConsole.sDisplay.getClass();
        GroupScribblesConsole.sDisplayType = "Mobile";
        TestServer.start();
    }

    @Test
    public void imageFileGoesThroughTheServerAndIsDeletedForAll() throws Exception
    {
        ImageData picture = new ImageData(40, 30, 8,
            new PaletteData(new RGB[] {new RGB(250, 240, 100), new RGB(0, 0, 0)}));
        // Sets pixels (0,0) through (29,29) to index 1, the black entry; all others keep index 0,
        // the yellow one, so (12,12) must read black and (20,2), off the diagonal, yellow.
        for (int i = 0; i < 30; i++)
        {
            picture.setPixel(i, i, 1);
        }
        File file = File.createTempFile("picture", ".GIF");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
        {
            new GifHandler(out, picture).save();
        }
        String board = TestServer.unique("board");
        BoardSpace loader = new BoardSpace(board, null);
        int index = loader.addBackgroundImage(file, "picture", "ann", 40, 30);
        // The file is gone before viewer reads, so the image viewer gets cannot come from it.
        file.delete();

        BoardSpace viewer = new BoardSpace(board, null);
        ImageData shown = viewer.getBackgroundImage(index).getImageData();
        assertEquals(40, shown.width);
        assertEquals(30, shown.height);
        assertEquals(new RGB(0, 0, 0), shown.palette.getRGB(shown.getPixel(12, 12)));
        assertEquals(new RGB(250, 240, 100), shown.palette.getRGB(shown.getPixel(20, 2)));

        // The delete goes through loader, yet the null is expected from viewer, the other
        // BoardSpace on that board.
        loader.deleteImageByIndex(index);
        assertNull(viewer.getBackgroundImage(index));
    }

    /**
     * The three handlers are queued before the click so their timers can answer the dialogs Load
     * URL opens while its handler runs; each waits for its own title, so the Error handler only
     * acts when an error box actually shows.
     */
    private static void loadURL(Shell choose, String url)
    {
        Dialogs.whenRunning("Enter Image URL", enter -> {
            Dialogs.controls(enter, Text.class, null).get(0).setText(url);
            Dialogs.click(enter, "OK");
        });
        Dialogs.whenRunning("Confirm Image", confirm -> Dialogs.click(confirm, "Yes"));
        Dialogs.whenRunning("Error", box -> Dialogs.click(box, "OK"));
        Dialogs.click(choose, "Load URL");
    }

    /** Load URL of an image named with no "." adds it; a failed add then leaves it selected. */
    @Test
    public void urlWithoutDotLoadsAndAFailedAddKeepsTheSelection() throws Exception
    {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        new GifHandler(new DataOutputStream(gif), new ImageData(8, 8, 1,
            new PaletteData(new RGB[] {new RGB(0, 0, 0), new RGB(255, 255, 255)}))).save();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, gif.size());
            gif.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        http.start();
        // The path bg3 has no dot, and the context at "/" answers every path with the same 8 by 8
        // GIF.
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/bg3";
        boolean[] fail = {false};
        BoardSpace space = new BoardSpace(TestServer.unique("board"), null) {
            public String getBoardName()
            {
                return "Public";
            }

            public int addBackgroundImage(String u, String name, String user, int w, int h)
                throws TupleSpaceException, SRITuplesException
            {
                return fail[0] ? -1 : super.addBackgroundImage(u, name, user, w, h);   // -1: the write failed
            }
        };
        // Parent for the dialog; it is disposed after the dialog's run returns.
        Shell parent = new Shell(GroupScribblesConsole.sDisplay);
        ChooseImageDialog dialog = new ChooseImageDialog(space, parent);
        Dialogs.whenRunning("Select a background Image", choose -> {
            loadURL(choose, url);   // added as image 1 and selected
            fail[0] = true;
            loadURL(choose, url);   // "Could not add image!"
            Dialogs.click(choose, "OK");
        });
        // Blocks in the dialog's loop until the handler above clicks OK.
        dialog.run();
        http.stop(0);
        parent.dispose();
        // After the failed second load the selection is still image 1, and that image is named
        // bg3, the last segment of the URL.
        assertEquals(1, dialog.getImageIndex());
        assertEquals("bg3", space.getBackgroundImage(1).getImageFriendlyName());
    }
}
