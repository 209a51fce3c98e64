package com.m800.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.m800.uikit.R;
import com.elvavo.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@code EquiDividerLayout} arranges its children from left to right and top to bottom into a grid
 * of {@code columnCount} columns. Every cell gets an equal share of the layout's width and height, and
 * dividers of {@code borderThickness} are drawn between the cells and, optionally, along the edges.
 *
 * A child that does not fit into the remaining columns of a row wraps to the next row. A column span
 * may be given per child; specifying the row or column of a child and the vertical orientation are
 * not supported.
 */
public class EquiDividerLayout extends FrameLayout {

    private static final String TAG = "EquiDividerLayout";

    /**
     * Rebuilt from the children on every measure pass. onLayout iterates it, so a layout pass
     * needs at least one measure before it.
     */
    private LinkedList<GridCell> cells;

    Paint dividerPaint = new Paint();

    /**
     * Divider rectangles in this view's coordinates. They are refilled on each layout pass and
     * painted by onDraw.
     */
    private List<Rect> dividers = new ArrayList<Rect>();

    /** Number of columns, default is 3 */
    private int columnCount;

    /** Number of rows, computed from the children */
    private int rowCount;

    private LayoutOrientation orientation;

    private int borderThickness;
    /**
     * Pixels left over after the integer cell division, handed out one per cell (horizontal) or
     * one per row (vertical) while measuring.
     * remainderHorizontal is reset from remainderHorizontalInit at each row end.
     */
    private int remainderHorizontal;
    private int remainderVertical;
    private int remainderHorizontalInit;
    private int remainderVerticalInit;

    private int borderHorizontalTotal;
    private int borderVerticalTotal;

    private int cellWidth;
    private int cellHeight;

    private int measuredColumnCount;
    private int measuredRowCount ;

    private boolean borderLeft = false;
    private boolean borderRight = false;
    private boolean borderTop = false;
    private boolean borderBottom = false;
    private boolean isSquared = false;
    private boolean layingOut;

    public EquiDividerLayout(Context context) {
        this(context, null);
    }

