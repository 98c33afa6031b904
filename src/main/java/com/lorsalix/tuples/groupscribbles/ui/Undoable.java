/*
 * Declares undo and redo operations, taking no arguments and returning nothing.
 */
package com.lorsalix.tuples.groupscribbles.ui;

public interface Undoable {

    public void undo();

    public void redo();

}
