/*
 * Asks for a name and prefills the field from an existing name, which by default gets the prefix
 * "copy_of_". The constructor sets a FormLayout with 5-pixel margins and spacing and stores the
 * flag and old name, then calls setup, which builds the label, the field, the inherited OK/Cancel
 * buttons and their form attachments. run packs and opens the shell and selects the prefilled text
 * so typing replaces it, then defers to the inherited run. getNameChoice returns the field's text.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.OKCancelDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for getting a new file name
 * 
 */
public class NewNameDialog extends OKCancelDialog {
    private static final String SHELL_TEXT = "Enter a New Name.";

    private static final String INSTRUCTIONS = "Enter a name for the new Board.";

    private Label mInstructionsLabel;

    private Text mNameText;

    private boolean mPrependToName = true;

    private String mOldName;

    /**
     * Creates a dialog.
     * 
     * @param shell - the shell for this dialog to be a child of
     */
    public NewNameDialog(Shell shell, String oldName) {
        // The two-argument form always adds the "copy_of_" prefix.
        this(shell, oldName, true);
    }

    public NewNameDialog(Shell shell, String oldName, boolean prependToName) {
        super(shell);
        FormLayout formLayout = new FormLayout();
        formLayout.spacing = 5;
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        mShell.setLayout(formLayout);
        // Both values must be assigned before setup(), which reads them to build the prefilled
        // text.
        mPrependToName = prependToName;
        mOldName = oldName;
        setup();
    }

    protected String getShellText() {
        return (SHELL_TEXT);
    }

    protected void setup() {
        mInstructionsLabel = new Label(mShell, SWT.LEFT);
        mInstructionsLabel.setText(INSTRUCTIONS);
        mInstructionsLabel.setBackground(mShell.getBackground());
        mNameText = new Text(mShell, SWT.SINGLE);
        String text = "";
        if (mPrependToName) {
            // For example, old name "Sketch" gives "copy_of_Sketch", while passing false gives
            // "Sketch".
            text += "copy_of_";
        }
        text += mOldName;
        mNameText.setText(text);
        mNameText.selectAll();
        mNameText.addKeyListener(mEnterKeyListener);
        setupOKCancelButtons();
        setupLayoutDatas();
    }

    protected void setupLayoutDatas() {
        // Remember: Form Layout relative is 0% to 100%

        // Instructions Label
        FormData fdInstructions = new FormData();
        fdInstructions.top = new FormAttachment(0);
        fdInstructions.left = new FormAttachment(0);
        fdInstructions.right = new FormAttachment(100);
        mInstructionsLabel.setLayoutData(fdInstructions);

        // mNameText
        FormData fdText = new FormData();
        // Attaching to a control puts the field's top edge just below that control, with the
        // layout's spacing between them.
        fdText.top = new FormAttachment(mInstructionsLabel);
        fdText.left = new FormAttachment(0);
        fdText.right = new FormAttachment(100);
        mNameText.setLayoutData(fdText);

        // Buttons
        FormData fdOK = new FormData(50, 30);
        fdOK.top = new FormAttachment(mNameText);
        fdOK.bottom = new FormAttachment(100);
        // OK's right edge sits at 50% of the width and Cancel's left edge is attached to OK, so
        // the fixed 50x30 pair meets at the centre.
        fdOK.right = new FormAttachment(50);
        mOKButton.setLayoutData(fdOK);
        FormData fdCancel = new FormData(50, 30);
        fdCancel.top = new FormAttachment(mNameText);
        fdCancel.bottom = new FormAttachment(100);
        fdCancel.left = new FormAttachment(mOKButton);
        mCancelButton.setLayoutData(fdCancel);
    }

    public int run() {
        // pack sizes the shell to its preferred size before it opens.
        mShell.pack();
        mShell.open();
        mNameText.setFocus();
        // The text is selected again after focusing it, so the whole prefilled name is highlighted
        // when the dialog appears.
        mNameText.selectAll();
        return super.run();
    }

    /**
     * Gets the name the user chose.
     * 
     * @return - the string the user selected.
     */
    public String getNameChoice() {
        return mNameText.getText();
    }
}
