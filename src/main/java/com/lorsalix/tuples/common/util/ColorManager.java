package com.lorsalix.tuples.common.util;

import java.util.HashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out SWT Colors from two static caches, so equal RGB values share one Color object. Cached
 * Colors are never removed or disposed by this class.
 */
public class ColorManager {
	private static final double COLOR_MAX= 255.0;
	private static final double PALE_MAX = 100.0;
	private static final double DARKER_ADJUSTMENT = 0.15;
	private static final double LIGHTER_ADJUSTMENT = 0.35;
	
	// <Integer, Color)
	private static HashMap sSWTColors = new HashMap();
	// <String, Color) where the key is "Red:Green:Blue"
	private static HashMap sUserColors = new HashMap();
	
	/**
	 * Generates a random RGB color.
	 * @return The random color.
	 */
	public static Color randomColor() {
		// Components fall in 0 to 254, since Math.random() is below 1.0 and the cast truncates.
		int red = (int)(Math.random() * COLOR_MAX);
		int green = (int)(Math.random() * COLOR_MAX);
		int blue = (int)(Math.random() * COLOR_MAX);
		return getColor(red, green, blue);
	}
	
	/**
	 * Generates a random pale RGB color.
	 * @return The random color.
	 */
	public static Color randomPaleColor() {
		// Each component falls in 155 to 254: a random 0 to 99 added to 255 - 100.
		int red = (int)(Math.random() * PALE_MAX) + (int)COLOR_MAX - (int)PALE_MAX;
		int green = (int)(Math.random() * PALE_MAX) + (int)COLOR_MAX - (int)PALE_MAX;
		int blue = (int)(Math.random() * PALE_MAX) + (int)COLOR_MAX - (int)PALE_MAX;
		return getColor(red, green, blue);
	}
	
	/**
	 * Gets a system SWT color of the specified type.  Those colors
	 * are intended to be reused, and should not be disposed.  They are stored
	 * in the HashMap indexed by Integer value.
	 * 
	 * @param color The type of SWT Color desired.
	 * @return An SWT system color.
	 */
	public static Color getColor(int color) {
		// Cached system colors are keyed by the SWT constant boxed as an Integer.
		Integer i = new Integer(color);
		if (sSWTColors.containsKey(i)) {
			return (Color)sSWTColors.get(i);
		} else {
			// The system Color is cached here as-is, but this first call returns a fresh copy
			// built from its RGB; later calls return the cached system Color itself.
			Color sysColor = Display.getDefault().getSystemColor(color);
			sSWTColors.put(i, sysColor);
			return new Color(Display.getDefault(), sysColor.getRGB());
		}
	}
	
	/**
	 * Gets a color that is reasonably darker than the system SWT color of the 
	 * specified type.
	 * @param color The base type of color desired.
	 * @return A darker color based on an SWT color.
	 */
	public static Color getDarkerColor(int color) {
		return getDarkerColor(getColor(color));
	}
	
	/**
	 * Gets a color that is reasonably lighter than the system SWT color of the 
	 * specified type.
	 * @param color The base type of color desired.
	 * @return A lighter color based on an SWT color.
	 */
	public static Color getLighterColor(int color) {
		return getLighterColor(getColor(color));
	}
	
	/**
	 * Gets a lighter color approximately LIGHTER_ADJUSTMENT% lighter of the same hue.
	 * @param color The base color desired.
	 * @return The lighter color. This Color object must be deallocated.
	 */
	public static Color getLighterColor(Color color) {
		return getLighterColor(color, LIGHTER_ADJUSTMENT);
	}

	/**
	 * Gets a lighter color approximately the specified percent (0 - 1) lighter of the same hue.
	 * @param color The base color desired.
	 * @param percent The percent lighter (0 to 1) that the new color should be.
	 * @return The lighter color. This Color object must be deallocated.
	 */
	public static Color getLighterColor(Color color, double percent) {
		// Percent is clamped to 0 to 1, so the multiplier passed on is 1.0 to 2.0.
		if (percent<0) percent = 0;
		if (percent>1) percent = 1;
		return adjustColor(color, 1.0 + percent);
	}
	
	/**
	 * Gets a darker color approximately DARKER_ADJUSTMENT% darker of the same hue.
	 * @param color The base color desired.
	 * @return The darker color. This Color object must be deallocated.
	 */
	public static Color getDarkerColor(Color color) {
		return getDarkerColor(color, DARKER_ADJUSTMENT);
	}

