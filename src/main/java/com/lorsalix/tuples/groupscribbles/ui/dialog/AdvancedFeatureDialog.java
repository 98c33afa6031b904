/*
 * Lets the user toggle advanced features stored in GroupScribblesProperties. For each feature in
 * the map from getFeatures, createUI adds a key label, a check box preset from the stored value
 * and a one-pixel separator, and each row hangs below the previous separator. Only Boolean
 * features are accepted; any other type makes construction throw. On OK, every check box state is
 * written back under its label text and the properties are saved.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AdvancedFeatureDialog extends OKCancelDialog {

	private static final String SHELL_TITLE = "Manage Advanced Features";

	private static final String INSTRUCTIONS = "Set advanced features.\nWARNING:\n\tThese features are turned off for a reason!\n\tThey may have bugs or be unreliable in other ways.";

	private static final Color FEATURE_BG_COLOR = ColorManager.getColor(210,
			243, 205);

	private static final Color CANVAS_BG_COLOR = ColorManager.getColor(240,
			243, 205);

	private Label mInstructionsLabel;

	private Canvas mOptionsCanvas;

	private HashMap mFeatures;

	/**
	 * Maps each row's key label to its value control; the label text serves as the property key
	 * when OK is pressed.
	 */
	private HashMap mFeaturesUI = new HashMap();

	public AdvancedFeatureDialog(Shell parent) {
		super(parent);

		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;

		mShell.setLayout(formLayout);

		setup();
	}

	protected String getShellText() {
		return SHELL_TITLE;
	}

	/**
	 * setupLayoutDatas must run last, because it attaches the widgets created by the three calls
	 * before it.
	 */
	protected void setup() {
		setupInstructions();
		setupFeatures();
		setupOKCancelButtons();

		setupLayoutDatas();
	}

	private void setupInstructions() {
		mInstructionsLabel = new Label(mShell, SWT.WRAP);
		mInstructionsLabel.setText(INSTRUCTIONS);
		mInstructionsLabel.setBackground(mShell.getBackground());
	}

	private void setupFeatures() {
		mOptionsCanvas = new Canvas(mShell, SWT.NONE);
		mOptionsCanvas.setBackground(CANVAS_BG_COLOR);

		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;

		mOptionsCanvas.setLayout(formLayout);

		mFeatures = GroupScribblesProperties.getFeatures();

		// Rows follow the feature map's iteration order, which a HashMap leaves unspecified.
		Iterator strings = mFeatures.keySet().iterator();

		// Starts at the canvas top; each createUI call returns the attachment for the next row.
		FormAttachment top = new FormAttachment(0);

		while (strings.hasNext()) {
			String key = (String) strings.next();
			Class value = (Class) mFeatures.get(key);

			top = createUI(key, value, top);
		}
	}

	private FormAttachment createUI(final String key, final Class value,
			FormAttachment top) {
		Label keyLabel = null;
		Control valueControl = null;

		String setting = GroupScribblesProperties
				.getInstance().getProperty(key);

		// True for Boolean or any supertype of it; Boolean.class is loaded once into booleanClass.
		if (value.isAssignableFrom(booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean"))
				: booleanClass)) {
			// Only a case-insensitive "true" checks the box; any other text leaves it unchecked.
			boolean b = setting.equalsIgnoreCase(Boolean.TRUE.toString());

			keyLabel = new Label(mOptionsCanvas, SWT.WRAP);
			keyLabel.setBackground(FEATURE_BG_COLOR);
			keyLabel.setText(key);

			valueControl = new Button(mOptionsCanvas, SWT.CHECK);
			valueControl.setBackground(FEATURE_BG_COLOR);
			((Button) valueControl).setSelection(b);
			((Button) valueControl).setText("Check to Enable");

			mFeaturesUI.put(keyLabel, valueControl);
		} else {

			throw new IllegalArgumentException("Value class " + value
					+ " invalid!");
		}

		// One-pixel-high separator row; its bottom edge becomes the top of the next row.
		Label bottom = new Label(mOptionsCanvas, SWT.NONE);
		bottom.setBackground(mShell.getBackground());

		return setupFeatureLayoutDatas(keyLabel, valueControl, bottom, top);
	}

	/**
	 * The key label spans the left half, the check box runs from that label to the right edge, and
	 * the separator sits under the key label across the full width.
	 */
	private FormAttachment setupFeatureLayoutDatas(Label keyLabel,
			Control valueControl, Label bottom, FormAttachment top) {
		FormData fdKey = new FormData();
		fdKey.top = top;
		fdKey.left = new FormAttachment(0);
		fdKey.right = new FormAttachment(50);
		keyLabel.setLayoutData(fdKey);

		FormData fdValue = new FormData();
		fdValue.top = top;
		fdValue.left = new FormAttachment(keyLabel);
		fdValue.right = new FormAttachment(100);
		valueControl.setLayoutData(fdValue);

		FormData fdBottom = new FormData();
		fdBottom.top = new FormAttachment(keyLabel);
		fdBottom.left = new FormAttachment(0);
		fdBottom.right = new FormAttachment(100);
		fdBottom.height = 1;
		bottom.setLayoutData(fdBottom);

		return new FormAttachment(bottom);
	}

	/**
	 * The canvas runs from under the instructions to 30 pixels above the bottom, which leaves room
	 * for the 30-pixel-high buttons.
	 */
	protected void setupLayoutDatas() {

		FormData fdInstructions = new FormData();

		fdInstructions.top = new FormAttachment(0);
		fdInstructions.left = new FormAttachment(0);
		fdInstructions.right = new FormAttachment(100);

		mInstructionsLabel.setLayoutData(fdInstructions);

		FormData fdOptions = new FormData();

		fdOptions.top = new FormAttachment(mInstructionsLabel);
		fdOptions.left = new FormAttachment(0);
		fdOptions.right = new FormAttachment(100);
		fdOptions.bottom = new FormAttachment(100, -30);

		mOptionsCanvas.setLayoutData(fdOptions);

		FormData fdOK = new FormData(50, 30);
		FormData fdCancel = new FormData(50, 30);

		fdOK.top = new FormAttachment(mOptionsCanvas);
		fdCancel.top = new FormAttachment(mOptionsCanvas);

		// Cancel starts at the horizontal middle and OK's right edge abuts Cancel, so the pair
		// meets at the centre.
		fdCancel.left = new FormAttachment(50);
		fdOK.right = new FormAttachment(mCancelButton);

		mOKButton.setLayoutData(fdOK);
		mCancelButton.setLayoutData(fdCancel);
	}

	/**
	 * Writes every check box state into the properties, saves once, then defers to the base class.
	 */
	protected void handleOKPressed() {
		Iterator iter = mFeaturesUI.keySet().iterator();

		while (iter.hasNext()) {
			Label keyLabel = (Label) iter.next();
			Control valueControl = (Control) mFeaturesUI.get(keyLabel);

			setProperty(keyLabel, valueControl);
		}

		GroupScribblesProperties.saveProperties();

		super.handleOKPressed();
	}

	/**
	 * Stores the check box selection under the label text; any control that is not a Button throws
	 * IllegalArgumentException.
	 */
	private void setProperty(Label keyLabel, Control valueControl) {
		String key = keyLabel.getText();

		if ((buttonClass == null ? (buttonClass = loadClass("org.eclipse.swt.widgets.Button"))
				: buttonClass).isInstance(valueControl)) {
			boolean b = ((Button) valueControl).getSelection();
			// Writes "true" or "false", which createUI reads back with its case-insensitive
			// comparison.
			String value = String.valueOf(b);

			GroupScribblesProperties.setGSProperty(key, value);
		} else {
			throw new IllegalArgumentException("Type of value " + valueControl
					+ " invalid!");
		}
	}

	/**
	 * Standalone harness: opens a bare shell with the dialog and runs the event loop until that
	 * shell is disposed.
	 */
	public static void main(String[] args) {
		Display d = Display.getDefault();
		Shell shell = new Shell(d);

		AdvancedFeatureDialog afd = new AdvancedFeatureDialog(shell);

		shell.open();

		afd.run();

		while (!shell.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}
	}

	/**
	 * Class caches filled on first use by createUI and setProperty.
	 */
	static Class booleanClass;

	static Class buttonClass;

	/**
	 * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
