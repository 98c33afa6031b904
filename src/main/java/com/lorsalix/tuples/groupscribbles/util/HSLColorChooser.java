package com.lorsalix.tuples.groupscribbles.util;

import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/**
 * A Dialog to choose Color components based on a HSL color space.
 * @see com.lorsalix.tuples.common.util.ColorManager
 */
public class HSLColorChooser extends Dialog
{

  private final static String DIALOG_CHOOSE_COLOR_TITLE = "Choose Color";
  private final static int DIALOG_WIDTH = 200;
  private final static int DIALOG_HEIGHT = 150;
  /**
   * Sliders run 0..360; saturation and luminance are divided by this to get 0..1, while hue uses
   * the value directly as degrees.
   */
  private final static int SLIDER_MAX = 360;
  public final static int SMALL_BUTTON_X = 44;
  public final static int SMALL_BUTTON_Y = 23;

  /**
   * Clamp bounds for saturation and luminance in slider units; the setters do not check that the
   * minimum stays below the maximum.
   */
  private int minS = 0, maxS = SLIDER_MAX;
  private int minL = 0, maxL = SLIDER_MAX;
  
  // Result returned by open() when neither OK nor Cancel was pressed
  private int Result = SWT.YES;
  // Keep the HSL values locally.
  public double  mHue = 0.0d;
  public double  mSat = 0.0d;
  public double  mLum = 0.0d;

  /**
   * Built from the zero fields and then updated through the setters, so it always mirrors mHue,
   * mSat and mLum.
   */
  HSL hsl = new HSL(mHue, mSat, mLum);
  private Shell shell;
  private Slider H,S,L;
  private Label mPreviewLabel;
  private Button mOK, mCancel;

  public HSLColorChooser(Shell aParent)
  {
    this(aParent, SWT.NONE);
  }


  public HSLColorChooser(Shell aParent, int aStyle)
  {
    super(aParent, aStyle);

    shell = new Shell(aParent, SWT.DIALOG_TRIM
               | SWT.APPLICATION_MODAL);
    shell.setText(DIALOG_CHOOSE_COLOR_TITLE);
    FormLayout fl = new FormLayout();
    fl.spacing = 5;
    fl.marginHeight = 5;
    fl.marginWidth = 5;
    shell.setLayout(fl);
    shell.setSize(getPreferredSize());

    setupSliders();
    setupLabel();
    setupButtons();
    setupLayoutDatas();
    // The shell starts hidden; open() shows it, and OK or Cancel hides it again to end the modal
    // loop.
    shell.setVisible(false);
  }


  /**
   * Create the hue, saturation and luminance sliders.
   * Saturation and luminance are clamped to their configured ranges.
   */
  private void setupSliders()
  {
    //Hue
    H = new Slider(shell, SWT.HORIZONTAL);
    H.setMinimum(0);
    // The thumb width is added so the selection can actually reach SLIDER_MAX, since a slider's
    // selection stops at maximum minus thumb.
    H.setMaximum(SLIDER_MAX + H.getThumb());
    H.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // Called when they drag the sliders the arrows on the slider or
        // hit the tab key in the sliders.
        setHue(H.getSelection(), true);
      }


