/*
 * Turns the bytes of one native clipboard type into a BitmapCopy. getTypeIds and getTypeNames
 * advertise a single id and name. nativeToJava lets the superclass fetch the bytes, then
 * tryGetBitmapCopy reads a 40-byte info header, skips bitfield masks when they are present, and
 * copies the colour table and pixel rows into the copy's mFileFormatData. One shared instance
 * comes from getInstance.
 */
package com.lorsalix.tuples.groupscribbles.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * The Image Transfer.
 * Reads device-independent bitmap data from the clipboard into a BitmapCopy.
 */
public class ImageTransfer  extends ByteArrayTransfer
{
  private static final int MY_COM_CF_DIB = 8;
  private static final int MY_COM_CF_ENHMETAFILE = 14;
  private static final int MY_COM_CF_METAFILEPICT = 3;

  private static final String MYTYPENAME = "CF_BITMAP";
  private static ImageTransfer sInstance = new ImageTransfer();


  private ImageTransfer()
  {
    // use getInstance().
  }

  public static ImageTransfer getInstance()
  {
    return sInstance;
  }

  public Object nativeToJava(TransferData transferData)
  {
    Object ret = null;
    if (isSupportedType(transferData))
    {
      // A parse failure, including an IOException from tryGetBitmapCopy, is caught by the inner
      // catch and leaves the result null; the outer catch only sees a failure to close the stream.
      byte[] buffer = (byte[])super.nativeToJava(transferData);
      if (buffer == null)
        return null;

      try
      {
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        DataInputStream readIn = new DataInputStream(in);

        try
        {
          ret = tryGetBitmapCopy(readIn);
        } catch (Exception e) {
          System.out.println("ERROR:ImageTransfer: could not load image data");
        }

        readIn.close();
      }
      catch(IOException ex)
      {
        System.out.println("io exception");
        return null;
      }
    }

    return ret;
  }


  private BitmapCopy tryGetBitmapCopy(DataInputStream readIn) throws IOException
  {
    BitmapCopy datum = new BitmapCopy();

    // 40-byte bitmap info header
    byte [] infoHeader = new byte [40];
    readIn.read(infoHeader);
    // The bit depth and compression that fillInfo takes from the header decide whether three
    // 4-byte masks (12 bytes) must be skipped before the colour table.
    datum.fillInfo(infoHeader);

    // compression type 3 is BI_BITFIELDS
    if ((datum.getBitDepth() == 32) && (datum.getCompressionType() == 3))
    {
      // the masks come right after the header
      readIn.readInt();
      readIn.readInt();
      readIn.readInt();
    }

    // The colour table, whose entry count is stored little-endian at offset 32 of the header, is
    // read ahead of the pixel rows, where a bitmap file holds it too.
    int colorsUsed = (infoHeader[32] & 0xff) | (infoHeader[33] & 0xff) << 8
        | (infoHeader[34] & 0xff) << 16 | (infoHeader[35] & 0xff) << 24;
    // A zero count means the full palette for depths of 8 or less; for 8 bits that is 256 entries
    // of 4 bytes, or 1024 bytes. Deeper bitmaps keep 0.
    if (colorsUsed == 0 && datum.getBitDepth() <= 8)
      colorsUsed = 1 << datum.getBitDepth();
    long colorTable = colorsUsed * 4L;

    // The row size is rounded up to whole bytes and then to a multiple of 4. For example, width 3
    // at 24 bits is 72 bits, or 9 bytes, padded to 12, so height 2 needs 24 pixel bytes.
    long stride = ((long)datum.getWidth() * datum.getBitDepth() + 7) / 8;
    stride = (stride + 3) / 4 * 4;
    long available = readIn.available();
    // The sizes are checked as longs against the remaining bytes before the int cast, so the
    // allocation cannot exceed the buffer. A mismatch throws, which nativeToJava turns into a
    // printed message and a null result.
    if (stride < 0 || stride > available || datum.getHeight() < 0
        || (long)datum.getHeight() * stride + colorTable > available)
      throw new IOException("bitmap dimensions do not match the data size");
    datum.mFileFormatData = new byte [(int)((long)datum.getHeight() * stride + colorTable)];

    readIn.read(datum.mFileFormatData);
    
    System.out.println("read in "+"data size = "+datum.mFileFormatData.length);
    return datum;
  }


  /**
   * Only the id in MY_COM_CF_DIB is listed, so isSupportedType accepts just that type.
   */
  protected int[] getTypeIds()
  {
    int[] availableTypes = {MY_COM_CF_DIB};
    return availableTypes;
  }


  protected String[] getTypeNames()
  {
    String[] availableTypes = {MYTYPENAME};
    return availableTypes;
  }

}
