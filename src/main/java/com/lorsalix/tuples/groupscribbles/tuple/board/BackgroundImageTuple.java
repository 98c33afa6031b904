/*
 * Describes a board background as a tuple of six fields. These are a nested image tuple, an index,
 * a friendly name, a user name, a width and a height. The nested tuple is filled either from a
 * local file as an ImageTuple or from a URL as an ImageURLTuple. getImage tells the two apart by
 * trying ImageTuple first and falling back to the URL form. On the mobile app, images larger than
 * MAX_MOBILE_BYTES are replaced by a drawn placeholder.
 */
package com.lorsalix.tuples.groupscribbles.tuple.board;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.FileNotInFileStoreException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.ExplicitTuple;
import com.lorsalix.tuples.common.tuple.ImageTuple;
import com.lorsalix.tuples.common.tuple.ImageURLTuple;
import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class BackgroundImageTuple extends ExplicitTuple {
    private static final String TUPLE_TYPE = "BackgoundImage";

    public static final String FLD_IMAGE_TUPLE         = "ImageTuple";
    public static final String FLD_IMAGE_INDEX         = "ImageIndex";
    public static final String FLD_IMAGE_FRIENDLY_NAME = "ImageFriendlyName";
    public static final String FLD_USER_NAME           = "UserName";
    public static final String FLD_IMAGE_W             = "ImageWidth";
    public static final String FLD_IMAGE_H             = "ImageHeight";

    /**
     * Names and FLD_TYPES are matched by position, so a change to one array must be made in the
     * same slot of the other.
     */
    private static final String[]          FLD_NAMES   = {FLD_IMAGE_TUPLE, FLD_IMAGE_INDEX, FLD_IMAGE_FRIENDLY_NAME, FLD_USER_NAME, FLD_IMAGE_W, FLD_IMAGE_H};

    /**
     * These static Class fields are declared before FLD_TYPES, so they are still null when its
     * initializer runs, and each one is filled on its first lookup.
     */
    static Class tupleClass;
    static Class integerClass;
    static Class stringClass;

    private static final Class[]           FLD_TYPES   = {
                                                             tupleClass==null?(tupleClass=classForName("com.ibm.tspaces.Tuple")):tupleClass,
                                                             integerClass==null?(integerClass=classForName("java.lang.Integer")):integerClass,
                                                             stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,
                                                             stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,
                                                             integerClass==null?(integerClass=classForName("java.lang.Integer")):integerClass,
                                                             integerClass==null?(integerClass=classForName("java.lang.Integer")):integerClass
                                                          };

    /**
     * Compared with the image's byte count, inclusive: an image of exactly 50000 bytes is still
     * shown on mobile.
     */
    public static final int MAX_MOBILE_BYTES           = 50000;
    private static final String BACKGROUND_TOO_LARGE_TEXT      = "Background Image\nis too large\nfor you device.";

    public BackgroundImageTuple() {
        super();
    }
    
    public BackgroundImageTuple(int imageIndex) {
        super();
        try {
            setImageIndex(imageIndex);
        } catch (TupleSpaceException e) {
            System.out.println("ERROR: BackgroundImageTuple: Could not set Index");
        }
    }

    /**
     * The setters run in order inside one try block, so a failure leaves all later fields unset,
     * and the error is only printed.
     */
    public BackgroundImageTuple(File imageFile, int imageIndex, String friendlyName, String userName, int iWidth, int iHeight) {
        super();
        try {
            setImageTuple(imageFile);
            setImageIndex(imageIndex);
            setFriendlyName(friendlyName);
            setUserName(userName);
            setImageSize(iWidth, iHeight);
        } catch (Exception e) {
        	System.out.println("ERROR: BackgroundImageTuple: Could not set imageFile");
        	System.out.println(e.getClass().toString());
        	System.out.println(e.getMessage());
        	e.printStackTrace();
        }
    }
    
    public BackgroundImageTuple(String imageURL, int imageIndex, String friendlyName, String userName, int iWidth, int iHeight) {
        super();
        try {
            setImageTuple(imageURL);
            setImageIndex(imageIndex);
            setFriendlyName(friendlyName);
            setUserName(userName);
            setImageSize(iWidth, iHeight);
        } catch (Exception e) {
            System.out.println("ERROR: BackgroundImageTuple: Could not set imageURL");
        }
    }

    
    public String      getTupleType  ()  { return TUPLE_TYPE; }
    public String[]    getFieldNames ()  { return FLD_NAMES;  }
    public Class []    getFieldTypes ()  { return FLD_TYPES;  }
      
    public int getImageIndex() throws TupleSpaceException {
        return ((Integer) getField(FLD_IMAGE_INDEX).getValue()).intValue();
    }

    public String getImageFriendlyName() throws TupleSpaceException {
        return (String) getField(FLD_IMAGE_FRIENDLY_NAME).getValue();
    }

    public String getUserName() throws TupleSpaceException {
        return (String) getField(FLD_USER_NAME).getValue();
    }

    public int getImageWidth() throws TupleSpaceException {
        return ((Integer) getField(FLD_IMAGE_W).getValue()).intValue();
    }

    public int getImageHeight() throws TupleSpaceException {
        return ((Integer) getField(FLD_IMAGE_H).getValue()).intValue();
    }

    public ImageData getImageData() throws TupleSpaceException, SRITuplesException {
        return getImage().getImageData(); 
    }

    public Image getImage() throws TupleSpaceException, SRITuplesException {
        // The stored field may hold either image form, and nothing records which one it is.
        Tuple tuple = (Tuple) getField(FLD_IMAGE_TUPLE).getValue();
    	try {
	        ImageTuple it = new ImageTuple();
	        it.loadTuple(tuple);
            //show a placeholder image if too large for mobile
            if (GroupScribblesConsole.isMobileApp() && !imageSizeFitsMobile(it)) {
            	return getBackgroundTooBigImage();
            }
	        return it.getServerImage();
        } catch (FileNotInFileStoreException e) {
        	throw e;
    	} catch (Exception e) {
    		// Any other failure while loading as an ImageTuple is taken to mean the field holds
    		// the URL form.
    		ImageURLTuple iurlt = new ImageURLTuple();
    		iurlt.loadTuple(tuple);
    		return iurlt.getURLImage();
    	}
    }

    private boolean imageSizeFitsMobile(ImageTuple it) throws TupleSpaceException {
		return it.getNumBytes() <= MAX_MOBILE_BYTES;
	}

	private Image getBackgroundTooBigImage() {
		// Text is centered by halving the leftover space. For example, a text extent 300 wide on
		// this 480-wide image gives an x of (480-300)/2 = 90. The font and GC are disposed here,
		// and the caller must dispose the returned Image.
		Image ret = new Image(Display.getDefault(), 480, 294);
		ret.setBackground(ColorManager.getColor(29));
		GC gc = new GC(ret);
		Font f = new Font(Display.getDefault(),"Ariel", 36, SWT.NORMAL);
		gc.setFont(f);
		Point p = gc.textExtent(BACKGROUND_TOO_LARGE_TEXT);
		Rectangle s = ret.getBounds();
		gc.drawText(BACKGROUND_TOO_LARGE_TEXT,(s.width-p.x)/2, (s.height-p.y)/2,true);
		f.dispose();
		gc.dispose();
		return ret;
	}

    private void setImageTuple(File imageFile) throws TupleSpaceException, SRITuplesException {
        ImageTuple it = new ImageTuple();
        it.setImageFromLocal(imageFile);
        // The retention on the image's URL copy is set before the nested tuple is stored in the
        // field.
        it.getURLCopy().setRetention(2419200L);
        setValue(FLD_IMAGE_TUPLE, it.getTuple());
    }
    
    private void setImageTuple(String imageURL) throws TupleSpaceException, SRITuplesException {
        ImageURLTuple iurlt = new ImageURLTuple();
        iurlt.setURL(imageURL);
        setValue(FLD_IMAGE_TUPLE, iurlt.getTuple());
    }

    private void setImageIndex(int index) throws TupleSpaceException {
        setValue(FLD_IMAGE_INDEX, new Integer(index));
    }

    private void setFriendlyName(String friendlyName) throws TupleSpaceException {
        setValue(FLD_IMAGE_FRIENDLY_NAME, friendlyName);
    }

    private void setUserName(String userName) throws TupleSpaceException {
        setValue(FLD_USER_NAME, userName);
    }

    private void setImageSize(int w, int h) throws TupleSpaceException {
        setValue(FLD_IMAGE_W, new Integer(w));
        setValue(FLD_IMAGE_H, new Integer(h));
    }
    
    /**
     * Loads a new ImageTuple from the stored field and sets the retention on its URL copy. This
     * works only when the field holds the file-based form.
     */
    public void setURLCopyRetention(int seconds) throws TupleSpaceException {
        Tuple tuple = (Tuple) getField(FLD_IMAGE_TUPLE).getValue();
        ImageTuple it = new ImageTuple();
        it.loadTuple(tuple);
        it.getURLCopy().setRetention(seconds);        
    }


    /**
     * return the loaded class based on Class Name
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // Throws an error instead of a checked exception, so the FLD_TYPES initializer can
            // call this method.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
