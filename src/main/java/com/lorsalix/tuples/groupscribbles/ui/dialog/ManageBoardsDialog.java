/*
 * Lists the public boards of one activity space and offers Clone, Import, From Image and Delete
 * actions on them. Each action hands the work to GroupScribblesShell, then reloads the names so
 * the list reflects the change. Clone, Import and From Image also hide this dialog while the
 * operation or a nested dialog runs and show it again afterwards. A ConfirmImageDialog created in
 * the constructor is reused for every image preview and is disposed along with this dialog.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.ui.MessageBox;
import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.space.GroupScribblesSpace;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;

public class ManageBoardsDialog extends OKCancelDialog {
    private static final String SHELL_TITLE = "Manage Boards";

    /**
     * Shown as the only list entry when the board names cannot be read.
     */
    private static final String ERROR_GETTING_NAMES = "<ERROR>";

    private GroupScribblesShell mScribbleShell;

    private List mBoardList;

    private Button mCloneButton;

    private Button mImportButton;

    private Button mImageButton;

    private Button mDeleteButton;

    /**
     * The space whose public board names fill the list; it is set once in the constructor.
     */
    private GroupScribblesSpace mActivitySpace;

    private ConfirmImageDialog mConfirmDialog;

    public ManageBoardsDialog(GroupScribblesSpace space,
            GroupScribblesShell parent)
    {
        super( parent.getShell() );
        mScribbleShell = parent;
        mActivitySpace = space;

        FormLayout formLayout = new FormLayout();
        formLayout.spacing = 5;
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;

        mShell.setLayout( formLayout );

        setup();

        // Created after setup, on the parent shell, and kept for the dialog's lifetime.
        mConfirmDialog = new ConfirmImageDialog( mParentShell );
    }

    protected String getShellText()
    {
        return SHELL_TITLE;
    }

    protected void setup()
    {
        setupBoardList();
        setupButtons();
        setupLayoutDatas();
    }

    private void setupBoardList()
    {
        mBoardList = new List( mShell, SWT.MULTI );
        mBoardList.setBackground( ColorManager.getColor( SWT.COLOR_WHITE ) );
        mBoardList.setFont( TEXT_FONT );
        mBoardList.addKeyListener( mEnterKeyListener );

        // Names are loaded once here and reloaded after every action.
        loadBoardNames();
    }

    private void loadBoardNames()
    {
        // Cleared before refilling so that reloading after an action does not duplicate entries.
        mBoardList.removeAll();

        java.util.List names = null;

        try
        {
            names = mActivitySpace.getAllPublicBoardNames();
        }
        catch( Exception e )
        {
            // Any failure while reading names leaves a single "<ERROR>" entry instead of an empty
            // list.
            System.out.println( "ERROR: ManageBoardsDialog: could not get Board names." );
            names = new ArrayList();
            names.add( ERROR_GETTING_NAMES );
        }

        Iterator iter = names.iterator();
        while( iter.hasNext() )
        {
            mBoardList.add( (String)iter.next() );
        }
    }

    private void setupButtons()
    {
        setupOptionsButtons();
        // Both option and OK/Cancel buttons must exist before setupLayoutDatas, which attaches all
        // six to each other.
        setupOKCancelButtons();

    }

    private void setupOptionsButtons()
    {
        mCloneButton = new Button( mShell, SWT.FLAT );
        mCloneButton.setText( "Clone" );
        mCloneButton.addSelectionListener( new SelectionListener() {

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }

            public void widgetSelected( SelectionEvent e )
            {
                handleClone();
            }
        } );

        mImportButton = new Button( mShell, SWT.FLAT );
        mImportButton.setText( "Import" );
        mImportButton.addSelectionListener( new SelectionListener() {

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }

            public void widgetSelected( SelectionEvent e )
            {
                handleImport();
            }

        } );

        mImageButton = new Button( mShell, SWT.FLAT );
        mImageButton.setText( "From Image" );
        mImageButton.addSelectionListener( new SelectionListener() {

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }

            public void widgetSelected( SelectionEvent e )
            {
                handleFromImage();
            }

        } );

        mDeleteButton = new Button( mShell, SWT.FLAT );
        mDeleteButton.setText( "Delete" );
        mDeleteButton.addSelectionListener( new SelectionListener() {

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }

            public void widgetSelected( SelectionEvent e )
            {
                handleDelete();
            }
        } );
    }

    protected void setupLayoutDatas()
    {
        FormData fdList = new FormData();
        fdList.top = new FormAttachment( 0 );
        fdList.left = new FormAttachment( 0 );
        fdList.right = new FormAttachment( 100 );
        // The list ends 70 pixels above the bottom, which leaves two rows of 30-pixel buttons plus
        // spacing.
        fdList.bottom = new FormAttachment( 100, -70 );
        mBoardList.setLayoutData( fdList );

        FormData fdClone = new FormData( 80, 30 );
        FormData fdImport = new FormData( 80, 30 );
        FormData fdImage = new FormData( 80, 30 );
        FormData fdDelete = new FormData( 80, 30 );

        fdClone.top = new FormAttachment( mBoardList );
        fdImport.top = new FormAttachment( mBoardList );
        fdImage.top = new FormAttachment( mBoardList );
        fdDelete.top = new FormAttachment( mBoardList );

        // Import ends at the centre line, Clone sits to its left, and From Image and Delete run to
        // its right.
        fdClone.right = new FormAttachment( mImportButton );
        fdImport.right = new FormAttachment( 50 );
        fdImage.left = new FormAttachment( mImportButton );
        fdDelete.left = new FormAttachment( mImageButton );

        mCloneButton.setLayoutData( fdClone );
        mImportButton.setLayoutData( fdImport );
        mImageButton.setLayoutData( fdImage );
        mDeleteButton.setLayoutData( fdDelete );

        FormData fdOK = new FormData( 50, 30 );
        FormData fdCancel = new FormData( 50, 30 );

        // OK and Cancel form a second row under the option buttons and meet at the centre.
        fdOK.top = new FormAttachment( mImportButton );
        fdCancel.top = new FormAttachment( mImageButton );

        fdCancel.left = new FormAttachment( 50 );
        fdOK.right = new FormAttachment( mCancelButton );

        mOKButton.setLayoutData( fdOK );
        mCancelButton.setLayoutData( fdCancel );
    }

    public void dispose()
    {
        // The confirm dialog is owned by this dialog, so it is released before the base dialog.
        mConfirmDialog.dispose();
        super.dispose();
    }

    protected void handleClone()
    {
        String[] selectedBoards = mBoardList.getSelection();
        // At least one board must be selected; otherwise an error message is shown and nothing
        // else happens.
        if( selectedBoards == null || selectedBoards.length < 1 )
        {
            MessageBox.errorMessage( "Select a Board to clone.", mShell );
        }
        else
        {
            // The dialog is hidden while each selected board is cloned in selection order, then
            // shown again with refreshed names.
            mShell.setVisible( false );
            for( int i = 0; i < selectedBoards.length; i++ )
            {
                mScribbleShell.cloneBoard( selectedBoards[ i ] );
            }

            mShell.setVisible( true );
            loadBoardNames();
        }
    }

    protected void handleImport()
    {
        // Nothing selected here is used, because the boards to import come from the nested dialog.
        mBoardList.deselectAll();
        ImportBoardDialog ibd = new ImportBoardDialog( mScribbleShell );
        
        mShell.setVisible( false );
        int result = ibd.run();
        // Imports happen only on OK, with one importBoard call per selected board, all from the
        // single chosen activity. The nested dialog is disposed either way.
        if( result == SWT.OK )
        {
            String activity = ibd.getActivity();
            String[] boards = ibd.getBoards();
            for( int i = 0; i < boards.length; i++ )
            {
                mScribbleShell.importBoard( activity, boards[ i ] );
            }
        }

        ibd.dispose();
        mShell.setVisible( true );

        loadBoardNames();
    }

    protected void handleFromImage()
    {
        mBoardList.deselectAll();

        mShell.setVisible( false );

        ImageFileDialog ifd = new ImageFileDialog( mShell, SWT.OPEN );
        // open returns null when the file dialog is cancelled, and that ends the loop below.
        String filePath = ifd.open();

        // keep asking for another file while the chosen image fails to load
        while( filePath != null && !filePath.equals( "" ) )
        {
            // A false result, from a refusal in the preview or a file that cannot be decoded, ends
            // the loop without creating a board.
            if( confirmImage( filePath ) )
            {
                try
                {
                    // A successful creation ends the loop; an SRITuplesException shows a message
                    // and reopens the file dialog.
                    mScribbleShell.createNewPublicBoard( new File( filePath ) );
                    break;
                }
                catch( SRITuplesException e )
                {
                    MessageBox.errorMessage( "Unable to load image!",
                                             mScribbleShell.getShell() );
                    filePath = ifd.open();
                }
            }
            else
            {
                break;
            }
        }
        mShell.setVisible( true );

        loadBoardNames();
    }

    protected void handleDelete()
    {
        // With no selection the method does nothing and shows no message, unlike handleClone.
        String[] selectedBoards = mBoardList.getSelection();
        if( selectedBoards != null && selectedBoards.length >= 1 )
        {
            ConfirmDeleteBoardsDialog cdbd = new ConfirmDeleteBoardsDialog( mShell,
                    selectedBoards );
            // Boards are destroyed only when the confirmation returns SWT.OK; the list is reloaded
            // either way.
            int result = cdbd.open();
            if( result == SWT.OK )
            {
                mScribbleShell.destroyBoards( selectedBoards );
            }

            cdbd.dispose();
            loadBoardNames();
        }
    }

    /**
     * Decodes the file into ImageData and passes it, with the file size in bytes, to the preview.
     * Any exception, such as a missing or non-image file, shows an error and returns false.
     */
    private boolean confirmImage(String filePath)
    {
        try
        {
            File file = new File( filePath );
            // The file length is cast to int and would overflow for files of 2 GB or more.
            return confirmImage( new ImageData( filePath ), (int)file.length() );
        }
        catch( Exception e )
        {
            MessageBox.errorMessage( "Could not get image from file!", mScribbleShell.getShell() );
            return false;
        }
    }

    /**
     * True only when the confirm dialog returns SWT.YES; any other answer counts as a refusal.
     */
    private boolean confirmImage(ImageData id, int size)
    {
        return mConfirmDialog.open( id, size ) == SWT.YES;
    }
}
