package com.lorsalix.tuples.common.util;

import java.io.DataOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Writes an indexed image (at most 256 colours, palette set by the caller) to a stream as a GIF.
 */
public class GifHandler
{
    private DataOutputStream mStream;
    private ImageData mImageData;

    public GifHandler(DataOutputStream stream, ImageData imageData)
    {
        mStream = stream;
        mImageData = imageData;
    }

    public void save()
    {
        ImageLoader loader = new ImageLoader();
        // A single frame, so the GIF is not animated.
        loader.data = new ImageData[] {mImageData};
        // SWT throws SWTException if the data cannot be saved as GIF, for instance at a depth
        // above 8. This method does not close the stream.
        loader.save(mStream, SWT.IMAGE_GIF);
    }
}
