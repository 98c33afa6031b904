package com.lorsalix.tuples.groupscribbles.drawing.tool;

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

/**
 * A tool that draws instantaneous text.
 */
public class TextTool extends DrawingTool
{
  /** X coord of mouse press or move and painting */
  private int             lastX = 0;
  /** Y coord of mouse press or move and painting */
  private int             lastY = 0;
  /** Owning ScribbleArea for this tool */
  private ScribbleArea    mScribbleArea;
  /** Custom cursor for this tool. */
  private TextCursor      mDrawingCursor;
  /** Text to draw that can but is not guaranteed to change. */
  private String          mIntermediateText = new String();

  /**
   * Creates a new TextTool.
   * @param area
   */
  public TextTool(ScribbleArea area)
  {
    mScribbleArea = area;
    mDrawingCursor = new TextCursor();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lorsalix.tuples.groupscribbles.drawing.tool.DrawingTool#handleEvent(org.eclipse.swt.widgets.Event)
   */
  public DrawingComponent handleEvent(Event event)
  {
    // Only a press matters. Moves and releases are ignored, and text arrives through setFinalText
    // and setIntermediateText instead.
    switch (event.type)
    {
      case SWT.MouseDown:
      {
        System.out.println("DEBUG: TextTool: Mouse down");
        lastX = event.x;
        lastY = event.y;
        setIntermediateText("");
        // A small 10x10 region at the press point is redrawn to show the caret.
        mScribbleArea.redraw(lastX, lastY, 10, 10, false);
        mScribbleArea.getTextWindow().startTextEntry(this);
        break;
      }
    }
    // Text is added to the drawing when setFinalText is called, not here.
    return null;
  }

  /**
   * Draws the given text on the drawing canvas. Called by the owning
   * TextWindow after the text entry process has finished. The text may be
   * null or empty, in which case nothing is drawn.
   * @param text
   */
  public void setFinalText(String text)
  {
    System.out.println("DEBUG: TextTool: Setting final text");
    // Nullify to stop redrawing the text
    mIntermediateText = null;

    Point s = mScribbleArea.getSize();

    // Blank text adds no component, but the preview region is still cleared.
    if (text == null || text.equals(""))
    {
      System.out.println("DEBUG: TextTool: Final text is blank");
      // Force a redraw of any intermediate text
      mScribbleArea.redraw(lastX, lastY, s.x - lastX, s.y - lastY, false);
      return;
    }

    TextComponent tc = new TextComponent(mScribbleArea, text, lastX, lastY);
    tc.setColor(getColor());
    // The component is added before the redraw, so the repaint shows the committed text instead of
    // the preview.
    mScribbleArea.addComponentToDrawing(tc, true);

    // Force a redraw of any intermediate text
    mScribbleArea.redraw(lastX, lastY, s.x - lastX, s.y - lastY, false);
  }

  /**
   * Sets the intermediate text on the drawable canvas to really happen when
   * setFinalText is called. The intermediate text is not guaranteed to change
   * between calls to this method. It may be empty; if so the intermediate text
   * is shown as a single cursor. Calls this TextTool's owning
   * ScribbleArea's redraw to trigger a redraw.
   * @param intermediateText
   */
  public void setIntermediateText(String intermediateText)
  {
    System.out.println("DEBUG: TextTool: Setting intermediate text");
    // Cursor
    if (intermediateText.equals(""))
    {
      // Empty input is shown as "|", so the caret is visible before any typing.
      intermediateText = "|";
    }
    mIntermediateText = intermediateText;
    // The whole area is redrawn because the length of the preview text is not known.
    mScribbleArea.redraw();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lorsalix.tuples.groupscribbles.drawing.tool.DrawingTool#drawCurrent(org.eclipse
   * .swt.graphics.GC, double)
   */
  public void drawCurrent(GC gc, double scale)
  {
    if (mIntermediateText == null || mIntermediateText.equals(""))
    {
      return;
    }
    System.out.println("DEBUG: TextTool: Rendering text component with intermediate text");
    TextComponent tc = new TextComponent(mScribbleArea, mIntermediateText, lastX, lastY);
    // The preview uses a lighter shade than the committed text.
    tc.setColor(ColorManager.getLighterColor(getColor()));
    // The cast drops the fraction, so a scale of 1.5 scales by 1.
    tc.scaleBy((int) scale);
    tc.render(gc, scale);
  }

  /**
   * Returns the custom cursor for the text tool.
   * @return Cursor
   */
  public Cursor getCursor()
  {
    return mDrawingCursor.getCursor();
  }
}
