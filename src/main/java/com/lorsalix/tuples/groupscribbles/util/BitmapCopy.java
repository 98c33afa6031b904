/*
 * Turns an SWT Image into the three byte arrays of a bitmap file: a 14-byte file header, a 40-byte
 * info header and the image's pixel bytes. The image constructor first runs the no-argument
 * constructor to build the file header. It then packs the image's dimensions little-endian into a
 * fresh info header and hands that to fillInfo, which reads the same bytes back into the int
 * fields. The total size goes into the file header last, because it needs all three arrays to be
 * set.
 */
package com.lorsalix.tuples.groupscribbles.util;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * A class that represent a bitmap image as a byte array.
 */
public class BitmapCopy
{

	private byte[] mFileHeader;
	private byte[] mInfoHeader;
	public byte[] mFileFormatData;
	private int mWidth;
	private int mHeight;
	private int mScanlinePad;
	private int mBitDepth;
	private int mBitCompression;

	private final static int HEADER_SIZE = 40;

     /**
     * Create a BitmapCopy from the image given.
     */
    public BitmapCopy(Image imageBMP)
    {
          // Must run first: it creates mFileHeader, which setFileHeaderSize writes into below.
          this();
          ImageData id = imageBMP.getImageData();
          byte[] temp = new byte[HEADER_SIZE];
          temp[0] = HEADER_SIZE;
          temp[1] = 0;
          temp[2] = 0;
          temp[3] = 0;
          // Each int is stored low byte first, so a width of 300 (0x12C) gives the bytes 0x2C,
          // 0x01, 0, 0.
          temp[4] = (byte) id.width;
          temp[5] = (byte) (id.width >> 8);
          temp[6] = (byte) (id.width >> 16);
          temp[7] = (byte) (id.width >> 24);
          temp[8] = (byte) id.height;
          temp[9] = (byte) ((id.height) >> 8);
          temp[10] = (byte) ((id.height) >> 16);
          temp[11] = (byte) ((id.height) >> 24);
          temp[12] = (byte) id.scanlinePad;
          temp[13] = (byte) (id.scanlinePad>>8);
          temp[14] = (byte) id.depth;
          temp[15] = (byte) (id.depth>>8);
          // Bytes 16 to 39 are still zero here, so the compression that fillInfo reads back is 0.
          fillInfo(temp);
          mFileFormatData = id.data;
          this.setFileHeaderSize();
    }

     /**
     * Create an empty BitmapCopy with only the "BM" file header set.
     */
     public BitmapCopy()
     {
         mFileHeader = new byte[14];
         mFileHeader[0] = 66;
         mFileHeader[1] = 77;
         mFileHeader[2] = 0;
         mFileHeader[3] = 0;
         mFileHeader[4] = 0;
         mFileHeader[5] = 0;
         mFileHeader[6] = 0;
         mFileHeader[7] = 0;
         mFileHeader[8] = 0;
         mFileHeader[9] = 0;
         // 54 is the file header plus the info header (14 + 40), which is where the pixel data
         // starts.
         mFileHeader[10] = 54;
         mFileHeader[11] = 0;
         mFileHeader[12] = 0;
         mFileHeader[13] = 0;
    }

     public void fillInfo(byte[] info) {
          mInfoHeader = info;

          // set the various values
          mWidth = ((mInfoHeader[4] & 0xFF) | (mInfoHeader[5] & 0xFF) << 8 |
               (mInfoHeader[6] & 0xFF) << 16 | (mInfoHeader[7] & 0xFF) << 24);
          // Masking each byte with 0xFF stops sign extension, here and for the width above;
          // without it a byte 0x80 would add -128 instead of 128.
          mHeight = ((mInfoHeader[8] & 0xFF) | (mInfoHeader[9] & 0xFF) << 8 |
               (mInfoHeader[10] & 0xFF) << 16 | (mInfoHeader[11] & 0xFF) << 24);
          mScanlinePad =  (mInfoHeader[12] & 0xFF) | (mInfoHeader[13] & 0xFF) << 8;
          mBitDepth =  (mInfoHeader[14] & 0xFF) | (mInfoHeader[15] & 0xFF) << 8;
          mBitCompression = (mInfoHeader[16] & 0xFF) | (mInfoHeader[17] & 0xFF)<<8 | (mInfoHeader[18] & 0xFF)<<16 | (mInfoHeader[19] & 0xFF)<<24;

          // clear the BI_BITFIELDS compression flag
          if (mBitCompression == 3)
          {
               mInfoHeader[16] = 0;
               mInfoHeader[17] = 0;
               mInfoHeader[18] = 0;
               mInfoHeader[19] = 0;
          }
     }

     public void setFileHeaderSize()
     {
          // For 1200 pixel bytes the size is 14 + 40 + 1200 = 1254, stored as the bytes 230, 4, 0,
          // 0.
          int fileSize = getFileSize();
          mFileHeader[2] = (byte) fileSize;
          mFileHeader[3] = (byte) (fileSize >> 8);
          mFileHeader[4] = (byte) (fileSize >> 16);
          mFileHeader[5] = (byte) (fileSize >> 24);
     }

     public int getFileSize()
     {
          // Throws NullPointerException if fillInfo or the pixel data was never set, as after only
          // the no-argument constructor.
          return mFileHeader.length + mInfoHeader.length + mFileFormatData.length;
     }

     public int getBitDepth()
     {
          return mBitDepth;
     }

     public int getCompressionType() {
          return mBitCompression;
     }

     public byte[] getFileFormatData() {
          return mFileFormatData;
     }

     public byte[] getFileHeader()
     {
          // A failure here is swallowed, so the header comes back with whatever size bytes it last
          // held.
          try {this.setFileHeaderSize();}
          catch (Exception e){}
          return mFileHeader;
     }

     public int getHeight() {
         return mHeight;
     }

     public byte[] getInfoHeader() {
          return mInfoHeader;
     }

     public int getScanlinePad() {
          return mScanlinePad;
     }

     public int getWidth() {
          return mWidth;
     }
}
