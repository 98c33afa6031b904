package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicLabelMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.FiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.LabelRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * This is the ScribbleLabel class.  It is a Label that is assumed to be attached to its parent 
 * ScribbleSheet.  The label has a title, and a Drawing/color.  The ScribbleLabel is moved by 
 * moving the ScribbleSheet upon which it rests.
 * 
 * Labels have:
 *    - one attached Drawing
 *    - one parent ScribbleSheet (or none)
 *    - a color
 *    
 * Label names will have this format: "label" + mUserID + "_" + mItemID
 */

public class ScribbleLabel extends FiniteItem {
    
    // parent ScribbleSheet
    private ScribbleSheet mScribbleSheet; 
    
    // position of the label relative to the parent sheet's location (in real coords)
    private Point mRealSheetOffset = new Point( 0, 0 );
    
    /**
     * Labels have their own size, independent of their zoom level.  When created on
     * a zoom level of 1.0, 32x16 should be just large enough to fit text name and handwriting
     * demands of label.
     * 
     */
    public static final int LABEL_STND_HEIGHT = 16;
    public static final int LABEL_STND_WIDTH = 32;
    /**
     * Real size is twice the standard size in each axis, so 32x16 gives 64x32.
     */
    public static final Point LABEL_REAL_SIZE= new Point( LABEL_STND_WIDTH*2, LABEL_STND_HEIGHT*2 );
    public static final int LABEL_BORDER_SIZE = 1;
    
    public static final String NAME_START = "label";
    
    /**
     * Standard constructor if a sheet name is also offered for the parent ScribbleSheet.
     */
    public ScribbleLabel( ScribbleBoard board, String userID, int labelID, Point realCenter, 
        Color color, String sheetName ) {
        super( board, userID, labelID, realCenter, color );
        setScribbleSheet( findScribbleSheetObj( sheetName ) );
    }
    
    /**
     * If no sheet is offered...
     */
    public ScribbleLabel( ScribbleBoard board, String userID, int labelID, Point realCenter, 
            Color color ) {
        super( board, userID, labelID, realCenter, color );
    }
    
    public ScribbleLabel(LabelPad pad) {
        super( pad );
    }
    
    /**
     * parseMeta
     *    return a brand new ScribbleLabel based on meta (and possibly drawing)
     *    OR return null.
     * @param board
     * @param drawing
     * @param meta
     * @return the new label, or null on failure
     */
    public static ScribbleLabel parseMeta( ScribbleBoard board, Drawing drawing,
        ClassicLabelMetadataTuple meta ) {
        ScribbleLabel label = null;
        
        try {
            // The sheet name is resolved on the board during construction, so the parent sheet
            // must already exist there or the label starts with no sheet.
            label = new ScribbleLabel( board, meta.getUserID(), meta.getLabelID(),
                new Point( meta.getCenterX(), meta.getCenterY() ), meta.getColor(),
                meta.getScribbleSheetName() );
            label.setTimeStamp(meta.getTimeStamp());
            long time = meta.getRenderTimeStamp();
            if ( drawing != null ) {
            	label.setDrawing(drawing, time);
            }
            // Coordinates in the metadata are real coordinates; a label built at a different zoom
            // than the current view must be zoomed before use.
            if (label.getZoomState() != board.getViewPort().getZoomLevel()) {
                label.zoom(board.getViewPort());
            }
            
            if (meta.getOnPad()) {
                LabelPad pad = label.getScribbleShell().getPrivateBoard().getLabelPad();
                pad.setTopItem(label, drawing);
                //now that we put the label onto the pad (d&d emulation)
                //we need to set the parent pad, so the setscribble sheet()
                //(which is part of the constructor up) can be called again.
                label.setParentPad( pad );
            }
            
            // Any exception after construction trashes the half-built label, so a failed parse
            // leaves nothing attached to a sheet and returns null.
            return label;
        } catch ( Exception e ) {
            if ( label != null ) {
                label.trashSansConfirm();
            }
            return null;
        }
    }
    
