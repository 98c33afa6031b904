/*
 * Lets a user place text on the scribble area: a mouse down records the point and starts text
 * entry, handing this tool to the area's text window. While typing, setIntermediateText stores a
 * preview that drawCurrent paints in a lighter shade at that point. setFinalText then clears the
 * preview and, for non-blank text, adds a TextComponent to the drawing as undoable.
 */
package com.lorsalix.tuples.groupscribbles.drawing;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.drawing.component.TextComponent;
import com.lorsalix.tuples.groupscribbles.ui.cursor.TextCursor;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

public class TextTool extends DrawingTool
{
	int lastX = 0;// last drag-point x
	int lastY = 0;// last drag-point y
	private ScribbleArea mScribbleArea;
	private TextCursor mDrawingCursor;
	private String mIntermediateText = new String();

	
	public TextTool(ScribbleArea area)
	{
		mScribbleArea = area;
		mDrawingCursor = new TextCursor();
	}
	/**
	 * Mouse down: starts text entry at the clicked point
	 */

	public DrawingComponent handleEvent(Event event)
	{
		
		switch(event.type)
		{
			case SWT.MouseDown :
				System.out.println("DEBUG: TextTool: Mouse down");
				lastX = event.x;
				lastY = event.y;
				// An empty string here is turned into a lone "|" caret, so something shows before
				// any key is typed.
				this.setIntermediateText(""); // Draw the base as the current view
				mScribbleArea.redraw(lastX, lastY, 10, 10, false);
				mScribbleArea.getTextWindow().startTextEntry(this);
			default:
		}
		
		return null;
	}
	public void setFinalText(String text)
	{
		System.out.println("DEBUG: TextTool: Setting final text");
		// Clearing the preview first means the repaints below no longer draw the lighter preview
		// text.
		mIntermediateText = null;
		TextComponent tc;
		Point s = mScribbleArea.getSize();
		// Null or empty text creates no component, yet the area is still repainted to wipe the
		// preview.
		if((text != null) && (!text.equals("")))
		{
			tc = new TextComponent(mScribbleArea, text, lastX, lastY);
			tc.setColor(getColor());
			mScribbleArea.addComponentToDrawing(tc, true);
			// The repaint runs from the click point to the area's bottom-right corner; a click at
			// (100, 50) on a 400x300 area repaints a 300x250 rectangle.
			mScribbleArea.redraw(lastX, lastY, s.x - lastX, s.y - lastY, false);
		}
		else
		{
			System.out.println("DEBUG: TextTool: Final text is blank");
			mScribbleArea.redraw(lastX, lastY, s.x - lastX, s.y - lastY, false);
		}
	}
	public void setIntermediateText(String intermediateText)
	{
		System.out.println("DEBUG: TextTool: Setting intermediate text");
		if(intermediateText.equals(""))
		{
			// This substitution keeps drawCurrent's non-empty check true, so a caret is painted.
			intermediateText = "|";
		}
		mIntermediateText = intermediateText;
		mScribbleArea.redraw();
	}
	public void drawCurrent(GC gc, double scale)
	{
		TextComponent tc;
		if((mIntermediateText != null) && (!mIntermediateText.equals("")))
		{
			
			System.out.println("DEBUG: TextTool: Rendering text component with intermediate text");
			tc = new TextComponent(mScribbleArea, mIntermediateText, lastX, lastY);
			tc.setColor(ColorManager.getLighterColor(getColor()));
			// The scale is cut to an int here, so 1.5 scales by 1.
			tc.scaleBy((int) scale);
			tc.render(gc, scale);
		}
	}
	public Cursor getCursor()
	{
		return mDrawingCursor.getCursor();
	}
}