    public EquiDividerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //parsing xml
    public EquiDividerLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.m800.uikit.R.styleable.EquiDividerLayout);
            columnCount = a.getInt(R.styleable.EquiDividerLayout_columnCount, 3);// Default colum count 3
            rowCount = a.getInt(R.styleable.EquiDividerLayout_rowCount, -1); // recomputed from the children
            // The attribute value indexes the enum: 0 is horizontal and 1 is vertical. Only
            // horizontal can be built; vertical makes buildCells throw.
            orientation = LayoutOrientation.values()[a.getInt(R.styleable.EquiDividerLayout_orientation, 0)];
            borderThickness = a.getDimensionPixelSize(R.styleable.EquiDividerLayout_border_thickness, 10);
            borderLeft = a.getBoolean(R.styleable.EquiDividerLayout_border_left, false);
            borderRight = a.getBoolean(R.styleable.EquiDividerLayout_border_right, false);
            borderTop = a.getBoolean(R.styleable.EquiDividerLayout_border_top, false);
            borderBottom = a.getBoolean(R.styleable.EquiDividerLayout_border_bottom, false);
            isSquared = a.getBoolean(R.styleable.EquiDividerLayout_isSquared, false);

            int color = a.getColor(R.styleable.EquiDividerLayout_border_color,
                    Integer.parseInt("fe00000", 16));
            dividerPaint.setColor(color);

            a.recycle();

        } else {// default if no attrs applied
            columnCount = 3; //default column 3
            rowCount = -1; // constantly adapt to rows in relevance to children in view setup
            orientation = LayoutOrientation.horizontal;
            isSquared = false;
        }

        // Without attributes borderThickness stays 0, so onDraw is skipped and no dividers show.
        if (borderThickness == 0) {
            // draw nothing
            this.setWillNotDraw(true);
        }else {
            // perform drawing
            this.setWillNotDraw(false);
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new EquiDividerLayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new EquiDividerLayoutParams(EquiDividerLayoutParams.MATCH_PARENT, EquiDividerLayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new EquiDividerLayoutParams(p);
    }

    /**
     * FIXME ; does not support columnIndex / rowIndex support yet.
     *
     * normally, children will added from left to right, and top to bottom.
     * Spanning operations will add subsequent cells according to the child index.
     *
     * layout grid is build based on the total columnSpan. If a column sum is
     * larger than columnCount, will wrap to next row.
     *
     * A specified row or column is not supported and throws.
     */
    private void buildCells() {
        Log.d(TAG, "init");

        if (cells == null) {
            cells = new LinkedList<GridCell>();
        }
        else {
            cells.clear();
        }

        final int cols = getColumnCount();
        int columnIndex = 0;
        int rowIndex = 0;
        GridCell lastGrid = null;

        if (this.orientation == LayoutOrientation.horizontal) {
            for (int i = 0; i < getChildCount(); i ++) {
                View child = getChildAt(i);
                // This cast requires every child to carry EquiDividerLayoutParams.
                EquiDividerLayoutParams eqlp = (EquiDividerLayoutParams)child.getLayoutParams();

                int columnIndexSpec = eqlp.getColumn();
                int rowIndexSpec = eqlp.getRow();

                if (columnIndexSpec != -1 && columnIndexSpec > cols - 1) {
                    throw new RuntimeException("ColumnIndex must be less the columnCount");
                }

                int columnSpanSpec = eqlp.getColumnSpan();
                // A span equal to columnCount is allowed and fills a whole row.
                if (columnSpanSpec > cols) {
                    throw new RuntimeException("ColumnSpan must be less the columnCount");
                }

                if (columnIndexSpec != -1 || rowIndexSpec != -1) {
                    Log.d(TAG, "Specified Cell!");

                    throw new RuntimeException("Unsupported Operation. Not yet implemented");
                } else {
                    // Wrap when the span does not fit the rest of the row; the unused columns stay
                    // empty. With 3 columns and spans 2, 2 the second child goes to row 1, column
                    // 0.
                    if (columnIndex + columnSpanSpec > cols) {
                        // new row
                        lastGrid.rowEnd = true;
                        rowIndex++;
                        columnIndex = 0;
                    }
                    GridCell grid = new GridCell(child, rowIndex, columnIndex, columnSpanSpec, 1);
                    cells.add(grid);
                    lastGrid = grid;

                    columnIndex += columnSpanSpec;
                }
            }
        } else {
            throw new RuntimeException("Unsopported Operation. Not yet implemented");
        }

        // With no children this still gives one row.
        rowCount = rowIndex + 1;
    }

    private int getColumnCount() {
        return columnCount;
    }

    private int getRowCount() {
        return rowCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Rect rect : dividers) {
            canvas.drawRect(rect, dividerPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout");
        Log.d(TAG, "ViewGroup layout area " + String.format("L%1$d, R%2$d, T%3$d, B%4$d",
                l, r, t, b));

        // Blocks requestLayout while the children are positioned.
        layingOut = true;

        int left = 0;
        int top = 0;

        dividers.clear();

        if (borderLeft) {
            left = borderThickness; //displace offset x
            dividers.add(new Rect(0, 0, borderThickness, getMeasuredHeight()));
        }

        if (borderTop) {
            top = borderThickness;
            dividers.add(new Rect(0, 0, getMeasuredWidth(), borderThickness));
        }

        int offsetX = left;
        int offsetY = top;

        // Cell sizes come from onMeasure. Positions advance by the cell size plus one divider.
        for (GridCell grid : cells) {
            View itemView = grid.view;

            int blockWidth = grid.cellWidth;
            int blockHeight = grid.cellHeight;

            int itemMeasuredWidth = itemView.getMeasuredWidth();
            int itemMeasuredHeight = itemView.getMeasuredHeight();

            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) itemView.getLayoutParams();

            int layoutDirection = getLayoutDirection();
            // center the child when no gravity is set
            int absoluteGravity = layoutParams.gravity;
            // -1 is FrameLayout's unspecified gravity.
            if (absoluteGravity == -1)
                absoluteGravity = Gravity.CENTER;
            // Resolves START and END to LEFT and RIGHT for the current layout direction.
            absoluteGravity = Gravity.getAbsoluteGravity(absoluteGravity, layoutDirection);

            int verticalGravity = absoluteGravity &  Gravity.VERTICAL_GRAVITY_MASK;
            int horizontalGravity = absoluteGravity &  Gravity.HORIZONTAL_GRAVITY_MASK;

            int itemViewLeft = offsetX; // default horizontal to grid left
            // layout determining method
            switch (horizontalGravity) {

                // Any horizontal gravity other than center and right, LEFT included, keeps the
                // cell's left edge.
                case Gravity.CENTER_HORIZONTAL:

                    // if child width exceeds grid cell, defaults to left justified
                    if (itemMeasuredWidth <= blockWidth) {
                        // A 50 px child in an 80 px block starts 15 px in.
                        itemViewLeft += (blockWidth - itemMeasuredWidth) / 2 ;
                    }
                    break;
                case Gravity.RIGHT:
                    itemViewLeft = itemViewLeft + grid.cellWidth - itemMeasuredWidth;
                    break;
            }

            int itemViewRight = itemViewLeft + itemMeasuredWidth;

            // cater for bottom gravity
            int itemViewTop = offsetY;

            // layout determining method
            switch (verticalGravity) {

                case Gravity.CENTER_VERTICAL:
                    // if child height exceeds grid cell, defaults to top justified
                    if (itemMeasuredHeight <= blockHeight) {
                        itemViewTop += (grid.cellHeight - itemMeasuredHeight) / 2;
                    }

                    break;
                case Gravity.BOTTOM:
                    // if child height exceeds grid cell, defaults to top justified
                    if (itemMeasuredHeight <= blockHeight) {
                        itemViewTop = itemViewTop + grid.cellHeight - itemMeasuredHeight;
                    }
                    break;
            }

            int itemViewBottom = itemViewTop + itemMeasuredHeight;

            itemView.layout(itemViewLeft, itemViewTop, itemViewRight, itemViewBottom);


            // ==========================================================
            // draw dividers

            boolean columnEnd = (grid.column + grid.columnSpan) >= getColumnCount() || grid.rowEnd;
            // columnEnd is true when the cell reaches the last column or the next child wraps. A divider follows
            // every other cell, and follows the last one only with borderRight.
            if (!columnEnd || borderRight) {
                dividers.add(new Rect(offsetX + grid.cellWidth,
                        offsetY,
                        offsetX + grid.cellWidth + borderThickness,
                        offsetY + grid.cellHeight));
            }

            if (columnEnd) {
                offsetX = left; //horizontal displacement
            } else {
                offsetX += grid.cellWidth + borderThickness;
            }

            boolean rowEnd = (grid.row + grid.rowSpan) >= getRowCount();
            if (columnEnd) {
                // This divider spans the full width, borders included. offsetY moves to the next
                // row only when the divider is drawn, which on the last row needs borderBottom.
                if (!rowEnd || borderBottom) {
                    dividers.add(new Rect(0,
                            offsetY + grid.cellHeight,
                            getMeasuredWidth(),
                            offsetY + grid.cellHeight + borderThickness));

                    offsetY += grid.cellHeight + borderThickness;
                }
            }

            // ====================================================
        }

        layingOut = false;
    }

    /**
     * We have to set the measure, so that each cell block can be measured separately
     * and then perform actual arrangement
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure ");
        // Cells must exist before the row count is read below.
        buildCells();

        // FrameLayout sets this view's measured size. The children are measured again, per cell,
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredColumnCount = getColumnCount();
        measuredRowCount  = getRowCount();

        // total height of the dividers between rows and of the top and bottom borders
        borderVerticalTotal = borderThickness * (measuredRowCount -1 +
                ((borderTop) ? 1 : 0) +  // if top border, add to border total
                ((borderBottom) ? 1 : 0));// if bottom border, add to border total

        // total width of the dividers between columns and of the left and right borders
        borderHorizontalTotal = borderThickness * (measuredColumnCount -1 +
                ((borderLeft) ? 1 : 0) + // if left border, add to border total
                ((borderRight) ? 1 : 0)); // if right border, add to border total

        // With 3 rows, a top border and thickness 10, borderVerticalTotal is 10 * (2 + 1) = 30.
        this.cellHeight = (measuredRowCount == 1) ?
                getMeasuredHeight() - borderVerticalTotal :
                Math.round((getMeasuredHeight() - borderVerticalTotal) / measuredRowCount);

        // This is integer division, so Math.round receives an already truncated value.
        this.cellWidth = (measuredColumnCount == 1) ?
                getMeasuredWidth() - borderHorizontalTotal :
                Math.round((getMeasuredWidth() - borderHorizontalTotal) / measuredColumnCount);

        // pixels left over by the integer division, handed out one per cell or row below
        this.remainderVertical = getMeasuredHeight() - (borderVerticalTotal + (cellHeight * measuredRowCount));
        this.remainderVerticalInit = this.remainderVertical;
        // Width 100, 3 columns, thickness 10 and no side borders give a total of 20 and cellWidth
        // 80 / 3 = 26. The remainder is 100 - (20 + 78) = 2, so the first two cells of each row
        // get 27 px.
        this.remainderHorizontal = getMeasuredWidth() - (borderHorizontalTotal + (cellWidth * measuredColumnCount));
        this.remainderHorizontalInit = this.remainderHorizontal;

        Log.d(TAG, String.format("%d vertical pixels to reconcile\n%d horizontal pixels to reconcile",
                this.remainderVertical, this.remainderHorizontal));

        Log.d(TAG, "onMeasure - > single cell dimensions v = " + cellHeight + ". h = "+ cellWidth);

        GridCell lastCell = null;
        for(GridCell cell : cells) {
            int cellColumnSpan = (lastCell == null) ?
                    ((cells.size() == 1) ? measuredColumnCount : cell.columnSpan) : // single cell should fill all columns.
                    cell.columnSpan;

            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) cell.view.getLayoutParams();

            // == starts with width ===========================
            cell.cellWidth = cellWidth * cellColumnSpan + (borderThickness * (cellColumnSpan -1));

            // just a compensation to the last width to ensure that covering the entire area
            if(remainderHorizontal != 0) {
                // add a pixel to the view to fill the width
                cell.cellWidth++;
                remainderHorizontal--;
            }

            cell.cellHeight = cellHeight;

            // compensation of cell height
            if (remainderVertical > 0 && !isSquared) {
                // add a pixel to the view to fill the height
                cell.cellHeight++;
                // isSquared leaves the height at cellHeight with no spare pixel.
            }

            int itemMeasuredWidth;
            // Any width other than MATCH_PARENT, fixed sizes included, is measured AT_MOST.
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                itemMeasuredWidth = MeasureSpec.makeMeasureSpec(cell.cellWidth, MeasureSpec.EXACTLY);
            } else { //WRAP_CONTENT
                itemMeasuredWidth = MeasureSpec.makeMeasureSpec(
                        cell.cellWidth,
                        MeasureSpec.AT_MOST);
            }

            int itemMeasuredHeight;
            if (lp.height ==  ViewGroup.LayoutParams.MATCH_PARENT) {
                itemMeasuredHeight = MeasureSpec.makeMeasureSpec(cell.cellHeight, MeasureSpec.EXACTLY);
            }  else { //WRAP_CONTENT
                itemMeasuredHeight = MeasureSpec.makeMeasureSpec(cell.cellHeight, MeasureSpec.AT_MOST);
            }

            // handle squared requirements
            if (isSquared) {
                // Both dimensions end up with the same spec.
                if (MeasureSpec.getSize(itemMeasuredWidth) < MeasureSpec.getSize(itemMeasuredHeight)) {
                    itemMeasuredHeight = itemMeasuredWidth;
                } else {
                    itemMeasuredWidth = itemMeasuredHeight;
                }
            }
            cell.view.measure(itemMeasuredWidth, itemMeasuredHeight);

            // the next row starts with the full horizontal remainder again
            if (cell.rowEnd) {
                this.remainderHorizontal = this.remainderHorizontalInit;
                this.remainderVertical--;
            }

            lastCell = cell;
        }
    }

    @Override
    public void requestLayout() {
        // Requests from children during onLayout are dropped, so positioning does not schedule
        // another pass.
        if (layingOut) return;

        super.requestLayout();
    }

    /**
     * Used orientation
     */
    private enum LayoutOrientation{
        horizontal,
        vertical
    }

    /**
     * A row or column of -1 means unspecified, and spans default to 1. Only the XML constructor
     * reads them from attributes.
     */
    public static class EquiDividerLayoutParams extends FrameLayout.LayoutParams {

        private final int rowSpan;
        private final int columnSpan;
        private final int row;
        private final int column;

        public EquiDividerLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.EquiDividerLayoutParam);

            columnSpan = a.getInteger(R.styleable.EquiDividerLayoutParam_layout_columnSpan, 1);
            rowSpan = a.getInteger(R.styleable.EquiDividerLayoutParam_layout_rowSpan, 1);
            column = a.getInteger(R.styleable.EquiDividerLayoutParam_layout_column, -1);
            row = a.getInteger(R.styleable.EquiDividerLayoutParam_layout_row, -1);

            a.recycle();
        }

        public EquiDividerLayoutParams(int width, int height) {
            super(width, height);

            rowSpan = 1;
            columnSpan = 1;
            row = -1;
            column = -1;
        }


        public EquiDividerLayoutParams(ViewGroup.LayoutParams p) {
            super(p);

            rowSpan = 1;
            columnSpan = 1;
            row = -1;
            column = -1;
        }

        public int getColumn() {
            return column;
        }

        public int getColumnSpan() {
            return columnSpan;
        }

        public int getRow() {
            return row;
        }

        public int getRowSpan() {
            return rowSpan;
        }
    }

    /**
     * One child with its grid position. cellWidth and cellHeight are filled in onMeasure. rowEnd
     * is set in buildCells when the next child wraps, so the final cell never gets it.
     */
    class GridCell{
        public final View view;
        public final int row;
        public final int rowSpan;
        public final int column;
        public final int columnSpan;

        public int cellWidth;
        public int cellHeight;
        public boolean rowEnd;

        public GridCell(View v, int row, int column, int columnSpan, int rowSpan){
            this.view = v;
            this.row = row;
            this.column = column;
            this.rowSpan = rowSpan;
            this.columnSpan = columnSpan;
        }
    }
}
