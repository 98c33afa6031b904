package com.lorsalix.tuples.common.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The GUI panel for creating a new activity.
 */
public class NewActivityPanel {
	
	/** The local reference to the display */
	private Display mDisplay;
	
	/** The shell corresponding to this panel. */
	private Shell mShell;
  
  /** The shell corresponding to the parent's panel. */
  private Shell mParentShell;

	/** The return value selected by the user. */
	private int mResult = SWT.YES;
	
	/** The nickname label */
	private Label mNicknameLabel;
	
	/** The text field to enter the nickname. */
	private Text mNickname;
	
	/** The description label. */
	private Label mDescriptionLabel;
	
	/** The text field to enter the description. */
	private Text mDescription;
	
	private MessageBox mMessageBox;

  private LookAndFeel mLookAndFeel;
  
  /** The instructions for creating a new activity. */
  private final String INSTRUCTIONS = "Enter a nickname and topic/description for your activity.";
	
	/**
	 * Creates the panel, but in an invisible state.
	 */
	public NewActivityPanel(Shell parent) {
		// Display.getCurrent() returns null off the UI thread, so this constructor must be called
		// on the display's UI thread.
		this(Display.getCurrent(), parent);
	}
	
	/**
	 * Creates the panel, but in an invisible state.
	 * @param d the display.
	 */
	public NewActivityPanel(Display d, Shell parent) {
		mDisplay = d;
    mParentShell = parent;
		mShell = new Shell(mParentShell);
		// Reads mParentShell through getPreferredSize, so the parent must be assigned first.
		mShell.setSize(getPreferredSize());
		mShell.setText("Create New Activity");

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		mShell.setLayout(gridLayout);
		
		setupText();
		setupButtons();
    mMessageBox = new MessageBox(mShell,SWT.OK);
    
    mLookAndFeel = new LookAndFeel(mDisplay);
    mLookAndFeel.setLookAndFeel(mShell);

		// Runs last so the shell is sized to every widget added above.
		mShell.pack();		
	}	
	
	/**
	 * Constructs the GUI components and add them to the panel.
	 */
	private void setupText() {
    GridData gdInstructions = new GridData(SWT.LEFT, SWT.CENTER, true, false);
    // Spans both columns of the two-column grid so the instructions sit on a row of their own.
    gdInstructions.horizontalSpan = 2;
    GridData gdNicknameLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false); 
    GridData gdNicknameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
    GridData gdDescriptsionLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false); 
    gdDescriptsionLabel.horizontalSpan = 2;
    GridData gdDescriptsionText = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gdDescriptsionText.horizontalSpan = 2;

    Label instructions = new Label(mShell, SWT.WRAP | SWT.LEFT);
    instructions.setText(INSTRUCTIONS);
    instructions.setLayoutData(gdInstructions);

		mNicknameLabel = new Label(mShell, SWT.WRAP | SWT.LEFT);
		mNicknameLabel.setText("Nickname for your new activity (one word, no spaces):");
		mNicknameLabel.setLayoutData(gdNicknameLabel);
		
		mNickname = new Text(mShell, SWT.SINGLE | SWT.BORDER );
		mNickname.setLayoutData(gdNicknameText);
		
		mDescriptionLabel = new Label(mShell, SWT.LEFT);
		mDescriptionLabel.setText("Topic/description of your new activity:");
		mDescriptionLabel.setLayoutData(gdDescriptsionLabel);
		
		mDescription = new Text(mShell, SWT.SINGLE | SWT.BORDER);
		mDescription.setLayoutData(gdDescriptsionText);
		
		mNickname.setEditable(true);
		mDescription.setEditable(true);		
		
		mNickname.forceFocus();
	}
	
	/**
	 * Constructs the GUI components for OK/Cancel buttons and add  them to the panel.
	 */
	private void setupButtons() {
		
		GridData gdOKButton = new GridData(SWT.RIGHT,SWT.CENTER,false,false);
		GridData gdCancelButton = new GridData(SWT.LEFT,SWT.CENTER,false,false);

		Button selectOKButton = new Button(mShell, SWT.PUSH);
		selectOKButton.setText("    OK    ");
		selectOKButton.setLayoutData(gdOKButton);
		selectOKButton.addSelectionListener(new SelectionListener() {			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
			/**
			 * Sets the return value to OK.
			 */
			public void widgetSelected(SelectionEvent e) {
				// Hiding rather than disposing ends the loop in runNewActivity while leaving the
				// text fields readable through getNickname and getDescription.
				mResult = SWT.OK;
				mShell.setVisible(false);
			}
		});

		Button selectCancelButton = new Button(mShell, SWT.PUSH);
		selectCancelButton.setText("Cancel");
		selectCancelButton.setLayoutData(gdCancelButton);
		selectCancelButton.addSelectionListener(new SelectionListener() {			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
			/**
			 * Sets the return value to Cancel.
			 */
			public void widgetSelected(SelectionEvent e) {
				mResult = SWT.CANCEL;
				mShell.setVisible(false);
			}
		});
		// We make the buttons have equal size
		selectOKButton.setSize(selectCancelButton.getSize());
	}

	/**
	 * Makes the widget visible, waits for a user action,
	 * then returns OK or Cancel.
	 * @return the SWT value for the selection, SWT.CANCEL or SWT.OK
	 */ 
	public int runNewActivity() {	
		mShell.setVisible(true);
    mShell.open();
		// Ends when a button hides the shell or the window is closed. A close disposes the shell,
		// mResult keeps its prior value (SWT.YES on a first run), and the text getters then fail
		// on disposed widgets.
		while (!mShell.isDisposed() && mShell.isVisible()){
			if (!mDisplay.readAndDispatch()) mDisplay.sleep();
		}
		return mResult;
	}	
	
	/**
	 * Disposes the dialog.
	 */
	public void disposeShell() {
		// Guarded so a second call, or a call after the window was closed, does nothing.
		if (!mShell.isDisposed())
			mShell.dispose();
	}
		
	/**
	 * Means for setting the preferred size (the parent's size).
	 * @return a Point of the preferred size.
	 */
	public Point getPreferredSize() {
    return (mParentShell.getSize());
	}
	
	/**
	 * Returns the nickname the user has selected.
	 * @return a String representing the text in the nickname dialog
	 */
	public String getNickname() {
		// Returned exactly as typed: it may be empty or contain spaces, since nothing here checks
		// it.
		return mNickname.getText();
	}
	
	/**
	 * Returns the description the user has selected.
	 * @return a String representing the text in the description dialog
	 */
	public String getDescription() {
		return mDescription.getText();
	}
	
  /** 
   * Pops up an error to the user explaining the problem.
   * @param message to the user explaining the problem
   */
	public void illegalName(String message) {
		mMessageBox.setText("Illegal Name");
		mMessageBox.setMessage(message);
    mMessageBox.open();    
	}
	
}
