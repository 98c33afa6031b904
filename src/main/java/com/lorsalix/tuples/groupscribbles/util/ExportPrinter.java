package com.lorsalix.tuples.groupscribbles.util;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Display;

public class ExportPrinter
{

    /**
     * Returns false only when the job cannot start; the image is printed once for every copy set
     * in the printer data.
     */
    public static boolean printImage(Printer printer, String jobName,
            Image img)
    {
        boolean retVal = false;

        if (printer.startJob(jobName))
        {
            Rectangle clientArea = printer.getClientArea();
            Rectangle trim = printer.computeTrim(0, 0, 0, 0);
            Point dpi = printer.getDPI();

            // One inch at printer resolution, plus the trim offset, is kept on every side; both
            // margins come off the page size.
            int leftMargin = dpi.x + trim.x; // dpi.x gives us one inch margin
            int topMargin = dpi.y + trim.y;

            int pageWidth = clientArea.width - 2 * leftMargin;
            int pageHeight = clientArea.height - 2 * topMargin;
            int copyCount = printer.getPrinterData().copyCount;

            for (int j = 0; j < copyCount; j++)
            {
              printCopy(printer, img, pageWidth, pageHeight, leftMargin,
              topMargin);
            }

            printer.endJob();
            retVal = true;
        }

        return retVal;
    }

    private static void printCopy(Printer printer, Image img, int pageWidth,
            int pageHeight, int leftMargin, int topMargin)
    {
        // Create a new GC on the printer
        GC gc = new GC(printer);

        // Get the scaling factor between printer and screen resolution
        double xScale = getXScale(printer.getDPI());
        double yScale = getYScale(printer.getDPI());

        // Get the image size scaled to the printer
        int iw = (int) (img.getImageData().width * xScale);
        int ih = (int) (img.getImageData().height * yScale);

        // calculate the number of pages wide and tall the image must be
        int totalPagesX = (int) Math.ceil((double) iw / pageWidth);
        int totalPagesY = (int) Math.ceil((double) ih / pageHeight);

        // Margin to center the image
        int widthMargin = ((pageWidth * totalPagesX) - iw + 1) / 2;
        int heightMargin = ((pageHeight * totalPagesY) - ih + 1) / 2;

        // at this point, we don't know the width of image we're actually copying
        int srcX = 0;
        int srcY = 0;
        int srcWidth = 0;
        int srcHeight = 0;
        int destX = 0;
        int destY = 0;
        for (int y = 0; y < totalPagesY; y ++)
        {
            // Later tiles start after the part the first tile used, which was a page narrower by
            // the margin.
            srcY = (y == 0) ? 0 : (((y - 1) * pageHeight) + pageHeight - heightMargin);
            srcHeight = pageHeight;
            if (y == 0)  // first page
                srcHeight -= heightMargin;
            if (y == totalPagesY - 1) // last page
                srcHeight -= heightMargin;
            destY = (y == 0) ? heightMargin : 0;

            for (int x = 0; x < totalPagesX; x++)
            {
                srcX = (x == 0) ? 0 : (((x - 1) * pageWidth) + pageWidth - widthMargin);
                srcWidth = pageWidth;
                if (x == 0)  // first page
                    srcWidth -= widthMargin;
                if (x == totalPagesX - 1) // last page
                    srcWidth -= widthMargin;
                destX = (x == 0) ? widthMargin : 0;

                if (printer.startPage())
                {
                    // Source coordinates are divided back by the scale into image pixels, and the
                    // destination is drawn at full printer size.
                    gc.drawImage(img, (int) (srcX / xScale), (int) (srcY / yScale),
                            (int) (srcWidth / xScale), (int) (srcHeight / yScale),
                            leftMargin + destX, topMargin + destY,
                            srcWidth, srcHeight);
                    printer.endPage();
                }
            }
        }

        gc.dispose();
    }

    /**
     * Returns a scaling factor for scaling the image on the screen to
     * printer dimensions. It takes the printer resolution and the
     * monitor resolution into account.
     *
     * @param printerDPI
     * @return
     */
    private static double getXScale(Point printerDPI)
    {
        Point monitorPDI = Display.getDefault().getDPI();
        return ((double) printerDPI.x / (double) (monitorPDI.x));
    }

    /**
     * Same as getXScale except it returns the Y scaling factor
     *
     * @param printerDPI
     * @return
     */
    private static double getYScale(Point printerDPI)
    {
        Point monitorPDI = Display.getDefault().getDPI();
        return ((double) printerDPI.y / (double) (monitorPDI.y));
    }
}
