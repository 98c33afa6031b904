package com.lorsalix.tuples.groupscribbles.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.common.util.GifHandler;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.BeforeClass;
import org.junit.Test;

/** J15: a background image loaded on one client is stored by the server and shown to another. */
public class BackgroundImageTest
{
    @BeforeClass
    public static void server() throws Exception
    {
        GroupScribblesConsole.sDisplay.getClass();
        GroupScribblesConsole.sDisplayType = "Mobile";
        TestServer.start();
    }

    @Test
    public void imageFileGoesThroughTheServerAndIsDeletedForAll() throws Exception
    {
        ImageData picture = new ImageData(40, 30, 8,
            new PaletteData(new RGB[] {new RGB(250, 240, 100), new RGB(0, 0, 0)}));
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
        file.delete();

        BoardSpace viewer = new BoardSpace(board, null);
        ImageData shown = viewer.getBackgroundImage(index).getImageData();
        assertEquals(40, shown.width);
        assertEquals(30, shown.height);
        assertEquals(new RGB(0, 0, 0), shown.palette.getRGB(shown.getPixel(12, 12)));
        assertEquals(new RGB(250, 240, 100), shown.palette.getRGB(shown.getPixel(20, 2)));

        loader.deleteImageByIndex(index);
        assertNull(viewer.getBackgroundImage(index));
    }
}
