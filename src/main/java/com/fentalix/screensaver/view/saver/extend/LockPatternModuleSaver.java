/*
 * Draws a 3 by 3 grid of pattern points from scaled bitmaps and turns a finger drag into an
 * ordered list of cells that is reported to an OnPatternListener. Touch events pass through
 * getCellAt, which hit-tests a point and records cells via recordCell; recordCell updates both
 * pattern and cellSelected and notifies the listener. onDraw reads that shared state along with
 * displayMode, stealthMode, patternInProgress and lastX/lastY to draw the path, the points and
 * direction arrows. Each ACTION_DOWN clears the previous pattern first, and
 * setDisplayMode(Animate) needs a non-empty pattern.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.view.tools.resource.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏保锁屏控件
 */
public class LockPatternModuleSaver extends View {
	/**
	 * The grid size is static and sizes cellSelected; patternToString multiplies by a literal 3,
	 * so its digits match only while gridCols is 3.
	 */
	static int gridRows = 3;
	static int gridCols = 3;
	/**
	 * Applied by scaleBitmap to every loaded bitmap, so a 100 px image becomes 80 px.
	 */
	private static double scaleFactor = 0.8;
	private Paint bitmapPaint = new Paint();
	private Paint linePaint = new Paint();
	private Bitmap normalBitmap;
	private Bitmap touchBitmap;
	private Bitmap pointAreaDefault;
	private Bitmap pointAreaGreen;
	private Bitmap pointAreaRed;
	private Bitmap arrowGreen;
	private Bitmap arrowRed;
	private int buttonWidth;
	private int buttonHeight;
	/**
	 * Set only in onSizeChanged, so both are zero before the first layout.
	 */
	private float cellWidth;
	private float cellHeight;
	/**
	 * End point of the trailing line: the last touch position, or the first cell's center in
	 * Animate mode.
	 */
	private float lastX = -1f;
	private float lastY = -1f;
	private LockPatternModuleSaver.DisplayMode displayMode = LockPatternModuleSaver.DisplayMode.Correct;
	private OnPatternListener listener;
	private boolean stealthMode = false;
	/**
	 * True from the first hit cell until ACTION_UP reports the pattern; selects the touch bitmaps
	 * and the trailing segment in onDraw.
	 */
	private boolean patternInProgress = false;
	/**
	 * Line width is strokeFactor * cellWidth * 0.1, and the invalidation radius while dragging is
	 * cellWidth * strokeFactor * 0.5.
	 */
	private float strokeFactor = 0.5f;
	/**
	 * Fraction of a cell that counts as a hit, centered in the cell: a 100 px cell gives a 60 px
	 * zone with 20 px margins.
	 */
	private float areaFactor = 0.6f;
	private final Path path = new Path();
	/**
	 * Reused across move events: union grows it, while set replaces it when a cell is hit.
	 */
	private final Rect invalidRect = new Rect();
	/**
	 * Mirrors the contents of pattern, so a selected cell can be rejected without scanning the
	 * list.
	 */
	private boolean[][] cellSelected = new boolean[gridRows][gridCols];
	private ArrayList<PatternCell> pattern;

