package com.lorsalix.tuples.common.ui;

import com.lorsalix.tuples.common.tuple.ActivityTuple;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Class to represent the activity chooser to the user.
 * The dialog returns SWT.CANCEL if canceled, else returns
 * SWT.OK with the name of the activity chosen retrievable from
 * getActivityChoice(). 
 * A list of existing activities, and buttons for creating a
 * new one or joining or deleting an existing one are displayed.
 */
public class ActivityChooser 
{
  private Shell mShell;
  private Display mDisplay;
  private Launchable mClient;
  /**
   * Stays SWT.YES when the shell is closed by the window manager and neither OK nor Cancel was
   * used.
   */
  private int mResult = SWT.YES;
  private LookAndFeel mLookAndFeel;
  
  // Define user choices
  public static final String START_NEW = "Create a new activity";
  public static final String CHOOSE_EXISTING = "Join existing activity (select below):";
  public static final String DELETE_EXISTING = "DELETE existing activity (select below):";
  public static final String NO_EXISTING = "(There are no existing activities to join.)";

  // And how to proceed if present
  private static final String TRY_LATER_INST = "Create a new activity or try back later.";
  private static final String REGULAR_INST = "Choose an activity, or start a new one.";
  
  // Components on the form
  private HashMap <String, ActivityTuple> mActivityHash; 
  private Label mInstructionsLabel;
  private Button mNewActivityButton;
  private Button mExistingActivityButton;
  private Button mDeleteActivityButton;
  private List mExistingActivitiesList;
  private Button mOKButton;
  private Button mCancelButton;
  private KeyListener mEnterKeyListener;
  
  //////////////////////////////////////////////////////////////////////
  // Public interface
  //
  /**
   * Constructor
   * @param client
   */
  public ActivityChooser(Launchable client)
    {
      mClient = client;
      // Display.getCurrent is non-null only on the UI thread, so this dialog must be created
      // there.
      mDisplay = Display.getCurrent();
      mShell = new Shell(client.getShell());
      mShell.setText("Activity Chooser");

    	// Create layout with columns specified here
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 2;
      mShell.setLayout(gridLayout);
      // Kept hidden until run() so the event loop below can treat hiding as the end of the dialog.
      mShell.setVisible(false);
      
      // Set up the components and the look and feel
      this.setup();
      // Look and feel is applied after setup so it reaches every widget already created.
      mLookAndFeel = new LookAndFeel(mDisplay);
      mLookAndFeel.setLookAndFeel(mShell);
      // pack sizes the shell from the widgets created in setup; if setup failed, only those made
      // before the error are shown.
      mShell.pack();
    }


