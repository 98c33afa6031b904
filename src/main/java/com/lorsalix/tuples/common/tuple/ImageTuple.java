/*
 * Describes an image file by base file name, byte count and a URLCopy pointing at the stored copy,
 * and turns it back into an SWT Image on the reading side. setImageFromLocal fills the three
 * fields from a local file. getServerImage creates ./temp if needed and downloads the file there
 * through copyToLocal, after swapping the URL's host for TupleSpaceUtil's default host. It then
 * trims the download to the recorded byte count and loads it with the current Display. The
 * download and the trim both target the same temp path, derived from the base file name by
 * getTempFileNameWithPath.
 */
package com.lorsalix.tuples.common.tuple;

import com.ibm.tspaces.TupleSpaceException;
import com.ibm.tspaces.URLCopy;
import com.lorsalix.tuples.common.FileNotInFileStoreException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Encapsulates an image that is in use on the system.  The image file is
 * fetched from a storage server into a local temp directory.
 */
public class ImageTuple extends ExplicitTuple
{
    private static final String TUPLE_TYPE = "Image";
    
    private static final String FLD_FILE_NAME = "fileName";
    private static final String FLD_NUM_BYTES = "numBytes";
    private static final String FLD_URL_COPY  = "URLCopy";

    private static final String [] FLD_NAMES = 
    {FLD_FILE_NAME, FLD_NUM_BYTES, FLD_URL_COPY};
    
    private static final Class [] FLD_TYPES = 
    {String.class, Integer.class, URLCopy.class};
    
    public String getTupleType() {
      return TUPLE_TYPE;
    }
  
    public String [] getFieldNames() {
      return FLD_NAMES;
    }
  
    public Class [] getFieldTypes() {
      return FLD_TYPES;
    }
    
    private static final String TEMP_DIR = "./temp";
  
    public String getFileName() throws TupleSpaceException {
      return (String) getField(FLD_FILE_NAME).getValue();
    }
    
    /**
     * Only the base name is kept, so "images/logo.png" maps to "./temp/logo.png" (with the
     * platform separator), and two tuples with the same base name share one temp file.
     */
    public String getTempFileNameWithPath() throws TupleSpaceException {
      return TEMP_DIR + File.separator + getLocalFileName();      
    }

    private String getLocalFileName() throws TupleSpaceException {
      return new File(getFileName()).getName();
    }
  
    public int getNumBytes() throws TupleSpaceException {
      return ((Integer) getField(FLD_NUM_BYTES).getValue()).intValue();
    }
  
    public URLCopy getURLCopy() throws TupleSpaceException {
      return (URLCopy) getField(FLD_URL_COPY).getValue();
    }
    
    public Image getServerImage() 
      throws TupleSpaceException, SRITuplesException 
    {
      // First, get a local copy of the file
      File tempDir = new File(TEMP_DIR);
      
      // If it doesn't exist, create it
      if(!tempDir.exists()) tempDir.mkdirs();

      // Pull the file from the URL
      URLCopy urlCopy = getURLCopy();
      // Generic download errors are printed inside copyToLocal and not thrown, so the existence
      // check below is what turns a failed fetch into an SRITuplesException.
      copyToLocal(urlCopy.getServerURL());
      
      // Check to see whether the file was successfully retrieved
      File file = new File(getTempFileNameWithPath());
      if(!file.exists()) {
        throw new SRITuplesException("ERROR: ImageTuple: Error writing file: "+
          getFileName() + " to local file storage");
      } else {
        // Make sure the retrieved file isn't bigger than
        // the size recorded in the tuple.
        long copyNumBytes = file.length();
        int numBytes = getNumBytes();
        // Keeps only the last numBytes bytes: a 1200-byte download against a recorded 1000 skips
        // the first 200 and copies the rest, one byte at a time, into the copy file.
        if(copyNumBytes > numBytes) {
          try {
            // Strategy -- copy the last numBytes bytes to a second file.
            // Then overwrite the original with the copy.
            FileInputStream in = new FileInputStream(file);
            File copyFile = new File(TEMP_DIR, "copy" + getLocalFileName());
            FileOutputStream out = new FileOutputStream(copyFile);
  
            // Skip down to where we want to start reading
            in.skip(copyNumBytes - numBytes);
            
            // Start reading bytes
            int n;
            while((n = in.read()) != -1) {
              // Write byte to output stream
              out.write(n);
            }
            
            in.close();
            out.close();
            
            file.delete();
            // The original is deleted first because File.renameTo onto an existing file is
            // platform dependent; a failure in this block is only logged, and loading goes on with
            // whatever file remains.
            copyFile.renameTo(file);            
          } catch(Exception ex) {
            System.out.println("WARN: ImageTuple: Failed to clip extra bytes");
            ex.printStackTrace();
          }
        }
      }
      
      try 
      {
        // Display.getCurrent() is null off the SWT UI thread, so this must run on that thread; any
        // load failure becomes an SRITuplesException.
        Image icon = new Image(Display.getCurrent(), file.getPath());
        return icon;
      } catch (Exception ex) {
        throw new SRITuplesException("ERROR: ImageTuple: " +
          "Error loading image icon for file: " + getFileName());
      }
    }
    
