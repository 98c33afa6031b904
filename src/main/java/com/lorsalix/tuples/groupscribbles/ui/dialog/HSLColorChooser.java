/*
 * Shows three sliders for hue, saturation and luminance, and a preview label with the resulting
 * colour. Every slider move and every setColor call goes through setHue, setSat or setLum. Each of
 * these moves the slider, stores the value, pushes it into the shared HSL model and repaints the
 * preview, so the sliders, the public fields and mHSL stay in step. Sliders run from 0 to 360. Hue
 * is kept in those units, while saturation and luminance are divided by 360 into fractions from 0
 * to 1, and getColor reads the RGB back from the model.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.util.HSL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/**
 * HSLColorChooser is a custom dialog used to pick a color with slide bars
 * for hue, saturation and luminance. The selectable saturation and luminance
 * can be bounded.
 */
public class HSLColorChooser extends OKCancelDialog {
    private static final String DIALOG_CHOOSE_COLOR_TITLE = "Choose Color";

    /**
     * Top value for all three sliders; it matches the 360 that setSat and setLum divide by.
     */
    private static final int SLIDER_MAX = 360;

    private Slider mHueSlider;

    private Slider mSatSlider;

    private Slider mLumSlider;

    private Label mPreviewLabel;

    /**
     * Lower bound, in slider units 0 to 360, that the saturation listener clamps to. All four
     * bounds act only on user slider moves, not on setColor.
     */
    private int mMinS = 0;

    /**
     * Upper saturation bound; the default of 360 lets the full range through.
     */
    private int mMaxS = 360;

    private int mMinL = 0;

    private int mMaxL = 360;

    // current H/S/L values, kept as doubles for the HSL model
    public double mHue = 0;

    /**
     * Fraction from 0 to 1, equal to the slider position divided by 360; mLum uses the same scale.
     */
    public double mSat = 0;

    public double mLum = 0;

    // the model that let's us manipulate the HSL information
    private HSL mHSL = new HSL( mHue, mSat, mLum );

    /**
     * Builds the widgets in a form layout with 5-pixel spacing and margins, then leaves the shell
     * hidden. The HSL model already exists from the field initialisers, so setupLabel can paint
     * the preview during setup.
     */
    public HSLColorChooser( Shell parent )
    {
        super( parent );

        FormLayout formLayout = new FormLayout();
        formLayout.spacing = 5;
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;

        mShell.setLayout( formLayout );

        setup();
        mShell.setVisible( false );
    }

    protected String getShellText()
    {
        return DIALOG_CHOOSE_COLOR_TITLE;
    }

    protected void setup()
    {
        // Every widget must exist before setupLayoutDatas runs, because it attaches each widget to
        // the ones above it and to mOKButton and mCancelButton.
        setupSliders();
        setupLabel();
        setupOKCancelButtons();
        setupLayoutDatas();
    }

    private void setupSliders()
    {
        mHueSlider = new Slider( mShell, SWT.HORIZONTAL );
        mHueSlider.setMinimum( 0 );
        // SWT lets the selection reach only maximum minus thumb, so adding the thumb size lets the
        // hue reach exactly 360.
        mHueSlider.setMaximum( SLIDER_MAX + mHueSlider.getThumb() );
        mHueSlider.addSelectionListener( new SelectionListener()
        {

            public void widgetSelected( SelectionEvent e )
            {
                setHue( mHueSlider.getSelection(), true );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }
        } );

        mSatSlider = new Slider( mShell, SWT.HORIZONTAL );
        mSatSlider.setMinimum( 0 );
        mSatSlider.setMaximum( SLIDER_MAX + mSatSlider.getThumb() );
        mSatSlider.setIncrement( 1  );
        mSatSlider.addSelectionListener( new SelectionListener()
        {

            public void widgetSelected( SelectionEvent e )
            {
                // Clamps the raw position into [mMinS, mMaxS], and setSat writes the clamped value
                // back so the thumb snaps. For example, with mMaxS at 300 a drag to 340 becomes
                // 300, and mSat becomes 300/360 ≈ 0.833.
                int val = mSatSlider.getSelection();
                val = Math.min( val, mMaxS );
                val = Math.max( val, mMinS );
                setSat( val, true );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }
        } );

        mLumSlider = new Slider( mShell, SWT.HORIZONTAL );
        mLumSlider.setMinimum( 0 );
        mLumSlider.setMaximum( SLIDER_MAX + mLumSlider.getThumb() );
        mLumSlider.addSelectionListener( new SelectionListener()
        {

            public void widgetSelected( SelectionEvent e )
            {
                // Same clamping for luminance, against mMinL and mMaxL.
                int val = mLumSlider.getSelection();
                val = Math.min( val, mMaxL );
                val = Math.max( val, mMinL );
                setLum( val, true );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }
        } );
    }

    private void setupLabel()
    {
        mPreviewLabel = new Label( mShell, SWT.BORDER );
        setLabelColor();
    }

