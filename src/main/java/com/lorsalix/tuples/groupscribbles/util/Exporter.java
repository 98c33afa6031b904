package com.lorsalix.tuples.groupscribbles.util;

import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import java.io.File;
import java.io.FileOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 *  Exports the board to a file.
 */
public class Exporter
{
    private final static String NAME_SIZE_DELIM = "_";
    private final static String SIZE_DELIM = "x";
    private final static String DOT = ".";

    public static final int NUM_IMAGE_TYPES = 2;

    public static final String[] EXT_BMP = {"BMP"};
    public static final String[] EXT_JPG = {"JPG", "JPEG", "JPE", "JFIF"};

    public static final String NAME_BMP = "BMP";
    public static final String NAME_JPG = "JPG";

    /**
     *  Exports the <code>ScribbleBoard</code shape> to a BMP file.
     *  This will determine the size of the diagram area of the <code>
     *  ScribbleBoard</code shape> and capture the image of that area.
     *
     *  @param board The <code>ScribbleBoard</code shape> to export.
     *  @return true if the export was successful; false, if it failed.
     */
    public static boolean exportToFile(ScribbleBoard board)
    {
        boolean ret = false;
        // Zooms the board to factor 2 before capture so the exported image has more pixels; the
        // old zoom is put back afterwards.
        int zoomPercent = 2; //use great resolution
        //get the parent
        FormData fd = (FormData) board.getLayoutData();

        //zoom the board for great resolution
        int oldZoom = board.getZoomState();
        board.zoom(zoomPercent);

        // The board is moved into a borderless shell of the layout size at offset 0 so the whole
        // board is visible to copy from.
        Shell shell = new Shell(Display.getDefault(), SWT.NO_TRIM);
        shell.setSize(fd.width, fd.height);
        FormLayout fl = new FormLayout();
        fl.marginHeight = 0;
        fl.marginWidth = 0;
        fl.spacing = 0;
        shell.setLayout(fl);
        Composite parent = board.getParent();
        board.setParent(shell);
        int oldXOffset = fd.left.offset;
        int oldYOffset = fd.top.offset;

        fd.left.offset = 0;
        fd.top.offset = 0;

        shell.layout();
        shell.open();

        // Brings the shell to the front, since copyArea reads what is actually on screen.
        shell.moveAbove(null);
        shell.redraw();

        ret = export(board);
        // Restores offsets, parent, layout and zoom in this order. No try/finally is used, so an
        // exception in export leaves the board in the shell.
        fd.left.offset = oldXOffset;
        fd.top.offset = oldYOffset;
        board.setParent(parent);
        parent.layout();
        board.zoom(oldZoom);
        shell.dispose();
        return ret;
    }

    /**
     *  Save the area of the diagram that holds shapes to a bmp.
     */
    private static boolean export(ScribbleBoard board){
        boolean ret = false;

        //create image
        Image image = exportToImage(board);

        //write image to BMP disk file
        ret = writeImage(image, board.getBoardName());
        image.dispose();
        return ret;
    }

    /**
     *  Write the image to a bitmap file.
     *
     *  @param image Image to write to file.
     *  @param boardName The image file name
     *  @return true if the export was successful; false, if it failed.
     */
    public static boolean writeImage(Image image, String boardName)
    {
        boolean ret = false;
        Rectangle bounds = image.getBounds();
        String fileName = getBitmapFileName(boardName, bounds.width, bounds.height);
        ret = writeToFileName(image, fileName);
        return ret;
    }

    /**
     *  Writes an image as a bitmap to a temp file with the board name
     *  followed by the creation method's default number;
     */
    public static String writeTempImage(Image image, String boardName)
    {
        boolean success = false;
        String fileName = "";
        try
        {
            // The board name is used as the temp file prefix; File.createTempFile throws if it is
            // shorter than three characters.
            File temp = File.createTempFile(boardName, DOT + EXT_BMP[0]);
            fileName = temp.getAbsolutePath();
            success = writeToFileName(image, fileName);
        }
        catch (Exception e)
        {
            success = false;
        }
        if (success)
        {
            return fileName;
        }
        else
        {
            return null;
        }
    }

