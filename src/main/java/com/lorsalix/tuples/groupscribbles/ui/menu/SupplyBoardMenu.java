/*
 * Board menu for a supply board; it adds nothing to the items or handling that BoardMenu provides.
 */
package com.lorsalix.tuples.groupscribbles.ui.menu;

import com.lorsalix.tuples.groupscribbles.ui.board.SupplyBoard;

public class SupplyBoardMenu extends BoardMenu
{

	/*
	 * Supply board menu constructor
	 */
	public SupplyBoardMenu(SupplyBoard board)
	{
		super(board);
	}
}
