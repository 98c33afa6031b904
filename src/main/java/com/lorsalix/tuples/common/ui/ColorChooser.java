package com.lorsalix.tuples.common.ui;

import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/**
 * Class to represent a RGB color chooser to the user.
 * The dialog returns SWT.CANCEL if canceled, else returns
 * SWT.OK with the RGB color chosen retrievable from
 * getColor(), and returns in integers via mRed, mGreen, mBlue. 
 */
public class ColorChooser extends Dialog 
{
  // Constants
  private static final String DIALOG_CHOOSE_COLOR_TITLE = "Choose Color";
  private static final int DIALOG_WIDTH = 200;
  private static final int DIALOG_HEIGHT = 150;
  /**
   * An SWT Slider can reach only maximum minus thumb, so with the default thumb of 10 the top
   * value is 265 - 10 = 255.
   */
  private static final int SLIDER_MAX = 265;
  
  // Dialog components
	private Shell mShell;
  private Slider mRedSlider;
  private Slider mGreenSlider;
  private Slider mBlueSlider;
  private Label mPreviewLabel;
  private Button mOK;
  private Button mCancel;
  
  // Result until OK or Cancel is pressed
	private int mResult = SWT.CANCEL;
  
  // RGB color
  public int mRed = 0;
  public int mGreen = 0;
  public int mBlue = 0;

  //////////////////////////////////////////////////////////////////////
  // Public interface
  //
  /**
   * Constructor
   * @param parent
   */
  public ColorChooser(Shell parent) 
  {
  	this(parent, 0);
  }

