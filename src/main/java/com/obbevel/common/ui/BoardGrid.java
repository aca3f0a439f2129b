/*
 * A fixed-size grid of Tile references indexed [x][y], 6 by 6 by default. Out-of-range reads
 * return null and out-of-range writes are ignored, so the checks treat any position off the board
 * like an empty cell: free, and neither occupied nor occupied by another kind.
 */
package com.obbevel.common.ui;

public final class BoardGrid implements Cloneable
{
	protected int width;
	protected int height;
	protected Tile[][] cells;
	
	public BoardGrid()
	{
		this(6, 6);
	}
	
	public BoardGrid(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		cells = new Tile[this.width][this.height];
	}
		
	public final int getWidth()
	{
		return this.width;
	}
	
	public final int getHeight()
	{
		return this.height;
	}
		
	public final Tile getCell(int x, int y)
	{
		if (x < 0 || x >= this.width || y < 0 || y >= this.height)
		{					
			return null;
		}
		
		return cells[x][y];
	}
	
	public final void setCell(int x, int y, Tile value)
	{
		if (x < 0 || x >= this.width || y < 0 || y >= this.height)
		{
			return;
		}
		
		this.cells[x][y] = value;
	}

	public final boolean isFree(int x, int y)
	{
		final Tile cell = this.getCell(x, y);
		return cell == null || cell instanceof EmptyTile;
	}
	
	public final boolean isOccupied(int x, int y)
	{
		final Tile cell = this.getCell(x, y);
		// Only a movable tile counts as occupying, so a tile that is neither an EmptyTile nor
		// movable is neither free nor occupied.
		return cell != null && cell.isMovable();
	}
	
	public final boolean isOccupiedByOther(int x, int y, TileKind kind)
	{
		final Tile cell = this.getCell(x, y);
		return cell != null && cell.isMovable() && cell.getKind() != kind;
	}	
}