    protected void setupLayoutDatas()
    {
        FormData hueData = new FormData();
        FormData satData = new FormData();
        FormData lumData = new FormData();

        hueData.top = new FormAttachment( 0 );
        satData.top = new FormAttachment( mHueSlider );
        lumData.top = new FormAttachment( mSatSlider );

        hueData.left = new FormAttachment( 0 );
        satData.left = new FormAttachment( 0 );
        lumData.left = new FormAttachment( 0 );

        hueData.right = new FormAttachment( 100 );
        satData.right = new FormAttachment( 100 );
        lumData.right = new FormAttachment( 100 );

        FormData labelData = new FormData();

        labelData.top = new FormAttachment( mLumSlider );
        labelData.left = new FormAttachment( 0 );
        labelData.right = new FormAttachment( 100 );
        // The preview fills the space under the luminance slider down to 30 pixels above the
        // bottom, where the 30-pixel-high buttons sit.
        labelData.bottom = new FormAttachment( 100, -30 );

        FormData okData = new FormData( 50, 30 );
        FormData cancelData = new FormData( 50, 30 );

        okData.top = new FormAttachment( mPreviewLabel );
        cancelData.top = new FormAttachment( mPreviewLabel );

        okData.bottom = new FormAttachment( 100 );
        cancelData.bottom = new FormAttachment( 100 );

        // Cancel sits at the right edge and OK is attached to its left side.
        okData.right = new FormAttachment( mCancelButton );
        cancelData.right = new FormAttachment( 100 );

        mHueSlider.setLayoutData( hueData );
        mSatSlider.setLayoutData( satData );
        mLumSlider.setLayoutData( lumData );
        mPreviewLabel.setLayoutData( labelData );
        mOKButton.setLayoutData( okData );
        mCancelButton.setLayoutData( cancelData );
    }

    /**
     * Hue stays in degrees from 0 to 360 rather than becoming a fraction, unlike saturation and
     * luminance.
     */
    private void setHue( int hue, boolean spinner )
    {
        // A programmatic setSelection does not fire the selection listener, so this call does not
        // loop back into this method.
        mHueSlider.setSelection( hue );

        mHue = hue;
        mHSL.setH( mHue );

        setLabelColor();

    }

    private void setSat( int sat, boolean spinner )
    {
        mSatSlider.setSelection( sat );

        // Converts slider units to a fraction from 0 to 1; for example, 180 gives 0.5.
        mSat = sat / 360d;
        mHSL.setS( mSat );

        setLabelColor();

    }

    private void setLum( int lum, boolean spinner )
    {
        mLumSlider.setSelection( lum );

        mLum = lum / 360d;
        mHSL.setL( mLum );

        setLabelColor();
    }

    /**
     * Asks ColorManager for a Color that matches the model's current RGB and paints it as the
     * preview background.
     */
    private void setLabelColor()
    {
        Color color = ColorManager.getColor( getColor() );

        mPreviewLabel.setBackground( color );
        mPreviewLabel.redraw();
    }

    /**
     * Returns the RGB color representation of this HSLColorChooser.
     * 
     * @return the RGB color representation of this HSLColorChooser.
     */
    public RGB getColor()
    {
        // HSL model holds the values of this color. ie.
        // These are the values shown in the previewLabel
        return mHSL.getRGB();
    }

    /**
     * Set the H/S/L values of this color as slider positions.
     * 
     * @param hue
     *            [ 0 - 360 ], sat [ 0 - 360 ], lum [ 0 - 360 ]
     */
    public void setColor( int hue, int sat, int lum )
    {
        // Values go in as given; the min and max bounds are not applied on this path.
        setHue( hue, true );
        setSat( sat, true );
        setLum( lum, true );
    }

    /**
     * Set the H/S/L values of this color.
     * 
     * @param hue
     *            [ 0 - 360 ], sat [ 0 - 1 ], lum [ 0 - 1 ]
     */
    public void setColor( double hue, double sat, double lum )
    {
        setHue( (int)hue, true );
        // Fractions are scaled back to slider units and truncated, so sat 0.5 becomes 180 and
        // 0.999 becomes 359; hue 120.7 becomes 120.
        setSat( (int)(sat * 360d), true );
        setLum( (int)(lum * 360d), true );
    }

    public void setMaxSat( int sat )
    {
        // Bounds are in slider units from 0 to 360 and take effect on the next slider move; the
        // current value is not re-clamped.
        mMaxS = sat;
    }

    public void setMinSat( int sat )
    {
        mMinS = sat;
    }

    public void setMaxLum( int lum )
    {
        mMaxL = lum;
    }

    public void setMinLum( int lum )
    {
        mMinL = lum;
    }

    public String toString()
    {
        // The text includes both the stored H/S/L values and the RGB derived from the model.
        RGB rgb = mHSL.getRGB();
        StringBuffer sb = new StringBuffer();
        sb.append( super.toString() );
        sb.append( "\nColor HSL: " ).append( mHue ).append( ", " ).append( mSat );
        sb.append( ", " ).append( mLum );
        sb.append( "\nColor HSL: " ).append( rgb.red ).append( ", " ).append(
                rgb.green );
        sb.append( ", " ).append( rgb.blue );
        return sb.toString();
    }

    public static void main( String[] args )
    {
        // Standalone demo that opens the chooser on a new shell with saturation and luminance at
        // 200 (about 0.556) and prints the outcome.
        Shell me = new Shell( Display.getDefault(), 1264 );
        HSLColorChooser cc = new HSLColorChooser( me );
        cc.setColor( 0, 200, 200 );
        // The result is compared with SWT.OK to tell OK from Cancel.
        int result = cc.run();
        if( result == SWT.OK )
        {
            System.out.println( "OKed Color\n" + cc.toString() );
        }
        else
        {
            System.out.println( "Canceled Color\n" + cc.toString() );
        }
        cc.dispose();

    }

}
