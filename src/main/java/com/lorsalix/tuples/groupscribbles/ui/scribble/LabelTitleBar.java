package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.ui.board.ViewPort;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;

/**
 * The title bar of a label, used to drag the label.
 */
public class LabelTitleBar extends TitleBar
{
    /** best height for the title given our overall size */
    public static final int LABEL_TITLE_STND_HEIGHT = 4;
    
    private static final String LABEL_TOOL_TIP = "Drag Label from here";
    
    /** draw the title text vertically (NOT YET ROTATED) */
    public static final boolean VERTICAL_LABEL_TITLE = true;
    
    /** "identifiers" for the different positions of the label on its stack */
    public static final String TITLE_LOCATION_RIGHT = "right";
    public static final String TITLE_LOCATION_LEFT = "left";
    public static final String TITLE_LOCATION_EITHER = "either";
    
    /**
     * The constructor for a LabelTitleBar.
     * 
     */
    public LabelTitleBar(ScribbleLabel scribbleLabel, ViewPort viewPort)
    {
    	super(scribbleLabel, viewPort);
    }
    
	protected void setupStandardSize()
	{
		mStandardSize = new Point(getLabelTitleStandardWidth(), getLabelTitleStandardHeight());
	}
    
    /**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar#getDefaultToolTip()
	 */
	protected String getDefaultToolTip()
	{
		return LABEL_TOOL_TIP;
	}
	
	/* 
	 * Override this method to set a one-column gridlayout
	 * (non-Javadoc)
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar#setupLayout()
	 */
	protected void setupLayout()
	{
		super.setupLayout();
		((GridLayout)this.getLayout()).numColumns = 1;
	}
	
    protected void setupRealBounds()
    {
		int startX = 0;
		int startY = 0;
		// The preferred location must be non-null, or equals throws.
		String prefLoc = ((ScribbleLabel)mScribbleItem).getPreferredTitleLocation();
    	if(prefLoc.equals(TITLE_LOCATION_RIGHT))
    	{
    		// A right-hand title starts past the label's real width, which is doubled to match the
    		// doubled real bounds below.
    		startX = ScribbleArea.getStaticStandardWidth(ScribbleLabel.class)*2;
    	}
		// Real bounds are twice the standard size, e.g. 4x16 becomes 8x32.
		mRealBounds = new Rectangle(startX, startY, mStandardSize.x*2, mStandardSize.y*2);
    }
    
    /**
     * Get the position of this label title on the label: "left" if it starts
     * at the left edge, "right" otherwise.
     * @return the title location identifier
     *
     */
    public String getTitleLocation()
    {
    	// Any nonzero x counts as right, so "either" is never returned.
    	if(mRealBounds.x == 0)
    	{
    		return TITLE_LOCATION_LEFT;
    	}
    	
    	return TITLE_LOCATION_RIGHT;
    }
    
    /**
     * The bar is hidden while its bounds are recomputed and shown again afterwards, so the move
     * does not flicker.
     */
    public void updateLocationOnItem()
    {
		//get back where we belong
		setVisible(false);
		setupRealBounds();
        
		setBounds(mScribbleItem.mBoard.getViewPort().getBoundsInDisplay(mRealBounds));
    
    	//shift by one pixel to account for the border around the label
    	setLocation(getLocation().x+1, getLocation().y+1);
   		setVisible(true);
    }
    
	/* 
	 * Labels' titles lack undo buttons
	 * (non-Javadoc)
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar#hasUndoButton()
	 */
	protected boolean hasUndoButton()
	{
		return false;
	}
	
	/* 
	 * Labels' titles lack redo buttons
	 * (non-Javadoc)
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar#hasRedoButton()
	 */
	protected boolean hasRedoButton()
	{
		return false;
	}
    
	/* 
	 * Labels' titles lack trash buttons
	 * (non-Javadoc)
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar#hasTrashButton()
	 */
	protected boolean hasTrashButton()
	{
		// Whatever the superclass says, labels never get a trash button.
		if(super.hasTrashButton())
		{
			
		}
		return false;
	}
    /**
     * Set up the components!
     *
     */
    protected void setupComponents()
    {

        // The buttons are all set up here; the has... methods decide which of them actually
        // appear.
        setupTrashButton();
        setupMenuButton();               
        setupUndoButton();
        setupRedoButton();
    }

    public static int getLabelTitleStandardWidth() 
    {
        int width = -1;
        width = 4;
        return width;
    }
    
    public static int getLabelTitleStandardHeight() 
    {
        int height = -1;
        height = 16;

        return height;
    }
    
    /**
     * @return the start location of the text
     */
    public int getTextStartLocation()
    {
        return super.getTextStartLocation();
    }
    /**
     * @return the end location of the text
     */
    public int getTextEndLocation()
    {
        return super.getTextEndLocation();
    }

	/**
	 * @see com.lorsalix.tuples.groupscribbles.ui.scribble.TitleBar#getZoomButtonThreshold()
	 */
	public int getZoomButtonThreshold()
	{
		// A threshold of 1 applies the zoom button rule at the smallest size.
		return 1;
	}
}