  /**
   * Sets up the components on this form
   */
  private void setup()
    {
      // Releasing the enter key acts like pressing the OK button
      mEnterKeyListener = new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        // Do nothing
        }
        public void keyReleased(KeyEvent e)
        {
        	// Enter is handled on release and not on press, so the press is not also passed on to
        	// the focused widget.
        	if(e.character == SWT.CR)
            {
            ActivityChooser.this.handleOKPressed();
            }
        }
      };
      
      // Try to get the current activities - lists may be blank
    	try
      {
        // If this throws, the widgets are created in the catch below with an empty activity list.
        java.util.List activityList = TupleSpaceUtil.getDefaultActivitySpace().getCurrentActivities(mClient);
        boolean isExistingActivities = !activityList.isEmpty();
        
        // Set up the components
        // Set up instruction label
        mInstructionsLabel = new Label(mShell, SWT.LEFT);

        // Radio buttons
        setupRadioButtons(activityList, isExistingActivities);
        
     // Message and lists
        setupList(activityList, isExistingActivities);
        
        // OK and Cancel buttons
        setupButtons(activityList, isExistingActivities);
   
      }
    	catch (Exception e)
      {
        System.out.println("ERROR: ActivityChooser: Can't present current activities");
        e.printStackTrace();
        if (mInstructionsLabel == null)
          {
            java.util.List emptyList = new java.util.ArrayList();
            mInstructionsLabel = new Label(mShell, SWT.LEFT);
            setupRadioButtons(emptyList, false);
            setupList(emptyList, false);
            setupButtons(emptyList, false);
          }
     }
    }

	private void setupRadioButtons(java.util.List activityList, boolean isExistingActivities) {
		GridData gridData1 = new GridData (SWT.BEGINNING,SWT.CENTER,true,false);
		GridData gridData2 = new GridData (SWT.CENTER,SWT.CENTER,true,false);
		
		// radio buttons on the left span 2
		gridData1.horizontalSpan = 2;
		// Each control spans both columns so the two-column grid places them one per row; only OK
		// and Cancel share a row.
		gridData2.horizontalSpan = 2;
		
	    mInstructionsLabel.setText(isExistingActivities ? REGULAR_INST : TRY_LATER_INST);
	    mInstructionsLabel.setLayoutData(gridData1);
	    
	    // New activity button
	    mNewActivityButton = new Button(mShell, SWT.RADIO);
	    mNewActivityButton.setText(START_NEW);
	    // New is selected by default, so getActivityChoice returns START_NEW unless the user
	    // changes it.
	    mNewActivityButton.setSelection(true);
	    mNewActivityButton.setLayoutData(gridData2);
	    mNewActivityButton.addKeyListener(mEnterKeyListener);
	    
	    // Join and delete buttons
	    if (isExistingActivities)
	      {
	  		GridData gridData3 = new GridData (SWT.CENTER,SWT.CENTER,true,false);
	  		gridData3.horizontalSpan = 2;
	  		
	  		// Join button
	        mExistingActivityButton = new Button(mShell, SWT.RADIO);
	        mExistingActivityButton.setText(CHOOSE_EXISTING);
	        mExistingActivityButton.setSelection(false);
	        mExistingActivityButton.setLayoutData(gridData3);
	        // This listener and the list's listener refer to each other's widgets; both exist only
	        // when there are existing activities.
	        mExistingActivityButton.addSelectionListener(new SelectionListener()
	        {
	          public void widgetSelected(SelectionEvent e)
	          {
	        	  // If join is selected and nothing is selected, default is first element
              if (mExistingActivityButton.getSelection() && mExistingActivitiesList.getSelectionIndex() < 0)
                mExistingActivitiesList.setSelection(0);
	          }
	          public void widgetDefaultSelected(SelectionEvent e)
	          {
	            widgetSelected(e);
	          }
	        });

	        
	        // Delete button
	  		GridData gridDataDelete = new GridData (SWT.CENTER,SWT.CENTER,true,false);
	  		gridDataDelete.horizontalSpan = 2;
	        mDeleteActivityButton = new Button(mShell, SWT.RADIO);
	        mDeleteActivityButton.setText(DELETE_EXISTING);
	        mDeleteActivityButton.setSelection(false);
	        mDeleteActivityButton.setLayoutData(gridDataDelete);
	      }
	}

	private void setupList(java.util.List activityList, boolean isExistingActivities) {
		
		GridData gridData4 = new GridData (SWT.FILL,SWT.FILL,true,true);
		gridData4.horizontalSpan = 2;
		
	      
	      
	      if (isExistingActivities)
	        {
	    	  // Create the hash to hold activity Tuples
	          mActivityHash = new HashMap<String, ActivityTuple>();
	          
	    		String[] s = new String[activityList.size()];
	    		for (int i=0; i<activityList.size(); i++)
	          {
	            try
	              {
	                ActivityTuple at = (ActivityTuple) activityList.get(i);
	                String name = at.getSpaceName() + " (" + at.getDescription() + ")";
	                // The display string is the map key; two activities with the same name and
	                // description end up as one entry, and the later one wins.
	                mActivityHash.put(name, at);
	                // If building a name throws, that slot stays null, which setItems does not
	                // accept.
	                s[i] = name;
	              }
	    			catch (Exception e)
	              {
	                System.out.println("ERROR: ActivityChooser: Can't present current activity");
	                e.printStackTrace();
	              }
	          }

	        // Existing activities list
	    		mExistingActivitiesList = new List(mShell, SWT.SINGLE | SWT.BORDER);
	        mExistingActivitiesList.setItems(s);
	        mExistingActivitiesList.setLayoutData(gridData4);
	        mExistingActivitiesList.addSelectionListener(new SelectionListener()
	        {
	          public void widgetDefaultSelected(SelectionEvent e) { }
	          public void widgetSelected(SelectionEvent evt)
	          {
	        	  // Select the existing activity button if the user selects
	            if (mNewActivityButton.getSelection())
	    				{
	                mExistingActivityButton.setSelection(true);
	                mNewActivityButton.setSelection(false);
	    				}
	          }
	        });
	        mExistingActivitiesList.addKeyListener(mEnterKeyListener);
	        }
	      else
	        {
	          Label no_existing = new Label(mShell, SWT.LEFT);
	          no_existing.setText(NO_EXISTING);
	          no_existing.setLayoutData(gridData4);
	        }
	    } 

	private void setupButtons(java.util.List activityList, boolean isExistingActivities) {
		// Grid data for OK button and cancel button
		GridData gridData5 = new GridData (SWT.RIGHT,SWT.CENTER,true,false);
		GridData gridData6 = new GridData (SWT.LEFT,SWT.CENTER,true,false);
	      
		// OK button
		mOKButton = new Button(mShell, SWT.FLAT);
	    mOKButton.setText("OK");
	    mOKButton.setLayoutData(gridData5);
	    mOKButton.addSelectionListener(new SelectionListener()
	    {
	      public void widgetDefaultSelected(SelectionEvent e)
          {
				widgetSelected(e);              
          }
	      public void widgetSelected(SelectionEvent e)
          {
            ActivityChooser.this.handleOKPressed();
          }
	    });
	
	    
	    // Cancel button
	    mCancelButton = new Button(mShell, SWT.FLAT);
	    mCancelButton.setText("Cancel");
	    mCancelButton.setLayoutData(gridData6);
	    mCancelButton.addSelectionListener(new SelectionListener()
	    {
	      public void widgetDefaultSelected(SelectionEvent e)
          {
        	widgetSelected(e);
          }

        public void widgetSelected(SelectionEvent e)
          {
        	ActivityChooser.this.mResult = SWT.CANCEL;
            mShell.setVisible(false);
          }
	    });
	  
	    // This runs before layout and pack, so the layout may later override the size.
	    mOKButton.setSize(mCancelButton.getSize());
	}
  
  private void handleOKPressed()
  {	  
    this.mResult = SWT.OK;
    // Hiding, not disposing, ends the loop in run() while keeping the widgets readable for the
    // getters.
    mShell.setVisible(false);
  }
  
  /**
   * Runs/shows the dialog
   * @return 
   */
  public int run()
    {
      mShell.setVisible(true);
      mShell.open();
      
      // Process events
      while (!mShell.isDisposed() && mShell.isVisible()) 
        {
          // Runs a nested event loop until one of the buttons hides or disposes the shell.
          if (!mDisplay.readAndDispatch()) mDisplay.sleep();
        } 
      
      return mResult;
    }
  
  
  public Shell getShell()
  {
    return this.mShell;
  }
  
  
  /**
   * Determines whether the user wants to join or delete an existing activity.
   * @return CHOOSE_EXISTING, DELETE_EXISTING, or an empty string.
   */
  public String getJoinOrDelete()
  {
	  String ret = "";
	  
	  // Get the selection
	    if (mExistingActivityButton != null && mExistingActivityButton.getSelection())
	      ret = CHOOSE_EXISTING;
	    
	    // This is checked after Join, so Delete wins if both were somehow selected.
	    if (mDeleteActivityButton != null && mDeleteActivityButton.getSelection())
	      ret = DELETE_EXISTING;
	    
	    return ret;
	
  }
  
  
  /**
   * Gets the user's choice of activity
   * @return user choice.
   */
  public String getActivityChoice()
  {
    String returnChoice = null;
    
    // Get the selection
    if (mNewActivityButton.getSelection())
      returnChoice = START_NEW;
    else
    {
      // If there were no existing activities this list is null, but then New is always the
      // selection.
      String[] selections = mExistingActivitiesList.getSelection();
      if (selections != null && selections.length >= 1)
        returnChoice = selections[0];
    }
    
    return returnChoice;
  }
  
  
  /**
   * Gets the tuple that corresponds to the selection
   * @param activityChoice
   * @return ActivityTuple
   */
  public ActivityTuple getActivityTuple(String activityChoice)
  {
    // Throws NullPointerException when there were no existing activities, because the map is never
    // created.
    return mActivityHash.get(activityChoice);
  }
  
  
  public void dispose()
    {
      if (!mShell.isDisposed())
        {
          mShell.dispose(); 
        } 
    } 
} 

//***   EOF   ***
