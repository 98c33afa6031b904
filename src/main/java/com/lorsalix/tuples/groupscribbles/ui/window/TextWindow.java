/*
 * A single-line text box over a private board that collects text for one TextTool at a time.
 * startTextEntry binds a tool and shows the box at the width of the board. Each edit is passed to
 * the tool as intermediate text. Return or the Enter menu item gives the tool its final text and
 * resets the box. Cancel gives the tool empty final text and hides the box, but keeps the typed
 * text and the bound tool.
 */
package com.lorsalix.tuples.groupscribbles.ui.window;

import com.lorsalix.tuples.groupscribbles.drawing.tool.TextTool;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

public class TextWindow {

	private PrivateBoard mBoard;
	private Text textBox;
	private TextTool mTool=null;

	public TextWindow(PrivateBoard board) {
		mBoard=board;

		textBox=new Text( mBoard, SWT.SINGLE|SWT.BORDER);
		// In a single-line Text, DefaultSelection fires on Return, so Return commits the entry
		// just as the Enter menu item does.
		textBox.addListener( SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				returnMyString();
			}
		});

		textBox.addModifyListener( new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if( mTool!=null) {
					String text=textBox.getText();
					mTool.setIntermediateText( text);
				}
			}
		});

		textBox.setVisible( false);

		setupMenu();
	}

	private void setupMenu() {
		Menu menu=new Menu( mBoard.getShell(), SWT.POP_UP);

		MenuItem enter=new MenuItem(menu, SWT.POP_UP);
		enter.setText("Enter");
		enter.addSelectionListener( new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				returnMyString(); }
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		MenuItem cancel=new MenuItem(menu, SWT.POP_UP);
		cancel.setText("Cancel");
		cancel.addSelectionListener( new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelMyString(); }
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		textBox.setMenu(menu);
	}
	
	public void startTextEntry( TextTool tool) {
		System.out.println("INFO: TextWindow: Start text entry");
		// When another tool is still bound, it receives empty final text. The text typed so far
		// then becomes the new tool's starting text, because cancelMyString leaves the box
		// contents in place.
		if( mTool!=null) {
			cancelMyString();
			tool.setIntermediateText( textBox.getText());
		}
		mTool=tool;
		textBox.setVisible( true);
		textBox.moveAbove(null);
		// The box spans the full board width at a fixed height of 32 pixels.
		textBox.setSize( mBoard.getSize().x, 32);
		textBox.forceFocus();
	}

	public void cancelTextEntry() {
		mTool=null;
		textBox.setText("");
		textBox.setVisible( false);
	}

	public void returnMyString() {
		if( mTool!=null)
			mTool.setFinalText( textBox.getText());
		cancelTextEntry();
	}
	/**
	 * Unlike cancelTextEntry, this keeps mTool and the box text, so currentText still returns the
	 * text for that tool.
	 */
	public void cancelMyString() {
		if( mTool!=null)
			mTool.setFinalText( "");
		textBox.setVisible( false);
	}
	
	/**
	 * Only the tool currently bound gets the text. Any other tool, or a call with no active entry,
	 * gets an empty string.
	 */
	public String currentText( TextTool tool) {
		if( mTool!=null && mTool.equals( tool))
			return( textBox.getText());
		return( "");
	}

}
