/*
 * Keeps distinct keys in an order that can change at either end and in the middle, mapping each
 * key to an internal integer position. Positions stay contiguous from firstIndex to firstIndex +
 * size - 1, and public orders count from 1 by subtracting firstIndex. Adding at the front
 * therefore only lowers firstIndex instead of renumbering every key. Middle insertions and
 * removals shift the keys on one side only, moving firstIndex when the lower side shifts. Finding
 * the key at an order scans every entry. main times these methods against versions that ignore
 * firstIndex.
 */
package com.lorsalix.tuples.groupscribbles.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class ScribbleOrderList {

    /**
     * Maps each key to its internal position as an Integer; positions are held as values, so a
     * lookup by order must search the values.
     */
    private HashMap scribblesAddedOrder;

    /** This is the number the public order indexes start at. */
    private static final int startAt = 1;

    /** Internal index of the first item.  It goes negative when
     *  items are added at or shifted toward the beginning. */
    private int firstIndex = 0;

    public ScribbleOrderList() {
        this.scribblesAddedOrder = new HashMap();
    }

    /**
     * Returns false and leaves the list unchanged when the key is already present; otherwise the
     * key goes one past the last position.
     */
    public boolean addNewScribbleToEnd(Object name) {
        boolean ret = false;

        if (! this.scribblesAddedOrder.containsKey(name)) {
            // Example: with firstIndex -1 and three keys at -1, 0 and 1, the new key goes to 2,
            // which reports order 4.
            int newIndex = this.scribblesAddedOrder.size() + this.firstIndex;
            this.scribblesAddedOrder.put(name, new Integer(newIndex));
            ret = true;
        }

        return ret;
    }

    public boolean addNewScribbleToBegining(Object name) {
        boolean ret = false;

        if (! this.scribblesAddedOrder.containsKey(name)) {
            int newIndex = this.firstIndex;
            // An item added to an empty list sits at firstIndex, so firstIndex only moves when
            // something is already present.
            if (this.scribblesAddedOrder.size() != 0) {
                newIndex = --this.firstIndex;
            }
            this.scribblesAddedOrder.put(name, new Integer(newIndex));
            ret = true;
        }

        return ret;
    }

    /**
     * index is a public order counting from 1; newIndex is the internal position it maps to.
     */
    public boolean addNewScribbleAt(int index, Object name) {
        boolean ret = false;
        /** Fix 1 index to 0 index if needed. */
        int newIndex = (index - 1) + this.firstIndex;

        if (! this.scribblesAddedOrder.containsKey(name)) {
            /** Figure out if it's better to move things up or down */
            if ((newIndex - this.firstIndex) <= ((this.scribblesAddedOrder.size() - this.firstIndex) / 2)) {
                // Keys below newIndex move down one and firstIndex drops, freeing newIndex - 1.
                // Example: keys A to D sit at 0 to 3 and we insert at order 2, so newIndex is 1. A
                // moves to -1, firstIndex becomes -1, the new key takes 0 and reports order 2, and
                // B follows at order 3.
                this.decByOneForAllBelow(newIndex);
                this.scribblesAddedOrder.put(name, new Integer(newIndex - 1));
            } else {
                // Keys at newIndex and above move up one, so the new key takes newIndex itself and
                // firstIndex stays.
                this.incByOneForAllAbove(newIndex);
                this.scribblesAddedOrder.put(name, new Integer(newIndex));
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Returns -1 for an absent key. Example: internal position 2 with firstIndex -1 gives order 2
     * + 1 + 1 = 4.
     */
    public int getOrderAddedIndexedFromOne(Object name) {
        int ret = -1;

        if (this.scribblesAddedOrder.containsKey(name)) {
            int myIndex = ((Integer) this.scribblesAddedOrder.get(name)).intValue();
            /** Fix 0 index to 1 index */
            ret = myIndex + 1 - this.firstIndex;
        }

        return ret;
    }

    public Object getItemAtOrder(int order) {
        /** We take in 1 indexing but use 0 indexing... */
        int i = (order - 1) + this.firstIndex;
        Object ret = null;
        // Orders below 1 or above the size fall outside the contiguous range and return null.
        if ((i < this.firstIndex) || (i >= (this.firstIndex + this.scribblesAddedOrder.size()))) {
        } else {
            Integer value = new Integer(i);
            // The map is keyed by name, so finding the key at position i means checking entries
            // until one's value equals i.
            Iterator iter = this.scribblesAddedOrder.keySet().iterator();
            while (iter.hasNext()) {
                ret = iter.next();
                if (this.scribblesAddedOrder.get(ret).equals(value)) {
                    break;
                }
            }
        }

        return ret;
    }

    public boolean removeScribble(Object name) {
        boolean ret = false;
        if (this.scribblesAddedOrder.containsKey(name)) {
            int oldIndex = ((Integer) this.scribblesAddedOrder.get(name)).intValue();
            /** Figure out if it's better to move things up or down */
            if ((oldIndex - this.firstIndex) <= ((this.scribblesAddedOrder.size() - this.firstIndex) / 2)) {
                // Example: keys at 0 to 3 with firstIndex 0; removing the key at 1 takes this
                // branch, since 1 <= 2. The key at 0 moves up to 1 and firstIndex becomes 1, so
                // positions 1 to 3 stay contiguous.
                this.incByOneForAllBelow(oldIndex);
            } else {
                // Keys above the removed one move down one to close the gap; removing the last key
                // shifts nothing.
                this.decByOneForAllAbove(oldIndex);
            }
            // The shift helpers compare strictly against oldIndex, so the removed key's own entry
            // is never renumbered before it goes.
            this.scribblesAddedOrder.remove(name);
            ret = true;
        }

        return ret;
    }

    private void incByOneForAllBelow(int oldIndex) {
        // Iterates a clone's key set because the loop removes and re-puts entries in the live map,
        // which would break an iterator over it; the other three helpers do the same.
        Iterator iter = ((HashMap) this.scribblesAddedOrder.clone()).keySet().iterator();
        Object key = "";
        int index = 0;
        while (iter.hasNext()) {
            key = iter.next();
            index = ((Integer) this.scribblesAddedOrder.get(key)).intValue();
            if (index < oldIndex) {
                this.scribblesAddedOrder.remove(key);
                this.scribblesAddedOrder.put(key, new Integer(index + 1));
            }
        }
        // Every key below the gap moved up one, so the first position moves up with them.
        this.firstIndex += 1;
    }

    private void decByOneForAllBelow(int newIndex) {
        Iterator iter = ((HashMap) this.scribblesAddedOrder.clone()).keySet().iterator();
        Object key = "";
        int index = 0;
        while (iter.hasNext()) {
            key = iter.next();
            index = ((Integer) this.scribblesAddedOrder.get(key)).intValue();
            if (index < newIndex) {
                this.scribblesAddedOrder.remove(key);
                this.scribblesAddedOrder.put(key, new Integer(index - 1));
            }
        }
        // The lowest keys moved down one, so the first position follows them.
        this.firstIndex -= 1;
    }

    private void decByOneForAllAbove(int oldIndex) {
        Iterator iter = ((HashMap) this.scribblesAddedOrder.clone()).keySet().iterator();
        Object key = "";
        int index = 0;
        while (iter.hasNext()) {
            key = iter.next();
            index = ((Integer) this.scribblesAddedOrder.get(key)).intValue();
            if (index > oldIndex) {
                this.scribblesAddedOrder.remove(key);
                this.scribblesAddedOrder.put(key, new Integer(index - 1));
            }
        }
    }

    private void incByOneForAllAbove(int newIndex) {
        Iterator iter = ((HashMap) this.scribblesAddedOrder.clone()).keySet().iterator();
        Object key = "";
        int index = 0;
        while (iter.hasNext()) {
            key = iter.next();
            index = ((Integer) this.scribblesAddedOrder.get(key)).intValue();
            // Using >= includes the key at newIndex itself, vacating that slot for the caller's
            // put.
            if (index >= newIndex) {
                this.scribblesAddedOrder.remove(key);
                this.scribblesAddedOrder.put(key, new Integer(index + 1));
            }
        }
    }

    public void clearAll() {
        this.scribblesAddedOrder.clear();
        // Resetting firstIndex makes the next key added at either end land at position 0.
        this.firstIndex = 0;
    }

    public int getSize() {
        return this.scribblesAddedOrder.size();
    }

    public Iterator getKeySetIterator() {
        // Iterates over a shallow copy, so later adds and removals on this list don't disturb an
        // iteration in progress.
        return ((HashMap) this.scribblesAddedOrder.clone()).keySet().iterator();
    }

    public String toString() {

        String ret = "ScribbleOrderList\n";
        // Lines come out in the map's iteration order, not sorted by order; each order is computed
        // through getOrderAddedIndexedFromOne.
        Iterator iter = this.scribblesAddedOrder.keySet().iterator();
        Object name = "";
        int index = 0;

        while (iter.hasNext()) {
            name = iter.next();
            index = this.getOrderAddedIndexedFromOne(name);
            ret += name + ":" + index + "\n";

        }

        return ret;
    }

    /** Unoptimized add to the back.  It ignores the first index offset
     *  and is used by main for a timing comparison. */
    private boolean unOpAddNewScribbleToEnd(String name) {
        boolean ret = false;

        if (! this.scribblesAddedOrder.containsKey(name)) {
            // Position equals the current size, so positions run from 0 regardless of firstIndex.
            int newIndex = this.scribblesAddedOrder.size();
            this.scribblesAddedOrder.put(name, new Integer(newIndex));
            ret = true;
        }

        return ret;
    }

    /** Unoptimized removal that always shifts the items above down.
     *  Used by main for a timing comparison. */
    private boolean unOpRemoveScribble(String name) {
        boolean ret = false;
        if (this.scribblesAddedOrder.containsKey(name)) {
            int oldIndex = ((Integer) this.scribblesAddedOrder.get(name)).intValue();
            this.decByOneForAllAbove(oldIndex);
            this.scribblesAddedOrder.remove(name);
            ret = true;
        }

        return ret;
    }

    /** Unoptimized clear, for the timing comparison */
    private void unOpClearAll() {
        this.scribblesAddedOrder.clear();
    }

    /**
     * Runs the same workload twice, printing the elapsed milliseconds of each run. Each run is 500
     * rounds of adding 1000 names, removing a random earlier name at i of 1, 251, 501 and 751,
     * then clearing.
     */
    public static void main(String[] args) {

        Random rand = new Random();

        ScribbleOrderList stol = new ScribbleOrderList();
        String name = "name";
        int i, j, g;
        i = j = g = -1;

        /** Add all at end then remove some */
        int iterations = 500;
        long startTime = System.currentTimeMillis();

        for (j = 0; j < iterations; j++) {
            for (i = 0; i < 1000; i++) {
                stol.addNewScribbleToEnd(name + Integer.toString(i));
                if ((i % 250) == 1) {
                    // nextInt(i) picks from 0 to i - 1, so that name may already be gone, in which
                    // case the remove returns false and changes nothing.
                    g = rand.nextInt(i);
                    stol.removeScribble(name + Integer.toString(g));
                }
            }
            stol.clearAll();
        }
        long endTime = System.currentTimeMillis();
        System.out.println("INFO: ScribbleOrderList: Op time: " + (endTime - startTime) + "ms");

        startTime = System.currentTimeMillis();
        for (j = 0; j < iterations; j++) {
            for (i = 0; i < 1000; i++) {
                stol.unOpAddNewScribbleToEnd(name + Integer.toString(i));
                if ((i % 250) == 1) {
                    g = rand.nextInt(i);
                    stol.unOpRemoveScribble(name + Integer.toString(g));
                }
            }
            stol.unOpClearAll();
        }
        endTime = System.currentTimeMillis();
        System.out.println("INFO: ScribbleOrderList: unOp time: " + (endTime - startTime) + "ms");
    }
}