    public boolean isLabel() {
        return true;
    }
        
    protected int getBorderSize() {
        return LABEL_BORDER_SIZE;
    }
    
    public Point getRealSize() {
        return LABEL_REAL_SIZE;
    }
    
    public int getStandardWidth() {
        return LABEL_STND_WIDTH;
    }
    
    public FiniteItemMetadataTuple getFullMetadataTuple() {
        return new ClassicLabelMetadataTuple( this );
    }
    
    public FiniteItemMetadataTuple getTemplateMetadataTuple() {
        return new ClassicLabelMetadataTuple( mUserID, mItemID );
    }
    
    public FiniteItemRenderTuple getTemplateRenderTuple() {
        return new LabelRenderTuple( getItemName() );
    }
    
    public FiniteItemRenderTuple getFullRenderTuple() {
        return new LabelRenderTuple( this );
    }
    
    public int getItemID() {
        return getLabelID();
    }
    
    public int getLabelID() {
        return mItemID;
    }
    
    public String getItemName() {
        return getLabelName();
    }
    
    public String getLabelName() {
        return getLabelName( mUserID, mItemID );
    }
    
    public static String getLabelName( String userID, int labelID ) {
        return new StringBuffer().append( NAME_START ).append( userID ).append( "_" )
                    .append( labelID ).toString();
    }
    
    public static String [] parseNameAndLabelID( String name ) {
        String [] ret = new String[2];
        try {
            // Splits at the last underscore, so a user ID that itself holds underscores stays
            // whole: "labelab_c_7" gives "ab_c" and "7".
            int lastIndex = name.lastIndexOf( "_" );
            // A name without "_" or shorter than NAME_START makes substring throw, and both parts
            // then come back as empty strings; a null name does the same.
            ret[ 0 ] = name.substring( NAME_START.length(), lastIndex );
            ret[ 1 ] = name.substring( lastIndex + 1, name.length() );
        } catch ( Exception e ) {
            ret[ 0 ] = "";
            ret[ 1 ] = "";
        }
        return ret;
    }
    
    public ScribbleSheet getScribbleSheet() {
        return mScribbleSheet;
    }
    
    /**
     * When a Scribble is dropped, check to see which ScribbleSheet it 
     * lands on.  If it lands on one, place it there.
     * 
     */
    protected boolean putDown( MouseDragEvent event, boolean updateSheet ) {
        checkParent( event, updateSheet );
        return true;
    }
    
    protected boolean putDown(MouseDragEvent e) {
        return putDown( e, true );
    }
    
    public void snapToGrid() {
        // does nothing!
    }
    
    protected void checkParent(MouseDragEvent event) {
        checkParent( event, true );
    }
    
    /**
     * check if this object is inside any ScribbleSheets.  
     * 
     * 1. if not, set mScribbleSheet to null (if it
     * isn't already null).
     * 
     * 2. if so, but the mScribbleSheet is not this ScribbleSheet, set mScribbleSheet to the new 
     * parent.  
     * 
     */
    protected void checkParent( MouseDragEvent event, boolean updateSheet ) {
        super.checkParent( event );
        
        // When updateSheet is false only the base class check runs and the sheet link and shared
        // metadata are left as they were.
        if ( !updateSheet ) {
            return;
        }
        
        // The parent is recomputed from where the label now lies, and metadata is written even if
        // the parent did not change.
        setScribbleSheet( getOverlappingSheet() );
        
        updateMetadataInSpace();
    }
    
