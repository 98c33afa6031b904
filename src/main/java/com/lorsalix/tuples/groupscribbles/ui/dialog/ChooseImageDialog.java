/*
 * Shows the background images stored in a board's tuple space as a scrolling column of thumbnails,
 * and lets the user pick one, delete one, or add a new one from a file, a URL or the clipboard.
 * The constructor reads every background tuple from the BoardSpace, and setup builds the label,
 * the thumbnail canvas, the buttons and their form layout. Each thumbnail is stored under its
 * space index in mThumbnailItems, and mLocalToSpaceIndexMap keeps the display order. Each row is
 * attached below the row before it, so scrolling only moves the first row. Adding an image runs
 * the confirm dialog first, because it records the width and height that are then stored with the
 * new tuple.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.FileNotInFileStoreException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.ui.MessageBox;
import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.board.BackgroundImageTuple;
import com.lorsalix.tuples.groupscribbles.util.BitmapCopy;
import com.lorsalix.tuples.groupscribbles.util.ImageTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * getImageIndex gives the chosen space index after the dialog closes, and NO_SELECTION stands for
 * the "No Background" entry.
 */
public class ChooseImageDialog extends OKCancelDialog {
	
	private static final String CHOOSE_IMAGE_TITLE			= "Select a background Image";
	private static final String CHOOSE_IMAGE_INSTR_START_PUBLIC			= "Select a background Image to apply to ALL users' ";
	private static final String CHOOSE_IMAGE_INSTR_START_NON_PUBLIC		= "Select a background Image to apply to your ";
	
 
	/**
	 * Has three uses: "nothing selected", the map key of the "No Background" thumbnail, and the
	 * failure result of addNewImageToSpace.
	 */
	private static final int NO_SELECTION		= -1;
	/**
	 * Widget data key that the mouse listeners read to learn which space index a clicked thumbnail
	 * stands for.
	 */
	public static final String INDEX_DATA = "INDEX_DATA";
	
	/**
	 * Tuples read from the space at construction time, plus any added through
	 * addNewImageThumbnail.
	 */
	private ArrayList	mBackgroundImageTuples	= new ArrayList();
	/**
	 * Space index (Integer) to its BackgroundImageThumbnailItem, and a second add with the same
	 * index is ignored.
	 */
	private HashMap		mThumbnailItems			= new HashMap();
	/**
	 * Size of the image the confirm dialog accepted most recently, which is passed to
	 * addBackgroundImage.
	 */
	private int			mImageWidth;
	private int			mImageHeight;
	
	/**
	 * Space index of the highlighted thumbnail.
	 */
	private int mSelection						= NO_SELECTION;
	/**
	 * Kept equal to the size of mLocalToSpaceIndexMap.
	 */
	private int mNumThumbs						= 0;
	/**
	 * Display position to space index, where position 0 is always the "No Background" thumbnail.
	 */
	private ArrayList mLocalToSpaceIndexMap 	= new ArrayList();
	
	private Label			mInstructionsLabel;
	private Canvas			mImageArea;
	private Button			mLoadFileButton;
	private Button			mLoadURLButton;
	private Button			mPasteImageButton;
	
	private BoardSpace mBoardSpace;
	
	private ConfirmImageDialog mConfirmDialog;
	
	private MouseListener mImageSelectionListener;
	private MouseListener mImageDeleteListener;
	
	private static final String mNoImageFriendlyName 	= "No Background";
	/**
	 * Built in the static initializer, so a default Display must be available when the class
	 * loads.
	 */
	private static final ImageData mNoImageData 		= getNoImageData();
	
	/**
	 * Draws the label centred on a 128x128 image, so text measuring 80x16 lands at (24, 56).
	 */
	private static ImageData getNoImageData() {
		final Point srcImageSize = new Point(128,128);
		final Image srcImage = new Image(Display.getDefault(), srcImageSize.x, srcImageSize.y);
		GC gc = new GC(srcImage);
		Point gcSize = gc.textExtent(mNoImageFriendlyName);
		gc.drawText(mNoImageFriendlyName, (srcImageSize.x - gcSize.x)/2, (srcImageSize.y- gcSize.y)/2);
		return srcImage.getImageData();
	}
	
