package com.lorsalix.tuples.groupscribbles.util;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Icons of the board tools, used for the tool buttons and as cursors with the hot spots below.
 * The art is missing: each icon is a blank placeholder, transparent but for a dot at its hot spot.
 */
public class ToolImages
{
    /**
     * Width and height of every icon. Each hot spot must lie in 0..31 on both axes.
     */
    private static final int SIZE = 32;

    private static ImageData blankIcon(int hotX, int hotY)
    {
        // Depth 1 with a two-colour palette: index 0 is white, index 1 black.
        ImageData icon = new ImageData(SIZE, SIZE, 1,
            new PaletteData(new RGB[] {new RGB(255, 255, 255), new RGB(0, 0, 0)}));
        // Index 0 is see-through, so only the black hot-spot pixel shows.
        icon.transparentPixel = 0;
        // The X and Y getters also give the cursor hot spot, so the dot marks where a click lands.
        icon.setPixel(hotX, hotY, 1);
        return icon;
    }

    public static ImageData getHandToolIcon() { return blankIcon(getHandToolX(), getHandToolY()); }

    public static int getHandToolX() { return 16; }

    public static int getHandToolY() { return 16; }

    public static ImageData getMarkerToolIcon() { return blankIcon(getMarkerToolX(), getMarkerToolY()); }

    /**
     * Marker and pen share the lower-left hot spot (1, 30). Hand and text use the centre (16, 16).
     */
    public static int getMarkerToolX() { return 1; }

    public static int getMarkerToolY() { return 30; }

    public static ImageData getPenToolIcon() { return blankIcon(getPenToolX(), getPenToolY()); }

    public static int getPenToolX() { return 1; }

    public static int getPenToolY() { return 30; }

    public static ImageData getTextToolIcon() { return blankIcon(getTextToolX(), getTextToolY()); }

    public static int getTextToolX() { return 16; }

    public static int getTextToolY() { return 16; }
}
