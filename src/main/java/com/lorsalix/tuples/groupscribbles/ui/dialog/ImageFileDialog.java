/*
 * Wraps an SWT FileDialog titled for picking an image, with a filter that offers only JPEG, BMP
 * and GIF patterns; open returns the chosen path, or null on cancel.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * File dialog restricted to image files.
 */
public class ImageFileDialog {
    private static final String[] mFilterExt = { "*.jpg", "*.bmp", "*.gif" };

    private Shell mShell;

    private FileDialog mFileDialog;

    public ImageFileDialog(Shell shell, int style)
    {
        mShell = shell;
        mFileDialog = new FileDialog( mShell, style );
        mFileDialog.setText( "Select an Image" );
        mFileDialog.setFilterExtensions( mFilterExt );
    }

    public String open()
    {
        return mFileDialog.open();
    }
}
