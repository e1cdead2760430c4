/*
 * Draws a 3x3 grid of dots and turns finger movement into an ordered list of chosen cells. Touch
 * events go through onTouchEvent and moveTo into detectAndAddHit, which hit-tests the point, adds
 * any cell jumped over, then the hit cell, and tells the listener. mPattern holds the order of the
 * chosen cells and mPatternDrawLookup holds the same cells by row and column, so the two must
 * always change together. onDraw reads both, plus the display mode and the last finger position,
 * to draw the connecting path and each dot as chosen or not.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 grid of dots. The finger draws a pattern through the dots; the listener is told when a
 * pattern starts, grows, is cleared and is finished. A cell skipped over between two chosen cells
 * (for example the middle of a row) is added on the way.
 */
public class LockPatternView extends View {

    /**
     * Values of the aspect style attribute, used in onMeasure to decide which measured side is
     * shrunk to match the other.
     */
    private static final int ASPECT_SQUARE = 0;
    private static final int ASPECT_LOCK_WIDTH = 1;
    private static final int ASPECT_LOCK_HEIGHT = 2;

    /** Part of a cell, around its centre, that counts as a hit. */
    private static final float HIT_FACTOR = 0.6f;

    /**
     * One dot of the grid. Cells are shared instances, so they compare by identity.
     */
    public static class Cell {
        /**
         * The nine shared instances are built once here, so Cell.of always returns the same object
         * for a given row and column.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Throws for anything outside 0..2 instead of returning null, so callers never have to
         * check the result.
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return sCells[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",col=" + column + ")";
        }
    }

    /** How the current pattern is drawn. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * May be null; every callback site checks it first.
     */
    private OnPatternListener mOnPatternListener;
    /**
     * Chosen cells in order. There are at most nine, because a cell already in mPatternDrawLookup
     * is never added again.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * True for each chosen cell. It gives constant-time duplicate checks and lets onDraw colour
     * the dots without searching mPattern.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mPatternInProgress;
    private boolean mTactileFeedbackEnabled;
    /**
     * Last finger position. While a pattern is in progress, onDraw draws the tail of the path from
     * the last cell to this point.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private final int mAspect;
    private final int mLineColor;
    private final Drawable mBtnNormal;
    private final Drawable mBtnTouched;
    private final Drawable mCircleNormal;
    private final Drawable mCircleGreen;
    private final Drawable mCircleRed;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawables and colour come from the LockPatternView styleable. Any drawable left unset
        // stays null, and onDraw then falls back to plain painted circles.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
        mAspect = a.getInt(R.styleable.LockPatternView_aspect, ASPECT_SQUARE);
        mLineColor = a.getColor(R.styleable.LockPatternView_line, Color.WHITE);
        mBtnNormal = a.getDrawable(R.styleable.LockPatternView_btnNormal);
        mBtnTouched = a.getDrawable(R.styleable.LockPatternView_btnTouched);
        mCircleNormal = a.getDrawable(R.styleable.LockPatternView_circleNormal);
        mCircleGreen = a.getDrawable(R.styleable.LockPatternView_circleGreen);
        mCircleRed = a.getDrawable(R.styleable.LockPatternView_circleRed);
        a.recycle();

        // Being clickable makes the view keep receiving the touch stream after ACTION_DOWN.
        setClickable(true);
        // Round joins and caps keep corners in the pattern path smooth.
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Only changes how the current pattern is painted, for example red for Wrong. The cells
     * themselves are unchanged.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Clears the pattern without calling onPatternCleared; only touch-driven clears notify the
     * listener.
     */
    public void clearPattern() {
        resetPattern();
    }

    private void resetPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        // Each new pattern starts in Correct mode, so a Wrong shown for the last attempt does not
        // carry over.
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * Cells split the padded content area into thirds. For example, a width of 960 with 30 padding
     * on each side gives cells 300 wide.
     */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * The centre of a column. With the numbers above, column 1 is at 30 + 300 + 150 = 480.
     */
    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        switch (mAspect) {
            case ASPECT_SQUARE:
                // Square mode shrinks both sides to the smaller one: 1080x1500 becomes 1080x1080.
                // The lock modes keep one side and cap the other at it.
                width = height = Math.min(width, height);
                break;
            case ASPECT_LOCK_WIDTH:
                height = Math.min(width, height);
                break;
            case ASPECT_LOCK_HEIGHT:
                width = Math.min(width, height);
                break;
        }
        setMeasuredDimension(width, height);
    }

