package com.lorsalix.tuples.common.ui;

import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A base class for "OK" "Cancel" dialogs.
 */

public abstract class OKCancelDialog {

  /**
   * APPLICATION_MODAL blocks input to the application's other windows while the dialog is open.
   */
  private static final int STYLES = (SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);

  public static final int PADDING = 5;

  public static final Font TEXT_FONT = new Font(Display.getDefault(), "Ariel", 10, SWT.NONE);

  // BUTTONS
  public static final int SMALL_BUTTON_X = 50;

  public static final int SMALL_BUTTON_Y = 30;

  public static final int LARGE_BUTTON_X = 80;

  public static final int LARGE_BUTTON_Y = 30;

  protected Shell mParentShell;

  protected Shell mShell;

  private int Result = SWT.YES;

  protected Button mOKButton;

  protected Button mCancelButton;

  // This listener listens for the enter key and performs the standard
  // "click" on the OK button when it is pressed.
  protected KeyListener mEnterKeyListener;

  public OKCancelDialog(Shell parent) {
    mParentShell = parent;
    // getShellText is abstract and is called from this constructor, so an override runs before the
    // subclass's own field initializers and must not rely on them.
    mShell = new Shell(mParentShell, STYLES);
    mShell.setText(getShellText());
    mShell.setBackground(ColorManager.getColor(SWT.COLOR_WHITE));
    mShell.setFont(TEXT_FONT);

    // The listener is not attached here; subclasses add it where needed.
    mEnterKeyListener = new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
        // Enter is checked on release, so pressing it routes through handleOKPressed just like
        // clicking OK.
        if (e.character == SWT.CR) {
          handleOKPressed();
        }
      }
    };
  }

  protected abstract String getShellText();

  /**
   * Constructs the GUI components and add them to the panel.
   */
  protected abstract void setup();

  protected void setupOKCancelButtons() {

    mOKButton = new Button(mShell, SWT.PUSH);
    mOKButton.setText("OK");
    mOKButton.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
      }

      /**
       * Sets the return value to OK.
       */
      public void widgetSelected(SelectionEvent e) {
        handleOKPressed();
      }
    });

    mCancelButton = new Button(mShell, SWT.PUSH);
    mCancelButton.setText("Cancel");
    mCancelButton.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
      }

      /**
       * Sets the return value to Cancel.
       */
      public void widgetSelected(SelectionEvent e) {
        handleCancelPressed();
      }
    });
  }

  /**
   * When OK is pressed, set the return value to SWT.OK and hide the shell.
   */
  protected void handleOKPressed() {
    Result = SWT.OK;
    mShell.setVisible(false);
  }

  /**
   * When cancel is pressed, set the return value to SWT.CANCEL and hide the shell.
   */
  protected void handleCancelPressed() {
    Result = SWT.CANCEL;
    mShell.setVisible(false);
  }
  
  /**
   * Assigns the layout data of the GUI components.
   */
  protected abstract void setupLayoutDatas();

  public int run() {
    // Packing here sizes the shell to whatever widgets the subclass created before run is called.
    mShell.pack();
    mShell.setVisible(true);
    mShell.open();
    Display display = mShell.getDisplay();
    // Ends when a handler hides the shell or the window is closed. After a close, Result is still
    // SWT.YES on a first run, because it is never reset.
    while (!mShell.isDisposed() && mShell.isVisible()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return Result;
  }

  public void dispose() {
    mShell.dispose();
  }
}