    /**
     *  Write the image to a file whose type is chosen by its extension.
     *
     *  @param image Image to write to file.
     *  @param fileName The image file name
     *  @return true if the export was successful; false, if it failed.
     */
    public static boolean writeToFileName(Image image, String fileName)
    {
        boolean ret = false;
        try
        {
            ImageLoader loader = new ImageLoader();
            loader.data = new ImageData[] { image.getImageData () };
            //filter index
            int fIndex = getImageType(fileName);
            // If loader.save throws, the stream is not closed.
            FileOutputStream out = new FileOutputStream(fileName);
            //the fIndex == the ImageLoader constant part of SWT.XXXX
            loader.save (out, fIndex);
            out.close();
            ret = true;
        }
        catch (Exception e)
        {
            ret = false;
        }

        return ret;
    }

    /**
     *  Finds what file type to export.
     */
    private static int getImageType(String fileName)
    {
        // With no dot, lastIndexOf gives -1, so the whole name is used as the extension.
        String ext = fileName.substring(fileName.lastIndexOf(DOT) + 1,
            fileName.length());
        for (int i = 0; i < EXT_BMP.length; i++)
        {
            if (ext.equalsIgnoreCase(EXT_BMP[i]))
            {
                return SWT.IMAGE_BMP;
            }
        }

        for (int i = 0; i < EXT_JPG.length; i++)
        {
            if (ext.equalsIgnoreCase(EXT_JPG[i]))
            {
                return SWT.IMAGE_JPEG;
            }
        }

        return -1; //Failed
    }/*end getImageType*/

    /**
     *  Returns the filepath of the bitmap that will be saved for the
     *  board. The file name is the board name followed by the bitmaps
     *  pixels width and height. An integer is appended to the file
     *  name if another file with a file name of this kind already
     *  exists.
     *
     *  @param boardName The <code>ScribbleBoard</code shape>'s name.
     *  @param width The dimensional pixels width.
     *  @param height The dimensional pixels height.
     *  @return The file name for the bitmap to export.
     */
    private static String getBitmapFileName(String boardName, int width,
            int height)
    {
        // For example, board "Plan" at 800x600 gives "Plan_800x600.BMP", or "Plan_800x600 (1).BMP"
        // if that name is taken.
        String fileName = boardName + NAME_SIZE_DELIM + width + SIZE_DELIM + height;
        File file = new File(fileName + DOT + EXT_BMP[0]);
        int count = 0;
        if (file.exists())
        {
            // Adds " (0)" so the loop can swap the number; the loop below always moves past 0
            // before the first new check.
            fileName += " (" + count + ")";
        }

        while (file.exists())
        {
            //kill the previous count and +1
            fileName = fileName.substring(0, (fileName.length() - (String.valueOf(count).length() + 1)));
            count++;
            fileName += count + ")";
            file = new File(fileName + DOT + EXT_BMP[0]);
        }
        fileName += DOT + EXT_BMP[0];
        return fileName;
    }

    /**
     *  Exports the <code>ScribbleBoard</code shape>'s diagram area to
     *  an SWT image.
     *
     *  @param board The <code>ScribbleBoard</code shape> that will be
     *      exported.
     *  @return An image of the diagram area of the <code>
     *      ScribbleBoard</code shape>.
     */
    public static Image exportToImage(ScribbleBoard board){
        return exportToImage(board, board.getBounds());
    }
    public static Image exportToImage(ScribbleBoard board, Rectangle area)
    {
        Image image = new Image(Display.getDefault(),
            area.width, area.height);
        // The board draws itself into an image first: copying it from the screen gets whatever
        // window lies over it where the screen keeps no copy (GTK 3). The caller owns the
        // returned Image.
        Image whole = new Image(Display.getDefault(), board.getSize().x, board.getSize().y);
        GC gc = new GC(whole);
        board.print(gc);
        gc.copyArea(image, area.x, area.y);
        gc.dispose();
        whole.dispose();
        return image;
    }
}