	/**
	 * Every drawable is cast to BitmapDrawable, then replaced by its scaled copy.
	 */
	public LockPatternModuleSaver(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pattern = new ArrayList<PatternCell>(gridRows * gridCols);
		this.linePaint.setAntiAlias(true);
		this.linePaint.setDither(true);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.linePaint.setStrokeJoin(Paint.Join.ROUND);
		this.linePaint.setStrokeCap(Paint.Cap.ROUND);
		ResourceLoader loader = ResourceLoader.getInstance(context);
		int lineColor = loader.getColor("color_lock_pattern_line", ResourcePaths.getSetColorXmlPath(context));
		this.linePaint.setColor(lineColor);
		// Half transparency, overriding any alpha in the loaded color.
		this.linePaint.setAlpha(128);

		this.normalBitmap = ((BitmapDrawable) loader.getDrawable("lock_pattern_btn_derault.png",
				ResourcePaths.getSetHdpiDir(context))).getBitmap();
		this.normalBitmap = scaleBitmap(this.normalBitmap);
		this.touchBitmap = ((BitmapDrawable) loader.getDrawable("lock_pattern_btn_touch.png",
				ResourcePaths.getSetHdpiDir(context))).getBitmap();
		this.touchBitmap = scaleBitmap(this.touchBitmap);
		// The button size comes from the scaled normal bitmap and centers both the area and button
		// bitmaps in onDraw.
		this.buttonWidth = this.normalBitmap.getWidth();
		this.buttonHeight = this.normalBitmap.getHeight();
		this.pointAreaDefault = ((BitmapDrawable) loader.getDrawable("lock_pattern_point_area_default.png",
				ResourcePaths.getSetHdpiDir(context))).getBitmap();
		this.pointAreaDefault = scaleBitmap(this.pointAreaDefault);
		this.pointAreaGreen = ((BitmapDrawable) loader.getDrawable("lock_pattern_point_area_green.png",
				ResourcePaths.getSetHdpiDir(context))).getBitmap();
		this.pointAreaGreen = scaleBitmap(this.pointAreaGreen);
		this.pointAreaRed = ((BitmapDrawable) loader.getDrawable("lock_pattern_point_area_red.png",
				ResourcePaths.getSetHdpiDir(context))).getBitmap();
		this.pointAreaRed = scaleBitmap(this.pointAreaRed);
		this.arrowGreen = ((BitmapDrawable) loader.getDrawable("lock_pattern_direction_green_up.png",
				ResourcePaths.getSetHdpiDir(context))).getBitmap();
		this.arrowGreen = scaleBitmap(this.arrowGreen);
		this.arrowRed = ((BitmapDrawable) loader.getDrawable("lock_pattern_direction_red_up.png",
				ResourcePaths.getSetHdpiDir(context))).getBitmap();
		this.arrowRed = scaleBitmap(this.arrowRed);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square using the smaller of the two spec sizes.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		this.setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// integer division, the cell size is truncated to whole pixels
		this.cellWidth = (width - this.getPaddingLeft() - this.getPaddingRight()) / gridCols;
		// For example, 301 px with no padding gives 100 px cells, leaving 1 px unused.
		this.cellHeight = (height - this.getPaddingTop() - this.getPaddingBottom()) / gridRows;
	}

	/**
	 * With no padding, a cell width of 100 and column 2, the center is 250.
	 */
	private float getCenterX(int column) {
		return this.getPaddingLeft() + column * this.cellWidth + this.cellWidth / 2.0F;
	}

	private float getCenterY(int row) {
		return this.getPaddingTop() + row * this.cellHeight + this.cellHeight / 2.0F;
	}