    /**
     * Get the ScribbleSheet containing this object (via title bar, then the whole item)
     * 
     * @return the overlapping sheet, or null if there is none
     */
    private ScribbleSheet getOverlappingSheet() {
        Rectangle titleBarBounds = mTitleBar.getBounds();
        // Title bar bounds are relative to the item, so the item's board position is added to
        // compare against sheets.
        Rectangle titleBarBoundsInBoard = new Rectangle( titleBarBounds.x + getBounds().x, 
            titleBarBounds.y + getBounds().y, titleBarBounds.width, titleBarBounds.height );
        ScribbleSheet sheet = null;
        // The title bar is tried first, in board coordinates, so a label straddling two sheets
        // goes to the one under its title.
        sheet = checkOverlapWithScribbleSheets( titleBarBoundsInBoard, true );
        if ( sheet == null ) {
            sheet = checkOverlapWithScribbleSheets( true );
        }
        return sheet;
    }
    
    /**
     * Give this label a parent ScribbleSheet, or set it to none.
     * 
     * if the current sheet is this one, only the offset and title location are updated.
     */
    public void setScribbleSheet( ScribbleSheet sheet ) {
        
        // Does remove this label from the sheet's tracker.
        if ( sheet == null ) {
            removeFromScribbleSheet();
            return;
        } 
        
        ScribbleSheet oldSheet = getScribbleSheet();
        
        // Sheets are compared by item name, not identity, so a second object with the same name
        // counts as the same parent and keeps its label registration.
        if ( oldSheet != null && oldSheet.getItemName().equals( sheet.getItemName() ) ) {
            updateRealSheetOffset();
            updateTitleLocation();
            return;
        }
        
        // Detach from the old sheet first so its label list never holds this name once the new
        // sheet does.
        removeFromScribbleSheet();
        
        mScribbleSheet = sheet;
        // The sheet tracks labels only by name, so the name derived from user ID and item ID must
        // not change while attached.
        sheet.addLabel( getLabelName() );        
        updateRealSheetOffset();
        updateTitleLocation();
    }
    
    private void updateRealSheetOffset() {
        int newOffsetX = 0;
        int newOffsetY = 0;
        
        // With no parent sheet the stored offset is reset to the origin.
        if ( mScribbleSheet != null ) {
            Point myLoc = getLocationInShell();
            Point sheetLoc = mScribbleSheet.getLocationInShell();
            
            newOffsetX = myLoc.x - sheetLoc.x;
            newOffsetY = myLoc.y - sheetLoc.y;
        }
        
        Point newOffset = new Point( newOffsetX, newOffsetY );
        // The offset is measured in display pixels in the shell and stored in real coordinates, so
        // it survives later zoom changes.
        mRealSheetOffset = mBoard.getViewPort().getRealPoint( newOffset );
    }
    
    private ScribbleSheet findScribbleSheetObj( String sheetName ) {
        if ( sheetName != null ) {
            FiniteItem scribbleItem = mBoard.findScribble( sheetName );
            if ( scribbleItem != null && scribbleItem.isSheet() ) {
                return ( ScribbleSheet )scribbleItem;
            }
        }
        return null;
    }
    
    /**
     * This is just for moving a label via the overlying sheet moving somewhere.
     * 
     * This puts this ScribbleLabel in the right place *given the position of mScribbleSheet,
     * which the ScribbleSheet must first move in the board.
     * 
     */
    public void moveToSheetOffset() {
        if ( mScribbleSheet == null ) {
            return;
        }
        
        // get the correct location currently
        Point sheetLoc = mScribbleSheet.getLocationInBoard();  // correct zoom size
        // Converting the real offset back at the current zoom; at zoom 0.5 a real offset of (40,
        // 20) becomes roughly (20, 10).
        Point zoomedOffset = mBoard.getViewPort().getPointInDisplay( mRealSheetOffset );
        Point newLoc = new Point( sheetLoc.x + zoomedOffset.x, sheetLoc.y + zoomedOffset.y );
        
        // now, figure out how far we need to move and move
        
        Point myLoc = getLocationInBoard(); // correct zoom size
        int deltaX = newLoc.x - myLoc.x;
        int deltaY = newLoc.y - myLoc.y;
        
        // Moving by a delta rather than to an absolute point lets moveBy carry along the title bar
        // and scribble area with the item.
        moveBy( deltaX, deltaY );
    }
    
