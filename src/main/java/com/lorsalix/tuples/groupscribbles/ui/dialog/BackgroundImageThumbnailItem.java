/*
 * Builds one selectable row: the image on the left, and a 128-pixel column on the right with a
 * text block over Edit and Delete labels. Each resize re-lays out the row and rebuilds the
 * displayed Image, scaled down to fit the image label, after disposing the previous one. Every
 * widget stores the row index under INDEX_DATA. Selection listeners go on the row's widgets, while
 * edit and delete listeners go only on their own labels.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.paint.ControlBorderPainter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * This class represents one background image thumbnail item, showing the
 * image next to its information and edit/delete buttons.
 */
public class BackgroundImageThumbnailItem extends Canvas {
	/**
	 * Width of the fixed right-hand information column.
	 */
	private static final int TEXT_W = 128;

	private static final int TEXT_H = 128;

	private static final int PADDING = 5;

	/**
	 * The 128-pixel row height plus 5 pixels of padding, i.e. 133.
	 */
	public static final int HEIGHT_WITH_PADDING = TEXT_H + PADDING;

	/**
	 * mImageData is the actual image data of the picture.
	 */
	private ImageData mImageData;

	/**
	 * mImage is the actual SWT image that gets painted to the screen.
	 */
	private Image mImage;

	/**
	 * mFriendlyName is the display name of the image.
	 */
	private String mFriendlyName;

	/**
	 * Dimensions shown in the text as "w x h"; they come from the caller, not from mImageData.
	 */
	private int mWidth;

	private int mHeight;

	private String mUserName;

	/**
	 * Chooses the initial background and appends a "Current Background" line to the text.
	 */
	private boolean mIsCurrent;

	/**
	 * mImageLabel is where the image is drawn.
	 */
	private Label mImageLabel;

	/**
	 * Canvas holding the text, Edit and Delete labels, laid out by its own FormLayout with no
	 * margins.
	 */
	private Canvas mInformationLabel;

	private Label mInformationTextLabel;

	private Label mInformationEditLabel;

	private Label mInformationDeleteLabel;

	private Color mSelectedColor = ColorManager.getColor(255, 150, 100);

	private Color mUnSelectedColor = ColorManager.getColor(255, 225, 175);

	/**
	 * Fill for the Edit and Delete labels; selectMe and unSelectMe leave it unchanged.
	 */
	private Color mButtonColor = ColorManager.getColor(250, 200, 150);

	/**
	 * Position of this item, stored on every widget under INDEX_DATA.
	 */
	private int mIndex;