	/**
	 * Finds the unselected cell under the given point and records it, together with
	 * the cell jumped over between it and the last recorded cell.
	 */
	private PatternCell getCellAt(float x, float y) {
		// Rows are scanned first, then columns, each against a band inset by the areaFactor
		// margin; with cellHeight 100 the row 1 band is 120 to 180, so touches in the gaps return
		// null.
		float cellHeight = this.cellHeight;
		float hitHeight = cellHeight * this.areaFactor;
		float hitTop = (cellHeight - hitHeight) / 2.0F + this.getPaddingTop();
		int row = 0;
		while (true) {
			if (row >= gridRows) {
				row = -1;
				break;
			}
			float rowTop = row * cellHeight + hitTop;
			if (y >= rowTop && y <= rowTop + hitHeight) {
				break;
			}
			row++;
		}

		PatternCell cell;
		if (row >= 0) {
			float cellWidth = this.cellWidth;
			float hitWidth = this.areaFactor * cellWidth;
			float hitLeft = this.getPaddingLeft() + (cellWidth - hitWidth) / 2.0F;
			int column = 0;
			while (true) {
				if (column >= gridCols) {
					column = -1;
					break;
				}
				float columnLeft = column * cellWidth + hitLeft;
				if (x >= columnLeft && x <= columnLeft + hitWidth) {
					break;
				}
				column++;
			}
			// An already selected cell yields null, so a cell is never added twice.
			if (column < 0) {
				cell = null;
			} else if (this.cellSelected[row][column]) {
				cell = null;
			} else {
				cell = PatternCell.of(row, column);
			}
		} else {
			cell = null;
		}

		// A move of two rows and/or two columns with no odd offset yields the midpoint cell: from
		// (0,0) to (2,2) the skipped cell is (1,1), and to (0,2) it is (0,1). From (0,0) to (2,1),
		// skippedCell equals the last cell, which is already selected, so nothing extra is
		// recorded.
		if (cell != null) {
			PatternCell skippedCell = null;
			ArrayList<PatternCell> pattern = this.pattern;
			if (!pattern.isEmpty()) {
				PatternCell lastCell = pattern.get(pattern.size() - 1);
				int rowDelta = cell.row - lastCell.row;
				int columnDelta = cell.column - lastCell.column;
				int skippedRow = lastCell.row;
				int skippedColumn = lastCell.column;
				if (Math.abs(rowDelta) == 2 && Math.abs(columnDelta) != 1) {
					skippedRow = lastCell.row + (rowDelta > 0 ? 1 : -1);
				}
				if (Math.abs(columnDelta) == 2 && Math.abs(rowDelta) != 1) {
					skippedColumn = lastCell.column + (columnDelta > 0 ? 1 : -1);
				}
				skippedCell = PatternCell.of(skippedRow, skippedColumn);
			}

			// The skipped cell is recorded before the hit cell to keep the pattern in drag order.
			if (skippedCell != null && !this.cellSelected[skippedCell.row][skippedCell.column]) {
				this.recordCell(skippedCell);
			}

			this.recordCell(cell);
		} else {
			cell = null;
		}

		return cell;
	}

