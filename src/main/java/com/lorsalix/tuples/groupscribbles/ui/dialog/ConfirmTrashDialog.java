/*
 * Confirmation message box asking whether to trash; open applies the shared look and feel to its
 * shell, then returns the superclass's result.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.LookAndFeel;
import com.lorsalix.tuples.common.ui.MessageBox;

import org.eclipse.swt.widgets.Shell;

public class ConfirmTrashDialog extends MessageBox {

	private static final String MESSAGE = "Really Trash?";

	private static final String TITLE_TEXT = "Confirm Trash";

	public ConfirmTrashDialog(Shell p) {
		super(p, 1);

		setMessage(MESSAGE);
		setText(TITLE_TEXT);
	}

	public int open() {
		LookAndFeel fal = new LookAndFeel(getParent().getDisplay());
		fal.setLookAndFeel(getShell());
		return super.open();
	}
}