    /**
     * Check the current location of this object relative to parent sheet.  If the title is 
     * not at its preferred location, move it there.
     * 
     */
    protected void updateTitleLocation() {
        String prefLoc = getPreferredTitleLocation();
        // "either" means the label lies within the sheet's horizontal span or has no sheet, and
        // the title stays where it is.
        if ( prefLoc.equals( "either" ) ) {
            return;
        }
        
        String curLoc = ((LabelTitleBar)mTitleBar).getTitleLocation();
        
        if ( !curLoc.equals( prefLoc ) ) {
            ((LabelTitleBar)mTitleBar).updateLocationOnItem();
            mScribbleArea.updateLocationOnItem();
        }
    }
    
    /**
     * Check the X-location of this label relative to its parent sheet.
     * 
     * return 
     * - "left" if the title should go on the left
     * - "right" if the title should go on the right.
     * - "either" if either is OK
     * 
     * 
     * @return the preferred title location
     */
    public String getPreferredTitleLocation() {
        String titleLoc = "either";
        if ( mScribbleSheet == null ) {
            return titleLoc;
        }
        
        Point sheetLoc = mBoard.getViewPort().getRealPoint( mScribbleSheet.getLocationInBoard() );
        Point sheetSize = mScribbleSheet.getRealSize();
    
        Point myLoc = mBoard.getViewPort().getRealPoint( getLocationInBoard() );
        Point mySize = getRealSize();
        
        // label is to the left of the sheet
        if ( myLoc.x < sheetLoc.x ) {
            titleLoc = "right";
        } else if ( myLoc.x + mySize.x > sheetLoc.x + sheetSize.x ) {
            titleLoc = "left";
        }
        
        return titleLoc;
    }
    
    /**
     * Detach from the parent sheet before going independent.
     */
    public void goIndependent( Point loc ) {
        // The sheet must drop this label before the base class turns it independent, or the sheet
        // would keep a stale label name.
        removeFromScribbleSheet();
        super.goIndependent( loc );
    }
    
    private void removeFromScribbleSheet() {
        if ( mScribbleSheet != null ) {
            mScribbleSheet.removeLabel( getLabelName() );
            mScribbleSheet = null;
            updateRealSheetOffset();
        }
    }
    
    /**
     * toInfinite()
     * 
     * Make this FiniteItem into an InfiniteItem.  
     * 
     * Simply 
     *   
     *   1. clone this FiniteItem
     *   2. create an InfiniteItem with the clone.
     *   3. remove the clone from the board and dispose it.
     * 
     * @return the InfiniteItem which is replacing this item.
     */
    public InfiniteItem toInfinite() {
        // The clone gets a fresh item ID and no sheet, so the pad is built from an unattached copy
        // and this label stays untouched.
        ScribbleLabel label = ( ScribbleLabel )clone();
        
        LabelPad pad = new LabelPad( label );
        
        // The clone was placed on the board by its constructor, so it is removed and disposed once
        // the pad has taken it.
        mBoard.removeScribbleItem( label );
        
        label.dispose();
        
        return pad;
    }
    
    public void trashSansConfirm() {
        // The flag is set before detaching so code reacting to the removal can tell the label is
        // being trashed.
        mIsTrashing = true;
        removeFromScribbleSheet();
        super.trashSansConfirm();
    }
    
    public FiniteItem cloneCopy() {
        ScribbleLabel item = ( ScribbleLabel )clone();
        
        item.updateAllTuples();
        
        return item;
    }
    
    public Object clone() {
        ScribbleLabel item = new ScribbleLabel( mBoard, mScribbleShell.getUserID(), 
            FiniteItem.makeNewItemID(), new Point( mRealCenter.x, mRealCenter.y ), getColor() );
        cloneCopy( item );
        return item;
    }
}
