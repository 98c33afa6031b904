/*
 * Gives the student shell a zero left ratio, attaches its board at 0 percent, and places the
 * sash's left edge at 0 percent.
 */
package com.lorsalix.tuples.groupscribbles.ui.shell;

import org.eclipse.swt.layout.FormAttachment;

public class StudentScribblesShell extends UserScribblesShell {
   
   protected double getLeftToWholeRatio() {
      return 0;
   }


   protected FormAttachment getLeftBoardFormAttachment() {
      FormAttachment fa = new FormAttachment(0);
      return fa;
   }


   protected void setLeftBoardBound(Sash unInitedSash) {
      unInitedSash.setLeftLocation(0);
   }

}
// End of the StudentScribblesShell class.
