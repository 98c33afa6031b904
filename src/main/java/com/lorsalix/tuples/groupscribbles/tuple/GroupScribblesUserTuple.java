/*
 * Describes a user of this application and looks up that user's drawing color. getColor reads a
 * UserColorTuple for the user ID from the space it is given. If there is no ID or no matching
 * tuple, it uses the ColorManager entry at DEFAULT_COLOR. Constructors that take an ID print any
 * error from setting fields and carry on.
 */
package com.lorsalix.tuples.groupscribbles.tuple;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.space.UserSpace;
import com.lorsalix.tuples.common.tuple.UserColorTuple;
import com.lorsalix.tuples.common.tuple.UserTuple;
import com.lorsalix.tuples.common.util.ColorManager;

import org.eclipse.swt.graphics.Color;

public class GroupScribblesUserTuple extends UserTuple {
    private static final int    DEFAULT_COLOR = 1;
    
    public GroupScribblesUserTuple() {
        super();
    }
    
    public GroupScribblesUserTuple(UserSpace userSpace, String id, String acctType) {
        super(userSpace, id, acctType);
    }
    
    /**
     * If setID throws, the error is printed and swallowed, so the object can exist without an ID.
     */
    public GroupScribblesUserTuple(String id){
        this();
        try {
            setID(id);
        } catch (TupleSpaceException tse) {
            System.out.println("ERROR: GroupScribblesUserTuple: Could not set id for user: "+id);
            tse.printStackTrace();
        }

    }
    
    public GroupScribblesUserTuple(String id, String acctType) {
        this();
        try {
            setID(id);
            // The account type is set only after the ID succeeds, because an exception from setID
            // skips this line.
            setAccountType(acctType);
        } catch (TupleSpaceException tse) {
            System.out.println("ERROR: GroupScribblesUserTuple: Could not set id for user: "+id);
            tse.printStackTrace();
        }
    }
    
    /**
     * Uses read, not take, so the color tuple stays in the space for other clients. The default
     * color is returned when the ID is null or no tuple matches.
     */
    public Color getColor(CastingTupleSpace activitySpace) throws TupleSpaceException {
        String userID=getID();
        Color color = ColorManager.getColor(DEFAULT_COLOR);
        if (userID!= null){
            //try to get it
            UserColorTuple colorTuple = new UserColorTuple();
            colorTuple.setUserID(userID);
            colorTuple = (UserColorTuple) activitySpace.read(colorTuple);
            if (colorTuple!=null) {
                color = colorTuple.getColor();
            }
        }
        return color;
    }
    
    /**
     * Same lookup as the instance method, but for any user ID, so it works without a user tuple.
     */
    public static Color getColor(CastingTupleSpace activitySpace, String userID) throws TupleSpaceException {
        Color color = ColorManager.getColor(DEFAULT_COLOR);
        if (userID!= null){
            //try to get it
            UserColorTuple colorTuple = new UserColorTuple();
            colorTuple.setUserID(userID);
            colorTuple = (UserColorTuple) activitySpace.read(colorTuple);
            if (colorTuple!=null) {
                color = colorTuple.getColor();
            }
        }
        return color;
    }
}