    /** Index 0..2 of the row or column hit at v, or -1. */
    private int hitIndex(float v, float start, float size) {
        for (int i = 0; i < 3; i++) {
            float center = start + i * size + size / 2f;
            if (Math.abs(v - center) <= size * HIT_FACTOR / 2f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the newly chosen cell, or null when the point misses or lands on a cell already
     * chosen. Callers use the null to decide whether a pattern has just started.
     */
    private Cell detectAndAddHit(float x, float y) {
        int row = hitIndex(y, getPaddingTop(), cellHeight());
        int column = hitIndex(x, getPaddingLeft(), cellWidth());
        // Row and column are hit-tested separately, so a hit needs both inside the central zone of
        // the same cell.
        if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            // A cell lying exactly between the last cell and this one is passed through.
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = row - last.row;
            int dColumn = column - last.column;
            // A cell is skipped only when neither step is exactly 1, meaning each step is 0 or 2.
            // (0,0) to (0,2) gives the middle (0,1); (0,0) to (2,2) gives (1,1); (0,0) to (1,2)
            // adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                if (!mPatternDrawLookup[midRow][midColumn]) {
                    // The skipped cell is added before the target cell, so the listener sees two
                    // onPatternCellAdded calls in path order.
                    addCell(Cell.of(midRow, midColumn));
                }
            }
        }
        Cell cell = Cell.of(row, column);
        addCell(cell);
        if (mTactileFeedbackEnabled) {
            // The flags ask for the haptic pulse even when view or system haptic settings would
            // normally suppress it.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return cell;
    }

    /**
     * Keeps the list and the lookup table in step. The listener gets the live list, not a copy, so
     * it will keep changing after the callback returns.
     */
    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts a new pattern. The old one is dropped and reported as cleared
                // even if it was empty.
                resetPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                // A first touch between dots starts nothing. The pattern then starts in moveTo
                // when the finger first reaches a cell.
                if (detectAndAddHit(x, y) != null) {
                    mPatternInProgress = true;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternStart();
                    }
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical samples are replayed first, so a quick swipe still passes through
                // every cell it crossed between two delivered events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting with nothing chosen reports nothing. Otherwise the listener gets a copy,
                // so later resets do not change the list it holds.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is thrown away: the pattern is cleared and the listener is
                // told, with no onPatternDetected.
                mPatternInProgress = false;
                resetPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    /**
     * hadPattern is read before the hit is added, so onPatternStart fires only when the very first
     * cell is chosen during a move.
     */
    private void moveTo(float x, float y) {
        boolean hadPattern = !mPattern.isEmpty();
        if (detectAndAddHit(x, y) != null && !hadPattern) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
        mInProgressX = x;
        mInProgressY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cw = cellWidth();
        final float ch = cellHeight();
        // The dot radius matches the hit zone in the narrower direction. A 300x300 cell gives a
        // radius of 90.
        final float radius = Math.min(cw, ch) * HIT_FACTOR / 2f;
        final boolean wrong = mPatternDisplayMode == DisplayMode.Wrong;
        // The Wrong display mode overrides the configured line colour with red.
        final int lineColor = wrong ? Color.RED : mLineColor;

        // Lines between chosen cells, then to the finger while drawing.
        if (!mPattern.isEmpty()) {
            // rewind reuses the path object on every frame instead of allocating a new one.
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    mPath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (mPatternInProgress) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            mPathPaint.setColor(lineColor);
            // setAlpha must come after setColor, because setColor also replaces the alpha.
            mPathPaint.setAlpha(128);
            mPathPaint.setStrokeWidth(radius / 4f);
            canvas.drawPath(mPath, mPathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean chosen = mPatternDrawLookup[row][column];
                float cx = centerX(column);
                float cy = centerY(row);
                // A circle drawable is picked by state: normal for unchosen cells, and red or
                // green for chosen cells depending on the Wrong mode.
                Drawable circle = !chosen ? mCircleNormal : (wrong ? mCircleRed : mCircleGreen);
                Drawable button = chosen ? mBtnTouched : mBtnNormal;
                // If either drawable exists, only drawables are used, and a missing one is simply
                // skipped. Painted circles are used only when both are null.
                if (circle != null || button != null) {
                    drawCentered(canvas, circle, cx, cy, radius);
                    // The inner button is a third of the dot radius, drawn over the circle.
                    drawCentered(canvas, button, cx, cy, radius / 3f);
                } else {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(radius / 10f);
                    mPaint.setColor(!chosen ? Color.LTGRAY : (wrong ? Color.RED : Color.GREEN));
                    canvas.drawCircle(cx, cy, radius, mPaint);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(cx, cy, radius / 4f, mPaint);
                }
            }
        }
    }

    private static void drawCentered(Canvas canvas, Drawable d, float cx, float cy, float radius) {
        if (d != null) {
            // Bounds are a square of side 2*radius around the centre, truncated to whole pixels.
            d.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            d.draw(canvas);
        }
    }
}
