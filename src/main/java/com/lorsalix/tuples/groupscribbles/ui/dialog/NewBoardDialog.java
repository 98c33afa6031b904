/*
 * Asks for a new board's name by offering two radio choices: a generated name, "Board_" plus a
 * number from 0 to 99, or a name typed into a text field. The constructor gives the inherited
 * shell a two-column grid and then runs setup, which builds the labels, the radio buttons, the
 * inherited OK/Cancel buttons and finally their layout data. run picks the random number and shows
 * the dialog before handing over to the inherited run. Afterwards getNameChoice reads whichever
 * radio is selected. setWarning can reveal a hidden label above the instructions.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.OKCancelDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to get the name of a new board
 * 
 */
public class NewBoardDialog extends OKCancelDialog {

    private static final String SHELL_TEXT = "Create A New Board";

    private static final String INSTRUCTIONS = "Select a name, or enter your own.";

    /**
     * Prefix of the generated name; setRandNumber appends the number each time run is called.
     */
    private static final String PUBLIC_NAME = "Board_";

    private static final String OWN_NAME = "Other ...";

    private Label mInstructionsLabel;

    /**
     * Empty and invisible until setWarning fills it in.
     */
    private Label mWarningLabel;

    private Button mNewPublicButton;

    private Button mOwnButton;

    private Text mOwnText;

    /**
     * Creates a dialog.
     * 
     * @param shell - the shell for this dialog to be a child of
     */
    public NewBoardDialog(Shell shell) {
        super(shell);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        mShell.setLayout(gridLayout);
        setup();
    }

    protected String getShellText() {
        return (SHELL_TEXT);
    }

    /**
     * The order matters: setupLayoutDatas dereferences every widget created by the three earlier
     * steps, including the inherited OK and Cancel buttons.
     */
    protected void setup() {
        setupLabels();
        setupRadioButtons();
        setupOKCancelButtons();
        setupLayoutDatas();
    }

    private void setupLabels() {
        // GridLayout places children in creation order, so creating the warning label first puts
        // it above the instructions.
        mWarningLabel = new Label(mShell, SWT.LEFT);
        mInstructionsLabel = new Label(mShell, SWT.LEFT);
        mWarningLabel.setText("");
        // GridData.exclude is never set, so the hidden label still reserves its row.
        mWarningLabel.setVisible(false);
        mInstructionsLabel.setText(INSTRUCTIONS);
        mWarningLabel.setBackground(mShell.getBackground());
        mInstructionsLabel.setBackground(mShell.getBackground());
    }

    private void setupRadioButtons() {
        // New Public Button
        mNewPublicButton = new Button(mShell, SWT.RADIO);
        // Selected by default, so getNameChoice returns the generated name if the user changes
        // nothing; the button's text stays empty until run calls setRandNumber.
        mNewPublicButton.setSelection(true);
        mNewPublicButton.addKeyListener(mEnterKeyListener);
        mNewPublicButton.setBackground(mShell.getBackground());

        // Other ...
        mOwnButton = new Button(mShell, SWT.RADIO);
        mOwnButton.setText(OWN_NAME);
        mOwnButton.setBackground(mShell.getBackground());
        mOwnText = new Text(mShell, SWT.SINGLE | SWT.BORDER);
        mOwnText.addKeyListener(mEnterKeyListener);
        // Focusing the text field switches the choice to the own-name option, so typing a name
        // implies choosing it.
        mOwnText.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                mOwnButton.setSelection(true);
                // Setting a radio's selection from code does not clear its sibling in SWT, so the
                // public option is cleared explicitly.
                mNewPublicButton.setSelection(false);
            }

            // Losing focus leaves the current selection as it is.
            public void focusLost(FocusEvent e) {
            }
        });
    }

    protected void setupLayoutDatas() {
        // Labels
        GridData gdWarning = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        GridData gdLabel = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        // A span of 2 in a two-column grid gives each of these widgets a whole row, so they stack
        // vertically.
        gdWarning.horizontalSpan = 2;
        gdLabel.horizontalSpan = 2;
        mWarningLabel.setLayoutData(gdWarning);
        mInstructionsLabel.setLayoutData(gdLabel);

        // Radio Buttons
        GridData gdPublicButton = new GridData(SWT.BEGINNING, SWT.CENTER, false,
                false);
        GridData gdOwnButton = new GridData(SWT.BEGINNING, SWT.CENTER, false,
                false);
        // The text field fills and grabs the row's width.
        GridData gdOwnText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gdPublicButton.horizontalSpan = 2;
        gdOwnButton.horizontalSpan = 2;
        gdPublicButton.horizontalSpan = 2;
        gdOwnText.horizontalSpan = 2;
        mNewPublicButton.setLayoutData(gdPublicButton);
        mOwnButton.setLayoutData(gdOwnButton);
        mOwnText.setLayoutData(gdOwnText);

        // Button Data
        GridData gdOKButton = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
        GridData gdCancelButton =
                new GridData(SWT.LEFT, SWT.CENTER, true, false);
        gdOKButton.widthHint = 50;
        mOKButton.setLayoutData(gdOKButton);
        gdCancelButton.widthHint = 50;
        mCancelButton.setLayoutData(gdCancelButton);
    }

    public int run() {
        mShell.setVisible(true);
        mShell.open();
        mNewPublicButton.setFocus();
        // The label is set after the shell opens, and setRandNumber then lays the shell out again
        // to fit the new text.
        setRandNumber();
        return super.run();
    }

    private void setRandNumber() {
        // Math.random() is in [0, 1), so truncating its value times 100 gives 0 to 99; for example
        // 0.4271 gives 42 and the label "Board_42".
        int rand = ((int) (Math.random() * 100));
        mNewPublicButton.setText(PUBLIC_NAME + rand);
        mShell.layout();
    }

    /**
     * Add a warning message to the dialog just above the instructions
     * 
     * @param warning - the String to display
     */
    public void setWarning(String warning) {
        // Calling layout makes the shell resize the label to fit the new text.
        mWarningLabel.setVisible(true);
        mWarningLabel.setText(warning);
        mShell.layout();
    }

    /**
     * Gets the name the user chose.
     * 
     * @return - the string the user selected.
     */
    public String getNameChoice() {
        String returnChoice = null;
        // With the own-name option chosen, the field's text is returned as typed, so an empty
        // field yields an empty string.
        if (mNewPublicButton.getSelection())
            returnChoice = mNewPublicButton.getText();
        else
            returnChoice = mOwnText.getText();
        return returnChoice;
    }

}
