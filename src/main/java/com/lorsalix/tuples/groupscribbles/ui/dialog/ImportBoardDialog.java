/*
 * Lets the user pick another activity and then one or more of its public boards. run fills the
 * activity list with every loaded activity except the user's own. Selecting an activity fetches
 * its board names once through GSSpaceUtil and caches them in a map keyed by activity name, so
 * selecting it again reuses the cached list. After run returns, getActivity and getBoards read the
 * selections.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.ui.OKCancelDialog;
import com.lorsalix.tuples.groupscribbles.tuple.GroupScribblesActivityTuple;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardSpaceTuple;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GSSpaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class ImportBoardDialog extends OKCancelDialog {

    private GroupScribblesShell mScribbleShell;

    /**
     * Maps an activity name to an ArrayList of board names. An entry is added the first time an
     * activity is selected and is never refreshed, even when it holds an error marker.
     */
    private HashMap mActivitiesToListOfBoards = new HashMap();

    private static final String INSTRUCTIONS = "Select an Activity then a Board to Import.";

    private static final String SHELL_TITLE = "Import Board";

    private static final String SELECT_ACTIVITY = "<Select an Activity first.>";

    private Label mInstructionsLabel;

    private List mActivityList;

    private List mBoardList;

    public ImportBoardDialog(GroupScribblesShell parent)
    {
        super( parent.getShell() );

        mScribbleShell = parent;

        FormLayout formLayout = new FormLayout();
        formLayout.spacing = 5;
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;

        mShell.setLayout( formLayout );

        setup();
    }

    protected String getShellText()
    {
        return SHELL_TITLE;
    }

    protected void setup()
    {
        setupInstructions();
        setupLists();
        setupOKCancelButtons();
        setupLayoutDatas();
    }

    private void setupInstructions()
    {
        mInstructionsLabel = new Label( mShell, SWT.NONE );
        mInstructionsLabel.setText( INSTRUCTIONS );
    }

    private void setupLists()
    {
        // Single selection, so getActivity and populateBoardList only ever look at the first
        // selected name.
        mActivityList = new List( mShell, SWT.SINGLE );
        mActivityList.addSelectionListener( new SelectionListener() {

            public void widgetSelected( SelectionEvent e )
            {
                populateBoardList();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                widgetSelected( e );
            }
        } );

        // Multiple selection lets several boards be imported in one pass.
        mBoardList = new List( mShell, SWT.MULTI );
    }

    protected void setupLayoutDatas()
    {
        FormData fdInstructions = new FormData();
        fdInstructions.top = new FormAttachment( 0 );
        fdInstructions.left = new FormAttachment( 0 );
        fdInstructions.right = new FormAttachment( 100 );
        mInstructionsLabel.setLayoutData( fdInstructions );

        FormData fdAct = new FormData();
        fdAct.top = new FormAttachment( mInstructionsLabel );
        fdAct.left = new FormAttachment( 0 );
        fdAct.right = new FormAttachment( 50 );
        // Both lists stop 45 pixels above the bottom to leave room for the 30-pixel buttons. The
        // activity list takes the left half and the board list takes the rest.
        fdAct.bottom = new FormAttachment( 100, -45 );
        mActivityList.setLayoutData( fdAct );

        FormData fdBoard = new FormData();
        fdBoard.top = new FormAttachment( mInstructionsLabel );
        fdBoard.left = new FormAttachment( mActivityList );
        fdBoard.right = new FormAttachment( 100 );
        fdBoard.bottom = new FormAttachment( 100, -45 );
        mBoardList.setLayoutData( fdBoard );

        FormData fdOK = new FormData( 50, 30 );
        fdOK.top = new FormAttachment( mActivityList );
        // OK ends at the centre line and Cancel is attached to its right.
        fdOK.right = new FormAttachment( 50 );
        fdOK.bottom = new FormAttachment( 100 );
        mOKButton.setLayoutData( fdOK );

        FormData fdCancel = new FormData( 50, 30 );
        fdCancel.top = new FormAttachment( mBoardList );
        fdCancel.left = new FormAttachment( mOKButton );
        fdCancel.bottom = new FormAttachment( 100 );
        mCancelButton.setLayoutData( fdCancel );
    }

    public int run()
    {
        // The activity list is filled here, just before the dialog is shown, rather than in the
        // constructor.
        populateActivityList();
        return super.run();
    }

    private void populateActivityList()
    {
        ArrayList all = mScribbleShell.getAllGSActivities();
        Iterator iter = all.iterator();

        // One tuple object is reused, reloaded from each entry in turn.
        GroupScribblesActivityTuple at = new GroupScribblesActivityTuple();
        String spaceName = "";
        String myName = mScribbleShell.getMyActivitySpace().getName();

        while( iter.hasNext() )
        {
            try
            {
                at.loadTuple( (PrefabTuple)iter.next() );
                spaceName = at.getSpaceName();
                // The user's own activity is skipped using a case-insensitive name comparison, so
                // "math" is left out when the own space is "Math". Entries that fail to load are
                // skipped silently by the empty catch.
                if( !spaceName.equalsIgnoreCase( myName ) )
                {
                    mActivityList.add( spaceName );
                }
            }
            catch( Exception e )
            {
            }
        }
    }

    private void populateBoardList()
    {
        // Cleared first so the list never mixes boards from two activities.
        mBoardList.removeAll();
        String[] allSelected = mActivityList.getSelection();

        if( allSelected == null || allSelected.length < 1 )
        {
            // With nothing selected, a placeholder line is shown instead of boards.
            mBoardList.add( SELECT_ACTIVITY );
        }
        else
        {
            String activityName = allSelected[ 0 ];
            // Board names are fetched only on the first selection of each activity.
            if( !mActivitiesToListOfBoards.containsKey( activityName ) )
            {
                fillMapForActivity( activityName );
            }

            ArrayList boards = (ArrayList)mActivitiesToListOfBoards.get( activityName );
            Iterator iter = boards.iterator();
            while( iter.hasNext() )
            {
                mBoardList.add( (String)iter.next() );
            }
        }
    }

    /**
     * Reuses one BoardSpaceTuple to read each public board tuple's name. On any failure it caches
     * the names gathered so far plus an "ERROR" entry, so a failed lookup is not retried while the
     * dialog lives.
     */
    private void fillMapForActivity(String activity)
    {
        ArrayList boards = new ArrayList();
        try
        {
            java.util.List tuples = GSSpaceUtil.getAllPublicBoardSpaceTuples(
                    activity, mScribbleShell );
            BoardSpaceTuple bst = new BoardSpaceTuple();
            Iterator iter = tuples.iterator();
            while( iter.hasNext() )
            {
                bst.loadTuple( (PrefabTuple)iter.next() );
                boards.add( bst.getBoardName() );
            }
            mActivitiesToListOfBoards.put( activity, boards );
        }
        catch( Exception e )
        {
            boards.add( "ERROR" );
            mActivitiesToListOfBoards.put( activity, boards );
            System.out.println( "ERROR: ImportBoardDialog: could not get Boards for activity "
                    + activity );
            e.printStackTrace();
        }
    }

    public String getActivity()
    {
        // Returns an empty string when no activity is selected.
        String ret = "";

        String[] all = mActivityList.getSelection();
        if( all != null && all.length > 0 )
        {
            ret = all[ 0 ];
        }

        return ret;
    }

    public String[] getBoards()
    {
        String[] ret = mBoardList.getSelection();
        // With no selection, a one-element array holding an empty string is returned, so callers
        // always receive at least one entry.
        if( ret == null || ret.length == 0 )
        {
            ret = new String[] { "" };
        }
        return ret;
    }

}
