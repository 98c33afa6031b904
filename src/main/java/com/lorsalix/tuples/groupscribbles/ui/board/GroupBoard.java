/*
 * A group-shared board that admits a user only if one of their tokens matches its key, where the
 * key is any mix of a color, a number and a shape. The key comes either from a permissions tuple
 * or from one value given at creation; in the second case the board's tuples are then written
 * through the activity space. An unset key is null for color and shape and -1 for number.
 * hasPermission lets teachers through and otherwise checks the tokens on the user's private board.
 */
package com.lorsalix.tuples.groupscribbles.ui.board;

import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;
import com.lorsalix.tuples.groupscribbles.space.BoardSpace;
import com.lorsalix.tuples.groupscribbles.tuple.board.BoardPermissionsTuple;
import com.lorsalix.tuples.groupscribbles.ui.dialog.CreateTokensDialog;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleToken;
import com.lorsalix.tuples.groupscribbles.ui.shape.Shape;
import com.lorsalix.tuples.groupscribbles.ui.shape.ShapeFactory;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

public class GroupBoard extends PublicBoard
{   
	private Color mSecureColor = null;
    private int mSecureNumber = -1;
    private Shape mSecureShape = null;
    
    /**
     * Shared by the public constructors; on its own it leaves every key unset.
     */
    private GroupBoard(GroupScribblesShell p, String name) throws SRITuplesException
    {
    	super(p, name);
    }

    /**
     * Restores the key from an existing permissions tuple and writes no tuples, unlike the
     * single-key constructors.
     */
    public GroupBoard(GroupScribblesShell p, String name, BoardPermissionsTuple bpt) throws SRITuplesException
    {
        this(p, name);
        setPermissions(bpt);
    }

    public GroupBoard(GroupScribblesShell p, String name, Color colorKey) throws SRITuplesException
    {
        // setupTuples is passed this board, so each single-key constructor stores its key before
        // calling it.
        this(p, name);
        mSecureColor = colorKey; 
        setupTuples();
    }

    public GroupBoard(GroupScribblesShell p, String name, int numberKey) throws SRITuplesException
    {
        this(p, name);
        mSecureNumber = numberKey;
        setupTuples();
    }

    public GroupBoard(GroupScribblesShell p, String name, Shape shapeKey) throws SRITuplesException
    {
        this(p, name);
        mSecureShape = shapeKey;
        setupTuples();
    }

    protected BoardSpace setupBoardSpace(){    	
        try
        {
            // The space name is the board name with spaces changed to underscores; if creation
            // fails the error is logged and null is returned.
            BoardSpace bs = new BoardSpace(mName.replace(' ', '_'), this);
            bs.setOwnerID(getOwnerID());
            bs.setBoardCallbacks(this);
            return bs;
        }
        catch (Exception e)
        {
            System.out.println("ERROR: PublicBoard: Could not create board space: " + mName);
            return null;
        }
    }

    private void setupTuples(){
    	try
    	{
			// Failures are logged rather than thrown, so the constructor still completes when the
			// tuples could not be written.
			mScribbleShell.getMyActivitySpace().setGroupBoardTuples(this, mBoardSpace);
		}
    	catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("ERROR: GroupBoard: coule not set permissionsTuple.");
		}
    }
    
    /**
     * Each key is read in its own try, so one failing key leaves the others unchanged. A color
     * name missing from COLORS maps to null, which clears the color key.
     */
    public void setPermissions(BoardPermissionsTuple bpt)
    {    
		try
		{
			String color = bpt.getColorKey();
			setSecureColor((Color) CreateTokensDialog.COLORS.get(color));
		}
		catch (Exception e) { }
		
		try
		{
			int num = bpt.getNumberKey();
			setSecureNumber(num);
		}
		catch (Exception e) { }
		
		try
		{
			String shape = bpt.getShapeKey();
			setSecureShape(ShapeFactory.getShape(shape));
		}
		catch (Exception e) { }
    }
                
    public boolean hasPermission()
    {
    	if (GroupScribblesConsole.isTeacher())
    		return true;
        
        // The display window has no private board, so it holds no token.
        if (mScribbleShell.getPrivateBoard() == null)
            return false;
        // getTokens returns only tokens that exist in the private board's space. With no such
        // token the result is false, even when no key is set.
        List tokens = mScribbleShell.getPrivateBoard().getTokens();      
        Iterator iter = tokens.iterator();
        while (iter.hasNext())
        {
            ScribbleToken token = (ScribbleToken) iter.next();
            if (isTokenValidKey(token))
            {
            	return true;
            }
        }
        return false;
    }
    
    /**
     * Each key is checked only when set, so a token passes if it matches every set key. Example:
     * color red and number 3 with no shape accepts a red 3 star but rejects a blue 3.
     */
    private boolean isTokenValidKey(ScribbleToken token)
    {
        if ((mSecureColor != null) && (!mSecureColor.equals(token.getTokenColor())))
        {
        	return false;
        }
        if (mSecureNumber != -1 && mSecureNumber != token.getTokenNumber())
        {
        	return false;
        }
        if ((mSecureShape != null) && (!mSecureShape.equals(token.getTokenShape())))
        {
        	return false;
        }
        return true;
    }   

    public boolean isGroup()
    {
        return true;
    }
    
    public Color getSecureColor()
    {
    	return mSecureColor;
    }
    
    public void setSecureColor(Color secureColor)
    {
    	mSecureColor = secureColor;
    }
    
    public int getSecureNumber()
    {
    	return mSecureNumber;
    }
    
    public void setSecureNumber(int secureInt)
    {
    	mSecureNumber = secureInt;
    }
    
    public Shape getSecureShape()
    {
    	return mSecureShape;
    }
    
    public void setSecureShape(Shape secureShape)
    {
    	mSecureShape = secureShape;
    }
    
    /**
     * An unset key gives an empty string here, while getNumberKey returns -1.
     */
    public String getColorKey()
    {
    	if (mSecureColor == null)
    		return "";
        return CreateTokensDialog.getColorName(mSecureColor);
    }

    public int getNumberKey()
    {
        return mSecureNumber;
    }

    public String getShapeKey()
    {
    	if (mSecureShape == null)
    		return "";
        return mSecureShape.getName();
    }
    
}
