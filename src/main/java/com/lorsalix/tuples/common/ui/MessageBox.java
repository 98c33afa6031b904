/*
 * Modal dialog that shows a wrapped message with an OK button, plus Cancel when built with
 * MESSAGEBOX_OK_CANCEL, and returns which button was pressed. The constructor builds the shell
 * hidden near the cursor. setText and setMessage fill it, open runs a local event loop until a
 * button hides the shell, and dispose releases it. errorMessage and infoMessage do all of these
 * steps for one-off messages.
 */
package com.lorsalix.tuples.common.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Implementation of an extremely generic message box dialog.
 */

public class MessageBox extends Dialog {

	public static final int MESSAGEBOX_OK = 0;
	public static final int MESSAGEBOX_OK_CANCEL = 1;
  
	private static final int DIALOG_WIDTH = 200;
	private static final int DIALOG_HEIGHT = 150;
	
	private Shell mShell;
	private Label mMessageLabel;
	private int mButtons;
	private Button mOK;
	private Button mCancel;
	/**
	 * OK or CANCEL after a button press; it stays YES if the shell is disposed without one.
	 */
	private int mResult = SWT.YES;
	
	public MessageBox(Shell parent, int buttons){
		this(parent, 0, buttons);
	}
	
	public MessageBox(Shell parent, int style, int buttons) {
		super(parent, style);
		mButtons = buttons;
		mShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		mShell.setLayout(gl);

		Point size = getPreferredSize();
		mShell.setSize(size);

		//center it on cursor
		Point cursor = mShell.getDisplay().getCursorLocation();
		
		// Centres on the cursor but keeps the dialog on screen: on a 1024-wide display with the
		// 200-wide dialog, cursor x 50 gives min(824, -50), clamped to 0, and cursor x 1000 gives
		// 824.
		int x = Math.min(mShell.getDisplay().getBounds().width - size.x, cursor.x - (size.x/2));
		x = Math.max(x,  0);
		
		int y = Math.min(mShell.getDisplay().getBounds().height - size.y, cursor.y - (size.y/2));
		y = Math.max(y, 0);
		
		mShell.setLocation(x, y);
		
		setupLabel();
		setupButtons();

		mShell.setVisible(false);
	}

	private void setupLabel() {

		GridData gdPreview = new GridData(
				SWT.FILL, SWT.CENTER,
				true, true);
		gdPreview.horizontalSpan = 2;

		mMessageLabel = new Label(mShell, SWT.WRAP);
		mMessageLabel.setLayoutData(gdPreview);
		mMessageLabel.setText("");
	}

	private void setupButtons() {

		GridData gdOK = new GridData(SWT.RIGHT, SWT.CENTER,
				false, false);
		
		GridData gdCancel = new GridData(
				SWT.LEFT, SWT.CENTER,
				false, false);

		// Alone, OK spans both columns; with Cancel, OK sits right-aligned in the left cell and
		// Cancel left-aligned in the right cell, so the two meet in the middle.
		if (mButtons == MESSAGEBOX_OK){
			gdOK.horizontalSpan = 2;		
		}
		
		mOK = new Button(mShell, SWT.PUSH);
		mOK.setText("  OK  ");
		mOK.setLayoutData(gdOK);
		mOK.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				mResult = SWT.OK;
				mShell.setVisible(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
		});
		
		if (mButtons == MESSAGEBOX_OK_CANCEL){
			mCancel = new Button(mShell, SWT.PUSH);
			mCancel.setText("Cancel");
			mCancel.setLayoutData(gdCancel);
			mCancel.addSelectionListener(new SelectionListener(){

				public void widgetSelected(SelectionEvent e) {
					mResult = SWT.CANCEL;
					mShell.setVisible(false);					
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);					
				}
				
			});
		}
		
	}

	private Point getPreferredSize() {

		return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
	}

	protected Shell getShell(){
		return mShell;
	}
	
	public void setMessage(String msg){
		mMessageLabel.setText(msg);
	}
	
  public int open(){
  	// pack resizes the shell to fit its content, replacing the size set in the constructor; the
  	// title comes from the Dialog text given to setText.
  	mShell.setText(getText());
  	mShell.pack();
  	mShell.setVisible(true);
  	mShell.open();
  	
    Display display = mShell.getDisplay();
    
    while (!mShell.isDisposed() && mShell.isVisible()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    
    return mResult;
  }
  
  public String toString(){
  	return super.toString() + "\nMessage: " + mMessageLabel.getText();
  }
  
  public void dispose(){
  	if (!mShell.isDisposed()){
  		mShell.dispose();
  	}
  }
  
  
  public static int errorMessage(String msg, Shell parent){
  	// SWT.OK matches neither MESSAGEBOX_OK nor MESSAGEBOX_OK_CANCEL, so only the OK button is
  	// built, in a single column.
  	MessageBox mb = new MessageBox(parent, SWT.OK);
  	mb.setText("Error");
  	mb.setMessage(msg);
  	int ret = mb.open();
  	// Disposed once open returns, because hiding the shell leaves it alive.
  	mb.dispose();
  	return ret;
  }

  public static int infoMessage(String message, Shell parent){
  	MessageBox mb = new MessageBox(parent, SWT.OK);
  	mb.setText("Info");
  	mb.setMessage(message);
  	int ret = mb.open();
  	mb.dispose();
  	return ret;
  }
  
};