	/**
	 * Gets a darker color of approximately the specified percent (0 to 1) darker of the same hue.
	 * @param color The base color desired.
	 * @param percent The percent darker (0 to 1) that the new color should be.
	 * @return The darker color. This Color object must be deallocated.
	 */
	public static Color getDarkerColor(Color color, double percent) {
		// Percent is clamped to 0 to 1, so the multiplier passed on is 0.0 to 1.0; 1.0 makes every
		// component 0.
		if (percent<0) percent = 0;
		if (percent>1) percent = 1;
		return adjustColor(color, 1.0 - percent);
	}
	
	/**
	 * Inverts each 0 to 255 component; for example 200, 30, 0 becomes 55, 225, 255. The result
	 * comes from the shared cache.
	 */
	public static Color getNegativeColor(Color color) {
		int red = 255 - color.getRed();
		int green = 255 - color.getGreen();
		int blue = 255 - color.getBlue();
		return getColor(red, green, blue);
	}
	
	/**
	 * Adjusts a color by a multiplier.  A multiplier of 1.0 returns the color as passed in.
	 * A multiplier above 1.0 returns a lighter color.  A multiplier between 0 and 1
	 * returns a darker color.
	 * @param color The base color desired.
	 * @param multiplier The multiplier to adjust by.
	 * @return The new color. This Color object must be deallocated.
	 */
	private static Color adjustColor(Color color, double multiplier) {
		// The same multiplier is applied to every component, so darkening keeps their ratios up to
		// rounding.
		int red = adjustComponent(color.getRed(), multiplier);
		int green = adjustComponent(color.getGreen(), multiplier);
		int blue = adjustComponent(color.getBlue(), multiplier);
		return getColor(red, green, blue);
	}

	/**
	 * Adjusts an RGB component by a multiplier.  A multiplier of 1.0 returns the component as passed in.
	 * A multiplier above 1.0 returns a lighter component.  A multiplier between 0 and 1
	 * returns a darker component.
	 * @param n The base color component desired.
	 * @param multiplier The multiplier to adjust by.
	 * @return The new color component.
	 */
	private static int adjustComponent(int n, double multiplier) {
		// A negative multiplier leaves the component unchanged.
		if (multiplier<0) return n;
		if (multiplier>1) {
			// Above 1.0 the excess is the fraction of the gap to 255 that is added. For example n
			// = 100 with 1.35 gives 100 + (int)(155 * 0.35) = 154.
			multiplier -= 1.0;
			if (multiplier > 1) multiplier = 1;
			int remainder = (int)COLOR_MAX - n;
			return n + (int)(remainder * multiplier);
		} else {
			// Below 1.0 the component is scaled and truncated; for example 200 * 0.85 gives 170.
			return (int)(n * multiplier); 
		}
	}

	/**
	 * Gets an SWT Color suitable for use based on the RGB values in the specified RGB value.
	 * @param rgb The RGB value to convert.
	 * @return The Color corresponding to the RGB value.
	 */
	public static Color getColor(RGB rgb) {
		return getColor(rgb.red, rgb.green, rgb.blue);
	}
	
	/**
	 * Gets an SWT Color suitable for use based on the RGB values passed in.
	 * @param r The red component of the color.
	 * @param g The green component of the color.
	 * @param b The blue component of the color.
	 * @return The Color object corresponding to the RGB values.
	 */
	public static Color getColor(int r, int g, int b) {
		Color ret = null;
		String key = getKey(r, g, b);
		// A Color is created only on the first request for a given key; every later request for
		// that RGB returns the same object.
		if (sUserColors.containsKey(key)) {
			ret = (Color)sUserColors.get(key);
		} else {
			ret = new Color(Display.getDefault(), r, g, b);
			addToUserHashMap(ret, key);			
		}
		return ret;
	}
	
    /**
     * Get a String key for a particular RGB color.
     * @param r The red component of the color.
     * @param g The green component of the color.
     * @param b The blue component of the color.
     * @return The String key used in the HashMap.
     */
    public static String getKey(int r, int g, int b) {
    	// Keys take the form "r:g:b", so 10, 200, 3 becomes "10:200:3". The separator keeps 1, 23,
    	// 4 and 12, 3, 4 apart.
    	String ret = new StringBuffer().append(r).append(":").append(g).append(":").append(b).toString();
    	return ret;
    }
    
    /**
     * Get a String key for a particular color.
     * @param c The Color to encode.
     * @return The encoded Color string.
     */
    public static String getKey(Color c) {
    	return getKey(c.getRed(), c.getGreen(), c.getBlue());
    }
	
	/**
	 * Add a color to the HashMap for later reuse.
	 * @param color The Color to be stored in the HashMap.
	 * @param key The key for the color.
	 */
    private static void addToUserHashMap(Color color, String key) {
    	// Existing entries are never overwritten, so the first Color stored for a key stays in the
    	// cache.
    	if (!sUserColors.containsKey(key)) {
    		sUserColors.put(key, color);
    	}
    }
}