    /**
     * Copies image from storage server URL to local space.
     * @throws FileNotInFileStoreException if can't copy.
     */
    private void copyToLocal(URL _url) throws FileNotInFileStoreException
    {
      String urlString = _url.toString();
      String newHost = TupleSpaceUtil.getDefaultHost();
      
      // Replace the host part of the URL with the default host
      int scheme = urlString.indexOf("://");
      String urlStart = urlString.substring(0, scheme + 3);
      urlString = urlString.substring(scheme + 3);
      
      int pos = urlString.indexOf(':');
      urlString = urlString.substring(pos);
      
      urlString = urlStart + newHost + urlString;

      copyToLocal(urlString);
    }
    
    private void copyToLocal(String sUrl)
      throws FileNotInFileStoreException {
      
      InputStream in = null;
      FileOutputStream fout = null;
      try {
        URL url = new URL(sUrl);
        in = url.openStream();
        File file = new File(getTempFileNameWithPath());
        file.createNewFile();
        fout = new FileOutputStream(file);
        int len = 0;
        // Copies in 128-byte chunks; wrote stays false only when the stream is empty, which is
        // reported as FileNotInFileStoreException.
        byte b[] = new byte[128];
        boolean wrote = false;
        while (true) {
          len = in.read(b);
          if (len < 0) {
            break;
          }
          fout.write(b, 0, len);
          wrote = true;
        }
        if (!wrote) {
          throw new FileNotInFileStoreException("Cannot copy image to local.", 
            getFileName());
        }
      }
      catch (FileNotInFileStoreException e) {
        throw (e);
      }
      catch (Exception e) {
        // Any other error is printed and the method returns normally, leaving the caller to detect
        // a missing file.
        e.printStackTrace();
        return;
      }
      finally {
        // Both streams are closed whether the copy succeeded or not; errors on close are ignored.
        if (in != null) {
          try { in.close(); }
          catch(IOException e) {}
        }
        if (fout != null) {
          try { fout.close(); }
          catch(IOException e) {}
        }
      }
    }
    
    public void setFileName(String fileName) throws TupleSpaceException {
      setValue(FLD_FILE_NAME, fileName);
    }
    
    public void setNumBytes(int numBytes) throws TupleSpaceException {
      setValue(FLD_NUM_BYTES, new Integer(numBytes));
    }
    
    public void setURLCopy(URLCopy urlCopy) throws TupleSpaceException {
      setValue(FLD_URL_COPY, urlCopy);
    }

    public void setImageFromLocal(File imageFile) 
      throws TupleSpaceException, SRITuplesException 
    {
      if(imageFile == null)
        throw new SRITuplesException("ERROR: ImageTuple: " +
            "Null file passed to setImageFile");
      
      try 
      {
        setFileName(imageFile.getName());
        // The length is cast to int and later serves as the upper bound when getServerImage trims
        // a download.
        setNumBytes((int)imageFile.length());
        setURLCopy(new URLCopy(imageFile.toURL()));
      } catch(MalformedURLException ex) {
        System.out.println("ERROR: ImageTuple: Bad image file "+
          "passed to setImage");
        ex.printStackTrace();
      }
    }
}
