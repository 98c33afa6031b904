/*
 * About box: a message box under a fixed title whose text joins the version line, the credits and
 * a funding acknowledgement, with blank lines between them. open applies the shared look and feel
 * to the dialog shell, then shows the box through MessageBox.open and returns that result.
 */
package com.lorsalix.tuples.groupscribbles.ui.dialog;

import com.lorsalix.tuples.common.ui.LookAndFeel;
import com.lorsalix.tuples.common.ui.MessageBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog extends MessageBox {
	private static final String TITLE_TEXT = "About GroupScribbles";

	private static final String VERSION = "GroupScribbles Version 1.0.1, released 8/23/2006";

	private static final String AUTHORS_TEXT = "Created by the team at Example Labs:\n"
			+ "Alex Rowan, Sam Whitby, Jordan Pell, Casey Marsh,\n"
			+ "Riley Stone, Drew Calder and Morgan Vale";

	private static final String NSF_TEXT = "This material is based upon work supported by the\n"
			+ "NSF Information Technology Research (ITR) program\n"
			+ "under Award No. 0427783";

	public AboutDialog(Shell parent) {
		super(parent, SWT.NONE);

		setMessage(VERSION + "\n\n" + AUTHORS_TEXT + "\n\n" + NSF_TEXT);
		setText(TITLE_TEXT);
	}

	public int open() {
		LookAndFeel fal = new LookAndFeel(getParent().getDisplay());

		fal.setLookAndFeel(getShell());

		return super.open();
	}

}
