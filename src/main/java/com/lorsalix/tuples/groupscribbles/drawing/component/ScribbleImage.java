package com.lorsalix.tuples.groupscribbles.drawing.component;

import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.util.GifHandler;
import com.lorsalix.tuples.groupscribbles.tuple.render.ScribbleImageTuple;
import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * 
 * Renders a gif in the ScribbleArea. The scribble image comes from a stock
 * image.
 */
public class ScribbleImage extends DrawingComponent {
	public final static String IMG_EXT = ".GIF";

	// name of scribble item as used in the name of the image file
	private String mScribbleItemName = null;

	// color of name of scribble item as used in the name of the image file
	private Color mScribbleItemColor = null;

	// images at each of the various zoom levels
	private HashMap mScaledImages = new HashMap();
	// the scale used by the cached image
	private double mRealScale;

	public ScribbleImage(String scribbleItemName, Color scribbleItemColor,
			Image image, double scale) {

		mScribbleItemName = scribbleItemName;
		mScribbleItemColor = scribbleItemColor;
		// The first image is also the source that every other scale is resampled from.
		mScaledImages.put(new Double(scale), image);
		mRealScale = scale;
	}

	public ScribbleImage(FiniteItem scribbleItem, Image image, double scale) {
		mScribbleItemName = scribbleItem.getItemName();
		mScribbleItemColor = scribbleItem.getColor();
		mScaledImages.put(new Double(scale), image);
		mRealScale = scale;

	}

	@Override
	public void render(GC gc, double scale) {
		// new Double keys compare by value, so each scale is resampled once and then reused.
		if (!mScaledImages.containsKey(new Double(scale))) {
			// since the required scaled image doesn't exist then add it
			addImage(scale);
		}
		Image image = (Image) mScaledImages.get(new Double(scale));
		// Always drawn at the origin.
		gc.drawImage(image, 0, 0);
	}

	@Override
	public void scaleBy(int scale) {
		// Only ensures a cached image exists for this scale; the stored scale is unchanged.
		if (!mScaledImages.containsKey(new Double(scale))) {
			// since the required scaled image doesn't exist then add it
			addImage(scale);
		}
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// image is always drawn at the origin
		Image image = (Image) mScaledImages.get(new Double(mRealScale));
		// Hit tests use the bounds of the source image, whatever the zoom in use.
		return image.getBounds().contains(x, y);
	}

	private Image getImage(double z) {
		return (Image) mScaledImages.get(new Double(z));
	}

	private void addImage(double scale) {
		// get the real image data so that it can be used to create a new scaled version
		Image real = (Image) mScaledImages.get(new Double(mRealScale));
		ImageData id = real.getImageData();
		// create a new image from the scaled image data and put it in the list
		id = id.scaledTo(Math.max(1, (int) (id.width / scale)), Math.max(1, (int) (id.height / scale)));
		// A null device uses the default display; cached images are never disposed.
		Image image = new Image(null, id);
		mScaledImages.put(new Double(scale), image);
	}

	@Override
	public boolean areFlattened() {
		// ScribbleImage can be any size, so definately should never be flattened when being drawn
		return false;
	}

	public static ScribbleImage parseTuple(ScribbleImageTuple tuple) {
		ScribbleImage scribbleImage = null;
		try {
			Image image = tuple.getServerImage();
			scribbleImage = new ScribbleImage(tuple.getScribbleItemName(),
					tuple.getScribbleItemColor(), image, 1.0);
		} catch (Exception e) {
			return null;
		}
		return scribbleImage;
	}

	@Override
	public PrefabTuple toTuple() {
		// save the image to a temporary file
		File imgFile = saveScribbleImageToFile(getImage(1), mScribbleItemColor,
				mScribbleItemName);
		if (imgFile == null) {
			return null;
		}

		try {
			ScribbleImageTuple imgTuple = new ScribbleImageTuple();
			imgTuple.setImageFromLocal(imgFile);
			imgTuple.setScribbleItemName(mScribbleItemName);
			imgTuple.setScribbleItemColor(mScribbleItemColor);

			return imgTuple;
		} catch (Exception e) {
			System.out.println("ERROR: ScribbleImage: Cannot set image tuple"
					+ " from local file: " + imgFile.toString());
		}
		return null;
	}

	/**
	 * Saves the given scribble image to a gif file in the local temporary
	 * directory.
	 * 
	 * @param image
	 *            the image of the scribble item
	 * @param scribbleColor
	 *            the scribble color for displaying the scribble item
	 * @param filenameNoExt
	 *            the scribble item filename, without extension
	 * 
	 * @return the saved image file
	 */
	private final static File saveScribbleImageToFile(Image image,
			Color scribbleColor, String filenameNoExt) {

		// check file params
		if (image == null || filenameNoExt == null) {
			return null;
		}

		// scribble color for image file
		// append Default scribble color if null given
		RGB scribbleRGB = new RGB(255, 255, 255);
		if (scribbleColor != null) {
			scribbleRGB = scribbleColor.getRGB();
		}

		// create a temporary file for the image content in the local directory
		File imageDir = new File("./temp");
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		File scribbleImageFile = new File("./temp", filenameNoExt + IMG_EXT);
		// Rejects names whose canonical path escapes ./temp, such as names holding "..", so the
		// file stays inside the temporary folder.
		if (!isInsideDirectory(imageDir, scribbleImageFile)) {
			System.out.println("ERROR: ScribbleImage: Invalid scribble"
					+ " image name: " + filenameNoExt);
			return null;
		}
		// delete from local system when exiting app
		scribbleImageFile.deleteOnExit();

		// convert the image to an image data object (actually contains the palette as well) to save to a file
		ImageData imgData = image.getImageData();

		try {
			System.out
					.println("DEBUG: ScribbleImage: Writing " + filenameNoExt
							+ " to local directory");
			FileOutputStream fos = new FileOutputStream(scribbleImageFile);
			DataOutputStream stream = new DataOutputStream(fos);

			// update the image palette to the scribble color
			imgData.palette.colors[0] = scribbleRGB;
			imgData.palette.colors[1] = new RGB(0, 0, 0);

			// save the image data
			GifHandler handler = new GifHandler(stream, imgData);
			handler.save();

			stream.close();
			fos.close();
		} catch (Exception e) {
			System.out.println("ERROR: ScribbleImage: Cannot save scribble"
					+ " image to file: " + image.toString());
		}

		// The file is returned even when writing failed, so callers may get a partial file.
		return scribbleImageFile;
	}

	/**
	 * Returns whether the given file lies within the given directory.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			// A trailing separator stops a sibling like ./tempX from passing the prefix test.
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}
}
