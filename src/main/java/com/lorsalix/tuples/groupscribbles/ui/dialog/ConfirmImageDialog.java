/*
 * Shows an image scaled down to fit a resizable modal window and asks Yes, No or Cancel, returning
 * which was chosen. The constructor builds the shell once and keeps it hidden. Each open call
 * loads new image data, shows the shell and runs the display's event loop until a button or the
 * close box hides it again, so one instance can be asked more than once. Resizing the window
 * rescales the image to the label and replaces the previous Image. dispose releases both the last
 * Image and the shell.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ConfirmImageDialog {

	// Displaying confirm image message
	private static final String DIALOG_CONFIRM_IMAGE_TXT = "Is this the Image you wanted?";

	private static final String DIALOG_CONFIRM_IMAGE_TITLE = "Confirm Image";

	private static final String DIALOG_NO_MOBILE = "WARNING: This image is too large for handheld devices!";

	private Shell mParentShell;

	private Shell mShell;

	/**
	 * Set by the button pressed; closing the window sets SWT.CANCEL, as the Cancel button does.
	 */
	private int mResult = SWT.YES;

	private Label mImageLabel;

	private ImageData mImageData;

	/**
	 * Caller-supplied size, used only for the comparison against 50000 in checkImageDataSize.
	 */
	private int mImageSize;

	private Image mCurrentImage;

	private Label mInstructions;

	private Label mNoMobileLabel;

	private Button mYesButton;

	private Button mNoButton;

	private Button mCancelButton;

	private FormLayout mFormLayout;

	public ConfirmImageDialog(Shell parent) {
		mParentShell = parent;
		mImageData = null;
		mShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL
				| SWT.RESIZE);
		mShell.setText(DIALOG_CONFIRM_IMAGE_TITLE);
		mFormLayout = new FormLayout();
		mFormLayout.spacing = 5;
		mFormLayout.marginHeight = 5;
		mFormLayout.marginWidth = 5;
		mShell.setLayout(mFormLayout);
		setupLabels();
		setupButtons();
		setupLayoutDatas();

		mShell.setVisible(false);

		// Closing the window hides it as Cancel does, so the dialog can be opened again.
		mShell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event e) {
				// Cancelling the close event keeps the shell from being disposed, and hiding it
				// ends the loop in open.
				e.doit = false;
				mResult = SWT.CANCEL;
				mShell.setVisible(false);
			}
		});

		mShell.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			// Rescales the image to the new label size on every resize.
			public void controlResized(ControlEvent e) {
				mShell.layout();
				updateImageToFitSize();
			}
		});
	}

	private void setupLayoutDatas() {

		// Set Up core layout
		FormData fdLabel = new FormData();
		FormData fdMobile = new FormData();
		FormData fdImage = new FormData();

		// Position the Labels
		fdLabel.top = new FormAttachment(0);
		fdLabel.left = new FormAttachment(0);
		fdLabel.right = new FormAttachment(100);

		fdMobile.top = new FormAttachment(mInstructions);
		fdMobile.left = new FormAttachment(0);
		fdMobile.right = new FormAttachment(100);

		// Position the Image.
		fdImage.top = new FormAttachment(mInstructions);
		fdImage.left = new FormAttachment(0);
		fdImage.right = new FormAttachment(100);
		// Leaves 30 pixels at the bottom for the button row.
		fdImage.bottom = new FormAttachment(100, -30);

		// Position the buttons at the bottom
		FormData fdYes = new FormData(50, 30);
		FormData fdNo = new FormData(50, 30);
		FormData fdCancel = new FormData(50, 30);

		fdYes.bottom = new FormAttachment(100);
		fdYes.right = new FormAttachment(mNoButton);

		fdNo.bottom = new FormAttachment(100);
		// No is 50 pixels wide, so an offset of -25 centers it; Yes is attached to its left side
		// and Cancel to its right side.
		fdNo.left = new FormAttachment(50, -25);

		fdCancel.bottom = new FormAttachment(100);
		fdCancel.left = new FormAttachment(mNoButton);

		mInstructions.setLayoutData(fdLabel);
		mNoMobileLabel.setLayoutData(fdMobile);
		mImageLabel.setLayoutData(fdImage);

		mYesButton.setLayoutData(fdYes);
		mNoButton.setLayoutData(fdNo);
		mCancelButton.setLayoutData(fdCancel);
	}

	private void setupLabels() {
		mInstructions = new Label(mShell, SWT.LEFT);
		mInstructions.setText(DIALOG_CONFIRM_IMAGE_TXT);

		mImageLabel = new Label(mShell, SWT.BORDER);

		mNoMobileLabel = new Label(mShell, SWT.WRAP);
		mNoMobileLabel.setText(DIALOG_NO_MOBILE);
		mNoMobileLabel.setVisible(false);
	}

	private void setupButtons() {
		mYesButton = new Button(mShell, SWT.FLAT);
		mYesButton.setText("Yes");
		mYesButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				mResult = SWT.YES;
				mShell.setVisible(false);
			}
		});

		mNoButton = new Button(mShell, SWT.FLAT);
		mNoButton.setText("No");
		mNoButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				mResult = SWT.NO;
				mShell.setVisible(false);
			}
		});

		mCancelButton = new Button(mShell, SWT.FLAT);
		mCancelButton.setText("Cancel");
		mCancelButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				mResult = SWT.CANCEL;
				mShell.setVisible(false);
			}
		});
	}

	public int open(ImageData id, int imageSize) {
		mImageData = id;
		mImageSize = imageSize;

		// Do any last setup with the image data itself.
		checkImageDataSize();

		// The shell is reset to this size on every open, and the image is scaled to fit before the
		// shell is shown.
		mShell.setSize(200, 250);
		updateImageToFitSize();
		mShell.setVisible(true);
		mShell.open();

		Display display = mParentShell.getDisplay();
		// A nested event loop makes open block until a button or the close box hides the shell; it
		// then returns the result that handler stored.
		while (!mShell.isDisposed() && mShell.isVisible()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return mResult;
	}

	private void checkImageDataSize() {

		// Decide if this is too big
		if (mImageSize > 50000) {
			// Show extra label and fix the position of the image label.
			mNoMobileLabel.setVisible(true);
			FormData fd = (FormData) mImageLabel.getLayoutData();
			fd.top = new FormAttachment(mNoMobileLabel);
		}
	}

	/**
	 * Closing the window only hides the shell, so the owner must call this to free the shell and
	 * the last scaled Image.
	 */
	public void dispose() {
		if (mCurrentImage != null && !mCurrentImage.isDisposed()) {
			mCurrentImage.dispose();
		}
		mShell.dispose();
	}

	/**
	 * @return the result
	 */
	public int getResult() {
		return mResult;
	}

	private void updateImageToFitSize() {
		// Do the layout to get exact sizes.
		mShell.layout();

		// Scale the image to fit the label.
		ImageData scaledImage = setSize();
		if (scaledImage == null)
			return;
		mImageLabel.setSize(scaledImage.width, scaledImage.height);

		// Each rescale creates a new Image that holds native resources, so the previous one is
		// disposed before it is replaced.
		if (mCurrentImage != null && !mCurrentImage.isDisposed())
			mCurrentImage.dispose();

		mCurrentImage = new Image(Display.getDefault(), scaledImage);
		mImageLabel.setImage(mCurrentImage);
	}

	/**
	 * Scales the image down, keeping its aspect ratio, until it fits the label; an image already
	 * inside the label is returned as is and never enlarged. Example: a 400x300 image in a 200x250
	 * label is too wide, so newY = 300 * 200 / 400 = 150 and the image becomes 200x150, which
	 * already fits in height.
	 */
	private ImageData setSize() {
		if (mImageData == null)
			return null;

		ImageData scaledImage = mImageData;
		Point shellSize = mImageLabel.getSize();
		int width = mImageData.width;
		int height = mImageData.height;

		if (width > shellSize.x || height > shellSize.y) {
			// make sure width is not larger than the label
			if (width > shellSize.x) {
				int newY = (int) ((height) * ((double) shellSize.x / width));
				scaledImage = scaledImage.scaledTo(Math.max(1, shellSize.x), Math.max(1, newY));
				width = scaledImage.width;
				height = scaledImage.height;
			}

			// make sure height is not larger than the label.
			if (height > shellSize.y) {
				int newX = (int) ((width) * ((double) shellSize.y / height));
				scaledImage = scaledImage.scaledTo(Math.max(1, newX), Math.max(1, shellSize.y));
			}
		}
		return scaledImage;
	}
}