  /**
   * Constructor
   * @param parent
   * @param style
   */
  public ColorChooser(Shell parent, int style) 
  {
    // Call super then keep pointer
    super(parent, style);
    // A separate modal shell is used; the Dialog superclass only records the parent and style.
    mShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
    
    // Set the title and display
    mShell.setText(DIALOG_CHOOSE_COLOR_TITLE);
  	
    // Create layout with columns specified here
    GridLayout gl = new GridLayout();
    gl.numColumns = 2;
    mShell.setLayout(gl);
    // This size is fixed before any widget is created, and no pack call follows, so the components
    // must fit within 200x150.
    mShell.setSize(this.getPreferredSize());

    // Now set up the components
    this.setupSliders();
    this.setupLabel();
    this.setupButtons();
    
    // Hidden until opened
    mShell.setVisible(false);
  }
  
  
  /**
   * Sets up the RGB sliders
   */
  private void setupSliders()
  {
  	// Red slider across grid layout
  	GridData gdR = new GridData (SWT.FILL, SWT.CENTER,
        true, false);
  	gdR.horizontalSpan = 2;
  	
    // Green slider across grid layout
  	GridData gdG = new GridData (SWT.FILL, SWT.CENTER,
        true, false);
  	gdG.horizontalSpan = 2;
  	
    // Blue slider across grid layout
  	GridData gdB = new GridData (SWT.FILL, SWT.CENTER,
        true, false);
  	gdB.horizontalSpan = 2;

    // Red slider
    mRedSlider = new Slider(mShell, SWT.HORIZONTAL);
    mRedSlider.setLayoutData(gdR);
    mRedSlider.setMinimum(0);
    mRedSlider.setMaximum(SLIDER_MAX);
    mRedSlider.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        ColorChooser.this.setRed(mRedSlider.getSelection(), true);
      }
      public void widgetDefaultSelected(SelectionEvent e)
      {
				widgetSelected(e);              
      }
    });

    // Green slider
    mGreenSlider = new Slider(mShell, SWT.HORIZONTAL);
    mGreenSlider.setLayoutData(gdG);
    mGreenSlider.setMinimum(0);
    mGreenSlider.setMaximum(SLIDER_MAX);
    mGreenSlider.setIncrement(1);
    mGreenSlider.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        ColorChooser.this.setGreen(mGreenSlider.getSelection(), true);
      }
      public void widgetDefaultSelected(SelectionEvent e)
      {
				widgetSelected(e);              
      }
    });
    
    // Blue slider
    mBlueSlider = new Slider(mShell, SWT.HORIZONTAL);
    mBlueSlider.setLayoutData(gdB);
    mBlueSlider.setMinimum(0);
    mBlueSlider.setMaximum(SLIDER_MAX);
    mBlueSlider.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        ColorChooser.this.setBlue(mBlueSlider.getSelection(), true);
      }
      public void widgetDefaultSelected(SelectionEvent e)
      {
        widgetSelected(e);              
      }
    });
  }
  
  
  /**
   * Sets up the color preview label
   */
  private void setupLabel()
  {
  	// Preview label
  	GridData gdPreview = new GridData (SWT.FILL, SWT.CENTER,
        true, true);
  	gdPreview.horizontalSpan = 2;
    mPreviewLabel = new Label(mShell, SWT.BORDER);
    mPreviewLabel.setLayoutData(gdPreview);
    // The preview shows black at first because all three channels start at 0.
    this.setLabelColor();
  }
  
	 
	/**
	 * Sets up the buttons
	 */
	private void setupButtons() {
		
		// Grid data for OK button and cancel button
		GridData gdOK = new GridData (SWT.RIGHT, SWT.CENTER,
        false, false);
		GridData gdCancel = new GridData (SWT.LEFT, SWT.CENTER,
        false, false);
      
		// OK button
		mOK = new Button(mShell, SWT.PUSH);
		mOK.setText("  OK  ");
		mOK.setLayoutData(gdOK);
    mOK.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        ColorChooser.this.mResult = SWT.OK;
        mShell.setVisible(false);
      }
      public void widgetDefaultSelected(SelectionEvent e)
      {
				widgetSelected(e);              
      }
    });

		// Cancel button
  	mCancel = new Button(mShell, SWT.PUSH);
		mCancel.setText("Cancel");
		mCancel.setLayoutData(gdCancel);
    mCancel.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        ColorChooser.this.mResult = SWT.CANCEL;
        mShell.setVisible(false);
      }
      public void widgetDefaultSelected(SelectionEvent e)
      {
				widgetSelected(e);              
      }
    });
	}
  
  
  /**
   * Gets the preferred size
   * @return preferred dialog size
   */
  private Point getPreferredSize()
  {
    // Constant
    return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
  }
  
  /**
   * Sets red value, updates preview label and slider
   * @param red
   */
  private void setRed(int red, boolean spinner)
  {
    // Set values
    mRedSlider.setSelection(red);
    // The spinner flag is not used; the slider and field are updated in every case.
    mRed = red;
    
    // Update preview label
    this.setLabelColor();
  }
  
  /**
   * Sets green value, updates preview label and slider
   * @param green
   */
  private void setGreen(int green, boolean spinner)
  {
    // Set values
    mGreenSlider.setSelection(green);
    mGreen = green;
    
    // Update preview label
    this.setLabelColor();
  }
  
  /**
   * Sets blue value, updates preview label and slider
   * @param blue
   */
  private void setBlue(int blue, boolean spinner)
  {
    // Set values
    mBlueSlider.setSelection(blue);
    mBlue = blue;
    
    // Update preview label
    this.setLabelColor();
  }
  
  /**
   * Updates the preview label with the current color
   */
  private void setLabelColor()
  {
    // The Color comes from ColorManager on each change, so this class does not dispose it.
    Color color = ColorManager.getColor(this.getColor());
    mPreviewLabel.setBackground(color);
    mPreviewLabel.redraw();
  }


  
  /**
   * Opens the dialog
   * @return result of the dialog
   */
  public int open()
    {
      Display display;
      
      mShell.setVisible(true);
      mShell.open();
      
      // Process events
      display = mShell.getDisplay();
      // Same hide-to-finish loop as ActivityChooser: OK and Cancel hide the shell, and the result
      // is read afterwards.
      while (!mShell.isDisposed() && mShell.isVisible()) 
        {
          if (!display.readAndDispatch()) display.sleep();
        } 
      
      return mResult;
    }
  
  
  /**
   * Gets the RGB color
   * @return RGB color
   */
  public RGB getColor()
  {
    // RGB throws IllegalArgumentException for values outside 0 to 255, so setColor must be given
    // valid ranges.
    return new RGB(mRed, mGreen, mBlue);
  }
  
  
  /**
   * Sets the RGB color
   * @param red
   * @param green
   * @param blue
   */
  public void setColor(int red, int green, int blue)
  {
    // Each setter redraws the preview once, so a full set causes three updates.
    this.setRed(red, true);
    this.setGreen(green, true);
    this.setBlue(blue, true);
  }
  
  
  /**
   * String representation of this dialog
   * @return string with the RGB color
   */
  public String toString()
  {
    // Setup RGB color buffer
    StringBuffer sb = new StringBuffer();
    sb.append(super.toString());
    sb.append("\nColor RGB: ");
    sb.append(mRed);
    sb.append(", ");
    sb.append(mGreen);
    sb.append(", ");
    sb.append(mBlue);
    
    // Return string
    return sb.toString();
  }
  
  
  /**
   * Disposes this dialog
   *
   */
  public void dispose()
	{
		if (!mShell.isDisposed()) {
			mShell.dispose();
		} 
	}

} 

//***   EOF   ***