	public ChooseImageDialog(BoardSpace space, Shell parent) {
		super(parent);
		mBoardSpace = space;	
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		mShell.setLayout(formLayout);
		try {
			// If the read fails, the list stays empty and only the "No Background" thumbnail
			// appears.
			mBackgroundImageTuples.addAll(mBoardSpace.getAllBackgroundImages());
		} catch (Exception e) {
			System.out.println("ChooseImageDialog: could not get images from boardSpace.");
		}
		// setup runs after the tuples are loaded, because loadImageThumbs inside it iterates over
		// them.
		setup();	
		
		// One confirm dialog is reused for every image added while this dialog is open.
		mConfirmDialog = new ConfirmImageDialog(mParentShell);
	}

	
	protected String getShellText() {
		return CHOOSE_IMAGE_TITLE;
	}
	
	protected void setup() {
		setupInstructions();
		setupCanvas();
		setupButtons();
		setupLayoutDatas();
	}
	
	private void setupInstructions() {
		mInstructionsLabel = new Label(mShell, SWT.WRAP);
		mInstructionsLabel.setBackground(mShell.getBackground());
		mInstructionsLabel.setFont(TEXT_FONT);
		mInstructionsLabel.setText(getInstructions());
	}

	private String getInstructions() {
		String ret = "";
		// The "Private" and "Supplies" boards get wording for a single user, and every other board
		// gets the "ALL users'" wording, e.g. board "Team" yields "...apply to ALL users' Team
		// Board."
		if (mBoardSpace.getBoardName().equals("Private") || mBoardSpace.getBoardName().equals("Supplies"))
			ret = CHOOSE_IMAGE_INSTR_START_NON_PUBLIC;
		else
			ret =	CHOOSE_IMAGE_INSTR_START_PUBLIC;
		
		ret =  ret + mBoardSpace.getBoardName() + " Board.";
		return ret;
	}
	
