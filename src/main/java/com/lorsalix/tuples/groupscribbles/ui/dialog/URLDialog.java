/*
 * Asks for an image address and, when OK is pressed, downloads and decodes the image before
 * letting the dialog finish. handleOKPressed disables both buttons, runs checkURL, passes on to
 * the inherited OK handling only if the check succeeds, then enables the buttons again. A failed
 * check shows an error box and leaves the dialog open for another try. After a successful check,
 * getURL, getImageData and getImageSize return the normalized address, the decoded image and the
 * length reported by the connection.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.MessageBox;
import com.lorsalix.tuples.common.ui.OKCancelDialog;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for getting A URL adress of an image
 * 
 */
public class URLDialog extends OKCancelDialog {
    private static final String DIALOG_ENTER_URL_TITLE = "Enter Image URL";

    private static final String DIALOG_ENTER_URL_TXT = "Enter the url to an image.";

    private static final String DIALOG_IMAGE_URL_FAILED_TXT = "That does not appear to be a valid url to an image file.";

    private String URL = "";

    private Label mInstructionsLabel;

    private Text mURLText;

    /**
     * Null until a check succeeds.
     */
    private ImageData mImageData;

    /**
     * Taken from getContentLength, which gives -1 when the server reports no length.
     */
    private int mImageSize;

    /**
     * Creates a dialog.
     * 
     * @param parent - the shell for this dialog to be a child of
     */
    public URLDialog(Shell parent) {
        super(parent);
        FormLayout formLayout = new FormLayout();
        formLayout.spacing = 5;
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        mShell.setLayout(formLayout);
        setup();
    }

    protected String getShellText() {
        return (DIALOG_ENTER_URL_TITLE);
    }

    protected void setup() {
        setupText();
        setupOKCancelButtons();
        setupLayoutDatas();
    }

    private void setupText() {
        mInstructionsLabel = new Label(mShell, SWT.LEFT);
        mInstructionsLabel.setText(DIALOG_ENTER_URL_TXT);
        mInstructionsLabel.setBackground(mShell.getBackground());
        mURLText = new Text(mShell, SWT.BORDER);
        mURLText.setEditable(true);
    }

    protected void setupLayoutDatas() {
        // Remember: Form Layout relative is 0% to 100%

        // Instructions Label
        FormData fdInstructions = new FormData();
        fdInstructions.top = new FormAttachment(0);
        fdInstructions.left = new FormAttachment(0);
        fdInstructions.right = new FormAttachment(100);
        mInstructionsLabel.setLayoutData(fdInstructions);

        // URL Text
        FormData fdText = new FormData();
        fdText.top = new FormAttachment(mInstructionsLabel);
        fdText.left = new FormAttachment(0);
        fdText.right = new FormAttachment(100);
        mURLText.setLayoutData(fdText);

        // Buttons
        FormData fdOK = new FormData(50, 30);
        fdOK.top = new FormAttachment(mURLText);
        fdOK.bottom = new FormAttachment(100);
        fdOK.right = new FormAttachment(50);
        mOKButton.setLayoutData(fdOK);
        FormData fdCancel = new FormData(50, 30);
        fdCancel.top = new FormAttachment(mURLText);
        fdCancel.bottom = new FormAttachment(100);
        fdCancel.left = new FormAttachment(mOKButton);
        mCancelButton.setLayoutData(fdCancel);
    }

    /**
     * Tests the validity of the url
     */
    protected void handleOKPressed() {
        // checkURL downloads the image on the calling thread, so both buttons are disabled until
        // it returns.
        disableButtons();
        // Stored before the check, so getURL returns the typed text even when the check fails.
        URL = mURLText.getText();
        if (checkURL(URL)) {
            super.handleOKPressed();
        }
        // Reached on both outcomes, so the buttons come back whether or not the check passed.
        enableButtons();
    }

    private void disableButtons() {
        mOKButton.setEnabled(false);
        mCancelButton.setEnabled(false);
    }

    private void enableButtons() {
        mOKButton.setEnabled(true);
        mCancelButton.setEnabled(true);
    }

    /**
     * @return - the url
     */
    public String getURL() {
        return URL;
    }

    /**
     * Gets the image found at this url as image data
     * 
     * @return the image data
     */
    public ImageData getImageData() {
        return mImageData;
    }

    /**
     * @return - the image size (content length reported by the connection)
     */
    public int getImageSize() {
        return mImageSize;
    }

    private boolean checkURL(String urlStr) {
        if ((urlStr == null) || (urlStr.equals(""))) {
            return false;
        } else {
            if (!urlStr.startsWith("http")) {
                urlStr = "http://" + urlStr;
            }
            try {
                URL url = new URL(urlStr);
                InputStream urlStream = url.openStream();
                // The length comes from a second connection opened on the same address, separate
                // from the stream that is read for the image data.
                mImageSize = url.openConnection().getContentLength();
                // The ImageData constructor decodes the whole stream and throws if the data is not
                // an image format SWT recognizes.
                mImageData = new ImageData(urlStream);
                urlStream.close();
                URL = urlStr;
                return true;
            } catch (Exception e) {
                MessageBox.errorMessage(DIALOG_IMAGE_URL_FAILED_TXT, mShell);
                return false;
            }
        }
    }
}
