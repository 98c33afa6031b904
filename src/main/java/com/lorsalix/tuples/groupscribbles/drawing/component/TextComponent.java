package com.lorsalix.tuples.groupscribbles.drawing.component;

import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.ScribbleTextColorTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.ScribbleTextTuple;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * A drawable text component (1 Text element).
 */
public class TextComponent extends DrawingComponent {

	/**
	 * The fonts live for the whole program and are built on the default display when the class
	 * loads.
	 */
	public static final Font FONT_ZOOM_IN = new Font(Display.getDefault(),
			"Arial", 8, SWT.BOLD);
	public static final Font FONT_ZOOM_STND = new Font(Display.getDefault(),
			"Arial", 4, SWT.BOLD);
	public static final Font FONT_ZOOM_MID = new Font(Display.getDefault(),
			"Arial", 2, SWT.BOLD);
	public static final Font FONT_ZOOM_OUT = new Font(Display.getDefault(),
			"Arial", 1, SWT.BOLD);

	protected Font mFont = FONT_ZOOM_IN;

	private String mText = "";
	private List mTextAsList;
	private int mOriginX = 0;
	private int mOriginY = 0;
	// maximum width before wrapping
	private int mMaxWidth = 0;
	// amount of vertical pixels needed to render this component
	private int mNeededHeight = 0;

	public TextComponent(ScribbleArea scribbleArea, String text, int originX,
			int originY) {
		this(text, originX, originY, scribbleArea.getScribbleItem()
				.getStandardWidth());
	}

	public TextComponent(String text, int originX, int originY, int maxWidth) {
		super();
		mText = text;
		mOriginX = originX;
		mOriginY = originY;
		mMaxWidth = maxWidth;
	}

	public void setText(String text) {
		mText = text;
		// the wrapped lines belong to the old text
		mTextAsList = null;
	}

	@Override
	public void render(GC gc, double scale) {

		// Only whole scales 1, 2, 4 and 8 change the font; any other scale keeps the previous one.
		scaleFont((int) scale);
		gc.setFont(mFont);

		// wrapping width in device pixels at the current zoom scale
		int width = (int) ((2 * mMaxWidth / scale) - (mOriginX / scale));

		// The wrapped lines are cached on first render, so later width or zoom changes keep the
		// first wrapping until setText.
		List lines = wrapText(width, gc);
		Iterator iter = lines.iterator();
		int lineNumber = 0;
		int lineHeight = gc.getFontMetrics().getHeight();
		// Multiplied back by the scale so the height is in stored coordinates, like mOriginY.
		mNeededHeight = (int) (lineHeight * scale * lines.size());
		while (iter.hasNext()) {
			String nextLine = (String) iter.next();
			// Skipped lines do not advance lineNumber, so no gap is left for them.
			if (nextLine.equals(""))
				continue;
			gc.setForeground(getColor());
			gc.drawText(nextLine, (int) (mOriginX / scale),
					(int) ((mOriginY / scale) + (lineNumber * lineHeight)), true);

			lineNumber++;
		}
	}

	private List wrapText(int wrapWidth, GC gc) {
		if (mTextAsList == null) {
			mTextAsList = TextWrapper.wrapText(mText, wrapWidth, gc);
		}
		return mTextAsList;
	}

	@Override
	public void scaleBy(int scale) {
		mOriginX = mOriginX * scale;
		mOriginY = mOriginY * scale;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// Compares x with mMaxWidth as an absolute limit and y with mNeededHeight as an offset
		// below the origin; mNeededHeight stays 0 before the first render, so nothing matches
		// until then.
		return (x > mOriginX && x < mMaxWidth && y > mOriginY && y < mOriginY + mNeededHeight);
	}

	/**
	 * changes the font based on the scale passed in
	 * <P>
	 * 1 => FONT_ZOOM_IN <BR>
	 * 2 => FONT_ZOOM_STND <BR>
	 * 4 => FONT_ZOOM_MID <BR>
	 * 8 => FONT_ZOOM_OUT <BR>
	 */
	public void scaleFont(int scale) {
		switch (scale) {
		case 1:
			mFont = FONT_ZOOM_IN;
			break;
		case 2:
			mFont = FONT_ZOOM_STND;
			break;
		case 4:
			mFont = FONT_ZOOM_MID;
			break;
		case 8:
			mFont = FONT_ZOOM_OUT;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean areFlattened() {
		return false;
	}

	public static TextComponent parseTuple(ScribbleTextTuple tuple, int maxWidth) {
		TextComponent textComp = null;
		try {
			int x = tuple.getX();
			int y = tuple.getY();
			String text = tuple.getText();
			textComp = new TextComponent(text, x, y, maxWidth);
		} catch (Exception e) {
			return null;
		}
		return textComp;
	}

	public static TextComponent parseTuple(ScribbleTextColorTuple tuple,
			int maxWidth) {
		TextComponent textComp = parseTuple((ScribbleTextTuple) tuple, maxWidth);
		try {
			textComp.setColor(tuple.getColor());
		} catch (Exception e) {
			// Null is also returned when the base parse failed, since setColor then throws on
			// null.
			return null;
		}
		return textComp;
	}

	@Override
	public PrefabTuple toTuple() {
		return new ScribbleTextColorTuple(mOriginX, mOriginY, mText, mColor);
	}

	@Override
	public String toString() {
		return new String("TextComponent: \"" + mText + "\" at " + mOriginX
				+ "," + mOriginY);
	}
}
