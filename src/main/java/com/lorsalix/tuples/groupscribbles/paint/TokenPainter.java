/*
 * Paints a scribble token on top of the parent painter's output. The token's shape fills the whole
 * scribble area in the token color, which is lightened when the token is ghosted. For a numbered
 * token, the number is then centered in a contrasting color, in a font chosen from the zoom state.
 */
package com.lorsalix.tuples.groupscribbles.paint;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.component.TextComponent;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class TokenPainter extends ScribblePainter {

    public static final Font FONT_ZOOM_LARGE =
                new Font(Display.getDefault(), "Arial", 16, SWT.BOLD);
    private ScribbleToken mToken;
    private ScribbleArea mScribbleArea;

    public TokenPainter(ScribbleToken token) {
        super(token.getScribbleArea());
        mToken = token;
        mScribbleArea = token.getScribbleArea();
    }

    @Override
    public void safePaintControl(PaintEvent e) {
        // The parent painting runs first so that the shape and the number land on top of it.
        super.safePaintControl(e);

        Point size = mScribbleArea.getSize();

        GC gc = e.gc;


        Color color = mToken.getTokenColor();
        if (mToken.isGhosted()) {
            color = ColorManager.getLighterColor(color, 0.9);
        }
        gc.setBackground(color);

        mToken.getTokenShape().drawShape(gc, size.x, size.y);

        //IF NUMBERED TOKEN:
        int n = mToken.getTokenNumber();
        // A number of -1 marks an unnumbered token.
        if (n != -1) {
            gc.setFont(this.getFont());
            // The text color is the negative of the unlightened token color, so ghosting does not
            // change it.
            gc.setForeground(ColorManager.getNegativeColor(mToken.getTokenColor()));

            String num = String.valueOf(n);
            Point extent = gc.textExtent(num);
            // Centers the text: a 40x40 area and a 12x16 extent give x 14 and y 12.
            int x = (size.x - extent.x)/2;
            int y = (size.y - extent.y)/2;
            gc.drawText(num, x, y, true);
        }
    }

    /**
     * Maps zoom states 1, 2, 4 and 8 to fonts. Any other state returns null, which GC.setFont
     * takes as the default font.
     */
    private Font getFont() {
        Font ret = null;
        switch (mToken.getZoomState()) {
            case 1: {
                ret = FONT_ZOOM_LARGE;
                break;
            }
            case 2: {
                ret = TextComponent.FONT_ZOOM_IN;
                break;
            }
            case 4: {
                ret = TextComponent.FONT_ZOOM_STND;
                break;
            }
            case 8: {
                ret = TextComponent.FONT_ZOOM_MID;
                break;
            }
            default: {
                break;
            }
        }
        return ret;
    }
}
