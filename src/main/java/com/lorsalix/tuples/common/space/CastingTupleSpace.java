package com.lorsalix.tuples.common.space;

import com.ibm.tspaces.Field;
import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleID;
import com.ibm.tspaces.TupleSpace;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.tuple.PrefabTuple;
import com.lorsalix.tuples.common.tuple.TupleComparator;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.common.util.TupleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CastingTupleSpace extends TupleSpace
{
    private static final TupleComparator sCmpTimestamp = new TupleComparator();
    
    /**
     * The no-argument form always opens the space named DefaultSpace on the default host.
     */
    public CastingTupleSpace()
                    throws TupleSpaceException
    {
        super ("DefaultSpace", TupleSpaceUtil.getDefaultHost());
    }
        
    public CastingTupleSpace(String name)
                    throws TupleSpaceException
    {
        this (name, TupleSpaceUtil.getDefaultHost());
    }

    public CastingTupleSpace(String name, String tsServer)
                    throws TupleSpaceException
    {
        // Every named space connects on port 8200 with the default configuration.
        super (name, tsServer, 8200, TupleSpaceUtil.getDefaultConfig());
    }

    /************************  RANDOM TAKE AND GET  *************************/
    /**
     * Randomly take a specified number of SuperTuples, and return in a
     * tuple list. To get either any of, or all matching, then pass
     * in a number larger than the number of possible matches. 
     * @param template template tuple.
     * @param num number of tuples to take (up to).
     * @return list of tuples.
     */
    public List randomTakeToList (SuperTuple template, int num)
                    throws SRITuplesException
    {
        return randomGetToList (template, num, true);
    }
    
    /**
     * Randomly take a specified number of SuperTuples, and return in a
     * tuple list. To get either any of, or all matching, then pass
     * in a number larger than the number of possible matches. 
     * @param prefabTemplate pre-fab template tuple.
     * @param num number of tuples to take (up to).
     * @return list of pre-fab tuples.
     */
    public List randomTakeToList (PrefabTuple prefabTemplate, int num)
                    throws SRITuplesException
    {
        List tupleList = randomGetToList (prefabTemplate.getTuple(), num, true);
        return convertListToPrefab (prefabTemplate, tupleList);
    }
    
    /**
     * Randomly read a specified number of SuperTuples, and return in a
     * tuple list. To get either any of, or all matching, then pass
     * in a number larger than the number of possible matches. 
     * @param template template tuple.
     * @param num number of tuples to read (up to).
     * @return list of tuples.
     */
    public List randomReadToList (SuperTuple template, int num)
                    throws SRITuplesException
    {
        return randomGetToList (template, num, false);
    }
    
    /**
     * Randomly read a specified number of SuperTuples, and return in a
     * tuple list. To get either any of, or all matching, then pass
     * in a number larger than the number of possible matches. 
     * @param prefabTemplate pre-fab template tuple.
     * @param num number of tuples to read (up to).
     * @return list of pre-fab tuples.
     */
    public List randomReadToList (PrefabTuple prefabTemplate, int num)
                    throws SRITuplesException
    {
        List tupleList = randomGetToList (prefabTemplate.getTuple(), num, false);
        return convertListToPrefab (prefabTemplate, tupleList);
    }

    /**
     * Internal method to handle randomGet.  Reads all matching tuples, then
     * randomly selects up to <b>num</b> of them and returns them in the result list.  
     * @param tuple (possibly) SuperTuple
     * @param num within count restriction
     * @param useTake use take rather than read
     * @return unordered list of the (up to) <b>num</b> objects selected
     */
    private List randomGetToList (SuperTuple tuple, int num, boolean useTake)
    {
        List result = new ArrayList();
        try
        {
            // The scan is a plain read, so matches stay in the space until each one is taken or
            // read individually below.
            List tupleList = getTupleList (tuple, null, false);
            Random rand = new Random();
            // Capping at the match count keeps nextInt from being called on an empty list; with 3
            // matches and num 10, at most 3 are picked.
            if (num > tupleList.size())
            {
                num = tupleList.size();
            }
            for (int i = 0; i < num; i ++)
            {
                Tuple gotten;
                // Removing the picked entry keeps any tuple from being chosen twice, and later
                // picks draw only from what is left.
                Tuple oneTuple = (Tuple) tupleList.remove (rand.nextInt (tupleList.size()));
                if (useTake)
                {
                    gotten = take (oneTuple);
                }
                else
                {
                    gotten = read (oneTuple);
                }
                // A null here means another client took the tuple after the scan, so the loop
                // budget is raised by one to try a different match while unpicked ones remain.
                if (gotten != null)
                {
                    result.add (gotten);
                }
                else if (num < tupleList.size())
                {
                    num ++;
                }
            }
        }
        catch (TupleSpaceException e)
        {
            throw new IllegalStateException ("Random get from tuple space failed", e);
        }
        return result;
    }
    
    /************************  MULTIREAD AND MULTITAKE  *************************/
    /**
     * Multi-read into a list folks!
     * @param template super tuple template.
     * @param cmp comparator to sort list.
     * @return a sorted list of (casted) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiReadToList (SuperTuple template, TupleComparator cmp)
                    throws TupleSpaceException, SRITuplesException
    {
        return getTupleList (template, cmp, false);
    }
    
    /**
     * Multi-read into a list folks!
     * @param template super tuple template.
     * @return a list of (casted) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiReadToList (SuperTuple template)
                    throws TupleSpaceException, SRITuplesException
    {
        return multiReadToList (template, null);
    }

    /**
     * Multi-take into a list folks!
     * @param template super tuple template.
     * @param cmp comparator to sort list.
     * @return a sorted list of (casted) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiTakeToList (SuperTuple template, TupleComparator cmp)
                    throws TupleSpaceException, SRITuplesException
    {
        return getTupleList (template, cmp, true);
    }
    
    /**
     * Multi-take into a list folks!
     * @param template super tuple template.
     * @return a list of (casted) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiTakeToList (SuperTuple template)
                    throws TupleSpaceException, SRITuplesException
    {
        return multiTakeToList (template, null);
    }
    
    /**
     * Multi-read into a list pre-fab folks!
     * @param prefabTemplate pre-fab tuple template.
     * @param cmp comparator to sort list.
     * @return a sorted list of (pre-fab) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiReadToList (PrefabTuple prefabTemplate, TupleComparator cmp)
                    throws TupleSpaceException, SRITuplesException
    {
        List tupleList = getTupleList (prefabTemplate.getTuple(), cmp, false);
        return convertListToPrefab (prefabTemplate, tupleList);
    }
    
    /**
     * Multi-read into a list pre-fab folks!
     * @param prefabTemplate pre-fab tuple template.
     * @return a list of (pre-fab) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiReadToList (PrefabTuple prefabTemplate)
                    throws TupleSpaceException, SRITuplesException
    {
        return multiReadToList (prefabTemplate, null);
    }

    /**
     * Multi-take into a list pre-fab folks!
     * @param prefabTemplate pre-fab tuple template.
     * @param cmp comparator to sort list.
     * @return a sorted list of (pre-fab) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiTakeToList (PrefabTuple prefabTemplate, TupleComparator cmp)
                    throws TupleSpaceException, SRITuplesException
    {
        List tupleList = getTupleList (prefabTemplate.getTuple(), cmp, true);
        return convertListToPrefab (prefabTemplate, tupleList);
    }
    
    /**
     * Multi-take into a list pre-fab folks!
     * @param prefabTemplate pre-fab tuple template.
     * @return a list of (pre-fab) tuples.
     * @throws TupleSpaceException if tuple space exception occurred.
     * @throws SRITuplesException
     */
    public List multiTakeToList (PrefabTuple prefabTemplate)
                    throws TupleSpaceException, SRITuplesException
    {
        return multiTakeToList (prefabTemplate, null);
    }
    
    private List getTupleList (SuperTuple template, TupleComparator cmp, boolean useTake)
                    throws TupleSpaceException
    {
        // A single multiTake or multiRead call returns every match wrapped in one tuple, which is
        // then unpacked into a list.
        Tuple scan = useTake ? multiTake (template) : multiRead (template);
        List tupleList = TupleUtil.tupleToTuples (scan);
        // With a null comparator the list keeps the order the space returned.
        if (cmp != null)
        {
            Collections.sort (tupleList, cmp);
        }
        return tupleList;
    }
    
    /**
     * Convert list of SuperTuples to PrefabTuples.
     * @param prefabTuple instance whose class is used for the conversion
     * @param tupleList list of super tuples
     * @return equivelant prefab tuple list.
     * @throws SRITuplesException
     */
    private List convertListToPrefab (PrefabTuple prefabTuple, List tupleList)
                    throws SRITuplesException
    {
        List prefabList = new ArrayList (tupleList.size());
        Class prefabTupleClass = prefabTuple.getClass();
        for (int i = 0; i < tupleList.size(); i ++)
        {
            SuperTuple oneTuple = (SuperTuple) tupleList.get (i);
            prefabTuple = convertOneToPrefab (prefabTupleClass, oneTuple);
            if (prefabTuple != null)
            {
                prefabList.add (prefabTuple);
            }
        }
        return prefabList;
    }
    
    private static PrefabTuple convertOneToPrefab (Class prefabClass, SuperTuple tuple)
                    throws SRITuplesException
    {
        try
        {
            // A null tuple gives null rather than an exception, letting callers drop empty
            // entries.
            if (tuple == null)
            {
                return null;
            }
            PrefabTuple prefabTuple = (PrefabTuple) prefabClass.newInstance();
            prefabTuple.loadTuple (tuple);
            return prefabTuple;
        }
        catch (Exception e)
        {
            throw new SRITuplesException ("Failed to instantiate prefab tuple of class: " + 
                            prefabClass.getName());
        }
    }

    /************************  MULTI READ AND TAKE IN PREFAB  *************************/
    public Tuple multiRead (PrefabTuple prefabTemplate)
                    throws TupleSpaceException, SRITuplesException
    {
        Tuple tupleOfTuples = multiRead (prefabTemplate.getTuple());
        Class prefabClass = prefabTemplate.getClass();
        return convertTuplesToPrefabTuples (prefabClass, tupleOfTuples);
    }
    
    public TupleID[] multiWriteFromPrefab (Tuple tupleOfPrefabTuples)
                    throws TupleSpaceException 
    {
        return multiWrite (convertPrefabTuplesToTuple (tupleOfPrefabTuples));
    }
    
    public Tuple multiTake (PrefabTuple prefabTemplate)
                    throws TupleSpaceException, SRITuplesException
    {
        Tuple tupleOfTuples = multiTake (prefabTemplate.getTuple());
        Class prefabClass = prefabTemplate.getClass();
        return convertTuplesToPrefabTuples (prefabClass, tupleOfTuples);
    }
    
    /************************  READ AND TAKE IN PREFAB  *************************/
    /**
     * Read method in pre-fab.
     * @param prefabTemplate non-null reference is filled from tuple in space.
     * @return reference (same as prefabTemplate) or null.
     * @throws TupleSpaceException
     */
    public PrefabTuple read (PrefabTuple prefabTemplate)
                    throws TupleSpaceException 
    {
        return getPrefabTuple (prefabTemplate, false, false);
    }
    
    /**
     * WaitToRead method in pre-fab.
     * @param prefabTemplate non-null reference is filled from tuple in space.
     * @return reference (same as prefabTemplate) or null.
     * @throws TupleSpaceException
     */
    public PrefabTuple waitToRead (PrefabTuple prefabTemplate)
                    throws TupleSpaceException 
    {
        return getPrefabTuple (prefabTemplate, false, true);
    }
    
    /**
     * Take method in pre-fab.
     * @param prefabTemplate non-null reference is filled from tuple in space.
     * @return reference (same as prefabTemplate) or null.
     * @throws TupleSpaceException
     */
    public PrefabTuple take (PrefabTuple prefabTemplate)
                    throws TupleSpaceException
    {
        return getPrefabTuple (prefabTemplate, true, false);
    }
    
    /**
     * WaitToTake method in pre-fab.
     * @param prefabTemplate non-null reference is filled from tuple in space.
     * @return reference (same as prefabTemplate) or null.
     * @throws TupleSpaceException
     */
    public PrefabTuple waitToTake (PrefabTuple prefabTemplate)
                    throws TupleSpaceException
    {
        return getPrefabTuple (prefabTemplate, true, true);
    }
    
    /************************  READ LAST IN LIST *************************/
    /**
     * Read the first of the matching tuples after sorting with the timestamp comparator.
     * @param template super tuple template.
     * @return first tuple of the sorted matches, or null if none.
     * @throws TupleSpaceException
     * @throws SRITuplesException
     */
    public SuperTuple readLast (SuperTuple template)
                    throws TupleSpaceException, SRITuplesException
    {
        // The first entry after sorting with the shared timestamp comparator is returned, so which
        // end counts as the last depends on that comparator's order.
        List tupleList = multiReadToList (template, sCmpTimestamp);
        if (tupleList.isEmpty())
        {
            return null;
        }
        return (SuperTuple) tupleList.get (0);
    }
    
    public PrefabTuple readLast (PrefabTuple prefabTemplate)
                    throws TupleSpaceException, SRITuplesException
    {
        SuperTuple last = readLast (prefabTemplate.getTuple());
        if (last == null)
        {
            return null;
        }
        return convertOneToPrefab (prefabTemplate.getClass(), last);
    }
    
    private PrefabTuple getPrefabTuple (PrefabTuple prefabTuple, boolean useTake, boolean wait)
                    throws TupleSpaceException
    {
        // The template's own tuple is the search pattern, and on a match the same template object
        // is reloaded and returned, so callers share that instance.
        Tuple tuple = prefabTuple.getTuple();
        if (useTake)
        {
            tuple = wait ? waitToTake (tuple) : take (tuple);
        }
        else
        {
            tuple = wait ? waitToRead (tuple) : read (tuple);
        }
        if (tuple == null)
        {
            return null;
        }
        prefabTuple.loadTuple (tuple);
        return prefabTuple;
    }
    
    /************************  SIMPLE PREFAB FUNCTIONS  *************************/
    public TupleID write (PrefabTuple prefabTuple)
                            throws TupleSpaceException
    {
        return write (prefabTuple.getTuple());
    }
    
    public int countN (PrefabTuple prefabTuple) 
                    throws TupleSpaceException
    {
        return countN (prefabTuple.getTuple());
    }
    
    public Tuple count (PrefabTuple prefabTemplate) 
                    throws TupleSpaceException
    {
        return count (prefabTemplate.getTuple());
    }
    
    public int delete (PrefabTuple prefabTemplate) 
                    throws TupleSpaceException
    {
        return delete (prefabTemplate.getTuple());
    }
    
    public TupleID update (PrefabTuple prefabReplacer) 
                    throws TupleSpaceException
    {
        return update (prefabReplacer.getTuple());
    }
    
    /************************  SIMPLE PREFAB MULTI-FUNCTIONS  *************************/
    public TupleID[] multiWriteFromList (List prefabList)
                    throws TupleSpaceException
    {
        return multiWrite (convertListToPrefabTuples (prefabList));
    }
    
    public TupleID[] multiUpdateFromPrefab (Tuple tupleOfPrefabTuples)
                    throws TupleSpaceException
    {
        return multiUpdate (convertPrefabTuplesToTuple (tupleOfPrefabTuples));
    }
    
    public TupleID[] multiUpdateFromList (List prefabList)
                    throws TupleSpaceException
    {
        return multiUpdate (convertListToPrefabTuples (prefabList));
    }
    
    private static Tuple convertListToPrefabTuples (List prefabList)
                    throws TupleSpaceException
    {
        Tuple tuple = new Tuple();
        Iterator iter = prefabList.iterator();
        while (iter.hasNext())
        {
            PrefabTuple onePrefabTuple = (PrefabTuple) iter.next();
            tuple.add (onePrefabTuple.getTuple());
        }
        return tuple;
    }
    
    /**
     * Each field of the input must hold a PrefabTuple; anything else fails the cast.
     */
    private static Tuple convertPrefabTuplesToTuple (Tuple tupleOfPrefabTuples)
                    throws TupleSpaceException
    {
        Tuple tuple = new Tuple();
        Iterator iter = tupleOfPrefabTuples.iterator();
        while (iter.hasNext())
        {
            Field oneField = (Field) iter.next();
            PrefabTuple onePrefabTuple = (PrefabTuple) oneField.getValue();
            tuple.add (onePrefabTuple.getTuple());
        }
        return tuple;
    }
    
    /**
     * Each field must hold a Tuple; a null one adds a null entry to the result.
     */
    private static Tuple convertTuplesToPrefabTuples (Class prefabClass, Tuple tupleOfTuples)
                    throws TupleSpaceException, SRITuplesException
    {
        Tuple tupleOfPrefabTuples = new Tuple();
        Iterator iter = tupleOfTuples.iterator();
        while (iter.hasNext())
        {
            Field field = (Field) iter.next();
            PrefabTuple prefabTuple = convertOneToPrefab (prefabClass, (Tuple) field.getValue());
            tupleOfPrefabTuples.add (prefabTuple);
        }
        return tupleOfPrefabTuples;
    }
    
    /************************  SIMPLE PREFAB UPDATE-FUNCTIONS  *************************/
    public TupleID update (TupleID tupleID, PrefabTuple prefabTuple)
                    throws TupleSpaceException
    {
        return update (tupleID, prefabTuple.getTuple());
    }
    
    public TupleID update (PrefabTuple prefabTemplate, PrefabTuple prefabReplacer)
                    throws TupleSpaceException
    {
        return update (prefabTemplate.getTuple(), prefabReplacer.getTuple());
    }
    
    public TupleID update (SuperTuple template, PrefabTuple prefabReplacer)
                    throws TupleSpaceException
    {
        return update (template, prefabReplacer.getTuple());
    }
}
