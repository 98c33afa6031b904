package com.lorsalix.tuples.groupscribbles.ui.shell;

import com.lorsalix.tuples.common.util.ColorManager;
import com.lorsalix.tuples.groupscribbles.GroupScribblesConsole;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SplashScreen {
   // data
   private Shell mShell;
   private Label mLabel;
   /**
    * Loaded once per class, and shared by every splash screen. It is null if loading failed, and
    * setup then fails when it reads the image data.
    */
   private static final Image mImage = initImage(); // predefined Image to display as
   // background
   private Image mWritingImage; // Image for which we can write text
   private static final String sImageFileName = "splash_blank.GIF";

   // message attributes
   private static final int mX = 145;
   private static final int mY = 120;
   private String mMessage;
   private static final Font mFont = new Font(GroupScribblesConsole.sDisplay,
                                                  "Arial", 12, SWT.BOLD);

   /*************************************************************************
    ** Static methods
    *************************************************************************/

   // loads the background image from the class path
   private static Image initImage(){
      Image ret = null;
      ClassLoader loader;
      InputStream stream;
      try{
         // The Class object is looked up lazily by name and cached in splashScreenClass. Its
         // loader resolves the image from the classpath.
         loader = (splashScreenClass == null)
         ? (splashScreenClass =
                  loadClass("com.lorsalix.tuples.groupscribbles.ui.shell.SplashScreen")
         ).getClassLoader()
               : splashScreenClass.getClassLoader();
         stream = loader.getResourceAsStream(sImageFileName);
         ret = new Image(GroupScribblesConsole.sDisplay,
                             stream);
         // The stream is closed only when image creation succeeds. A failure leaves the stream
         // open and returns null.
         stream.close();
      }
      catch ( Exception e){
         System.out.println("ERROR: SplashScreen.initImage(): could not load image.");
         System.out.println( e.getMessage());
      }
      return ret;
   }
   // End of the initImage() method.



   /*************************************************************************
    ** Constructors
    *************************************************************************/

   /**
    * Constructor that takes as its args the desired message to display on the SplashScreen. This
    * creates a new Shell with the same bounds as image.
    * 
    * @param s the message to be displayed on the SplashScreen
    */
   public SplashScreen(String s) {
      mMessage = s;
      setup();
   }

   private void setup() {
      // create the Shell
      mShell = new Shell(GroupScribblesConsole.sDisplay, SWT.NO_TRIM);

      // place image in label
      mLabel = new Label(mShell, SWT.NONE);

      // make a copy of mImage, so we can write on it
      if (mWritingImage != null && !mWritingImage.isDisposed()) {
         mWritingImage.dispose();
      }
      mWritingImage = new Image(GroupScribblesConsole.sDisplay, mImage.
                                                                                     getImageData());
      mLabel.setImage(mWritingImage);
      mLabel.pack();

      // pack the shell
      mShell.pack();

      // write on the image
      drawMessage();
   }


   private void drawMessage() {
      // write message on image: a shadow first, then the text down and to the right of it
      GC gc = new GC(mLabel.getImage());
      gc.setFont(mFont);
      gc.setForeground(ColorManager.getColor(1));

      // The shadow is drawn one pixel up and to the left, with the main text over it. The order
      // matters, because the second draw covers the first.
      gc.drawText(mMessage, mX - 1, mY - 1, SWT.DRAW_TRANSPARENT);

      gc.setForeground(ColorManager.getColor(2));
      gc.drawText(mMessage, mX, mY, SWT.DRAW_TRANSPARENT);
      gc.dispose();
   }


   /**
    * Opens the SplashScreen and takes care of the changes necessary if the SplashScreen has been
    * disposed of in order to restart.
    */
   public void displaySplashScreen() {
      // if the Shell has been disposed, we need to re-initialize
      if (mShell == null || mShell.isDisposed()) {
         // A closed shell is disposed, so reopening rebuilds it. This is also the only way a
         // message passed to setMessage gets drawn.
         setup();
      }
      mShell.open();

   }


   /**
    * Closes the SplashScreen, but does not destroy it.
    */
   public void stopDisplayingSplashScreen() {
      // Precondition: displaySplashScreen or the constructor has already run, so mShell is
      // non-null.
      if (!mShell.isDisposed()) {
         mShell.close();
      }
   }


   /**
    * Used to change the message being displayed on the SplashScreen after it has been created. The
    * new message is drawn the next time the splash screen is set up.
    * 
    * @param s message to be displayed on the SplashScreen
    */
   public void setMessage(String s) {
      mMessage = s;
   }

   // cached class object and loader used for the class loader lookup
   static Class splashScreenClass;
   static Class loadClass( String className) {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
// End of the SplashScreen class.
