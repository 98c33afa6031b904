/*
 * Logs a user in, opens a student window, places a 700 by 500 sheet on the public board and paints
 * the board into an image as the expected picture. It then runs the board's export dialog, with
 * ok() pressing OK while it shows. The dialog's image is written as BMP and as JPG, and each
 * loaded file's type and size are checked, plus two pixels for the BMP. Where a printer named
 * "Print to File" exists, the image is printed to a PDF. Every file goes into one temp folder,
 * which is emptied and deleted at the end.
 */
package com.lorsalix.tuples.groupscribbles.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalix.tuples.TestServer;
import com.lorsalix.tuples.groupscribbles.UiSteps;
import com.lorsalix.tuples.groupscribbles.WindowHarness;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.ui.dialog.BoardExportDialog;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * J16: Export Board writes the board, as its export dialog took it, to a BMP or JPG file; Print
 * Board prints that image (here to GTK's "Print to File" printer, where there is one). The native
 * file and print dialogs are left out: the test goes on from what they hand back.
 */
public class ExportBoardTest
{
    /** Presses OK until the dialog is gone (its run() shows the shell more than once). */
    private static void ok(Shell dialog)
    {
        // Stops the chain of retries once the dialog is closed or hidden.
        if (!dialog.isDisposed() && dialog.isVisible())
        {
            UiSteps.press(dialog, "OK");
            // Checks again after 100 ms, because the dialog may show its shell once more after an
            // OK.
            dialog.getDisplay().timerExec(100, () -> ok(dialog));
        }
    }

    /**
     * Compares colours through the palette's RGB rather than raw pixel values, so images of
     * different depth or palette can be compared.
     */
    private static int pixel(ImageData data, int x, int y)
    {
        return data.palette.getRGB(data.getPixel(x, y)).hashCode();
    }

    @Test
    public void exportedFileShowsTheBoardAndPrintRuns() throws Throwable
    {
        File folder = Files.createTempDirectory("export").toFile();
        WindowHarness.login(TestServer.unique("eve"), "Normal");
        WindowHarness.run(new StudentScribblesShell(), TestServer.unique("export"), window -> {
            window.getShell().setSize(1000, 800);
            ScribbleBoard board = window.getBoard("Public");
            ScribbleSheet sheet = new ScribbleSheet(board, window.getUserID(), 1, new Point(700, 500), window.getInkColor());
            board.addScribbleItem(sheet, new Point(0, 0), new Point(0, 0), board);
            // The pixel checks below sample (at.x + 20, at.y + 20) inside the sheet and (at.x -
            // 20, at.y) on the bare board beside it.
            Rectangle at = sheet.getBounds();
            Image shown = new Image(board.getDisplay(), board.getSize().x, board.getSize().y);
            GC gc = new GC(shown);
            board.print(gc);   // what the user sees of the board
            gc.dispose();
            ImageData expected = shown.getImageData();

            final Throwable[] failure = new Throwable[1];
            BoardExportDialog dialog = new BoardExportDialog(board, window.getShell());
            UiSteps.whenShown("Export Board", ExportBoardTest::ok, failure);
            // run() must come back with SWT.OK once ok() has pressed it; the failure slot must
            // still be empty.
            assertEquals(SWT.OK, dialog.run());
            assertNull(failure[0]);
            try
            {
                for (String name : new String[] {"board.bmp", "board.JPG"})
                {
                    File file = new File(folder, name);
                    assertTrue(Exporter.writeToFileName(dialog.getImage(), file.getPath()));
                    ImageData data = new ImageLoader().load(file.getPath())[0];
                    // The loaded type must follow the extension, so the upper-case "board.JPG"
                    // must still load as JPEG.
                    assertEquals(name, name.endsWith("bmp") ? SWT.IMAGE_BMP : SWT.IMAGE_JPEG, data.type);
                    assertEquals(board.getSize(), new Point(data.width, data.height));
                    // Only the BMP is compared pixel by pixel, because JPEG's lossy compression
                    // alters colours.
                    if (data.type == SWT.IMAGE_BMP)
                    {
                        assertEquals("the sheet", pixel(expected, at.x + 20, at.y + 20), pixel(data, at.x + 20, at.y + 20));
                        assertEquals("the board", pixel(expected, at.x - 20, at.y), pixel(data, at.x - 20, at.y));
                    }
                    file.delete();
                }
                for (PrinterData data : Printer.getPrinterList())
                {
                    if ("Print to File".equals(data.name))
                    {
                        File pdf = new File(folder, "board.pdf");
                        data.printToFile = true;
                        data.fileName = pdf.getPath();
                        Printer printer = new Printer(data);
                        assertTrue(ExportPrinter.printImage(printer, "Public Board", dialog.getImage()));
                        printer.dispose();
                        // The PDF may be written after printImage returns, so the loop waits until
                        // it has content.
                        assertTrue("a page is printed", WindowHarness.waitFor(() -> pdf.length() > 0));
                    }
                }
            }
            finally
            {
                dialog.dispose();
                shown.dispose();
            }
        });
        WindowHarness.waitFor(() -> false);   // GTK ends the print job from the event loop
        // Removes whatever the loop left behind, such as the PDF, because File.delete cannot
        // remove a folder that still holds files.
        for (File file : folder.listFiles())
        {
            file.delete();
        }
        folder.delete();
    }
}
