/*
 * Child window of the login panel where a user picks a name and password to create an account in
 * the account tuple space. The create button runs createAccount, which fetches the account space,
 * checks that the name is non-empty and unused and that the passwords are non-empty and match,
 * then asks the space to create the account. A failed check reports itself in a MessageBox and
 * leaves the window open for another try; success hides the window with result OK. runNewAccount
 * shows the window and blocks in the event loop until it is hidden or disposed.
 */
package com.lorsalix.tuples.common.ui;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.space.AccountSpace;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewAccountPanel {
	
	private Display display;
	private LoginPanel parent;
	private Shell shell;
	/**
	 * YES until the window ends: OK after a created account, CANCEL from Cancel; closing with the
	 * title bar disposes the shell and leaves YES.
	 */
	private int Result = SWT.YES;
	private Text mUserField;
	private Text mPasswordField1;
	private Text mPasswordField2;
   
	AccountSpace mAccountSpace;

	private String MSG = "Enter your name and password, or Cancel to exit.";
	
	public NewAccountPanel(LoginPanel p) {
		parent = p;
		display = parent.getShell().getDisplay();
		// Sized like the login window, so it follows the display type LoginPanel last set.
		shell = new Shell(parent.getShell() );
		shell.setText("Account creation");
		shell.setSize( LoginPanel.getPreferredSize() );
		GridLayout gridLayout = new GridLayout ();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);		
		
		Label group = new Label(shell, SWT.NONE);
		
		group.setText("Account creation");
		
		setupInstructions();
		setupAccountFields();
		setupButtons();			
		
		shell.setVisible(false);
	}
	
	
	
	private void setupInstructions(){
		 GridData gd1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		 gd1.horizontalSpan = 2;
		 Label instructions = new Label(shell, SWT.WRAP);
		 instructions.setText(MSG);
		 instructions.setLayoutData(gd1);
		 
	}
	
	
	private void setupAccountFields(){

		 GridData gd1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		 GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		 GridData gd3 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		 GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		 GridData gd5 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		 GridData gd6 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		 
		 Label nameLabel = new Label(shell, SWT.LEFT);
		 nameLabel.setText("Name:");
		 mUserField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		 nameLabel.setLayoutData(gd1);
		 mUserField.setLayoutData(gd2);
		 
		 Label passLabel1 = new Label(shell, SWT.LEFT);
		 passLabel1.setText("Password:");
		 mPasswordField1 = new Text(shell, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		 passLabel1.setLayoutData(gd3);
		 mPasswordField1.setLayoutData(gd4);
		
		 Label passLabel2 = new Label(shell, SWT.LEFT);
		 passLabel2.setText("Re-enter Password:");
		 mPasswordField2 = new Text(shell, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		 passLabel2.setLayoutData(gd5);
		 mPasswordField2.setLayoutData(gd6);
		 
		 mUserField.setEditable(true);
		 mPasswordField1.setEditable(true);
		 mPasswordField2.setEditable(true);
	}

	private void setupButtons(){
		GridData gd1 = new GridData(SWT.END, SWT.CENTER,
				true, false);

		 GridData gd2 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
	
		 Button createButton = new Button(shell, SWT.PUSH);
		 createButton.setText("Create new account");
		 createButton.setLayoutData(gd1);
		 createButton.addSelectionListener( new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			
				public void widgetSelected(SelectionEvent e) {
					createAccount();
				}
		 } );
		 
		 Button cancelButton = new Button(shell, SWT.PUSH);
		 cancelButton.setText("Cancel");
		 cancelButton.setLayoutData(gd2);
		
		 cancelButton.addSelectionListener (new SelectionListener () {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				Result = SWT.CANCEL;
				NewAccountPanel.this.shell.setVisible(false);
			}
		 });		 
	}

	private void createAccount(){

		try{
			// Fetched before the checks because validateUserName queries it for an existing name.
			mAccountSpace = TupleSpaceUtil.getDefaultAccountSpace();

			if(!validateUserName()){
			  return;
			}

			if (!validatePassword()){
				return;
			}

			// Reached only when both checks pass; the name and the first password field go to the
			// space, with "Normal" as the third argument.
			boolean created = mAccountSpace.createAccount(mUserField.getText(), new String(mPasswordField1.getText()), "Normal");

			if (created){
				MessageBox.infoMessage("Account successfully created.", shell);
				Result = SWT.OK;
				NewAccountPanel.this.shell.setVisible(false);
			}
			else{
				MessageBox.errorMessage("Unable to create account at this time. Please try again or consult administrator.", shell);
			}
		} catch (Exception e){
			MessageBox.errorMessage("Unable to open account space; cannot connect to tuple space server on port 8200 at: " + TupleSpaceUtil.getDefaultHost(), shell);
		}
	}


	private boolean validateUserName(){
		String userName = mUserField.getText();

		// Checked first so an empty name never reaches the tuple space lookup.
		if (userName.equals("")){
			MessageBox.errorMessage("Please enter a username", shell);
			return false;
		}

		try {
			if (mAccountSpace.accountExists(userName)){
				MessageBox.errorMessage("That name is already in use. Please try another.", shell);
				return false;
				}
		} catch (TupleSpaceException exc) {
			MessageBox.errorMessage("Unable to validate user name, please try again or contact administrator.", shell);
			return false;
		}
		
		return true;
	}

	private boolean validatePassword(){
		String pass1 = new String (mPasswordField1.getText());
		String pass2 = new String (mPasswordField2.getText());
		
		if (pass1.equals("")){
			MessageBox.errorMessage("Please enter a password", shell);
			return false;
		}

		// Only the first field is tested for emptiness; once it has text the second must equal it,
		// so 'abc' against 'abd' fails here.
		if (!pass1.equals(pass2)){
			MessageBox.errorMessage("Passwords do not match", shell);
			return false;
		}
	
		return true;
	}

	public int runNewAccount() {
		shell.setVisible(true);	
	
		// Focus goes to the name field before the shell opens.
		mUserField.forceFocus();
		
		shell.open();
		
		while ( ! shell.isDisposed() && shell.isVisible() ) {
			if (!display.readAndDispatch( ) ) {
				display.sleep( );
			}
		}
		
		return Result;
	}	
	
}
