/*
 * Shows a login window with name and password fields and returns how the user left it. The
 * constructor builds the widgets in a fixed order: instructions, login fields, buttons, then the
 * options pane. The options pane may fill the password field, so the fields must exist first. The
 * look and feel is applied last so it reaches every widget. runLogin runs the event loop until OK,
 * Enter, Cancel or the close box hides the shell, then returns a result code; afterwards the
 * caller can read the fields and call saveProperties, which stores the name and, if the options
 * pane allows, the password in the form made by encodePassword and read back by decodePassword.
 */
package com.lorsalix.tuples.common.ui;

import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This shell class allows a user to input his/her login information.
 *
 */
public class LoginPanel {

	private Display mDisplay;
	private Shell mShell;
	/**
	 * Outcome of the last run: OK from the OK button or Enter, CANCEL from Cancel, CLOSE from the
	 * close box; it stays YES if the shell is disposed before any of these.
	 */
	private int mResult = SWT.YES;	
	private Text mUserField;
	private Text mPasswordField;
	private Label mNameLabel;
	private Label mPassLabel;
	private LookAndFeel mLookAndFeel;
	private PropertiesPanel mPropertiesPane;

	private static final String NAME_MSG = "Enter your name, or Cancel to exit.";
	private static final String PASSWD_MSG = "(Only teachers need to enter a password)";

	
	protected static final int IMG_PANE_PREF_WIDTH_HANDHELD = 240;					// image panel width for PDA
	protected static final int IMG_PANE_PREF_HEIGHT_HANDHELD = 320;					// image panel height for PDA
	protected static final int IMG_PANE_PREF_WIDTH_DESKTOP = 500;					// image panel width for desktop
	protected static final int IMG_PANE_PREF_HEIGHT_DESKTOP = 500;					// image panel height for desktop	
	
	public static final String DISPLAY_MOBILE = "Mobile";
	public static final String DISPLAY_WINDOWS = "PC";
	/**
	 * Static so getPreferredSize and LookAndFeel can read it; each constructor overwrites it, so
	 * the last panel built sets the window size and font size for every window that uses them.
	 */
	public static String sDisplayType = DISPLAY_MOBILE;
	
	private KeyListener mEnterKeyListener;
	
	
	public LoginPanel(String displayType){
		this(Display.getCurrent(), displayType);
	}
	
