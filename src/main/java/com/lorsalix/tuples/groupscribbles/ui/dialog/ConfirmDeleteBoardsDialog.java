/*
 * Builds a confirmation message box for deleting boards. The message lists each board name on its
 * own line, between a question and a warning. open applies the shared look and feel to the box's
 * shell before showing it.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.LookAndFeel;
import com.lorsalix.tuples.common.ui.MessageBox;

import org.eclipse.swt.widgets.Shell;

public class ConfirmDeleteBoardsDialog extends MessageBox {

	private static final String MESSAGE = "Really Delete these boards?";

	private static final String MESSAGE_END = "THIS WILL PERMANATELY REMOVE\n"
			+ "THE BOARDS FOR ALL USERS";

	private static final String TITLE_TEXT = "Confirm Delete";

	public ConfirmDeleteBoardsDialog(Shell p, String[] boardNames) {
		super(p, 1);
		setMessage(getFullMessage(boardNames));
		setText(TITLE_TEXT);
	}

	private String getFullMessage(String[] boardNames) {
		// With an empty array the text is just the question followed by the warning.
		String ret = MESSAGE + "\n";
		for (int i = 0; i < boardNames.length; i++)
			ret += boardNames[i] + "\n";
		ret += MESSAGE_END;
		return ret;
	}

	public int open() {
		LookAndFeel fal = new LookAndFeel(getParent().getDisplay());
		fal.setLookAndFeel(getShell());
		return super.open();
	}
}
