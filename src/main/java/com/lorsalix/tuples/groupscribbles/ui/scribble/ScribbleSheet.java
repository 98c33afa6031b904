package com.lorsalix.tuples.groupscribbles.ui.scribble;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.groupscribbles.drawing.Drawing;
import com.lorsalix.tuples.groupscribbles.event.MouseDragEvent;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ClassicSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.ColorSheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.FiniteItemMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.metadata.SheetMetadataTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.FiniteItemRenderTuple;
import com.lorsalix.tuples.groupscribbles.tuple.render.SheetRenderTuple;
import com.lorsalix.tuples.groupscribbles.ui.board.ScribbleBoard;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ScribbleSheet extends FiniteItem
{

    /**
     * The default standard height of the scribble sheet.
     * The rectangular bounds that is the minimum size of the scribble sheet.
     * @see #SCRIBBLESHEET_STND_WIDTH
     * @see #SCRIBBLESHEET_STND_HEIGHT
     * @see #getStandardWidth()
     */
    public static final int SCRIBBLESHEET_STND_HEIGHT = 64;
    
    /**
     * The default standard width of the scribble sheet. 
     * The rectangular bounds that is the minimum size of the scribble sheet.
     * @see #SCRIBBLESHEET_STND_WIDTH
     * @see #SCRIBBLESHEET_STND_HEIGHT
     * @see #getStandardWidth()
     */
    public static final int SCRIBBLESHEET_STND_WIDTH = 64;
    
    /**
     * the real size of the sheet
     * @see #getRealSize()
     */
    public static final Point SCRIBBLESHEET_REAL_SIZE =
        new Point( SCRIBBLESHEET_STND_WIDTH * 2,
                   SCRIBBLESHEET_STND_HEIGHT * 2 );
    
    /**
     * The size of the 3D inset effect on this ScribbleSheet
     * @see #getBorderSize()
     */
    public static final int SCRIBBLESHEET_BORDER_SIZE =
        ( SCRIBBLESHEET_STND_WIDTH / 64 );
    
    /**
     * The word ScribbleSheet begins every ScribbleSheet name
     */
    public static final String NAME_START = "scribble";
    
    /**
     * The scribble stack the sheet belongs to.  Could also be its own stack.
     */
    private ScribbleStack mStack = null;
    
    /**
     * The labels mapped to this ScribbleSheet
     */
    private ArrayList mLabels = new ArrayList();
    
    public ScribbleSheet( ScribbleBoard mother,
                          String userID,
                          int scribbleID,
                          Point mouse,
                          Color color )
    {
        super( mother, userID, scribbleID, mouse, color );
    }

    public ScribbleSheet( SheetPad mamaPad )
    {
        super( mamaPad );
    }
    
    public static ScribbleSheet parseMeta(ScribbleBoard board,
            Drawing drawing, SheetMetadataTuple meta)
    {
        try
        {
            return parseMeta( board,
                              drawing,
                              meta,
                              meta.getPadName() );
        }
        catch ( TupleSpaceException e )
        {
            System.out.println( "ERROR:ScribbleSheet: could not parse tuple at getPadName()" );
            return null;
        }
    }
    
    public static ScribbleSheet parseMeta(ScribbleBoard board,
            Drawing drawing, ColorSheetMetadataTuple meta,
            String padName )
    {
        try
        {
            return parseMeta( board,
                              drawing,
                              meta,
                              meta.getColor(),
                              padName );
        }
        catch ( TupleSpaceException e )
        {
            System.out.println( "ERROR:ScribbleSheet: could not parse color tuple at getColor()" );
            return null;
        }
    }
    
    public static ScribbleSheet parseMeta(ScribbleBoard board,
            Drawing drawing, ClassicSheetMetadataTuple meta,
            Color color,
            String padName )
    {
        ScribbleSheet sheet = null;
        
        try
        {
            sheet = new ScribbleSheet( board,
                                       meta.getUserID(),
                                       meta.getScribbleSheetID(),
                                       new Point( meta.getCenterX(),
                                                  meta.getCenterY() ),
                                       color );

            sheet.setTimeStamp( meta.getTimeStamp() );
            long time = meta.getRenderTimeStamp();
    
            if ( drawing != null )
            {
                sheet.setDrawing( drawing, time );
            }
            
            // A sheet built from metadata starts at its own zoom state. It must match the
            // viewport's zoom level before it is placed in a stack or on a pad.
            if ( sheet.getZoomState() != board.getViewPort().getZoomLevel() )
            {
                sheet.zoom( board.getViewPort() );
            }
 
            String stackID = meta.getStackName();
            // A non-empty stack name takes priority. The pad fields are only consulted when the
            // sheet is not in a stack.
            if ( ( stackID != null ) && ( !stackID.equals( "" ) ) )
            {
                ScribbleStack stack = board.getStackByName( stackID );
                
                if ( stack == null )
                {
                    System.out.println( "ERROR: ScribbleSheet: ScribbleSheet belongs to stack that doesn't exist." );
                    // Throwing here sends control to the catch below, which trashes the half-built
                    // sheet and returns null instead of leaving it orphaned.
                    throw new NullPointerException();
                }
                
                stack.waitToAddScribbleSheetAtOrder( sheet, meta.getStackOrder() );
                
                System.out.println( "INFO: ScribbleSheet: Added " + sheet.getItemName() +
                                    " to stack: " + stack.getStackName() + " at order " +
                                    sheet.getOrder() );
            }
            else
            {
                if ( meta.getOnPad() == true )
                {
                    InfiniteItem pad;
                    
                    // With no pad name, the sheet goes on the sheet pad of the private board of
                    // its own shell.
                    if ( ( padName != null ) && ( !padName.equals( "" ) ) )
                    {
                        pad = board.getInfiniteItemByName( padName );
                    }
                    else
                    {
                        pad = sheet.getScribbleShell().getPrivateBoard().getSheetPad();
                    }
                    
                    if ( pad == null )
                    {
                        System.out.println( "ERROR:ScribbleSheet: ScribbleSheet belongs to pad that doesn't exist." );
                        throw new NullPointerException();
                    }
                    
                    pad.setTopItem( sheet, drawing );
                    sheet.setParentPad( pad );
                    
                    System.out.println( "INFO: ScribbleSheet: Added " + sheet.getItemName() +
                                        " to pad: " + pad.getItemName() );
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            if ( sheet != null )
            {
                sheet.trashSansConfirm();
            }
            return null;
        }
        return sheet;
    }
    
    /**
     * Scribble sheets do have a border.
     */
    protected int getBorderSize()
    {
        // Fixed at 1, which equals SCRIBBLESHEET_BORDER_SIZE for the 64-pixel standard width (64 /
        // 64).
        return 1;
    }
    
    /**
     * The real size of the sheet is double SS_STND_WIDTH X HEIGHT
     */
    public Point getRealSize()
    {
        return SCRIBBLESHEET_REAL_SIZE;
    }
    
    // return the standard width of this Finite Item
    public int getStandardWidth()
    {
        return ( SCRIBBLESHEET_STND_WIDTH );
    }
    
    // there are various metadata tuple and metadata template creation operations
    // that vary by finite item kind
    public FiniteItemMetadataTuple getFullMetadataTuple()
    {
        return new SheetMetadataTuple( this );
    }
    
    public FiniteItemMetadataTuple getTemplateMetadataTuple()
    {
        return new SheetMetadataTuple( mUserID, mItemID );
    }
    
    public FiniteItemMetadataTuple getColorTemplateMetadataTuple()
    {
        return new ColorSheetMetadataTuple( mUserID, mItemID );
    }

    public FiniteItemMetadataTuple getClassicTemplateMetadataTuple()
    {
        return new ClassicSheetMetadataTuple( mUserID, mItemID );
    }

    // there are various render tuple and render template creation operations
    // that vary by finite item kind
    public FiniteItemRenderTuple getTemplateRenderTuple()
    {
        return new SheetRenderTuple( getItemName() );
    }
    
    public FiniteItemRenderTuple getFullRenderTuple()
    {
        return new SheetRenderTuple( this );
    }
    
    public int getItemID()
    {
        return getScribbleSheetID();
    }

    public int getScribbleSheetID()
    {
        return mItemID;
    }

    public String getItemName()
    {
        return getScribbleSheetName();
    }
    
    public String getScribbleSheetName()
    {
        return getScribbleSheetName( mUserID, mItemID );
    }
    
    public static String getScribbleSheetName( String userID, int scribbleID )
    {
        // Example: user "ann" and id 7 give "scribbleann_7". parseNameAndScribbleID reverses this
        // by splitting at the last underscore, so the user id itself may contain underscores.
        return ( NAME_START + userID + "_" + scribbleID );
    }
    
    /**
     * Returns a two element string array 
     * where the first element is the user id,
     * and the second is the scribble id
     * @param name
     * @return
     */
    public static String[] parseNameAndScribbleID( String name )
    {
        String[] ret = new String[2];
        
        try
        {
            // With no underscore, lastIndex is -1 and substring throws. A name shorter than
            // NAME_START also throws. Both cases yield two empty strings rather than an exception.
            int lastIndex = name.lastIndexOf( "_" );
            
            // This assumes the name starts with NAME_START; the prefix length is dropped without
            // checking what the characters are.
            ret[0] = name.substring( NAME_START.length(),
                                     lastIndex );
            
            ret[1] = name.substring( lastIndex + 1,
                                     name.length() );
        }
        catch ( Exception e )
        {
            ret[0] = "";
            ret[1] = "";
        }
        
        return ret;
    }
    
    public String getScribbleSheetStackName()
    {
        if ( mStack == null )
        {
            return "";
        }
        return ( mStack.getStackName() );
    }

    public int getOrder()
    {
        // -1 means the sheet is not in a stack.
        int ret = -1;
        if ( mStack != null )
        {
            ret = mStack.getOrder( this );
        }
        return ret;
    }

    public void setClipped( boolean value )
    {
        mTitleBar.setClipped( value );
    }
    
    public void setClipEnabled( boolean value )
    {
        mTitleBar.setClipEnabled( value );
    }
    
    // clip this sheet into a stack of its own, or unclip it from its stack
    public void clip( boolean value )
    {
        // Already in the requested state: clipping a clipped sheet or unclipping an unclipped one
        // does nothing.
        if ( ( mStack != null ) == value )
        {
            return;
        }
        
        if ( value )
        {
            System.out.println( "DEBUG: ScribbleSheet: Clipping " + getItemName() );
            // The new stack holds only this sheet. Its metadata and every sheet's metadata are
            // written so other clients see the clip.
            mStack = new ScribbleStack( this );
            mStack.updateMetadataInSpace();
            mStack.updateAllSheetMetadatas();
        }
        else
        {
            System.out.println( "DEBUG: ScribbleSheet: Unclipping " + getItemName() );
            // The stack is told first, while mStack still refers to it, and only then is the
            // reference cleared.
            mStack.unclipScribbleSheet( this );
            mStack = null;
        }
    }
    
    /**
     * This method is called so a MouseDragEvent can pick up a
     * FiniteItem.<br><br>
     * 
     * If this sheet was picked up, its labels get picked up too.
     * @param e the MouseDragEvent that picked up this FiniteItem
     * @return indication of success
     */
    protected boolean pickUp( MouseDragEvent e )
    {
        boolean ret = super.pickUp( e );
        
        if ( ret )
        {
            pickUpMyLabels( e );
        }
        
        return ( ret );
    }
    
    // pick up all of my labels when I get picked up
    public void pickUpMyLabels( MouseDragEvent e )
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.pickUp( e );
        }
    }
    
    /**
     * This is called when the ScribbleSheet gets dragged
     */
    protected boolean drag( MouseDragEvent e )
    { 
        boolean ret = super.drag( e );
        if ( ret )
        {
            dragMyLabels( e );
        }
        return ( ret );
    }
    
    // drag all of my labels when I get dragged
    public void dragMyLabels( MouseDragEvent e )
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.drag( e );
        }
    }
    
    /**
     * Checks the parents of this sheet's labels, then of the sheet itself.
     * @param event the drag event
     */
    protected void checkParent(MouseDragEvent event)
    {
        // Labels are checked before the sheet, so each label decides its own parent while the
        // sheet still has its old one.
        checkParentOfMyLabels( event );
        super.checkParent( event );
    }
    
    // check the parents of all my labels to see if they should move
    private void checkParentOfMyLabels(MouseDragEvent event)
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.checkParent( event, false );
        }
    }
    
    /**
     * Puts this sheet down and, if that succeeded, its labels too.
     */
    protected boolean putDown(MouseDragEvent event)
    {
        boolean ret = super.putDown( event );
        if ( ret )
        {
            putDownMyLabels( event );
        }
        return ( ret );
    }
    
    // drop all my labels down when I get dropped
    public void putDownMyLabels( MouseDragEvent event )
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.putDown( event, false );
        }
    }
    
    public void goIndependentAndScatter( Point rc )
    {
        goIndependent( rc );
        ScribbleStack.scatter( this );
    }
    
    public void goIndependent( Point rc )
    {
        // Cleared before the superclass moves the sheet, so isInPile and getOrder no longer report
        // the old stack.
        mStack = null;
        super.goIndependent( rc );
    }
    
    /**
     * Put this item in a stack<br>
     * This method changes the control parent and, on success,
     * switches this sheet into pile mode
     * @param stack the new parent stack of this sheet
     * @return boolean indicating success
     */
    public boolean setParentStack( ScribbleStack stack )
    {
        System.out.println( "DEBUG: ScribbleSheet: Changing parent of " + getItemName() +
                            " to stack " + stack.getStackName() );
        // mStack and mBoard change only if the control reparenting succeeded; on failure the sheet
        // keeps its old stack.
        boolean ret = setControlParent( stack );
        if ( ret )
        {
            mStack = stack;
            mBoard = mStack.getBoard();
            setInPileMode();
        }
        return ret;
    }
    
    /**
     * Move the Reparentable Item to a new parent<br><br>
     * If it is going to a stack, go into pile mode<br>
     * @param wherever Composite that wants to manage this widget
     * @return boolean indicating success
     */
    public boolean setParent( Composite wherever )
    {
        // Stacks get the stack-specific path, which also sets mStack and pile mode; every other
        // composite goes through the generic reparenting.
        if ( ScribbleStack.class.isAssignableFrom( wherever.getClass() ) )
        {
            return setParentStack( (ScribbleStack) wherever );
        }
        else
        {
            return super.setParent( wherever );
        }
    }
    
    public boolean setParentBoard(ScribbleBoard newBoard)
    {
        ScribbleBoard oldBoard = mBoard;
        boolean ret = super.setParentBoard( newBoard );
        if ( ret )
        {
            // the labels are still registered with the old board
            Iterator iter = getLabelsIterator( oldBoard );
            while ( iter.hasNext() )
            {
                ScribbleLabel label = (ScribbleLabel)iter.next();
                label.setParentBoard( newBoard );
            }
        }
        return ret;
    }
    
    /**
     * If our labels are on a pad associated with a board we move a new board,
     * then they need to know about their move as well.
     */
    protected void putMeInNewBoard(ScribbleBoard newBoard, MouseDragEvent event)
    {
        // We have to do my labels first, before this sheet itself is moved
        // to the new board.
        putMyLabelsInNewBoard( newBoard, event );
        super.putMeInNewBoard( newBoard, event );
        updateLabelLocations();
    }

    private void putMyLabelsInNewBoard( ScribbleBoard newBoard, MouseDragEvent event )
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.putMeInNewBoard( newBoard, event );
        }
    }

    public void setRealCenter( int worldx, int worldy )
    {
        super.setRealCenter( worldx, worldy );
        updateLabelLocations();
    }

    private void updateLabelLocations()
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.moveToSheetOffset();
        }
    }

    public void moveBy( int dx, int dy )
    {
        super.moveBy( dx, dy );
        updateLabelLocations();
    }
    
    // convert a ScribbleSheet to an infinite item
    public InfiniteItem toInfinite()
    {
        // get a copy of my data
        ScribbleSheet sheet = (ScribbleSheet)clone();
        
        // create a new SheetPad and insert it
        SheetPad pad = new SheetPad( sheet );
        
        // delete old ScribbleSheet
        mBoard.removeScribbleItem( sheet );
        sheet.dispose();
        
        // position new pad appropriately
        if ( mBoard.getGrid() )
        {
            mBoard.snapToGrid( pad );
        }

        return ( pad );
    }
    
    public ReparentableItem makeSingle()
    { 
        ReparentableItem item = null;
        InfiniteItem pad = getPad();
        
        if ( pad != null )
        {
            if ( pad.isFromStack() )
            {
                item = makeSingleToStack( pad );
            }
            else
            {
                item = makeSingle( pad );
            }
        }
        
        // When the sheet has no pad, item stays null and is still passed to snapToGrid.
        if ( mBoard.getGrid() )
        {
            mBoard.snapToGrid( item );
        }

        return item;
    }
    
    // The Code slightly redundant here, but it is more readable
    private ReparentableItem makeSingleToStack( InfiniteItem pad )
    {     
        boolean toStack = GroupScribblesProperties.arePaperClipsAllowed();
        
        Point loc = pad.getLocation();
        goIndependent( loc );
        
        ScribbleStack stack = null;
        if ( toStack )
        {
            stack = new ScribbleStack( mBoard,
                                       mRealCenter,
                                       mUserID );
        }
        
        Drawing[] drawings = pad.getDrawings();
        Color[] colors = pad.getColors();
        int top = pad.getTopItemIndex();
        
        // tell the stack how many new items are coming
        if ( toStack )
        {
            // The stack is told how many sheets will arrive, including this one, before any are
            // added.
            stack.setWaitForSize( drawings.length );
        }
        
        // every drawing on the pad except the top one gets a new sheet;
        // the top one is this sheet itself
        for ( int i = 0; i < drawings.length; i++ )
        {
            ScribbleSheet next;
            
            // don't force the current image on the ScribbleSheet
            if ( i != top )
            {
                // In a stack, every sheet shares this sheet's center. Without paper clips, each
                // new sheet sits at the pad's center.
                Point center = ( toStack ? mRealCenter : pad.getRealCenter() );
                next = new ScribbleSheet( mBoard,
                                          mUserID,
                                          (makeNewItemID() + i),
                                          center,
                                          colors[i] );
                
                next.setDrawing( drawings[i], System.currentTimeMillis() );
            }
            else
            {
                next = this; 
            }
            
            if ( toStack )
            {   
                // Stack orders are 1-based: drawing index 0 becomes order 1.
                stack.addScribbleSheetAtOrder( next, (i + 1) );
            }
        }
        
        if ( toStack )
        {
            // This sheet is made the top sheet after all are added, since addScribbleSheetAtOrder
            // alone does not choose the top.
            stack.setTopSheet( this );
            stack.updateMetadataInSpace();
            stack.updateAllSheetAllTuples();
        }
        
        // the old pad is no longer needed
        mBoard.removeScribblePad( pad );
        
        if ( toStack )
        {
            return stack;
        }
        else
        {
            return this;
        }
    }
    
    /**
     * A ScribbleSheet is in a pile if the super class says so or it is in a stack.
     */
    public boolean isInPile()
    {
        if ( super.isInPile() )
        {
            return true;
        }
        
        return ( mStack != null );
    }
    
    public void flip()
    {
    }
    
    public FiniteItem cloneCopy()
    {
        ScribbleSheet sheet = (ScribbleSheet)clone();
        mBoard.addNewScribbleSheetToOrderList(sheet.getItemName());
        sheet.updateAllTuples();
        return ( sheet );
    }
    /**
     * This method makes a copy of this ScribbleSheet with a new item id
     * @return ScribbleSheet copy of this one with inlined values copied to new one
     */
    public Object clone()
    {
        return ( clone( makeNewItemID() ) );
    }

    /**
     * Makes a copy of this ScribbleSheet with the given item id.
     */
    public ScribbleSheet clone( int itemID )
    {
        ScribbleSheet sheet = new ScribbleSheet( mBoard,
                                                 mScribbleShell.getUserID(), // makes a clone mine now.
                                                 itemID,
                                                 new Point( mRealCenter.x, mRealCenter.y ),
                                                 getColor() );
        cloneCopy( sheet );
        return ( sheet );
    }
    
    /**
     * I am a scribble sheet.
     */
    public boolean isSheet()
    {
        return true;
    }
    
    private boolean hasLabel( String labelName )
    {
        return ( mLabels.contains( labelName ) );
    }
    
    public void addLabel( String labelName )
    {
        System.out.println( "DEBUG: Adding " + labelName + " to " +
                            getScribbleSheetName() );
        // Duplicate names are stored once, but the label is still raised above the sheet on every
        // call.
        if ( !hasLabel( labelName ) )
        {
            mLabels.add( labelName );
        }
        
        FiniteItem scribbleItem = mBoard.findScribble( labelName );
        if ( scribbleItem != null )
        {
            scribbleItem.moveAbove( this );
        }
    }
    
    public void removeLabel( String labelName )
    {
        System.out.println( "DEBUG: Removing " + labelName + " from " +
                            getScribbleSheetName() );
        mLabels.remove( labelName );
    }
    
    public void trashSansConfirm()
    {
        // The flag is set before the labels are trashed, so anything that runs during label
        // trashing can see that this sheet is going away.
        mIsTrashing = true;
        
        // Labels go first; once the sheet is trashed it may no longer resolve its label names
        // through mBoard.
        trashMyLabels();
        super.trashSansConfirm();
    }
    
    // trash all my labels when I get trashed
    private void trashMyLabels()
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.trashSansConfirm();
        }
    }
    
    public void setVisible( boolean value )
    {
        super.setVisible( value );
        setLabelsVisible( value );
    }

    private void setLabelsVisible( boolean value )
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.setVisible( value );
        }
    }
    
    public void moveAbove( Control c )
    {
        super.moveAbove( c );
        moveLabelsAboveMe();
    }
    
    private void moveLabelsAboveMe()
    {
        Iterator iter = getLabelsIterator();
        while ( iter.hasNext() )
        {
            ScribbleLabel label = (ScribbleLabel)iter.next();
            label.moveAbove( this );
            // On a pad the sheet sits inside the pad control, so the label must also be raised
            // above the pad itself to stay visible.
            if ( isOnPad() )
            {
                label.moveAbove( getParent() );
            }
        }
    }

    private Iterator getLabelsIterator()
    {
        return ( getLabelsIterator( mBoard ) );
    }

    private Iterator getLabelsIterator( ScribbleBoard board )
    {
        // Builds a fresh list on every call, so callers may trash, reparent or move labels while
        // iterating without changing mLabels underneath them. Names that the given board cannot
        // resolve, or that resolve to a non-label item, are skipped silently.
        ArrayList labelObjList = new ArrayList( mLabels.size() );
        
        Iterator iter = mLabels.iterator();
        while ( iter.hasNext() )
        {
            String labelName = (String)iter.next();
            FiniteItem scribbleItem = board.findScribble( labelName );
            if ( scribbleItem != null )
            {
                if ( scribbleItem.isLabel() )
                {
                    labelObjList.add( scribbleItem );
                }
            }
        }

        return ( labelObjList.iterator() );
    }
}