	private void setupCanvas() {
		// Thumbnails are laid out by a FormLayout inside the canvas, and the vertical bar is
		// handled by hand in setScrollbar and scrollImageArea.
		mImageArea = new Canvas(mShell, SWT.V_SCROLL);
		mImageArea.setBackground(ColorManager.getColor(1));
		FormLayout formLayout = new FormLayout();
		mImageArea.setLayout(formLayout);
		// The listeners must exist before the thumbnails are created, because addExisitingImage
		// registers them on each thumbnail.
		setupImageListeners();
		loadImageThumbs();
		mImageArea.layout();	
		// A resize changes the visible height, so the scroll range is worked out again.
		mImageArea.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}
			public void controlResized(ControlEvent e) {
				setScrollbar();
			}
		});
		mImageArea.getVerticalBar().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				scrollImageArea();
			}
		});
	}
	
	private void loadImageThumbs() {
		try {
			// Read before any thumbnail is built so the matching one is created already
			// highlighted. On failure, mSelection stays NO_SELECTION.
			mSelection = mBoardSpace.getCurrentBackgroundIndex();
		} catch (TupleSpaceException e) {
			System.out.println("ERROR: ChooseImageDialog: could not get background index.");
		}
		// Added first so it takes display position 0.
		addNoImageThumb();
		Iterator iter = mBackgroundImageTuples.iterator();
		// A single tuple object is reused for every entry by loadTuple, so the catch blocks below
		// read whatever the latest loadTuple call put in it.
		BackgroundImageTuple bit = new BackgroundImageTuple();
		while (iter.hasNext()) {
			try {
				SuperTuple next = (SuperTuple)iter.next();
				if (next == null) {
					System.out.println("ERROR: ChooseImageDialog: Null in BackgroundImageTuple list.");
					continue;
				}
				bit.loadTuple(next);
				addExisitingImage(bit);
				setScrollbar();
			} catch (FileNotInFileStoreException e) {
				MessageBox.errorMessage("File " + e.getFileName() +
						" is no longer on the server.\n" +
						"Most likely, it expired.", mParentShell);
				System.out.println("INFO: ChooseImageDialog: image no longer on server: " + e.getFileName());
				try {
					if (mSelection == bit.getImageIndex())
						mSelection = NO_SELECTION;
					mBoardSpace.deleteBackgroundImageTuple(bit);
				} catch (TupleSpaceException e1) {
				}
			} catch (SRITuplesException e) {
				// Any other load failure removes the tuple in the same way.
				try {
					MessageBox.errorMessage("Unable to load image " + bit.getImageFriendlyName() + ".\n" +
							"Most likely, the URL is bad.", mParentShell);
					System.out.println("INFO: ChooseImageDialog: image invalid: " + e.getMessage());
					if (mSelection == bit.getImageIndex())
						mSelection = NO_SELECTION;
					mBoardSpace.deleteBackgroundImageTuple(bit);
				} catch (TupleSpaceException e1) {
				}
			} catch (Exception e) {
				System.out.println("ERROR: ChooseImageDialog: could not load imageTuple");
				System.out.println(e.getClass().toString());
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	private void addNoImageThumb() {
		// Highlighted only when the space reported no current background.
		BackgroundImageThumbnailItem thumb = new BackgroundImageThumbnailItem(mImageArea, mNoImageData, mNoImageFriendlyName, 0, 0, "", 
				(mSelection == NO_SELECTION), NO_SELECTION);
		addExisitingImage(thumb, NO_SELECTION);
		// The placeholder cannot be deleted, so display position 0 always holds it.
		thumb.setDeleteEnabled(false);
	}
	
	private void setupImageListeners() {
		// Widgets that carry no INDEX_DATA are ignored by both listeners.
		mImageSelectionListener = new MouseListener() {
			public void mouseUp(MouseEvent e) {
				Integer index = (Integer)e.widget.getData(INDEX_DATA);
				if (index != null)
					selectImage(index.intValue());
			}
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {}
		};
		mImageDeleteListener = new MouseListener() {
			public void mouseUp(MouseEvent e) {
				Integer index = (Integer)e.widget.getData(INDEX_DATA);
				if (index != null)
					deleteImage(index.intValue());
			}
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {}
		};		
	}
	
	private void setScrollbar() {
		mImageArea.layout(true, true);
		// 133 is the fixed row height from setThumbFormData. With 4 rows and a 373-pixel canvas,
		// max = 532 - 373 = 159, so the bar is shown. With 2 rows, 266 - 373 < 0 and the bar is
		// hidden.
		int max = (mThumbnailItems.size() * 133) - mImageArea.getSize().y;
		if (max > 0) {
			mImageArea.getVerticalBar().setVisible(true);
			mImageArea.getVerticalBar().setMaximum(max);
			if (mThumbnailItems.size() > 0) {
				int h = mImageArea.getSize().y;
				// Looks up the last row in display order and stops if it has no thumbnail.
				Integer index = (Integer) mLocalToSpaceIndexMap.get(mNumThumbs - 1);
				if (!mThumbnailItems.containsKey(index))
					return;
				Rectangle r = ((Canvas)mThumbnailItems.get(index)).getBounds();
				int end = r.y + r.height;
				// If the last row ends above the visible height, the bar is set to h and that
				// offset is applied through scrollImageArea.
				if (end < h) {
					mImageArea.getVerticalBar().setSelection(h);
					scrollImageArea(); 
				}
			}
		}
		else {
			mImageArea.getVerticalBar().setVisible(false);
			// With no scrolling needed, the "No Background" row (key -1, always first) is attached
			// back to the top edge, which undoes any earlier scroll offset.
			setThumbFormData((BackgroundImageThumbnailItem)mThumbnailItems.get(new Integer(-1)), 0);
		}
		mImageArea.layout();
	}
	
	/**
	 * Only the first row's top is moved, to minus the bar selection (selection 40 puts it at -40).
	 * All the other rows hang below it, so the whole column follows.
	 */
	protected void scrollImageArea() {
		int selection = mImageArea.getVerticalBar().getSelection();
		if (mThumbnailItems.size() > 0) {
			Integer i = (Integer)mLocalToSpaceIndexMap.get(0);
			BackgroundImageThumbnailItem thumb = (BackgroundImageThumbnailItem)mThumbnailItems.get(i);
			if (thumb != null) {
				((FormData)thumb.getLayoutData()).top = new FormAttachment(0, -selection);
			}
		}
		mImageArea.layout();
	}
	
	/**
	 * Accessor failures propagate, so loadImageThumbs can tell an expired file from a bad image.
	 */
	private void addExisitingImage(BackgroundImageTuple bit) throws TupleSpaceException, SRITuplesException {
		int index = bit.getImageIndex();
		BackgroundImageThumbnailItem thumb = new BackgroundImageThumbnailItem(mImageArea, bit.getImageData(), 
				bit.getImageFriendlyName(), bit.getImageWidth(), bit.getImageHeight(), bit.getUserName(), 
				(mSelection == index), index);
		addExisitingImage(thumb, index);
	}
	
	private void addExisitingImage(BackgroundImageThumbnailItem thumb, int spaceIndex) {
		Integer key = new Integer(spaceIndex);
		// A space index that already has a thumbnail is skipped without registering listeners
		// again.
		if (mThumbnailItems.containsKey(key)) {
			return;
		}
		mThumbnailItems.put(key, thumb);
		mLocalToSpaceIndexMap.ensureCapacity(mNumThumbs + 1);
		mLocalToSpaceIndexMap.add(mNumThumbs, new Integer(spaceIndex)); // map local to tuple.
		// Runs before mNumThumbs is incremented, so the new row is attached below the row that was
		// last until now.
		setThumbFormData(thumb, mNumThumbs);
		mNumThumbs++;
		thumb.addSelectionListener(mImageSelectionListener);
		thumb.addDeleteListener(mImageDeleteListener);
	}
	
	private void removeNoLongerExistingThumb(int spaceIndex) {
		// Removing the selected image moves the highlight back to "No Background" first, while the
		// thumbnail can still be unselected.
		if (mSelection == spaceIndex)
			selectImage(NO_SELECTION);
		Integer key = new Integer(spaceIndex);
		BackgroundImageThumbnailItem thumb = (BackgroundImageThumbnailItem)mThumbnailItems.remove(key);
		if (thumb == null)
			return;
		int oldLocal = mLocalToSpaceIndexMap.indexOf(key);
		mLocalToSpaceIndexMap.remove(oldLocal); 
		thumb.dispose();
		mNumThumbs--;
		// re-attach the thumb that followed the removed one
		if (oldLocal < mLocalToSpaceIndexMap.size()) {
			key = (Integer)mLocalToSpaceIndexMap.get(oldLocal);
			thumb = (BackgroundImageThumbnailItem)mThumbnailItems.get(key);
			setThumbFormData(thumb, oldLocal);
		}
		setScrollbar();
	}
	
	/**
	 * Each row is 133 pixels high and spans the full width, with its top on the bottom of the
	 * previous row in display order.
	 */
	private void setThumbFormData(BackgroundImageThumbnailItem thumb, int localIndex) {
		FormData fd = new FormData();
		fd.height = 133;
		fd.left = new FormAttachment(0);
		fd.right = new FormAttachment(100);
		Canvas above = null;
		try {
			// For position 0, get(-1) throws and is caught, so the row is pinned to the top edge
			// instead. Any other position without a row above gets no top attachment.
			above = (Canvas) mThumbnailItems.get(mLocalToSpaceIndexMap.get(localIndex - 1));
		} catch (IndexOutOfBoundsException e) {
			
		}
		if (above != null) {
			fd.top = new FormAttachment(above);
		}
		else {
			if (localIndex == 0) {
				fd.top = new FormAttachment(0);
			}
		}
		thumb.setLayoutData(fd);
	}
	
	/**
	 * Reads the tuple just written back from the space and appends it as the last row. Any failure
	 * only shows a message.
	 */
	private void addNewImageThumbnail(int index) {
		try {
			BackgroundImageTuple bit = mBoardSpace.getBackgroundImage(index);
			mBackgroundImageTuples.add(bit);
			addExisitingImage(bit);
			setScrollbar();
			mImageArea.layout();
		} catch (Exception e) {
			MessageBox.errorMessage("Could not add image!", mParentShell);
			System.out.println("ERROR: ChooseImageDialog: could not add new image");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	private void setupButtons() {
		setupLoadButtons();
		setupOKCancelButtons();		
	}
	
	private void setupLoadButtons() {
		mLoadFileButton = new Button(mShell, SWT.FLAT);
		mLoadFileButton.setText("Load File");
		mLoadFileButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				handleLoadFile();
			}
		});
		
		mLoadURLButton = new Button(mShell, SWT.FLAT);
		mLoadURLButton.setText("Load URL");
		mLoadURLButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				handleLoadURL();
			}
		});
		
		mPasteImageButton = new Button(mShell, SWT.FLAT);
		mPasteImageButton.setText("Paste Image");
		mPasteImageButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				handlePaste();
			}
		});
	}
	
	/**
	 * Relies on setupOKCancelButtons having already created mOKButton and mCancelButton.
	 */
	protected void setupLayoutDatas() { 
		FormData fdLabel = new FormData();
		fdLabel.left = new FormAttachment(0);
		fdLabel.right = new FormAttachment(100);
		fdLabel.top = new FormAttachment(0);
		mInstructionsLabel.setLayoutData(fdLabel);
		
		FormData fdCanvas;
		// Outside the mobile app the canvas asks for 373x373, and on mobile it takes the space the
		// shell gives it.
		if (!GroupScribblesConsole.isMobileApp())
			fdCanvas = new FormData(373, 373);
		else
			fdCanvas = new FormData();
		fdCanvas.top = new FormAttachment(mInstructionsLabel);
		fdCanvas.left = new FormAttachment(0);
		fdCanvas.right = new FormAttachment(100);
		fdCanvas.bottom = new FormAttachment(100, -70);
		mImageArea.setLayoutData(fdCanvas);
		
		FormData fdFile =  new FormData(80, 30);
		FormData fdURL   = new FormData(80, 30);
		FormData fdPaste = new FormData(80, 30);
		fdFile.top = new FormAttachment(mImageArea);
		fdURL.top = new FormAttachment(mImageArea);
		fdPaste.top = new FormAttachment(mImageArea);
		// Centres the 80-pixel URL button (50% minus 40), and the File and Paste buttons sit on
		// either side of it.
		fdURL.left = new FormAttachment(50, -40);
		fdFile.right = new FormAttachment(mLoadURLButton);
		fdPaste.left = new FormAttachment(mLoadURLButton);
		mLoadFileButton.setLayoutData(fdFile);
		mLoadURLButton.setLayoutData(fdURL);
		mPasteImageButton.setLayoutData(fdPaste);
		
		FormData fdOK     = new FormData(50, 30);
		FormData fdCancel = new FormData(50, 30);
		fdOK.top = new FormAttachment(mLoadURLButton);
		fdCancel.top = new FormAttachment(mLoadURLButton);
		// Cancel starts at the centre and OK ends at Cancel's left edge.
		fdCancel.left = new FormAttachment(50);
		fdOK.right = new FormAttachment(mCancelButton);
		mOKButton.setLayoutData(fdOK);
		mCancelButton.setLayoutData(fdCancel);
	}
	
	public void dispose() {
		// The confirm dialog belongs to this dialog, so it is disposed here.
		mConfirmDialog.dispose();
		super.dispose();
	}
	
	public int getImageIndex() {
		return mSelection;
	}
	
	/**
	 * Steps run in order: pick a file, confirm (which records its size), store it in the space,
	 * add its row, then select it if storing succeeded.
	 */
	protected void handleLoadFile() {
		ImageFileDialog ifd = new ImageFileDialog(mShell, SWT.OPEN);
		String filePath = ifd.open();
		if (filePath != null && !filePath.equals("")) {
			if (!confirmImage(filePath)) return;
			int index = addNewImageToSpace(new File(filePath));
			addNewImageThumbnail(index);
			if (index != -1) selectImage(index);
		}
	}
	
	protected void handleLoadURL() {
		URLDialog urlDialog = new URLDialog(mShell);
		int result = urlDialog.run();
		// The confirm dialog opens only when the URL dialog returned OK, and the URL dialog is
		// disposed in every case.
		if (result == SWT.OK && confirmImage(urlDialog.getImageData(), urlDialog.getImageSize())) {
			int index = addNewImageToSpace(urlDialog.getURL());
			addNewImageThumbnail(index);
			if (index != -1) selectImage(index);
		}
		urlDialog.dispose();
	}
	
	/**
	 * Anything that goes wrong, such as clipboard contents that are not a BitmapCopy, a write
	 * error or a decoding error, ends in the same "Not a valid Image" message.
	 */
	protected void handlePaste() {
		Clipboard cb = new Clipboard(Display.getDefault());
		ImageTransfer it = ImageTransfer.getInstance();
		Object o;
		try {
			o = cb.getContents(it);
			BitmapCopy bc = (BitmapCopy)o;
			File f = writeFileToFileSystem(bc);
			if (!confirmImage(f.getAbsolutePath())) return;
			int index = addNewImageToSpace(f);
			addNewImageThumbnail(index);
			if (index != -1) selectImage(index);
		} catch (Exception e) {
			MessageBox.errorMessage("Not a valid Image.\n" +
					"Copy an image to the clipboard, then select Paste Button.", mShell);
		}
	}
	
	private File writeFileToFileSystem(BitmapCopy bc) throws IOException {
		// Joins the file header, the info header and the pixel data, in that order, into a
		// temporary .BMP file that can then be decoded and stored like a loaded file.
		File ret = File.createTempFile("clipBoardImage", ".BMP");
		FileOutputStream fos = new FileOutputStream(ret);
		fos.write(bc.getFileHeader());
		fos.write(bc.getInfoHeader());
		fos.write(bc.getFileFormatData());
		fos.close();
		return ret;
	}
	
	private boolean confirmImage(String filePath) {
		try {
			File file = new File(filePath);
			// The byte count shown in the confirm dialog is the file length.
			return confirmImage(new ImageData(filePath), (int)file.length());
		} catch (Exception e) {
			MessageBox.errorMessage("Could not get image from file!", mShell);
			return false;
		}
	}
	
	private boolean confirmImage(ImageData id, int size) {
		try {			
			int result = mConfirmDialog.open(id, size);
			// Only SWT.YES accepts. Any other answer leaves the stored width and height unchanged
			// and cancels the add.
			if (result != SWT.YES)
				return false;
			mImageWidth = id.width;
			mImageHeight = id.height;
			return true;
		} catch (Exception e) {
			MessageBox.errorMessage("Could not get image from file!", mShell);
			return false;
		}
	}
	
	private void selectImage(int spaceIndex) {
		// Indexes with no thumbnail are ignored.
		int localIndex = mLocalToSpaceIndexMap.indexOf(new Integer(spaceIndex));
		if (localIndex == -1)
			return;
		// The previous thumbnail may be missing, in which case unselecting it fails and is
		// ignored, so the new one is still selected.
		try {
			((BackgroundImageThumbnailItem)mThumbnailItems.get(new Integer(mSelection))).unSelectMe();
		} catch (Exception e) {
			
		}
		((BackgroundImageThumbnailItem)mThumbnailItems.get(new Integer(spaceIndex))).selectMe();
		mSelection = spaceIndex;
	}
	
	private void deleteImage(int spaceIndex) {
		int localIndex = mLocalToSpaceIndexMap.indexOf(new Integer(spaceIndex));
		if (localIndex == -1)
			return;
		try {
			// The row is removed only after the space delete succeeds. A failure leaves it visible
			// and shows an error.
			mBoardSpace.deleteImageByIndex(spaceIndex);
			removeNoLongerExistingThumb(spaceIndex);
		} catch (Exception e) {
			MessageBox.errorMessage("Cannot Delete Image", mParentShell);
		}
	}
	
	private int addNewImageToSpace(String url) {
		try {
			// The name is the last path segment without its extension: "pics/cat.png" gives "cat".
			// A backslash is used only when there is no slash. For "pics.old/cat" the dot comes
			// before the slash, so end becomes the length and the name is "cat".
			int start = url.lastIndexOf("/");
			if (start < 0)
				start = url.lastIndexOf("\\");
			int end = url.lastIndexOf(".");
			if (end < start) end = url.length();
			String name = url.substring(start+1, end);
			return mBoardSpace.addBackgroundImage(url, name, GroupScribblesConsole.getUserName(),
					mImageWidth, mImageHeight);
		} catch (Exception e) {
			System.out.println("ERROR: ChooseImageDialog: could not add background Image To space from URL.");
			System.out.println(e.getClass());
			System.out.println(e.getMessage());
		}
		// -1 doubles as NO_SELECTION, so the callers select the new image only when it is not -1.
		return -1;
	}
	private int addNewImageToSpace(File file) {
		try {
			// Unlike the URL case, the stored name keeps the file's extension.
			return mBoardSpace.addBackgroundImage(file, file.getName(), GroupScribblesConsole.getUserName(),
					mImageWidth, mImageHeight);
		} catch (Exception e) {
			System.out.println("ERROR: ChooseImageDialog: could not add background Image To space from File.");
			System.out.println(e.getClass());
			System.out.println(e.getMessage());
		}
		return -1;
	}
}
