/*
 * Shows a row of color swatches and lets the user pick one, returning its RGB after the dialog
 * closes. The constructor stores the lightness and the starting color. setup then builds, in
 * order, the color list, the instructions label, the swatch canvas, the OK and Cancel buttons and
 * their form layout. Each swatch is a Label that carries its RGB and its own border painter as
 * widget data. The selected swatch is the one whose painter is attached, and getColorSelected
 * reads the RGB back from it.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.paint.ControlBorderPainter;
import com.lorsalix.tuples.groupscribbles.ui.supply.InkColor;
import com.lorsalix.tuples.groupscribbles.util.HSL;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ColorPaletteDialog extends OKCancelDialog {

	// Luminance levels (percent) for the palette.
	public static final int PALE_COLORS_LUM = 80;
	public static final int MID_COLORS_LUM = 50;
	public static final int DARK_COLORS_LUM = 20;

	private static final String DIALOG_TITLE = "Select a color.";

	// Constants for color buttons.
	private static final int COLOR_BTN_W = 20;

	private static final int COLOR_BTN_H = 20;

	private static final String COLOR_KEY = "Color";

	private static final String BORDER_PAINTER = "BorderPainter";

	// Global stuff.
	private Label mSelection = null;

	/**
	 * Lightness as a percent, replaced by the constructor argument and divided by 100 before it is
	 * applied to the standard ink colors.
	 */
	private int mLum = MID_COLORS_LUM;

	/*
	 * Local stuff
	 */
	private Label mInstructionsLabel;

	private Canvas mButtonArea;

	// Color steps
	private RGB[] mColors;

	/**
	 * Color in use when the dialog opened; it gets its own swatch only when it differs from the
	 * shell's color.
	 */
	private RGB mCurrentColor;

	public ColorPaletteDialog(Shell parent, int lum, RGB current) {
		super(parent);
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		mShell.setLayout(formLayout);
		// Both fields must be set before setup runs, because setupColors reads them.
		mLum = lum;
		mCurrentColor = current;
		setup();
	}

	protected String getShellText() {
		return DIALOG_TITLE;
	}

	protected void setup() {
		setupColors();
		setupInstructions();
		setupCanvas();
		setupOKCancelButtons();
		setupLayoutDatas();
	}

	private void setupColors() {
		RGB userColor = GroupScribblesConsole.getScribbleShell().getColor()
				.getRGB();

		// When the current color equals the user's color it is not added twice, so the array
		// starts with one or two untinted colors ahead of the standard ones.
		boolean extra = !mCurrentColor.equals(userColor);

		List standard = InkColor.getStandardInkColor();
		int nonStandard = 1;
		if (extra) {
			nonStandard++;
		}
		// Example: if the standard list held 8 colors and the current color differed, the array
		// would have 10 slots: the current color, the user color, then the 8 tinted standard
		// colors.
		mColors = new RGB[standard.size() + nonStandard];

		int index = 0;
		if (extra) {
			mColors[index++] = mCurrentColor;
		}
		mColors[index++] = userColor;

		Iterator iter = standard.iterator();
		for (int i = index; i < mColors.length && iter.hasNext(); i++) {
			mColors[i] = getTintedRGB((InkColor) iter.next());
		}
	}

	private RGB getTintedRGB(InkColor color) {
		return getTintedRGB(color.getColor().getRGB());
	}

	private RGB getTintedRGB(RGB rgb) {
		HSL color = new HSL(rgb);
		// Only the lightness is replaced, so all standard colors share one brightness level; a
		// level of 80 passes 0.8 to setL.
		color.setL((double) mLum / (double) 100);
		return color.getRGB();
	}

	private void setupInstructions() {
		mInstructionsLabel = new Label(mShell, SWT.WRAP);
		mInstructionsLabel.setBackground(mShell.getBackground());
		mInstructionsLabel.setFont(TEXT_FONT);
		mInstructionsLabel.setText(DIALOG_TITLE);
	}

	private void setupCanvas() {
		mButtonArea = new Canvas(mShell, SWT.NONE);
		mButtonArea.setBackground(ColorManager.getColor(1));
		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = false;
		rowLayout.spacing = 10;
		rowLayout.marginHeight = 10;
		rowLayout.marginWidth = 10;
		mButtonArea.setLayout(rowLayout);
		setupColorButtons();
		mButtonArea.layout();
	}

	private void setupColorButtons() {
		Label btn = null;
		for (int i = 0; i < mColors.length; i++) {
			btn = createColorButton(mColors[i]);
			// The first swatch starts selected, so mSelection is set once setup finishes. That
			// swatch is the current color when it was added, otherwise the user's color.
			if (i == 0) {
				setSelectedColor(btn);
			}
		}
	}

	private Label createColorButton(RGB color) {
		// Create the base button
		Label btn = new Label(mButtonArea, SWT.NONE);
		btn.setBackground(ColorManager.getColor(color));
		RowData rd = new RowData(COLOR_BTN_W, COLOR_BTN_H);
		btn.setLayoutData(rd);

		// The RGB and this button's own painter are stored on the widget, so the shared mouse
		// listener and setSelectedColor can find them from the Label alone.
		btn.setData(COLOR_KEY, color);

		btn.setData(BORDER_PAINTER, new ControlBorderPainter(btn));

		btn.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				setSelectedColor((Label) event.widget);
			}
		});
		return btn;
	}

	private void setSelectedColor(Label btn) {
		// Removing the old swatch's painter and redrawing it clears its border; the instance
		// stored on that Label is the one that was added, so it is the one removed.
		if (mSelection != null) {
			mSelection
					.removePaintListener((ControlBorderPainter) mSelection
							.getData(BORDER_PAINTER));
			mSelection.redraw();
		}

		mSelection = btn;
		mSelection.addPaintListener((ControlBorderPainter) btn
				.getData(BORDER_PAINTER));
		mSelection.redraw();
	}

	protected void setupLayoutDatas() {
		/*
		 * Label Text Label
		 */
		FormData fdLabel = new FormData();
		fdLabel.left = new FormAttachment(0);
		fdLabel.right = new FormAttachment(100);
		fdLabel.top = new FormAttachment(0);
		mInstructionsLabel.setLayoutData(fdLabel);

		/*
		 * Color Canvas
		 */
		FormData fdCanvas = new FormData();
		fdCanvas.top = new FormAttachment(mInstructionsLabel);
		fdCanvas.left = new FormAttachment(0);
		fdCanvas.right = new FormAttachment(100);
		// Leaves 70 pixels under the swatches for the OK and Cancel buttons.
		fdCanvas.bottom = new FormAttachment(100, -70);
		mButtonArea.setLayoutData(fdCanvas);

		/*
		 * OK & Cancel Buttons
		 */
		FormData fdOK = new FormData(50, 30);
		FormData fdCancel = new FormData(50, 30);

		fdOK.top = new FormAttachment(mButtonArea);
		fdCancel.top = new FormAttachment(mButtonArea);
		// Cancel starts at the horizontal center and OK ends at Cancel's left edge, so the two
		// buttons sit side by side around the middle.
		fdCancel.left = new FormAttachment(50);
		fdOK.right = new FormAttachment(mCancelButton);
		mOKButton.setLayoutData(fdOK);
		mCancelButton.setLayoutData(fdCancel);
	}

	/**
	 * Reads the RGB stored under COLOR_KEY on the swatch that was last clicked, or on the first
	 * swatch if none was clicked.
	 */
	public RGB getColorSelected() {
		return (RGB) mSelection.getData(COLOR_KEY);
	}
}