	public LoginPanel(Display d, String displayType) {
		// Set before setSize below, because getPreferredSize reads it.
		sDisplayType = displayType;
		mDisplay = d;
		mShell = new Shell(mDisplay);
		mShell.setSize(getPreferredSize());
		mShell.setText("Login");
		// Closing the window hides it as Cancel does, so the settings can still be read and saved.
		mShell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event e) {
				// Setting doit to false stops SWT from disposing the shell, so its widgets can
				// still be read after runLogin returns.
				e.doit = false;
				mResult = SWT.CLOSE;
				mShell.setVisible(false);
			}
		});

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		mShell.setLayout(gridLayout);		
		
		mEnterKeyListener = new KeyListener(){

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				// Enter released in either field, since both share this listener, ends the login
				// as OK.
				if (e.character == '\r'){
					handleOKPressed();
				}
			}
			
		};
		
		setupInstructions();
		setupLoginfields();
		setupButtons();
		setupMPropertiesPane();
		
		// set the look and feel
		mLookAndFeel = new LookAndFeel(mDisplay);
		mLookAndFeel.setLookAndFeel(mShell);		
		
		//set the user field to be the active field
		mUserField.forceFocus();
		
		// Kept hidden until runLogin shows it.
		mShell.setVisible(false);
	}
	
	
	private void setupMPropertiesPane(){
		mPropertiesPane = new PropertiesPanel(this);
		
		// The password field is refilled from the stored value only when the option is on;
		// decodePassword needs at least one character, hence the empty check.
		if (mPropertiesPane.isSavingPassword()){
			String pw = TuplesProperties.getPassword();
			if (pw != null && !pw.equals("")){
				mPasswordField.setText(decodePassword(pw));
			}
		}
	}
	

	private void setupInstructions(){
		GridData gd1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		GridData gd2 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gd1.horizontalSpan = 2;
		gd2.horizontalSpan = 2;

		Label name_msg = new Label(mShell, SWT.LEFT);
		name_msg.setLayoutData(gd1);
		name_msg.setText(NAME_MSG);

		Label passwd_msg = new Label(mShell, 4194304);
		passwd_msg.setLayoutData(gd2);
		passwd_msg.setText(PASSWD_MSG);

	}


	private void setupLoginfields(){
		GridData gd1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		GridData gd3 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, true, false);		
		
		mNameLabel = new Label(mShell, SWT.LEFT);
		mNameLabel.setText("Name:");
		mNameLabel.setLayoutData(gd1);

		mUserField = new Text(mShell, SWT.BORDER | SWT.SINGLE);
		mUserField.setLayoutData(gd2);
		mUserField.addKeyListener(mEnterKeyListener);
		
		mPassLabel = new Label(mShell, SWT.LEFT);
		mPassLabel.setText("Password:");
		mPassLabel.setLayoutData(gd3);

		mPasswordField = new Text(mShell, SWT.BORDER | SWT.PASSWORD);
		mPasswordField.setLayoutData(gd4);
		mPasswordField.addKeyListener(mEnterKeyListener);
		
		mUserField.setEditable(true);
		mPasswordField.setEditable(true);

		// A remembered name is filled in and focus moves to the password field.
		String last_username = TuplesProperties.getUsername();
				
		if (last_username != null){
			mUserField.setText(last_username);
			mPasswordField.forceFocus();
		}
	}
	

	private void setupButtons(){
		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		// Options... takes a full row of the two-column grid, and OK and Cancel share the next
		// row.
		gd1.horizontalSpan = 2;
		GridData gd3 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, false, false);

		Button advanced = new Button(mShell, SWT.FLAT);
		advanced.setText("Options...");
		advanced.setLayoutData(gd1);
		advanced.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			};

			public void widgetSelected(SelectionEvent e) {
				// Called for its side effect: it rebuilds the options pane if its shell was
				// disposed, before the pane is shown.
				getPropertiesPanel();
				LoginPanel.this.mPropertiesPane.showProperties();

			}
		});
		
		
		
		Button selectOKButton = new Button(mShell, SWT.FLAT);
		selectOKButton.setText("OK");
		selectOKButton.setLayoutData(gd3);
		selectOKButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				handleOKPressed();
			}
		});

		Button selectCancelButton = new Button(mShell, SWT.FLAT);
		selectCancelButton.setText("Cancel");
		selectCancelButton.setLayoutData(gd4);
		selectCancelButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				mResult = SWT.CANCEL;
				mShell.setVisible(false);
			}
		});
		
		selectOKButton.setSize(selectCancelButton.getSize());
	}
	

	private void handleOKPressed(){
		mResult = SWT.OK;
		mShell.setVisible(false);
	}
	
	
	
	/**
	 * Blocks in the SWT event loop until the shell is hidden or disposed; OK, Cancel, Enter and
	 * the close box all end it by hiding, so the widgets stay readable afterwards.
	 */
	public int runLogin() {
		mShell.setVisible(true);
		mShell.open();

		while (!mShell.isDisposed() && mShell.isVisible()) {
			if (!mDisplay.readAndDispatch()) {
				mDisplay.sleep();
			}
		}

		return mResult;
	}
	
	public Shell getShell(){
		return mShell;
	}
	public void disposeShell(){
		if (!mShell.isDisposed()){
			mShell.dispose();
		}
	}
	
	/**
	 * Mobile gives 240 by 320; any other display type gives 500 by 500.
	 */
	public static Point getPreferredSize(){
		if (sDisplayType.equals(DISPLAY_MOBILE)){
			return new Point(IMG_PANE_PREF_WIDTH_HANDHELD, IMG_PANE_PREF_HEIGHT_HANDHELD);
		}
		else {
			return new Point(IMG_PANE_PREF_WIDTH_DESKTOP, IMG_PANE_PREF_HEIGHT_DESKTOP);
		}		
	}

	
	public String getUsername(){
		return mUserField.getText();
	}

	public String getPassword(){
		return new String(mPasswordField.getText());
	}
	
	public PropertiesPanel getPropertiesPanel(){

		// A disposed options pane is replaced by a new one, which also reloads a stored password,
		// and is given the look and feel again because the new shell has none.
		if(mPropertiesPane.getShell().isDisposed()){
			setupMPropertiesPane();
			mLookAndFeel.setLookAndFeel(mPropertiesPane.getShell());
		}
		return mPropertiesPane;
	}
	
	public void saveProperties(){

		TuplesProperties.setDynamicProperty("last_username", getUsername());
		
		// The name is always stored, the password only when the option is on; both are set before
		// saveDynamicProperties writes them.
		if (mPropertiesPane.isSavingPassword()){
			TuplesProperties.setDynamicProperty("password", encodePassword(getPassword()));
		}
		
		TuplesProperties.saveDynamicProperties();
	}
	
	
	/*
	 * Obscures the password: the input is rot13'd, then its characters are
	 * placed at every 11th position of a buffer filled with random letters.
	 * decodePassword reads back only those positions.
	 */
	public String encodePassword(String input){
		input = rot13(input);
		
		byte[] bytes = input.getBytes();
		
		Random r = new Random();
		char[] out = new char[bytes.length * 11];
		int c;
		
		// Fills pairs of slots from both ends toward the middle with letters from a generator that
		// is reseeded with the clock before each draw.
		for (int i = 0; i < out.length / 2; i ++){
			r.setSeed(System.currentTimeMillis());
			c = r.nextInt(52);
			System.out.print(".");
			System.out.flush();

			out[i] = c < 27 ? (char)(c + 65) : (char)(c + 97 - 26);

			r.setSeed(System.currentTimeMillis());
			c = r.nextInt(52);
			System.out.print(".");
			System.out.flush();
			out[out.length - i - 1] = c < 27 ? (char)(c + 65) : (char)(c + 97 - 26);
		}
		
		// Written after the filler, overwriting it: for 'abc', rot13 gives 'nop', and a 33-char
		// buffer gets n, o and p at 0, 11 and 22.
		for(int i = 0 ; i<bytes.length; i++){
			out[i* 11] = (char) bytes[i];
		}
		
		return new String(out);
	}
	
	
	public String decodePassword(String input){
		byte[] bytes = input.getBytes();

		StringBuffer output = new StringBuffer("");
		
		output.append((char) bytes[0]);
		
		// Reads every 11th byte: for a 33-byte input that is indexes 0, 11 and 22, and rot13 then
		// turns 'nop' back into 'abc'.
		for (int i = 1; i * 11 < bytes.length; i++){
			output.append((char)bytes[i * 11]);
		}
		
		return rot13(output.toString());
	}
	
	
	/**
	 * Rotates ASCII letters by 13 within their case and keeps other bytes as they are. Applying it
	 * twice gives the input back, so encode and decode share it. For example 'A' (65) becomes
	 * (0+13)%26+65 = 78, 'N', and 'n' (110) becomes (13+13)%26+97 = 97, 'a'.
	 */
	private String rot13(String input){
		int current = 0;
		byte inbytes[] = input.getBytes();
		StringBuffer output = new StringBuffer("");
		
		for (int i = 0; i < inbytes.length; i++){
			current = inbytes[i];
			if (current >= 65 && current <= 90){
				current = ((current-65)+13)%26 + 65;
			}
			else if (current >= 97 && current <= 122){
				current = ((current-97)+13)%26 +97;
			}
			output.append(String.valueOf((char)current));
		}
		
		return output.toString();
	}
}
