/*
 * Draws title bar extras only at full-function zoom. When the bar is ghosted it draws a bottom
 * separator line, and in a teacher shell it draws a small label with the sheet's order number and
 * user ID.
 */
package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class TitleBarPainter extends SafePainter {
    private TitleBar mTitleBar;
    private static final Font titleBarSmallFont = new Font(Display.getCurrent(), "Arial", 7, SWT.NORMAL);

    public TitleBarPainter(TitleBar titleBar) {
        mTitleBar = titleBar;
    }

    @Override
    public void safePaintControl(PaintEvent e) {
        this.paintTitleBar(e);
    }

    private void paintTitleBar(PaintEvent e) {

        if (!mTitleBar.isAtFullFunctionZoomLevel())
            return;

        FiniteItem scribbleItem = mTitleBar.getScribbleItem();

        if (mTitleBar.isGhosted()) {
            Point size = mTitleBar.getSize();
            GC gc = e.gc;
            gc.setForeground(ColorManager.getColor(15));
            // The line runs along the last pixel row, from x 0 to the last column.
            gc.drawLine(0, (size.y) - 1, size.x - 1, size.y - 1);
        }


        if (scribbleItem.getScribbleShell().isTeacher()) {
            int index = scribbleItem.getBoard().getScribbleSheetOrder(scribbleItem.getItemName());
            String titleInfo = "";
            // Order numbers of 0 or below are left out, so index 3 gives "3 " followed by the user
            // ID, and index 0 gives the ID alone.
            if (index > 0)
               titleInfo += (index + " ");
            titleInfo += (scribbleItem.getUserID());

            // The label is drawn with the title bar's own GC rather than the event's. It starts at
            // the bar's text start location, two pixels above the top edge.
            GC gc = mTitleBar.getGC();
            gc.setFont(titleBarSmallFont);
            int x = mTitleBar.getTextStartLocation();
            int y = -2;
            gc.drawString(titleInfo, x, y, true);
        }

    }

}
