package com.lorsalix.tuples.groupscribbles.ui;

import com.lorsalix.tuples.groupscribbles.ui.scribble.FiniteItem;
import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleSheet;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;

/**
 * Scrolls through scribble sheets with 1-based indexes; the returned index shows whether a request
 * was clamped or refused.
 */
public interface ItemScroller {

    /** Attempts to increment the current scribble sheet index, and returns the new 
     *  index after the attempt.  The format is indexed from 1, not zero. */
    public int incrementCurrentScribbleSheetIndex(int fromOneOffset);

    /** Sets the current scribble sheet index, and returns the new index after the attempt.
     *  The format is indexed from 1, not zero. */
    public int setCurrentScribbleSheetIndex(int newIndex);

    /** Returns the total number of scribble sheets that are available to scroll through */
    public int getNumScribbleSheets();

    /** Returns the current sheet object */
    public ScribbleSheet getCurrentSheet();

    /** Tells the scroller to make the UI render starting with the item in the current sheet scribble */
    public void scrollToScribbleItem(FiniteItem si);

    /** Returns the GroupScribblesShell handle */
    public GroupScribblesShell getScribbleShell();

}