	/**
	 * Each cell becomes row * 3 + column and the numbers are concatenated, so (0,0), (1,1), (2,2)
	 * gives "048"; both a null list and an empty list give "".
	 */
	protected static String patternToString(List<PatternCell> cells) {
		if (cells != null) {
			int size = cells.size();
			byte[] bytes = new byte[size];

			for (int i = 0; i < size; ++i) {
				PatternCell cell = cells.get(i);
				int rowOffset = cell.getRow() * 3;
				bytes[i] = (byte) (cell.getColumn() + rowOffset);
			}

			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < bytes.length; ++i) {
				buffer.append(bytes[i]);
			}

			return buffer.toString();
		}
		return "";
	}

	/**
	 * The listener receives a copy, so later additions do not change the list it holds.
	 */
	private void recordCell(PatternCell cell) {
		this.cellSelected[cell.getRow()][cell.getColumn()] = true;
		this.pattern.add(cell);
		if (this.listener != null) {
			this.listener.onPatternCellAdded(new ArrayList<PatternCell>(this.pattern));
		}

	}

	private void resetCellStates() {
		for (int row = 0; row < gridRows; ++row) {
			for (int column = 0; column < gridCols; ++column) {
				this.cellSelected[row][column] = false;
			}
		}

	}

	/**
	 * Leaves patternInProgress and lastX/lastY unchanged; onTouchEvent resets those itself.
	 */
	public final void clearPattern() {
		this.pattern.clear();
		this.resetCellStates();
		this.displayMode = LockPatternModuleSaver.DisplayMode.Correct;
		this.invalidate();
	}

	/**
	 * Animate starts the trailing line at the first cell's center and clears cellSelected, so the
	 * points draw unselected while the path is still drawn from pattern.
	 */
	public final void setDisplayMode(LockPatternModuleSaver.DisplayMode mode) {
		this.displayMode = mode;
		if (mode == LockPatternModuleSaver.DisplayMode.Animate) {
			if (this.pattern.size() == 0) {
				throw new IllegalStateException(
						"you must have a pattern to animate if you want to set the display mode to animate");
			}

			PatternCell first = this.pattern.get(0);
			this.lastX = this.getCenterX(first.getColumn());
			this.lastY = this.getCenterY(first.getRow());
			this.resetCellStates();
		}

		this.invalidate();
	}

	public final void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/**
	 * This does not invalidate; the change shows on the next redraw.
	 */
	public final void setStealthMode(boolean stealthMode) {
		this.stealthMode = stealthMode;
	}

	/**
	 * Returns a new filtered bitmap scaled by scaleFactor; the source bitmap is not recycled here.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap) {
		double scale = scaleFactor;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Each bitmap that is present and not yet recycled is recycled and its field set to null, so a
	 * second call skips it.
	 */
	public final void recycleBitmaps() {
		Bitmap bitmap = this.normalBitmap;
		if (bitmap != null && !bitmap.isRecycled()) {
			this.normalBitmap.recycle();
			this.normalBitmap = null;
		}

		bitmap = this.touchBitmap;
		if (bitmap != null && !bitmap.isRecycled()) {
			this.touchBitmap.recycle();
			this.touchBitmap = null;
		}

		bitmap = this.pointAreaDefault;
		if (bitmap != null && !bitmap.isRecycled()) {
			this.pointAreaDefault.recycle();
			this.pointAreaDefault = null;
		}

		bitmap = this.pointAreaGreen;
		if (bitmap != null && !bitmap.isRecycled()) {
			this.pointAreaGreen.recycle();
			this.pointAreaGreen = null;
		}

		bitmap = this.pointAreaRed;
		if (bitmap != null && !bitmap.isRecycled()) {
			this.pointAreaRed.recycle();
			this.pointAreaRed = null;
		}

		bitmap = this.arrowGreen;
		if (bitmap != null && !bitmap.isRecycled()) {
			this.arrowGreen.recycle();
			this.arrowGreen = null;
		}

		bitmap = this.arrowRed;
		if (bitmap != null && !bitmap.isRecycled()) {
			this.arrowRed.recycle();
			this.arrowRed = null;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		ArrayList<PatternCell> pattern = this.pattern;
		int size = pattern.size();
		boolean[][] cellSelected = this.cellSelected;
		float cellWidth = this.cellWidth;
		float cellHeight = this.cellHeight;
		// For example, with cellWidth 200 the line is 0.5 * 200 * 0.1 = 10 px wide.
		this.linePaint.setStrokeWidth(this.strokeFactor * cellWidth * 0.1F);
		this.path.rewind();
		boolean drawPath;
		// Stealth mode hides the path and selection unless the pattern is shown as Wrong.
		if (this.stealthMode && this.displayMode != LockPatternModuleSaver.DisplayMode.Wrong) {
			drawPath = false;
		} else {
			drawPath = true;
		}

		if (drawPath) {
			boolean hasCells = false;
			for (int i = 0; i < size; ++i) {
				PatternCell cell = pattern.get(i);
				float centerX = this.getCenterX(cell.column);
				float centerY = this.getCenterY(cell.row);
				if (i == 0) {
					this.path.moveTo(centerX, centerY);
				} else {
					this.path.lineTo(centerX, centerY);
				}
				hasCells = true;
			}

			// The open segment to lastX/lastY follows the finger while dragging, or starts at the
			// first cell when animating.
			if ((this.patternInProgress || this.displayMode == LockPatternModuleSaver.DisplayMode.Animate) && hasCells) {
				this.path.lineTo(this.lastX, this.lastY);
			}

			canvas.drawPath(this.path, this.linePaint);
		}

		for (int row = 0; row < gridRows; ++row) {
			float top = this.getPaddingTop() + row * cellHeight;
			for (int column = 0; column < gridCols; ++column) {
				int left = (int) (this.getPaddingLeft() + column * cellWidth);
				int cellTop = (int) top;
				Bitmap area;
				Bitmap button;
				// Touch bitmaps are used while dragging, red areas for Wrong and green areas for
				// Correct or Animate; unselected or hidden cells use the default area.
				if (cellSelected[row][column]
						&& (!this.stealthMode || this.displayMode == LockPatternModuleSaver.DisplayMode.Wrong)) {
					if (this.patternInProgress) {
						area = this.pointAreaGreen;
						button = this.touchBitmap;
					} else if (this.displayMode == LockPatternModuleSaver.DisplayMode.Wrong) {
						area = this.pointAreaRed;
						button = this.normalBitmap;
					} else {
						if (this.displayMode != LockPatternModuleSaver.DisplayMode.Correct
								&& this.displayMode != LockPatternModuleSaver.DisplayMode.Animate) {
							throw new IllegalStateException("unknown display mode " + this.displayMode);
						}
						area = this.pointAreaGreen;
						button = this.normalBitmap;
					}
				} else {
					area = this.pointAreaDefault;
					button = this.normalBitmap;
				}

				// Centers the bitmaps in the truncated cell: a 100 px cell and a 64 px button give
				// an offset of 18.
				int offsetX = ((int) this.cellWidth - this.buttonWidth) / 2;
				int offsetY = ((int) this.cellHeight - this.buttonHeight) / 2;
				canvas.drawBitmap(area, left + offsetX, cellTop + offsetY, this.bitmapPaint);
				canvas.drawBitmap(button, left + offsetX, cellTop + offsetY, this.bitmapPaint);
			}
		}

		if (drawPath) {
			// One arrow is drawn for each consecutive pair of cells, on the earlier cell and
			// pointing toward the next one.
			for (int i = 0; i < size - 1; ++i) {
				PatternCell cell = pattern.get(i);
				PatternCell next = pattern.get(i + 1);
				float left = cell.column * cellWidth + this.getPaddingLeft();
				float top = cell.row * cellHeight + this.getPaddingTop();
				boolean green = this.displayMode != LockPatternModuleSaver.DisplayMode.Wrong;
				int offsetX = ((int) this.cellWidth - this.buttonWidth) / 2;
				int offsetY = ((int) this.cellHeight - this.buttonHeight) / 2;
				Bitmap arrow;
				if (green) {
					arrow = this.arrowGreen;
				} else {
					arrow = this.arrowRed;
				}

				Matrix matrix = new Matrix();
				int areaWidth = this.pointAreaDefault.getWidth();
				int areaHeight = this.pointAreaDefault.getHeight();
				// The arrow image points up, so 90 degrees are added to atan2(rowDelta,
				// columnDelta): moving right gives 90 and moving down gives 180, clockwise on
				// screen.
				float degrees = (float) Math.toDegrees((float) Math.atan2(next.row - cell.row, next.column - cell.column)) + 90.0F;
				// The pre operations apply first: center the arrow horizontally in the area,
				// rotate it about the area's center, then move it to the cell's drawing offset.
				matrix.setTranslate(left + offsetX, top + offsetY);
				matrix.preRotate(degrees, areaWidth / 2.0F, areaHeight / 2.0F);
				matrix.preTranslate((areaWidth - arrow.getWidth()) / 2.0F, 0.0F);
				canvas.drawBitmap(arrow, matrix, this.bitmapPaint);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.clearPattern();
				// patternInProgress is set only when a listener is attached.
				if (this.getCellAt(x, y) != null && this.listener != null) {
					this.patternInProgress = true;
					this.displayMode = LockPatternModuleSaver.DisplayMode.Correct;
					this.listener.onPatternStart();
				} else if (this.listener != null) {
					this.patternInProgress = false;
				}

				this.lastX = x;
				this.lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				// The pattern is reported as a copy, and only when it is non-empty and a listener
				// is set.
				if (!this.pattern.isEmpty() && this.listener != null) {
					this.patternInProgress = false;
					this.listener.onPatternDetected(new ArrayList<PatternCell>(this.pattern));
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				// The difference in size is the number of cells added by this event: 0, 1, or 2
				// when a skipped cell is included.
				int sizeBefore = this.pattern.size();
				PatternCell hitCell = this.getCellAt(x, y);
				int sizeAfter = this.pattern.size();
				// A size of 1 means the first cell was just entered, including drags that started
				// outside every cell.
				if (hitCell != null && this.listener != null && sizeAfter == 1) {
					this.patternInProgress = true;
					this.listener.onPatternStart();
				}

				// Moves shorter than 1% of cellWidth in summed x and y distance are ignored: 1 px
				// for a 100 px cell.
				if (Math.abs(x - this.lastX) + Math.abs(y - this.lastY) > this.cellWidth * 0.01F) {
					float oldX = this.lastX;
					float oldY = this.lastY;
					this.lastX = x;
					this.lastY = y;
					if (this.patternInProgress && sizeAfter > 0) {
						ArrayList<PatternCell> pattern = this.pattern;
						float radius = this.cellWidth * this.strokeFactor * 0.5F;
						PatternCell lastCell = pattern.get(sizeAfter - 1);
						float cellX = this.getCenterX(lastCell.column);
						float cellY = this.getCenterY(lastCell.row);
						Rect rect = this.invalidRect;
						// After both swaps, cellX and oldY hold the smaller coordinates and oldX
						// and cellY the larger, so the union covers the segment from the last
						// cell's center to the previous touch point, padded by radius.
						if (!(cellX < oldX)) {
							float swap = oldX;
							oldX = cellX;
							cellX = swap;
						}

						if (cellY < oldY) {
							float swap = oldY;
							oldY = cellY;
							cellY = swap;
						}

						rect.union((int) (cellX - radius), (int) (oldY - radius), (int) (oldX + radius),
								(int) (cellY + radius));
						// and the new touch point, where the trailing line now ends
						rect.union((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
						// A new hit replaces the rect with a box around the new cell and the cell
						// that was last before this event, padded by half a cell.
						if (hitCell != null) {
							float hitX = this.getCenterX(hitCell.column);
							float hitY = this.getCenterY(hitCell.row);
							float bottom;
							float left;
							if (sizeAfter >= 2) {
								// Index sizeBefore - 1: with 2 cells before and a skipped cell
								// plus a hit added, sizeAfter is 4 and index 1 is used.
								PatternCell previous = pattern.get(sizeAfter - 1 - (sizeAfter - sizeBefore));
								float previousX = this.getCenterX(previous.column);
								bottom = this.getCenterY(previous.row);
								if (hitX < previousX) {
									left = hitX;
									hitX = previousX;
								} else {
									left = previousX;
								}

								if (!(hitY < bottom)) {
									float swap = hitY;
									hitY = bottom;
									bottom = swap;
								}
							} else {
								left = hitX;
								bottom = hitY;
							}

							float halfWidth = this.cellWidth / 2.0F;
							float halfHeight = this.cellHeight / 2.0F;
							rect.set((int) (left - halfWidth), (int) (hitY - halfHeight), (int) (hitX + halfWidth),
									(int) (bottom + halfHeight));
						}

						// The break skips the full invalidate below, so only the rect is redrawn.
						this.invalidate(rect);
						break;
					}

					this.invalidate();
				}
				break;
			}
			default:
				break;
		}

		return true;
	}

	/**
	 * Correct draws green; Wrong draws red and shows even in stealth mode; Animate draws like
	 * Correct with a line to lastX/lastY.
	 */
	public static enum DisplayMode {
		Correct,
		Animate,
		Wrong
	}
}
