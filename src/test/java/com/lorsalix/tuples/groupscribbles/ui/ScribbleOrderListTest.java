package com.lorsalix.tuples.groupscribbles.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J26: a sheet added to a stack goes in at the top sheet's order, and the sheets from there up move one up. */
public class ScribbleOrderListTest
{
    /**
     * Orders count from one; both directions are checked, from order to name and from name to
     * order.
     */
    private static void assertOrder(ScribbleOrderList list, String... names)
    {
        assertEquals(names.length, list.getSize());
        for (int i = 0; i < names.length; i++)
        {
            assertEquals(names[i], list.getItemAtOrder(i + 1));
            assertEquals(i + 1, list.getOrderAddedIndexedFromOne(names[i]));
        }
    }

    @Test
    public void insertingAtAnOrderShiftsTheSheetThereUp()
    {
        ScribbleOrderList list = new ScribbleOrderList();
        list.addNewScribbleToEnd("a");
        list.addNewScribbleToEnd("b");
        list.addNewScribbleToEnd("c");
        list.addNewScribbleAt(3, "x");   // upper half: the upper block moves up
        assertOrder(list, "a", "b", "x", "c");
        list.addNewScribbleAt(1, "y");   // lower half: the lower block moves down
        assertOrder(list, "y", "a", "b", "x", "c");
        // With five sheets, z goes in at order 5 and c, which held 5, moves to 6.
        list.addNewScribbleAt(5, "z");
        assertOrder(list, "y", "a", "b", "x", "z", "c");
    }
}
