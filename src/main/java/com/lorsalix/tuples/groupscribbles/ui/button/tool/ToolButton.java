package com.lorsalix.tuples.groupscribbles.ui.button.tool;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.button.AbstractButton;
import com.lorsalix.tuples.groupscribbles.ui.supply.ButtonContainer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;

/**
 * Square palette button whose size comes from the board's zoom level, using fixed cyan-tinted
 * colours.
 */
public abstract class ToolButton extends AbstractButton
{
  protected ButtonContainer mButtonContainer;

  protected int mZoomState;

  private final static double FOREGROUND_PERCENT = 0.55;

  protected final static Color mEnabledBackground = 
                                  ColorManager.getColor(200, 255, 255);
  protected final static Color mDisabledBackground = 
                                  ColorManager.getColor(200, 210, 210);

  public static final int TOOL_BUTTON_FULL_SIZE = 32;

  /**
   * Layout data
   */
  protected RowData mData;

  public ToolButton(final ButtonContainer buttonContainer)
  {
    super(buttonContainer);
    mButtonContainer = buttonContainer;
    // The zoom level is read at construction and used as a divisor, so it must be non-zero.
    mZoomState = mButtonContainer.getBoard().getViewPort().getZoomLevel();
  }

  public void setupLayoutData()
  {
    mData = new RowData();
    setLayoutData(mData);
  }

  /**
   * Button size is the full size divided by the zoom level
   */
  public Point getPreferredSize()
  {
    // Integer division: 32 pixels at zoom level 1, 16 at 2 and 10 at 3.
    final int buttonDim = TOOL_BUTTON_FULL_SIZE/mZoomState;
    return new Point(buttonDim, buttonDim);
  }

  /**
   * Zoom
   */
  public void zoom(final ViewPort viewPort)
  {
    mZoomState = viewPort.getZoomLevel();
    // Updates only the layout data; the new size takes effect when the container lays out again.
    mData.width = TOOL_BUTTON_FULL_SIZE/mZoomState;
    mData.height = TOOL_BUTTON_FULL_SIZE/mZoomState;
  }

  /**
   * Set button enabled or disabled
   */
  public void setEnabled(final boolean enabled)
  {
    super.setEnabled(enabled);
    updateForeground();
    updateBackground();
  }

  /**
   * Update background color of button
   */
  protected void updateBackground()
  {
    Color bgColor;
    if (isEnabled()) {
      bgColor = getEnabledBackgroundColor();
    }
    else bgColor = getDisabledBackgroundColor();
    setBackground(bgColor);
  }

  /**
   * Update foreground color of button
   */
  protected void updateForeground()
  {
    Color fgColor;
    if (isEnabled()) {
    // The enabled foreground is the enabled background darkened by 0.55.
    fgColor = ColorManager.getDarkerColor(getEnabledBackgroundColor(),
                                          FOREGROUND_PERCENT);
    }
    else {
      fgColor = ColorManager.getDarkerColor(getDisabledBackgroundColor());
    }
    setForeground(fgColor);
  }

  /**
   * @return the background color for enabled buttons
   */
  private Color getEnabledBackgroundColor()
  {
    return mEnabledBackground;
  }

  /**
   * @return the background color for disabled buttons
   */
  private Color getDisabledBackgroundColor()
  {
    return mDisabledBackground;
  }

  /**
   * Paint a thin border around the button in the foreground color
   * @param gc the graphics context for painting
   */
  protected void paintBorder(GC gc)
  {
    super.paintBorder(gc, getForeground());
  }

  /**
   * Get the key that identifies this button in the 
   * ButtonContainer
   */
  public abstract String getToolString();
}
