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
 * The connection options panel: password, proxy and Tuples server settings.
 */
public class PropertiesPanel {
	
	/** The local reference to the display */
	private Display mDisplay;

	/** The parent LoginPanel */
	private LoginPanel mParent;
	
	/** The shell corresponding to this panel. */
	private Shell mShell;

	/** The return value selected by the user. */
	private static int sResult = SWT.YES;

	/** The title of the panel */
	private static final String TITLE = "Connection Options";
			
	private Button mSavePassword;
	
	private Button mPromptInFuture;
	
	private Button mUseProxy;
	
	private Label mProxyHostLabel;
	
	private Text mProxyHost;
	
	private Label mProxyPortLabel;
	
	private Text mProxyPort;
	
	private Label mTuplesServerLabel;
	
	private Text mServerRoot;

	/**
	 * @param p the parent LoginPanel
	 */
	public PropertiesPanel(LoginPanel p) {
		mParent = p;
		mDisplay = mParent.getShell().getDisplay();
		
		// The parent LoginPanel's shell must exist already, since both the display and the owner
		// shell come from it.
		mShell = new Shell(mParent.getShell());
				
		mShell.setText(TITLE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		mShell.setLayout(gridLayout);
		mShell.setSize (getPreferredSize());
		mShell.setVisible(false);

		// Widgets fill the two-column grid in creation order, so this call order is the
		// top-to-bottom order of the sections.
		setupPassword();
		setupProxy();
		setupTuples();
		setupButtons();
		
		// Set the fields from the properties, then save them to the dynamic properties file.
		setValuesFromProperties();		
		saveProperties();
	}
	
	private void setupPassword() {
		GridData gdLabel = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gdLabel.horizontalSpan = 2;
    	GridData gdSaveCheck = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
    	gdSaveCheck.horizontalSpan = 2;
    	GridData gdPromptCheck = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
    	gdPromptCheck.horizontalSpan = 2;
    	final Label group = new Label(mShell, SWT.SHADOW_NONE);
    	group.setLayoutData(gdLabel);
		group.setText("Password");
		
    	mSavePassword = new Button ( mShell, SWT.CHECK );
    	mSavePassword.setText ( "Save password" );
    	mSavePassword.setLayoutData(gdSaveCheck);
    	mSavePassword.setSelection(false);
		
    	mPromptInFuture = new Button ( mShell, SWT.CHECK );
    	mPromptInFuture.setText ( "Don't prompt for username and password" );
    	mPromptInFuture.setLayoutData(gdPromptCheck);
    	mPromptInFuture.setSelection(false);
    	// The prompt option stays disabled until Save password is ticked.
    	mPromptInFuture.setEnabled(false);
		
		mSavePassword.addSelectionListener(
			new SelectionListener() {	
				public void widgetDefaultSelected(SelectionEvent e){
					;
				}
		
				/**
				 * Set the state of widgets based on the selection of
				 * the Save Password checkbox.
				 */
				public void widgetSelected(SelectionEvent e) {
					// Disabling the checkbox does not clear its selection, so isPromptInFuture
					// still reports it afterwards.
					if (mSavePassword.getSelection()) {
						mPromptInFuture.setEnabled(true);
					}
					else {
						mPromptInFuture.setEnabled(false);
					}
				}
			}
		);		
	
	}
	
	
	
	private void setupProxy() {
		GridData gdLabel = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gdLabel.horizontalSpan = 2;
    	GridData gdCheckButton = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
    	gdCheckButton.horizontalSpan = 2;
    	GridData gdHostLabel = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
    	GridData gdHostText = new GridData(GridData.FILL, SWT.CENTER, true, false);
    	GridData gdPortLabel = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
    	GridData gdPortText = new GridData(GridData.FILL, SWT.CENTER, true, false);
		final Label group = new Label(mShell, SWT.SHADOW_NONE);
    	group.setLayoutData(gdLabel);
		group.setText("Proxy");
		
		
		
		mUseProxy = new Button ( mShell, SWT.CHECK );
		mUseProxy.setText ( "Use proxy server" );
		mUseProxy.setLayoutData(gdCheckButton);
		// The listener uses fields assigned further below; it only runs on a later selection
		// event, by which time they exist.
		mUseProxy.addSelectionListener(
			new SelectionListener() {	
				public void widgetDefaultSelected(SelectionEvent e){
					;
				}
		
				public void widgetSelected(SelectionEvent e) {
					if (mUseProxy.getSelection()) {
						mProxyHost.setEnabled(true);
						mProxyPort.setEnabled(true);
						mProxyHostLabel.setEnabled(true);
						mProxyPortLabel.setEnabled(true);
					}
					else {
						mProxyHost.setEnabled(false);
						mProxyPort.setEnabled(false);
						mProxyHostLabel.setEnabled(false);
						mProxyPortLabel.setEnabled(false);
					}
				}
			}
		);
		
		// The host and port widgets start enabled; only a stored proxySet value in
		// setValuesFromProperties disables them.
		mProxyHostLabel = new Label(mShell, SWT.SHADOW_NONE);
		mProxyHostLabel.setText("Proxy Host:");
		mProxyHostLabel.setLayoutData(gdHostLabel);
		
		mProxyHost = new Text(mShell, SWT.SINGLE | SWT.BORDER );
		mProxyHost.setLayoutData(gdHostText);
		mProxyHost.setEditable(true);
		
		mProxyPortLabel = new Label(mShell, SWT.SHADOW_NONE);
		mProxyPortLabel.setText("Proxy Port:");
		mProxyPortLabel.setLayoutData(gdPortLabel);
		
		mProxyPort = new Text(mShell, SWT.SINGLE | SWT.BORDER );
		mProxyPort.setLayoutData(gdPortText);
		mProxyPort.setEditable(true);		

	}


	private void setupTuples() {		
		GridData gd = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
    	GridData gd1 = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
    	GridData gd2 = new GridData(GridData.FILL, SWT.CENTER, true, false);
		Label group = new Label(mShell, SWT.SHADOW_NONE);
    	group.setLayoutData(gd);
		group.setText("Tuples Server");

		mTuplesServerLabel = new Label(mShell, SWT.LEFT);
		mTuplesServerLabel.setText("IP:");
		mTuplesServerLabel.setLayoutData(gd1);

		mServerRoot = new Text(mShell, SWT.SINGLE | SWT.BORDER);
		mServerRoot.setLayoutData(gd2);
		mServerRoot.setEditable(true);
	}
	
	/**
	 * Constructs the GUI components for the buttons and add them to the panel.
	 */
	private void setupButtons() {
		// OK is right-aligned in the first column and Cancel is left-aligned in the second, so the
		// two meet in the middle.
		GridData gd1 = new GridData(SWT.END,SWT.CENTER,false,false);
		GridData gd2 = new GridData(GridData.BEGINNING,SWT.CENTER,false,false);

		Button selectOKButton = new Button(mShell, SWT.PUSH);
		selectOKButton.setText("OK");
		selectOKButton.setLayoutData(gd1);
		selectOKButton.addSelectionListener(new SelectionListener() {			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
			/**
			 * Sets the return value to OK.
			 */
			public void widgetSelected(SelectionEvent e) {
				sResult = SWT.OK;
				mShell.setVisible(false);
			}
		});

		Button selectCancelButton = new Button(mShell, SWT.PUSH);
		selectCancelButton.setText("Cancel");
		selectCancelButton.setLayoutData(gd2);
		selectCancelButton.addSelectionListener(new SelectionListener() {			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
			/**
			 * Sets the return value to Cancel.
			 */
			public void widgetSelected(SelectionEvent e) {
				sResult = SWT.CANCEL;
				mShell.setVisible(false);
			}
		});
		// We make the buttons have equal size
		selectOKButton.setSize(selectCancelButton.getSize());
	}
	
	/**
	 * Makes the widget visible, waits for a user action, then returns
	 * the SWT value for the selection.
	 */
	public int runProperties() {	
		// Reset on every run so a window close, which disposes the shell, is reported as SWT.YES
		// ("unset").
		sResult = SWT.YES;
		mShell.setVisible(true);
		mShell.open();
		while (!mShell.isDisposed() && mShell.getVisible()){
			if (!mDisplay.readAndDispatch()) mDisplay.sleep();
		}
		return sResult;
	}
	
	/** 
	 * Initialize the fields to those stored in the properties file.
	 */
	public void setValuesFromProperties() {
		TuplesProperties tp = TuplesProperties.getInstance();
		String futurePrompt = null;
		String savePassword = null;
		String useProxy = null;
		String host = null;
		String port = null;
		String serverRoot = null;
		
		
		savePassword = TuplesProperties.getSavePassword();
		futurePrompt = TuplesProperties.getFuturePrompt();
		useProxy = tp.getProperty(TuplesProperties.PROXY_SET);
		host = tp.getProperty(TuplesProperties.PROXY_HOST);
		port = tp.getProperty(TuplesProperties.PROXY_PORT);
		serverRoot = TuplesProperties.getServerRoot();

		// Username and password settings.
		mPromptInFuture.setSelection( false);	 
		if (futurePrompt != null) {
			mPromptInFuture.setSelection( "false".equals(futurePrompt));
		}		
		if (savePassword != null) {
			// Only the exact, case-sensitive string "true" counts; for example, "TRUE" reads as
			// false.
			boolean value = "true".equals(savePassword);
			mSavePassword.setSelection(value);	 

			if (value) {
				mPromptInFuture.setEnabled(true);
			}
			else {
				 mPromptInFuture.setEnabled(false);
			}
		}
		
		// Proxy settings
		if (useProxy != null) {
			boolean value = "true".equals(useProxy);
			mUseProxy.setSelection(value);	 
			
			if (value) {
				 mProxyHost.setEnabled(true);
				 mProxyPort.setEnabled(true);
				 mProxyHostLabel.setEnabled(true);
				 mProxyPortLabel.setEnabled(true);
			}
			else {
				 mProxyHost.setEnabled(false);
				 mProxyPort.setEnabled(false);
				 mProxyHostLabel.setEnabled(false);
				 mProxyPortLabel.setEnabled(false);
			}
		}
		// An empty stored value still replaces the field's text.
		if (host != null) {
			mProxyHost.setText(host);	 
		}
		if (port != null) {
			mProxyPort.setText(port);
		}		
		
		// Server root setting
		if (serverRoot != null) {
			// getServerRoot falls back to the default, so this branch always runs.
			mServerRoot.setText(serverRoot);
		}
	}
		
	/** 
	 * Store the dynamic properties for the password, proxy and server settings.
	 */
	public void saveProperties() {
		// Writes the strings that setValuesFromProperties parses. future_prompt holds the negation
		// of the checkbox.
		TuplesProperties.setDynamicProperty(TuplesProperties.FUTURE_PROMPT, isPromptInFuture() ? "true" : "false");
		TuplesProperties.setDynamicProperty(TuplesProperties.SAVE_PASSWORD, isSavingPassword() ? "true" : "false");
		TuplesProperties.setDynamicProperty(TuplesProperties.SERVER_ROOT, getServerRoot());
		saveProxySettings();
		// Overwrites the dynamic file with only the keys set through setDynamicProperty.
		TuplesProperties.saveDynamicProperties();
	}
		
	/** 
	 * Store the dynamic properties for the proxy settings only.
	 */
	public void saveProxySettings() {
		TuplesProperties.setDynamicProperty(TuplesProperties.PROXY_HOST, getProxyHost());
		TuplesProperties.setDynamicProperty(TuplesProperties.PROXY_PORT, getProxyPort());
		TuplesProperties.setDynamicProperty(TuplesProperties.PROXY_SET, isUsingProxy() ? "true" : "false");

		// Applies the proxy values to the JVM right away, even when called on its own without
		// writing the file.
		TuplesProperties.setSystemProperties();
	}
			
	/**
	 * Shows the panel and manages the values of the panel and the properties.
	 */
	public void showProperties() {
				
		// Reloading first throws away edits left in the widgets by an earlier cancelled or closed
		// run.
		setValuesFromProperties();
		
		// Show the panel.
		sResult = runProperties();
		
		// If results were neither cancelled nor left unset, save the values.
		if ((sResult != SWT.CANCEL) && (sResult != SWT.YES)) {
			saveProperties();
		}
	}
	
	
	/**
	 * @return a Point for the login panel size.
	 */
	public Point getPreferredSize() {		
		return LoginPanel.getPreferredSize();
	}
	
	/**
	 * @return a boolean, true if the user wants to save their password for later
	 * 		
	 */
	public boolean isSavingPassword() {
		return mSavePassword.getSelection(); 
	}
	
	/**
	 * @return a boolean, true if the user wants to be prompted in the future
	 * 		
	 */
	public boolean isPromptInFuture() {
		// Inverted: a ticked "Don't prompt" returns false.
		return !mPromptInFuture.getSelection(); 
	}
	
	/**
	 * Set whether or not to prompt in the future.
	 * @param prompt true, if you want to prompt.
	 */
	public void setPromptInFuture(boolean prompt) {
		// Same inversion as isPromptInFuture, so setPromptInFuture(true) unticks the box.
		mPromptInFuture.setSelection(!prompt);
	}
	
	/**
	 * @return the shell of this panel
	 */
	public Shell getShell() {
		return mShell;
	}
	
	/**
	 * @return proxy host as a String
	 */
	public String getProxyHost() {
		return mProxyHost.getText(); 
	}
	
	/**
	 * @return proxy port as a String
	 */
	public String getProxyPort() {
		return mProxyPort.getText(); 
	}

	/**
	 * @return a boolean, true if the user wants to use a proxy
	 */
	public boolean isUsingProxy() {
		return mUseProxy.getSelection(); 
	}

	/**
	 * @return the server root
	 */
	public String getServerRoot() {
		String serverRoot = mServerRoot.getText().trim();	
		return serverRoot;
	}

	
	/**
	 * Disposes the properties dialog.
	 */
	public void disposeShell() {
		if (!mShell.isDisposed())
			mShell.dispose();
	}
	
	
}
