/*
 * Base class for floating canvases over the shell that each show the drawing of one scribble
 * sheet. The constructor sizes the window to twice a standard sheet and pins it at the top-left
 * through FormData. It then installs a drag listener, a pop-up menu whose hide action comes from
 * the subclass, and a painter, and starts hidden. Dragging moves the window but keeps it inside
 * the shell. setRunning shows or hides the window, and each subclass's handleNewScribble decides
 * which sheet becomes mTopScribble.
 */
package com.lorsalix.tuples.groupscribbles.ui.window;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.event.MouseDragListener;
import com.lorsalix.tuples.groupscribbles.paint.ImageWindowPainter;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class HoveringWindow extends Canvas implements ImageWindowInterface {

	protected boolean running=false;

	protected GroupScribblesShell mScribbleShell;

	// the sheet currently shown in this window
	protected ScribbleSheet mTopScribble=null;
	protected MouseDragListener mMouseDragListener;
	/**
	 * This layout data is kept so that drags can rewrite its attachments. A later layout of the
	 * shell then keeps the dragged position.
	 */
	protected FormData fd;

	/**
	 * Set on every drag event. Subclasses can reset it on mouse down so that mouse up can tell a
	 * click from a drag.
	 */
	protected boolean mouseDragged = false;

	public HoveringWindow(GroupScribblesShell scribbleShell) {

		super( scribbleShell.getShell(), SWT.NONE);

		mScribbleShell=scribbleShell;
		setSize( mySize);

		fd=new FormData( mySize.x, mySize.y);
		fd.top=new FormAttachment(0, 0);
		fd.left=new FormAttachment(0, 0);
		setLayoutData(fd);

		setBackground( ColorManager.getColor(1));

		setupMouseListener();
		// setupMenu calls the abstract getHideWindowSelectionListener while this constructor runs,
		// before subclass field initializers have run. Implementations must therefore build the
		// listener lazily rather than rely on their own constructor.
		setupMenu();

		setVisible(false);

		addPaintListener( new ImageWindowPainter(this) );

	};

	protected abstract SelectionListener getHideWindowSelectionListener();

	private void setupMouseListener() {
		if(mMouseDragListener==null) {
			mMouseDragListener=new MouseDragListener() {
				@Override
				public void mouseDrag(MouseDragEvent e) {
					mouseDragged = true;
					dragWindowBy(e.getDragDistance());
				}
			};
		}
		// One listener object receives both button and motion events, since tracking a drag needs
		// both.
		addMouseListener(mMouseDragListener);
		addMouseMoveListener(mMouseDragListener);
	};

	private void setupMenu() {
		Menu menu=new Menu( mScribbleShell.getShell(), SWT.POP_UP);

		MenuItem hide=new MenuItem(menu, SWT.POP_UP);
		hide.setText("Hide Window");
		hide.addSelectionListener( getHideWindowSelectionListener() );

		setMenu(menu);
	}

	/**
	 * The target position is clamped to the shell. With a shell 800 wide, a window 200 wide at
	 * x=650 and a drag of +100, x becomes min(750, 800-200) = 600.
	 */
	private void dragWindowBy(Point drag) {
		Point loc=getLocation();
		Point size=getSize();
		int x=Math.max(0, loc.x+drag.x);
		int y=Math.max(0, loc.y+drag.y);
		x=Math.min( x, mScribbleShell.getShell().getSize().x-size.x);
		y=Math.min( y, mScribbleShell.getShell().getSize().y-size.y);
		fd.top=new FormAttachment(0, y);
		fd.left=new FormAttachment(0, x);
		setLocation( x, y);
		
	}

	public boolean isRunning() { return running; }

	public void setRunning( boolean value) {
		// A call with the current state does nothing.
		if( value==running) return;
		if( !value) {
			mTopScribble=null;
			setVisible( false);
			running=false;
		} else {
			running=true;
			setVisible( true);
			// moveAbove(null) raises the window above its siblings so that it is not covered.
			moveAbove( null);
		}
	}

	public abstract void handleNewScribble(ScribbleSheet s);

	public boolean hasScribble() { return (mTopScribble!=null); }

	public Drawing getDrawing() {
		Drawing ret=null;
		if( mTopScribble!=null)
			ret=mTopScribble.getDrawing();
		return ret;
	}

	/**
	 * This field is static, so it is set before any constructor reads it even though it is
	 * declared last. Each dimension is twice the standard sheet size.
	 */
	private static final Point mySize=new Point( ScribbleArea.getStaticStandardWidth( ScribbleSheet.class)*2, ScribbleArea.getStaticStandardHeight( ScribbleSheet.class)*2);

}
