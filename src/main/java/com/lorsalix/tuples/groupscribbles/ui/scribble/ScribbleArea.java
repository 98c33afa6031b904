package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.common.util.GifHandler;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.drawing.component.DrawingComponent;
import com.lorsalix.tuples.groupscribbles.drawing.tool.DrawingTool;
import com.lorsalix.tuples.groupscribbles.drawing.tool.DrawingToolFactory;
import com.lorsalix.tuples.groupscribbles.paint.ScribblePainter;
import com.lorsalix.tuples.groupscribbles.ui.board.PrivateBoard;
import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;
import com.lorsalix.tuples.groupscribbles.ui.window.TextWindow;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//=============================================================================
    /** The drawable area which contains a scribble drawing. Encapsulates all
     *  tool selection and drawing operations.
     *
     *  Condition: mRealBounds must always be set to the default full zoom bounds
     */
    public class ScribbleArea extends DraggableObject 
    {
//-----------------------------------------------------------------------------
        public ScribbleArea(FiniteItem item, ViewPort port)
	{
	    super(item);

	    mScribbleItem = item;
	
	    setupRealBounds();

	    /* Scale is set explicitly from the board's zoom state. */
	    mScale = mScribbleItem.getBoard().getZoomState();

	    mZoomState = mScribbleItem.getZoomState();
	
	    setupTools();
	    setDefaultCursor();
	
	    /* Offset the location by one pixel. */
	    setBounds( port.getBoundsInDisplay( mRealBounds ));
	    // The one-pixel shift is applied after setBounds, so any later setBounds from the viewport
	    // must be followed by the same shift, as updateLocationOnItem and zoom do.
	    setLocation( (getLocation().x + 1), (getLocation().y + 1) );

	    setupImage();

	    setupScribbleListener();
	    setupPaintListener();

	    setDraggingListener( item.getDraggingListener() );
    }

//-----------------------------------------------------------------------------
    private void setupTools()
    {
		mDrawingTools = DrawingToolFactory.buildAllDrawingTools( this );
		String tool = mScribbleItem.getScribbleShell().getDrawingTool();
		// The tool named by the shell must be one of the factory-built tools; an unknown name
		// leaves the tool null and the next line throws.
		mCurrentTool = (DrawingTool) mDrawingTools.get( tool );
		mCurrentTool.setColor( mScribbleItem.getScribbleShell().getInkColor() );
    }

//-----------------------------------------------------------------------------
    public void setDefaultCursor()
    {
		// Drawing cursors are shown only on a private board at full-function zoom; otherwise the
		// board's scrolling cursor is used.
		if( isAtFullFunctionZoomLevel() && mScribbleItem.getBoard().isPrivate() )
	    {
			setCursor( mCurrentTool.getCursor() );
	    }
		else
	    {
			setCursor( mScribbleItem.mBoard.getScrollingCursor() );
	    }
    }

//-----------------------------------------------------------------------------
    private void setupRealBounds()
    {
		Class itemClass = (Class) mScribbleItem.getClass();
	
		Point standardSize = new Point( ScribbleArea.getStaticStandardWidth( itemClass ),
				ScribbleArea.getStaticStandardHeight( itemClass ) );

	int setX, setY;

	setX = setY = 0;

	// Tokens get no title-bar offset, so their real bounds start at the origin.
	if ( mScribbleItem.isLabel() )
	    {
		String prefLocation = 
		    ((ScribbleLabel)mScribbleItem).getPreferredTitleLocation();

		// Any location other than "right" places the title bar on the left, so the drawing area
		// starts after twice the title width; a null preferred location throws here.
		if ( !prefLocation.equals( "right" ) )
		    {
			// Leave room for the label title bar
			setX = 2 * LabelTitleBar.getLabelTitleStandardWidth();
		    }
	    }
	else if ( !mScribbleItem.isToken() )
	{
		// Leave room for the sheet title bar
		setY = 2 * TitleBar.getSheetTitleStandardHeight();
	}
	
	// Real bounds are twice the standard size and start past the title bar, so a sheet of standard
	// height h with title height t starts at y = 2t with height 2h.
	mRealBounds = 
	    new Rectangle( setX, setY,
			   standardSize.x * 2, standardSize.y * 2 );
    }	

//-----------------------------------------------------------------------------
    /** Recomputes the bounds on the item, e.g. after the preferred location
	of a scribble label has changed.
    */
    public void updateLocationOnItem()
    {
	setVisible( false );

	setupRealBounds();

	/* Offset the location by one pixel. */
	setBounds( mScribbleItem.mBoard.getViewPort().getBoundsInDisplay( mRealBounds ));
	setLocation( (getLocation().x + 1), 
		     (getLocation().y + 1) );

	setVisible( true );
    }

//-----------------------------------------------------------------------------
    public void setDrawTool( String newTool )
	throws IllegalArgumentException
    {
	// An unknown tool name throws and leaves the current tool and cursor unchanged.
	Object newToolObject = mDrawingTools.get( newTool );

	if ( newToolObject != null )
	{
	    mCurrentTool = (DrawingTool) newToolObject;
	    setDefaultCursor();
	}
	else
	{
	    throw new IllegalArgumentException( "Tool mode: " + newTool + 
						" not available!" );
	}
    }

//-----------------------------------------------------------------------------
    public String getCurrentToolName()
    {
	// The tool class is looked up by name once and then kept for all instances.
	if ( sTextToolClass == null )
	{
	    sTextToolClass = sClassForName( SCRIBBLE_TEXT_TOOL_CLASS );
	}

	// Any subclass of the text tool also reports "Text"; every other tool reports "Pen".
	if ( sTextToolClass.isAssignableFrom( this.mCurrentTool.getClass() ) )
	{
	    return "Text";
	}

	return "Pen";
    }

//-----------------------------------------------------------------------------
    public void setInkColor( Color newDrawingColor )
    {
	if ( mCurrentTool != null )
	{
	    mCurrentTool.setColor( newDrawingColor );
	}
    }

//-----------------------------------------------------------------------------
    private void setupImage()
    {
	mPaletteData = new PaletteData( new RGB[]{ mScribbleItem.getColor().getRGB(), new RGB( 0, 0, 0 ) } ); 

	ImageData imageData = new ImageData( mRealBounds.width, mRealBounds.height, 8, mPaletteData );
	mFullSizeImage = new Image( null, imageData );
    }

//-----------------------------------------------------------------------------
    private void setupScribbleListener() 
    {
	setDrawingListener( new Listener()
	{
	    public void handleEvent( Event event )
	    {
		// Ignore buttons other than the first one
		if ( event.button > 1 ) return;
		handleDrawEvent( event );
	    }
	});

	setDrawingMode();
    }

//-----------------------------------------------------------------------------
    private void handleDrawEvent( Event event ) 
    {
		/* Bring the item to the front */
		getParent().moveAbove( null );
	
		// If not scribble item owner, cannot draw 
    	if( !mScribbleItem.getScribbleShell().userIsOwner( mScribbleItem.getUserID() ) ) return;
		
		// Get new current component from drawing tool
		DrawingComponent newComponent = mCurrentTool.handleEvent( event );
		
		// Add to drawing
		addComponentToDrawing( newComponent, true );
		
		// Update undo/redo state
		updateUndoRedoState();
    }
    
    public void addComponentToDrawing(DrawingComponent newComponent, boolean undoable)
    {
    	if ( newComponent != null ) 
	    {
	      // Scale to current zoom factor:
	      newComponent.scaleBy( (int)mScale );
	      // Add to drawing(undo buffer):
	      mDrawing.addDrawingComponent( newComponent, undoable );
	    
	      // Update canvas:
	      updateDrawing();
	    }
	
    }

//-----------------------------------------------------------------------------
    private void updateDrawing()
    {
	updateUndoRedoState();

	// Images flattened before this change no longer show the drawing.
	disposeScaledImages();

	// The timestamp marks the latest change so others can tell the drawing is newer.
	mTimeStamp = System.currentTimeMillis();
	mScribbleItem.repaintScribbleArea();

	mScribbleItem.markDirty();
    }


//-----------------------------------------------------------------------------
    public void removeComponentFromDrawing(DrawingComponent component, boolean redoable )
    {
    	mDrawing.removeDrawingComponent( component, redoable );
    	updateDrawing();
    }
//-----------------------------------------------------------------------------
    private void setupPaintListener()
    {
	// Create the painter
	mPainter = new ScribblePainter( this );

	// Create paint listener:
	addPaintListener( mPainter );
    }

//-----------------------------------------------------------------------------
    public void zoom( ViewPort currentVP )
    {
	// The scale is only taken from the viewport when the zoom level actually changed; the bounds
	// are recomputed either way.
	boolean setSize = ( mZoomState != currentVP.getZoomLevel() );

	mZoomState = currentVP.getZoomLevel();

	if ( setSize ) mScale = currentVP.getZoomLevel();

	setBounds( currentVP.getBoundsInDisplay( mRealBounds ) );

	setLocation( (getLocation().x + 1), (getLocation().y + 1) );
    }

//-----------------------------------------------------------------------------
    public void ghostMe()
    {
	super.ghostMe();

	setBackground( ColorManager.getColor( 1 ) );
    }

//-----------------------------------------------------------------------------
    public void unGhostMe()
    {
	super.unGhostMe();

	setBackground( mScribbleItem.getColor() );
    }

//-----------------------------------------------------------------------------
    public boolean setDefaultMode()
    {
	boolean needsUpdate = false;

	// Drawing mode is entered under the same condition as the drawing cursor in setDefaultCursor,
	// so the two must change together.
	if ( isAtFullFunctionZoomLevel() && mScribbleItem.getBoard().isPrivate() )
	{
	    needsUpdate = setDrawingMode();
	}
	else
	{
	    needsUpdate = setDraggingMode();
	}

	return needsUpdate;
    }

//-----------------------------------------------------------------------------
    public static int getStaticStandardWidth( Class scribbleItemClass )
    {
	// Returns -1 for any class that is not exactly the sheet, label or token class; subclasses do
	// not match because equals is used, not isAssignableFrom.
	int result = -1;
	
	if ( sScribbleSheetClass == null )
	{
	    sScribbleSheetClass = sClassForName( SCRIBBLE_ITEM_CLASS );
	}
	
	if ( sScribbleSheetClass.equals( scribbleItemClass ) )
	{
	    result = 64;
	}
	else
	{
	    
	    if ( sScribbleLabelClass == null )
	    {
		sScribbleLabelClass = sClassForName( SCRIBBLE_LABEL_CLASS );
	    }

	    if ( sScribbleLabelClass.equals( scribbleItemClass ) )
	    {
		result = 32;
		// A label's standard width leaves room for its title bar, so 32 minus the title width is
		// the drawable width.
		result -= LabelTitleBar.getLabelTitleStandardWidth();
	    }
	    else
	    {
		if ( sScribbleTokenClass == null )
		{
		    sScribbleTokenClass = sClassForName( SCRIBBLE_TOKEN_CLASS );
		}

		if ( sScribbleTokenClass.equals( scribbleItemClass ) )
		{
		    result = 32;
		}
	    }	

	}

	return result;
    }


//-----------------------------------------------------------------------------
    public static int getStaticStandardHeight( Class scribbleItemClass )
    {
	// Returns -1 for any class other than exactly the sheet, label or token class.
	int result = -1;
	
	if ( sScribbleSheetClass == null )
	{
	    sScribbleSheetClass = sClassForName( SCRIBBLE_ITEM_CLASS );
	}
	
	if ( sScribbleSheetClass.equals( scribbleItemClass ) )
	{
	    // A sheet's standard height excludes its title bar, so its drawable height plus the title
	    // height is 64.
	    result = 64 - TitleBar.getSheetTitleStandardHeight();
	}
	else
	{    
	    if ( sScribbleLabelClass == null )
	    {
		sScribbleLabelClass = sClassForName( SCRIBBLE_LABEL_CLASS );
	    }

	    if ( sScribbleLabelClass.equals( scribbleItemClass ) )
	    {
		result = 16;
	    }
	    else
	    {
		if ( sScribbleTokenClass == null )
		{
		    sScribbleTokenClass = sClassForName( SCRIBBLE_TOKEN_CLASS );
		}

		if ( sScribbleTokenClass.equals( scribbleItemClass ) )
		{
		    result = 32;
		}
	    }		
	}
	
	return result;
    }

//-----------------------------------------------------------------------------
    public int getStandardWidth()
    {
	// Standard size is half the real size, mirroring the doubling in setupRealBounds.
	return mRealBounds.width / 2;
    }

//-----------------------------------------------------------------------------
    public int getStandardHeight()
    {
	return mRealBounds.height / 2;
    }

//-----------------------------------------------------------------------------
    public Point getRealSize()
    {
	return new Point( mRealBounds.width, mRealBounds.height );
    }

//-----------------------------------------------------------------------------
    public Point getRealCenter()
    {
	return new Point( mRealBounds.x, mRealBounds.y );
    }

//-----------------------------------------------------------------------------
    public Image getScaledImage()
    {
		Image ret = flatten( mScale );
		return ret;
    }

//-----------------------------------------------------------------------------
    public Image getScaledImage( double scale )
    {
        Image ret = flatten( scale );
        return ret;
    }

//-----------------------------------------------------------------------------
    public long getTimeStamp()
    {
	return mTimeStamp;
    }

//-----------------------------------------------------------------------------
    public void setTimeStamp( long timeStamp )
    {
	mTimeStamp = timeStamp;
    }

//-----------------------------------------------------------------------------
    public Drawing getDrawing()
    {
	return mDrawing;
    }

//-----------------------------------------------------------------------------
    public void setDrawing( Drawing newDrawing )
    {
	// Clearing first disposes and rebuilds the full-size image and disposes the scaled cache before
	// the new drawing is installed.
	clear();

	mDrawing = newDrawing;
    }

//-----------------------------------------------------------------------------
    public void clear()
    {
	mDrawing = new Drawing();

	// Disposing before setupImage means the old image must not be in use elsewhere once clear() is
	// called.
	mFullSizeImage.dispose();
	setupImage();

	disposeScaledImages();

	mTimeStamp = System.currentTimeMillis();
    }

//-----------------------------------------------------------------------------
    /** Disposes the cached scaled images and empties the cache. */
    private void disposeScaledImages()
    {
	Iterator iter = mScaledImages.values().iterator();
	while ( iter.hasNext() )
	{
	    ((Image) iter.next()).dispose();
	}

	mScaledImages.clear();
    }

//-----------------------------------------------------------------------------
    /** Draws the current tool's component at the current scale. */
    public void drawCurrentComponent( GC gc )
    {
	mCurrentTool.drawCurrent( gc, mScale );
    }

//-----------------------------------------------------------------------------
    public boolean isZoomedIn()
    {
	// Only a scale of exactly 1.0 counts as zoomed in.
	return mScale == 1.0;	
    }

//-----------------------------------------------------------------------------
    public void flattenFullSizeDrawing()
    {
	// The old image is kept until the new one is built, then disposed only if still live. The cache
	// is emptied first, since it may hold the old image or one from before the drawing changed.
	Image temp = mFullSizeImage;

	disposeScaledImages();
	mFullSizeImage = flatten( 1.0 );

	if ( temp != null && !temp.isDisposed() )
	{
	    temp.dispose();
	}
    }

//-----------------------------------------------------------------------------
    public Image flatten( double scale )
    {
		/* If we have recorded this image before, simply return it. 
	       Folowing works because doubles have overriden hashcode and equals 
	       methods. */
		if( mScaledImages.containsKey( new Double( scale ) ) )
	    {
			// The cached Image is shared and returned as is, so a caller that disposes it leaves a
			// disposed image in the cache; any change to the drawing disposes the cache.
			return (Image)mScaledImages.get( new Double( scale ) );
	    }

		// Image size is the full-size bounds divided by scale, truncated: a 128x120 area at scale
		// 2.0 gives a 64x60 image, and at 3.0 gives 42x40.
		ImageData imageData = new ImageData((int) (mRealBounds.width / scale), (int) (mRealBounds.height / scale), 8, mPaletteData);
		Image ret = new Image(null, imageData);
    	
		GC imageGC = new GC(ret);
		mDrawing.renderAll(imageGC, scale);
		imageGC.dispose();
	
		// Cached images are keyed by the exact double value, until the drawing changes.
		mScaledImages.put( new Double( scale ), ret );
		
		return ret;
    }


//-----------------------------------------------------------------------------
    public void saveToFile( File file )
    {
		// A missing or disposed full-size image is rebuilt at scale 1.0 before saving.
		if ( mFullSizeImage == null || mFullSizeImage.isDisposed() )
		{
			flattenFullSizeDrawing();
		}
		
		ImageData imgData = mFullSizeImage.getImageData();
	
		try
		{
			FileOutputStream fos = new FileOutputStream( file );
			DataOutputStream stream = new DataOutputStream( fos );
		    
			// Set the palette to the item color and black
			imgData.palette.colors[ 0 ] = mScribbleItem.getColor().getRGB() ;
			imgData.palette.colors[ 1 ] = new RGB( 0, 0, 0 );
		    
			GifHandler handler = new GifHandler( stream, imgData );
		    
			handler.save();
		    
			stream.close();
			fos.close();
	    
		}
		catch( Exception e )
		{
			// Failures are only printed; the streams are not closed on that path.
			System.out.println( "ERROR: ScribbleArea: Cannot save scribble item to file: " + mScribbleItem.getUserID() + 
								"" + mScribbleItem.getItemID() );
		}
    }

//-----------------------------------------------------------------------------
    public TextWindow getTextWindow()
    {
	TextWindow result = null;

	if ( mScribbleItem.getBoard().isPrivate() )
	{
	    result = ((PrivateBoard)mScribbleItem.getBoard()).getTextWindow();
	}

	return result;
    }

//-----------------------------------------------------------------------------
    public double getScale()
    {
	return mScale;
    }

//-----------------------------------------------------------------------------
    public FiniteItem getScribbleItem()
    {
	return mScribbleItem;
    }

//-----------------------------------------------------------------------------
    public boolean insideDrawingArea( int x, int y )
    {	
		// Both edges are inclusive, so a point at x equal to the width counts as inside.
		return getSize().x >= x && x >= 0 && getSize().y >= y && y >= 0;
    }

    public void undo()
    {
		mDrawing.undo();
		updateDrawing();
    }
    
    public void redo()
    {
		mDrawing.redo();
		updateDrawing();
    }
    
    public void updateUndoRedoState()
    {
		TitleBar titleBar = mScribbleItem.getTitleBar();
		// Undo and redo are only offered on a private board; elsewhere both are always disabled.
		if(mScribbleItem.mBoard.isPrivate())
		{
			titleBar.setUndoEnabled( mDrawing.isUndoPossible() );
			titleBar.setRedoEnabled( mDrawing.isRedoPossible() );
		}
		else
		{
			titleBar.setUndoEnabled( false );
			titleBar.setRedoEnabled( false );
		}
	}

//-----------------------------------------------------------------------------
    public void updateColor()
    {
		// The new palette affects images built after this call; images already cached keep their
		// old colors.
		mPaletteData = new PaletteData( new RGB[]{ mScribbleItem.getColor().getRGB(), new RGB( 0, 0, 0 ) } );
	
		if ( !mIsGhost )
	    {
			unGhostMe();
	    }
    }

//-----------------------------------------------------------------------------
    public void setTextComponent()
    {
		TextWindow tw = getTextWindow();
		if ( tw != null )
	    {
			tw.returnMyString( );
	    }
    }

//-----------------------------------------------------------------------------
	static Class sClassForName( String fullyQualifiedName )
	{
		try
		{
			return Class.forName( fullyQualifiedName );
		}
		catch ( ClassNotFoundException e )
		{
			// A missing class becomes an Error rather than a checked exception, so callers need
			// not handle it.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

//-----------------------------------------------------------------------------
    /** The scribble item this area belongs to. */
    private final FiniteItem mScribbleItem;

    /** The real bounds of this ScribbleArea. */
    private Rectangle mRealBounds;

    /** The scribble drawing tools. */
    private HashMap mDrawingTools;
    
    /** The current tool being used. */
    private DrawingTool mCurrentTool;
    
    /** The current drawing. */
    private Drawing mDrawing = new Drawing();

    /** The stored color data. */
    private PaletteData mPaletteData;

    private static Class sTextToolClass;

	private static Class sScribbleSheetClass;

	private static Class sScribbleLabelClass;

	private static Class sScribbleTokenClass;

    /** Full draw (zoomed-in) cached image in case of zoom. */
    private Image mFullSizeImage;

    /** Stores scaled images that have been flattened; saves on recomputation of same scaled scribbles 
        over and over.
        The keys of the table are Double objects, while the values are Image objects. */
    private HashMap mScaledImages = new HashMap( 4 );

    /** The current scale of the full drawing. */
    private double mScale;

    /** Time of the last change to the drawing. */
    private long mTimeStamp = System.currentTimeMillis();
    
    protected ScribblePainter mPainter;

    public static final String COMPONENT_NAME = "ScribbleArea";

	private static final String SCRIBBLE_TOKEN_CLASS = "com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken";

	private static final String SCRIBBLE_TEXT_TOOL_CLASS = "com.lorsalix.tuples.groupscribbles.drawing.tool.TextTool";

	private static final String SCRIBBLE_LABEL_CLASS = "com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleLabel";

	private static final String SCRIBBLE_ITEM_CLASS = "com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet";
}
