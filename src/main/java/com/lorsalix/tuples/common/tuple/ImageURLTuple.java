package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Encapsulates an image URL that is available either locally or on
 * any webserver out on the Internet.  It is assumed the image is either
 * available anywhere on the Internet or is stored locally.  Local
 * image files should be accessible via a local URL.
 */
public class ImageURLTuple extends ExplicitTuple
{
    private static final String TUPLE_TYPE = "ImageURL";
    
    private static final String FLD_URL = "url";

    private static final String [] FLD_NAMES = { FLD_URL };
    
    private static final Class [] FLD_TYPES = { String.class };
    
    public String getTupleType() {
      return TUPLE_TYPE;
    }
  
    public String [] getFieldNames() {
      return FLD_NAMES;
    }
  
    public Class [] getFieldTypes() {
      return FLD_TYPES;
    }
    
    public String getURL() throws TupleSpaceException {
      return (String) getField(FLD_URL).getValue();
    }
    
    public Image getURLImage() 
      throws TupleSpaceException, SRITuplesException 
    {
      // Loads on Display.getDefault(). The caller owns the returned Image and must dispose it.
      return getURLImage(null);
    }
    
    /**
     * A null display means Display.getDefault(), which creates the default display if none exists.
     * Any failure opening or decoding becomes SRITuplesException without its cause. The stream is
     * closed in finally, and close errors are ignored.
     */
    public Image getURLImage(Display _disp) 
      throws TupleSpaceException, SRITuplesException 
    {
      String urlStr = getURL();
      
      // Use the urlStr to load the image into an image object
      URL url = null;
      try
      {
        url = new URL(urlStr);
      } catch (MalformedURLException ex) {
        throw new SRITuplesException("ERROR: ImageURLTuple: " +
          "Invalid url stored in tuple: " + urlStr);
      }

      Image imageIcon = null;
      
      InputStream in = null;
      try 
      {
        in = url.openStream();
        System.out.println("INFO: ImageURLTuple: Opened URL Stream");
        if(_disp == null)
          imageIcon = new Image(Display.getDefault(), in);
        else
          imageIcon = new Image(_disp, in);

        // Logs the length of the decoded pixel data, not the number of bytes read from the URL.
        System.out.println("INFO: ImageURLTuple: Loaded image: "+
           imageIcon.getImageData().data.length);
      } catch (Exception ex) {
        throw new SRITuplesException("ERROR: ImageURLTuple: " +
          "Error loading image icon for url: " + urlStr);
      }
      finally
      {
        // Make sure to close the stream
        if(in != null) try { in.close(); } catch (Exception ex) {}
      }
      
      return imageIcon;
    }
    
    /**
     * Sets a URL for an image.  It is assumed the image is either
     * available anywhere on the Internet or is stored locally.  Local
     * image files should be accessible via a local URL.
     *  
     * @param url URL of image for this ImageURLTuple
     * @throws TupleSpaceException
     */
    public void setURL(final String url) throws TupleSpaceException {
      setValue(FLD_URL, url);
    }
}