      public void widgetDefaultSelected(SelectionEvent e)
      {
        widgetSelected(e); }
    });

    //Saturation
    S = new Slider(shell, SWT.HORIZONTAL);
    S.setMinimum(0);
    S.setMaximum(SLIDER_MAX + S.getThumb());
    S.setIncrement(1);
    S.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // Called when they drag the sliders the arrows on the slider or
        // hit the tab key in the sliders.
        int val = S.getSelection();
        // Only user-driven changes are clamped; setColor() passes its values straight through
        // without this limit.
        val = Math.min(val, maxS);
        val = Math.max(val, minS);
        setSat(val, true);
      }


      public void widgetDefaultSelected(SelectionEvent e)
      {
        widgetSelected(e); }
    });

    //Luminance
    L = new Slider(shell, SWT.HORIZONTAL);
    L.setMinimum(0);
    L.setMaximum(SLIDER_MAX + L.getThumb());
    L.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Called when they drag the sliders the arrows on the slider or
        // hit the tab key in the sliders.
        int val = L.getSelection();
        val = Math.min(val, maxL);
        val = Math.max(val, minL);
        setLum(val, true);
      }


      public void widgetDefaultSelected(SelectionEvent e)
      {
        widgetSelected(e); }
    });
  }


  private void setupLabel()
  {
    //Preview Label
    mPreviewLabel = new Label(shell, SWT.BORDER);
    setLabelColor();
  }


  private void setupButtons()
  {
    // add listeners for buttons
    mOK = new Button(shell, SWT.PUSH);
    mOK.setText("  OK  ");
    mOK.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        Result = SWT.OK;
        shell.setVisible(false);
      }


      public void widgetDefaultSelected(SelectionEvent e)
      {
        widgetSelected(e); }
      });
    mCancel = new Button(shell, SWT.PUSH);
    mCancel.setText("Cancel");
    mCancel.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        Result = SWT.CANCEL;
        shell.setVisible(false);
      }


      public void widgetDefaultSelected(SelectionEvent e)
      {
        widgetSelected(e); }
      });
  }


  private void setupLayoutDatas()
  {
    FormData hueData, satData, lumData;
    hueData = new FormData();
    satData = new FormData();
    lumData = new FormData();
    hueData.top = new FormAttachment(0);
    satData.top = new FormAttachment(H);
    lumData.top = new FormAttachment(S);

    hueData.left = new FormAttachment(0);
    satData.left = new FormAttachment(0);
    lumData.left = new FormAttachment(0);

    hueData.right = new FormAttachment(100);
    satData.right = new FormAttachment(100);
    lumData.right = new FormAttachment(100);

    FormData labelData;
    labelData = new FormData();
    labelData.top = new FormAttachment(L);
    labelData.left = new FormAttachment(0);
    labelData.right = new FormAttachment(100);
    // The bottom is pulled up by one button height so the OK and Cancel row fits below the
    // preview.
    labelData.bottom = new FormAttachment(100, -SMALL_BUTTON_Y);

    FormData okData, cancelData;
    okData = new FormData(SMALL_BUTTON_X, SMALL_BUTTON_Y);
    cancelData = new FormData(SMALL_BUTTON_X, SMALL_BUTTON_Y);
    okData.top = new FormAttachment(mPreviewLabel);
    cancelData.top = new FormAttachment(mPreviewLabel);
    okData.bottom = new FormAttachment(100);
    cancelData.bottom = new FormAttachment(100);

    // OK is attached to Cancel's left edge, so the two buttons sit side by side at the right.
    okData.right = new FormAttachment(mCancel);
    cancelData.right = new FormAttachment(100);

    H.setLayoutData(hueData);
    S.setLayoutData(satData);
    L.setLayoutData(lumData);
    mPreviewLabel.setLayoutData(labelData);
    mOK.setLayoutData(okData);
    mCancel.setLayoutData(cancelData);
  }


  /**
   *
   * @return A Point representing the preferedSize for this dialog.
   */
  private Point getPreferredSize()
  {
    return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
  }


  private void setHue(int aHue, boolean aFireEvent)
  {
    H.setSelection(aHue);
    mHue = aHue;
    hsl.setH(mHue);
    setLabelColor();
  }


  private void setSat(int aSat, boolean aFireEvent)
  {
    S.setSelection(aSat);
    // Example: slider value 180 gives saturation 0.5.
    mSat = (aSat)/(double)SLIDER_MAX;
    hsl.setS(mSat);
    setLabelColor();
  }


  private void setLum(int aLum, boolean aFireEvent)
  {
    L.setSelection(aLum);
    mLum = (aLum/(double)SLIDER_MAX);
    hsl.setL(mLum);
    setLabelColor();
  }


  private void setLabelColor()
  {
    // A colour is fetched from ColorManager rather than created here, so this dialog never
    // disposes it.
    Color color = ColorManager.getColor(getColor());
    mPreviewLabel.setBackground(color);
    mPreviewLabel.redraw();
  }


  /**
   * Show this ColorChooser and return when the user responds.
   * Returns a SWT color value for the response.
   * OK to use selected Color, CANCEL=do nothing.
   */
  public int open()
  {
    shell.open();
    shell.layout();
    Display display = shell.getDisplay();
    // Events are pumped until the shell is hidden by a button or disposed; closing the window
    // leaves Result at SWT.YES.
    while (!(shell.isDisposed() || (!shell.isVisible())))
    {
      if (!display.readAndDispatch())
        display.sleep();
    }
    return Result;
  }


  /**
   * Return the currently selected color as a RGB color object.
   * @return a RGB color.
   */
  public RGB getColor()
  {
    RGB color = hsl.getRGB();
    return color;
  }


  public void setColor(int aHue, int aSat, int aLum)
  {
    setHue(aHue, /* fire event? */ true);
    setSat(aSat, /* fire event? */ true);
    setLum(aLum, /* fire event? */ true);
  }


  public void setColor(double aHue, double aSat, double aLum)
  {
    // Hue is already in degrees; saturation and luminance in 0..1 are scaled to slider units, with
    // truncation.
    setHue((int)aHue,  /* fire event? */ true);
    setSat((int)(SLIDER_MAX*aSat), /* fire event? */ true);
    setLum((int)(SLIDER_MAX*aLum), /* fire event? */ true);
  }


  public void setMaxSat(int sat)
  {
    maxS = sat;
  }


  public void setMinSat(int sat)
  {
    minS = sat;
  }


  public void setMaxLum(int lum)
  {
    maxL = lum;
}


  public void setMinLum(int lum)
  {
    minL = lum;
  }


  /**
   * @return A description of this object
   */
  public String toString()
  {
    RGB rgb = hsl.getRGB();
    return super.toString() + "\nColor HSL: " + mHue + ", " + mSat + ", " + mLum
    + "\nColor HSL: " + rgb.red + ", " + rgb.green + ", " + rgb.blue;
  }


  /**
   * Dispose the HSLColorChooser instance completely.
   * Clients could call this when they are done with the Dialog.
   */
  public void dispose()
  {
    // Guarded so that calling dispose() more than once does not act on an already disposed shell.
    if (!shell.isDisposed())
      shell.dispose();
    /* The Display is not disposed here. */
  }


  public boolean isDisposed()
  {
    return shell.isDisposed();
  }


  /**
   * For testing only.
   * @param args N/A
   */
  public static void main(String[] args)
  {
    Shell me = new Shell(new Display(), SWT.SHELL_TRIM);
    HSLColorChooser cc = new HSLColorChooser(me);
    cc.setColor(0, 200, 200);
    int result = cc.open();
    if (result == SWT.OK)
      System.out.println("OKed Color\n" + cc.toString());
    else
      System.out.println("Canceled Color\n" + cc.toString());
    cc.dispose();
  }
}
