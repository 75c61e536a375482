/*
 * Holds no state and implements nothing: every query is abstract and is answered per column index,
 * per row index or per cell.
 */
package com.wellebex.scsnszxyy.adapter;

/**
 * The content of a TableFragment: a title row (row -1) over getRows() rows of getColumns() cells.
 * A highlight of 0 means none; only enabled cells answer a click.
 */
public abstract class TableAdapter {
	public abstract int getColumns();

	public abstract int getRows();

	public abstract CharSequence getTitle(int column);

	public abstract CharSequence getValue(int row, int column);

	public abstract int getRowHighlight(int row);

	public abstract int getColumnHighlight(int column);

	public abstract boolean isCellEnable(int row, int column);
}
