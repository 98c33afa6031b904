/*
 * Pairs a color with a display name for use as ink. Four standard inks (black, red, green and
 * blue) are built once when the class loads. They are obtained through ColorManager from SWT color
 * constants and shared through one list.
 */
package com.lorsalix.tuples.groupscribbles.ui.supply;

import com.lorsalix.tuples.common.util.ColorManager;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class InkColor {

	private static InkColor mBlack =
		new InkColor(SWT.COLOR_BLACK, "Black"); 

	private static InkColor mRed =
		new InkColor(SWT.COLOR_RED, "Red");

	private static InkColor mGreen =
		new InkColor(SWT.COLOR_GREEN, "Green");

	private static InkColor mBlue =
		new InkColor(SWT.COLOR_BLUE, "Blue");

	/**
	 * Arrays.asList gives a fixed-size list shared by every caller: add or remove throws, while
	 * set and the setters on its InkColor objects change it for all users.
	 */
	private static List mStandardColors =
		Arrays.asList(new InkColor[] {mBlack, mRed, mGreen, mBlue});
		
	private Color mColor;
	private String mName;
	
	public static List getStandardInkColor() {
		return mStandardColors;
	}

	/**
	 * Used by the static fields, so ColorManager is called during class initialization.
	 */
	public InkColor(int swtColor, String name) {
		this(ColorManager.getColor(swtColor), name);
	}

	public InkColor(Color color, String name) {
		mColor = color;
		mName = name;
	}

	public Color getColor() {
		return mColor;
	}
	
	public void setColor(Color color) {
		mColor = color;
	}

	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}

}
