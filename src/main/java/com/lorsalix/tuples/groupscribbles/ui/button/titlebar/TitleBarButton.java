package com.lorsalix.tuples.groupscribbles.ui.button.titlebar;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.ui.button.AbstractButton;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;

/**
 * Square button sized from the title bar, shown only at the full-function zoom level. Its colours
 * follow the scribble's colour.
 */
public abstract class TitleBarButton extends AbstractButton 
{
  /**
   * Paint a separate color for disabled buttons?
   */
  private final static boolean PAINT_DISABLE_COLOR = false;

  /**
   * Paint the borders (thin black line) around buttons?
   */
  private final static boolean PAINT_BUTTON_BORDERS = false;

  /**
   * Darken foreground colors by this percentage
   */
  private final static double FOREGROUND_PERCENT = 0.4;

  /**
   * The title bar containing this button
   */
  protected TitleBar mTitleBar;

  /**
   * If button is for a LabelTitle scribble
   */
  protected boolean mIsLabelTitle;

  /**
   * Layout data
   */
  protected GridData mData;

  /**
   * If button is enabled (based on a call to setEnabled(boolean), not available
   * for user to click)
   */
  private boolean mNotGhostEnabled = true;

  /**
   * Set to true if we should always be invisible (but still show in TitleBar)
   */
  private boolean mOverrideToInvisible = false;

  /**
   * Constructor
   * @param titleBar the button's titleBar
   * @param zoomFactor the amount of zoom
   * @param leftBorder paint a border on the left of the button?
   */
  public TitleBarButton(final TitleBar titleBar, final double zoomFactor, 
                        final boolean leftBorder)
  {
    // The parent may call the overridden getNewGridData and getDefaultToolTipText during
    // construction, so subclasses must not depend on their own fields there.
    super(titleBar, leftBorder, true);
    mTitleBar = titleBar;
    // The label-title check is resolved by name, so a missing class fails with
    // NoClassDefFoundError when the button is built.
    mIsLabelTitle = classForName("com.lorsalix.tuples.groupscribbles.ui.scribble.LabelTitleBar").isInstance(mTitleBar);
    // The layout data must exist before the widthHint and heightHint are set below.
    setupLayoutData();
    updateBackground();
    updateForeground();

    int buttonDim = mTitleBar.getStandardHeight();
    // A label title bar is laid out vertically, so the button uses its width rather than its
    // height, and the requested left border becomes a top border.
    if (mIsLabelTitle) {
      mTopBorder = mLeftBorder;
      mLeftBorder = true;
      buttonDim = mTitleBar.getStandardWidth();
    }

    // Truncated to int, so a height of 20 at zoom 0.75 gives 15x15.
    setSize((int) (buttonDim * zoomFactor), 
            (int) (buttonDim * zoomFactor));
    updateVisible();
    mData.widthHint = getSize().x;
    mData.heightHint = getSize().y;
    setToolTipText(getDefaultToolTipText());
  }

  /**
   * Setup layout data
   */
  public void setupLayoutData()
  {
    mData = getNewGridData();
    setLayoutData(mData);
  }

  /**
   * If this is for a label title
   * @return true if for a label title
   */
  protected boolean isLabelTitle()
  {
    return mIsLabelTitle;
  }

  /**
   * Create the layout data for this button
   */
  protected abstract GridData getNewGridData();

  /**
   * Preferred titleBar size is the height of the scribble title
   */
  public Point getPreferredSize()
  {
    final Point titleBarSize = mTitleBar.getSize();
    int buttonDim = titleBarSize.y;
    if (mIsLabelTitle) buttonDim = titleBarSize.x;
    mData.widthHint = buttonDim;
    mData.heightHint = buttonDim;
    return new Point(buttonDim, buttonDim);
  }

  /**
   * Zoom
   */
  public void zoom()
  {
    setSize(getPreferredSize());
    updateVisible();
  }

  /**
   * Only display the button when the full function zoom level is 
   * passed in
   */
  private void updateVisible()
  {
    final boolean makeVisible = mTitleBar.isAtFullFunctionZoomLevel();
    // The override wins over the zoom level, so an overridden button stays hidden after zoom().
    if (mOverrideToInvisible) setVisible(false);
    else setVisible(makeVisible);
  }

  /**
   * Set this button to always be invisible
   * @param value true if this button should always be invisible
   */
  public void setOverrideToInvisible(final boolean value)
  {
    mOverrideToInvisible = value;
    updateVisible();
  }

  /**
   * Set button enabled or disabled
   */
  public void setEnabled(final boolean enabled)
  {
    super.setEnabled(enabled);
    // Remembers the requested state so that unGhostMe can restore it.
    mNotGhostEnabled = enabled;
    updateForeground();
    updateBackground();
  }

  /**
   * Update background color of button
   */
  protected void updateBackground()
  {
    final FiniteItem scribbleItem = mTitleBar.getScribbleItem();
    Color bgColor;
    if (isEnabled()) {
    }
    // The background is always the lighter scribble colour; enabled state has no effect here.
    bgColor = scribbleItem.getLighterColor();
    setBackground(bgColor);
  }

  /**
   * Get the scribble color
   */
  protected Color getButtonColor()
  {
    final FiniteItem scribbleItem = mTitleBar.getScribbleItem();
    return scribbleItem.getColor();
  }

  /**
   * Update foreground color of button
   */
  protected void updateForeground()
  {
    Color fgColor;
    if (isEnabled()) {
      fgColor = ColorManager.getDarkerColor(getButtonColor(),
                                            FOREGROUND_PERCENT);
    }
    else {
      fgColor = ColorManager.getDarkerColor(getButtonColor());
    }
    setForeground(fgColor);
  }

  /**
   * Set the ghosted state of this button to true
   */
  public void ghostMe()
  {
    // Saves the current enabled state before disabling, so unGhostMe returns the button to it.
    mNotGhostEnabled = getEnabled();
    super.setEnabled(false);
    setBackground(ColorManager.getColor(SWT.COLOR_WHITE));
    setForeground(ColorManager.getColor(SWT.COLOR_GRAY));
  }

  /**
   * Set the ghosted state of this button to false
   */
  public void unGhostMe()
  {
    // Restores the enabled state from before ghosting, or from the last setEnabled call, then
    // re-derives the colours from the scribble.
    super.setEnabled(mNotGhostEnabled);
    updateBackground();
    updateForeground();
  }

  /**
   * @return true if scribble is ghosted (only "eligible" for restoration)
   */
  public boolean isGhosted() 
  {
    return mTitleBar.isGhosted();
  }

  /**
   * Title bar buttons paint no border
   * @param gc the graphics context for painting
   */
  protected void paintBorder(GC gc)
  {
  }

  /**
   * Look up a class by name
   */
  static Class classForName(final String className)  {
    try {
      return Class.forName(className);
    }
    catch (final ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