	public BackgroundImageThumbnailItem(Composite parent, ImageData imageData,
			String friendlyName, int w, int h, String userName,
			boolean current, int index) {
		super(parent, SWT.NONE);

		mImageData = imageData;
		mFriendlyName = friendlyName;
		mWidth = w;
		mHeight = h;
		mUserName = userName;
		mIsCurrent = current;
		mIndex = index;

		FormLayout fl = new FormLayout();

		fl.spacing = 5;
		fl.marginHeight = 5;
		fl.marginWidth = 5;

		setLayout(fl);
		setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_HAND));

		if (!mIsCurrent)
			setBackground(mUnSelectedColor);
		else
			setBackground(mSelectedColor);

		setupImageLabel();

		setupInformationLabel();

		setupLayoutData();

		// INDEX_DATA is set on the item and on each child so that a mouse listener can read the
		// index from whichever widget raised the event.
		setData("INDEX_DATA", new Integer(mIndex));

		setSize(TEXT_W * 2, TEXT_H);

		// Registered after setSize, so the first image is built on a later resize; each resize
		// re-lays out both levels and rescales the image to the new label size.
		addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				layout();
				mInformationLabel.layout();

				updateImage();
			}

		});

		// The scaled Image is a native resource, so it is freed together with the item.
		addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (mImage != null && !mImage.isDisposed()) {
					mImage.dispose();
				}
			}

		});

	}

	private void setupImageLabel() {
		mImageLabel = new Label(this, SWT.NONE);
		mImageLabel.setBackground(this.getBackground());
		mImageLabel.setSize(TEXT_W, TEXT_H);
		mImageLabel.setData("INDEX_DATA", new Integer(mIndex));
	}

	private void setupInformationLabel() {
		mInformationLabel = new Canvas(this, SWT.NONE);
		mInformationLabel.setBackground(this.getBackground());
		mInformationLabel
				.setData("INDEX_DATA", new Integer(mIndex));

		FormLayout fl = new FormLayout();

		fl.spacing = 5;
		fl.marginHeight = 0;
		fl.marginWidth = 0;

		mInformationLabel.setLayout(fl);

		mInformationTextLabel = new Label(mInformationLabel, SWT.NONE);
		mInformationTextLabel.setBackground(getBackground());
		mInformationTextLabel.setData("INDEX_DATA", new Integer(
				mIndex));
		mInformationTextLabel.setFont(ChooseImageDialog.TEXT_FONT);

		// Gives three lines: the friendly name, the size such as "640 x 480", and the user name,
		// plus a fourth "Current Background" line for the current image.
		String text = mFriendlyName + "\n" + mWidth + " x " + mHeight + "\n"
				+ mUserName;

		if (mIsCurrent)
			text += "\nCurrent Background";

		mInformationTextLabel.setText(text);

		mInformationEditLabel = new Label(mInformationLabel, SWT.NONE);
		mInformationEditLabel.setBackground(mButtonColor);
		mInformationEditLabel.setData("INDEX_DATA", new Integer(
				mIndex));
		mInformationEditLabel.setFont(ChooseImageDialog.TEXT_FONT);
		mInformationEditLabel.setAlignment(SWT.CENTER);
		mInformationEditLabel.setText("Edit Image");

		mInformationEditLabel.addPaintListener(new ControlBorderPainter(
				mInformationEditLabel));

		// Edit starts disabled until setEditEnabled(true); Delete starts enabled.
		mInformationEditLabel.setEnabled(false);

		mInformationDeleteLabel = new Label(mInformationLabel, SWT.NONE);
		mInformationDeleteLabel.setBackground(mButtonColor);
		mInformationDeleteLabel.setData("INDEX_DATA",
				new Integer(mIndex));
		mInformationDeleteLabel.setFont(ChooseImageDialog.TEXT_FONT);
		mInformationDeleteLabel.setAlignment(SWT.CENTER);
		mInformationDeleteLabel.setText("Delete Image");

		mInformationDeleteLabel.addPaintListener(new ControlBorderPainter(
				mInformationDeleteLabel));
	}

	/**
	 * The image label takes the full width minus 128 pixels and the info canvas takes the last
	 * 128. Inside the canvas, the text fills the top 68 pixels, above Edit (the left 60 pixels)
	 * and Delete (the rest) in the bottom 60.
	 */
	private void setupLayoutData() {
		FormData fdImage = new FormData();
		FormData fdInfo = new FormData(TEXT_W, TEXT_H);

		fdImage.top = new FormAttachment(0);
		fdImage.bottom = new FormAttachment(100);
		fdImage.left = new FormAttachment(0);
		fdImage.right = new FormAttachment(100, -TEXT_W);

		fdInfo.top = new FormAttachment(0);
		fdInfo.bottom = new FormAttachment(100);
		fdInfo.right = new FormAttachment(100);
		fdInfo.left = new FormAttachment(mImageLabel);

		mImageLabel.setLayoutData(fdImage);
		mInformationLabel.setLayoutData(fdInfo);

		// y = 128 - 68 = 60 is the height of the Edit/Delete strip; x only sets their preferred
		// width.
		int x = 59;
		int y = TEXT_H - 68;

		FormData fdText = new FormData(TEXT_W, TEXT_H - y);
		FormData fdEdit = new FormData(x, y);
		FormData fdDelete = new FormData(x, y);

		fdText.top = new FormAttachment(0);
		fdText.bottom = new FormAttachment(100, -y);
		fdText.left = new FormAttachment(0);
		fdText.right = new FormAttachment(100);

		fdEdit.top = new FormAttachment(mInformationTextLabel);
		fdEdit.bottom = new FormAttachment(100);
		fdEdit.left = new FormAttachment(0);
		fdEdit.right = new FormAttachment(0, y);

		fdDelete.top = new FormAttachment(mInformationTextLabel);
		fdDelete.bottom = new FormAttachment(100);
		fdDelete.left = new FormAttachment(mInformationEditLabel);
		fdDelete.right = new FormAttachment(100);

		mInformationTextLabel.setLayoutData(fdText);
		mInformationEditLabel.setLayoutData(fdEdit);
		mInformationDeleteLabel.setLayoutData(fdDelete);
	}

	/**
	 * Returns without change when there is no image data. Otherwise the old Image is disposed
	 * before its replacement is created, so each resize does not leak one.
	 */
	private void updateImage() {
		ImageData scaledImage = setSize();

		if (scaledImage == null) {
			return;
		}

		if (mImage != null && !mImage.isDisposed()) {
			mImage.dispose();
		}

		this.mImage = new Image(Display.getDefault(), scaledImage);
		mImageLabel.setImage(mImage);
	}

	/**
	 * Scales down to fit the image label, width first and then height, keeping the aspect ratio up
	 * to integer truncation; images that already fit are returned unscaled. For example, 256x128
	 * into 128x128 gives newY = 64, so 128x64, and the height pass is skipped; 100x300 skips the
	 * width pass and gives newX = (int)(100*128/300) = 42, so 42x128.
	 */
	private ImageData setSize() {
		if (mImageData == null) {
			return null;
		}

		ImageData scaledImage = mImageData;

		Point size = mImageLabel.getSize();
		int width = mImageData.width;
		int height = mImageData.height;

		if (width > size.x || height > size.y) {
			if (width > size.x) {
				int newY = (int) (height * ((double) size.x / width));

				try {
					// Math.max keeps each side at least one pixel, e.g. when the label has no size
					// yet.
					scaledImage = scaledImage.scaledTo(Math.max(1, size.x), Math.max(1, newY));
				} catch (Exception e) {
					// Scaling failed; keep the unscaled image data.
				}

				// Re-read so that the height check below tests the width-scaled result.
				width = scaledImage.width;
				height = scaledImage.height;
			}

			if (height > size.y) {
				int newX = (int) (width * ((double) size.y / height));

				try {
					scaledImage = scaledImage.scaledTo(Math.max(1, newX), Math.max(1, size.y));
				} catch (Exception e) {
					// Scaling failed; keep the previous image data.
				}
			}
		}

		return scaledImage;
	}

	/**
	 * getChildren returns only the image label and the info canvas, so the nested text label gets
	 * the listener explicitly; the Edit and Delete labels get none.
	 */
	public void addSelectionListener(MouseListener swtMouseUpListener) {
		this.addMouseListener(swtMouseUpListener);

		Control[] children = getChildren();

		for (int i = 0; i < children.length; i++) {
			children[i].addMouseListener(swtMouseUpListener);
		}

		mInformationTextLabel.addMouseListener(swtMouseUpListener);
	}

	public void removeSelectionListner(MouseListener swtMouseUpListener) {
		this.removeListener(SWT.MouseUp, swtMouseUpListener);

		Control[] children = getChildren();

		for (int i = 0; i < children.length; i++) {
			children[i].removeMouseListener(swtMouseUpListener);
		}

		mInformationTextLabel.removeMouseListener(swtMouseUpListener);
	}

	public void addDeleteListener(MouseListener swtMouseUpListener) {
		mInformationDeleteLabel.addMouseListener(swtMouseUpListener);
	}

	public void removeDeleteListner(Listener swtMouseUpListener) {
		mInformationDeleteLabel.removeListener(SWT.MouseUp, swtMouseUpListener);
	}

	public void addEditListener(MouseListener swtMouseUpListener) {
		mInformationEditLabel.addMouseListener(swtMouseUpListener);
	}

	public void removeEditListner(Listener swtMouseUpListener) {
		mInformationEditLabel.removeListener(SWT.MouseUp, swtMouseUpListener);
	}

	/**
	 * setChildrenBackground reaches only direct children, so the nested text label is recoloured
	 * separately; Edit and Delete keep mButtonColor.
	 */
	public void selectMe() {
		setBackground(mSelectedColor);
		setChildrenBackground(this, mSelectedColor);
		mInformationTextLabel.setBackground(mSelectedColor);
	}

	public void unSelectMe() {
		setBackground(mUnSelectedColor);
		setChildrenBackground(this, mUnSelectedColor);
		mInformationTextLabel.setBackground(mUnSelectedColor);
	}

	public void setDeleteEnabled(boolean value) {
		mInformationDeleteLabel.setEnabled(value);
	}

	public void setEditEnabled(boolean value) {
		mInformationEditLabel.setEnabled(value);
	}

	private void setChildrenBackground(Composite comp, Color color) {
		Control[] children = comp.getChildren();

		for (int i = 0; i < children.length; i++) {
			children[i].setBackground(color);
		}
	}
}
