/*
 * An immutable row and column pair, made only through of. No range is checked, so the caller must
 * keep both in 0..2. There is no equals, so two cells at the same place are different objects.
 */
package com.fentalix.screensaver.view.saver.extend;

/**
 * A cell of the 3 x 3 pattern grid.
 */
public final class PatternCell {

	final int row;
	final int column;

	private PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public static PatternCell of(int row, int column) {
		return new PatternCell(row, column);
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
