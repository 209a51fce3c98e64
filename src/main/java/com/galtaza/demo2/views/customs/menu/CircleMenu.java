/*
 * Places a menu icon against one edge of this view and, when open, puts each menu item's cell on a
 * half circle around the icon's center. onLayout finds the center from the view's size and
 * position, then layoutItem turns each item's start angle plus the shared rotationAngle into a
 * square cell of menuIconSize at menuRadius from that center. When there are more items than
 * minItemCount, a vertical drag is intercepted. onTouchEvent then turns the finger's angle about
 * the center into rotation, keeps it between endAngle and startAngle, and requests a new layout.
 * Each item's view must be wrapped by setItemWord before setMenuItems adds its cell.
 */
package com.galtaza.demo2.views.customs.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.intro.support.IntroUtils;
import com.galtaza.demo2.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu extends ViewGroup {
    public static final int CIRCLE_MENU_POSITION_LEFT = 1;
    public static final int CIRCLE_MENU_POSITION_RIGHT = CIRCLE_MENU_POSITION_LEFT + 1;
    public static final int CIRCLE_MENU_POSITION_BOTTOM = 4;
    public static final int SCROLL_DISTANCE_MIN_DP = 2;
    public static final int MENU_RADIUS_MEDIUM_DP = 80;
    public static final int MENU_RADIUS_NORMAL_DP = 70;
    public static final int MENU_ITEM_SIZE_MEDIUM_DP = 50;
    public static final int MENU_ITEM_SIZE_NORMAL_DP = 48;
    /**
     * Degrees between neighbouring items' start angles. initView replaces it with 180 /
     * (minItemCount - 1), which is 45 for five items, so five items fill the arc from 0 to 180.
     */
    private int angleStep = 60;
    /**
     * Number of items the half circle shows at once; the touch handlers rotate the menu only when
     * there are more items than this.
     */
    private int minItemCount = 5;
    private int menuPosition = CIRCLE_MENU_POSITION_LEFT;
    private float centerX;
    private float centerY;
    /**
     * Replaced in pixels by initView and updateSizes from the dp constants before any layout.
     */
    private int menuRadius = 300;
    private int menuIconSize;
    private int itemGap = 50;

    /**
     * During a drag, rotationAngle is kept between endAngle (the lower bound, set by setMenuItems)
     * and startAngle (the upper bound).
     */
    private int startAngle = 0;

    private int endAngle = 180;

    private float currentX;
    private float currentY;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private float downRawY;
    private float pivotX;
    private float pivotY;

    /**
     * Finger angle last applied to rotationAngle, so each step adds only the change since this
     * value.
     */
    private int lastAngle;
    /**
     * Degrees added to every item's start angle in layoutItem; open and the setters reset it to 0.
     */
    private int rotationAngle;
    private boolean isDragging;

    /**
     * Pixels a finger must move on either axis, counted from the last applied point, before a drag
     * step rotates the menu.
     */
    private int scrollDistanceMin;
    private int touchSlop;

    private List<Item> menuItems;

    private ConstraintSet openConstraints = new ConstraintSet();
    private ConstraintSet closedConstraints = new ConstraintSet();

    @BindView(R.id.layout_root_view)
    View mRootView;
    @BindView(R.id.img_menu)
    ImageView mMenuImage;

    private boolean isOpen = false;
    public CircleMenu(Context context) {
        super(context);

        initView();
    }

    /**
     * Accepts only points on the side of the center where the items lie: right of it for the left
     * menu, left of it for the right menu, above it for the bottom menu. The acos angle gives the
     * same value on both sides of the pivot line.
     */
    private boolean isInActiveArea(float x, float y) {
        switch(menuPosition) {
            case CIRCLE_MENU_POSITION_LEFT:
                return x >= centerX;
            case CIRCLE_MENU_POSITION_RIGHT:
                return x <= centerX;
            case CIRCLE_MENU_POSITION_BOTTOM:
                return y <= centerY;
            default:
                return x >= centerX;
        }
    }

    /**
     * Hides each item and its cell but keeps rotationAngle and the last layout as they are.
     */
    public void close() {
        isOpen = false;

        if (menuItems != null) {
            for (Item item : menuItems) {
                item.view.setVisibility(GONE);
                ((View) item.view.getParent()).setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the law of cosines on the triangle center, pivot, touch to get the angle at the center,
     * 0 to 180 degrees. Example: center (100,200), pivot (100,0), touch (200,200) give sides 200,
     * 100 and sqrt(50000), so c2 = (40000 + 10000 - 50000) / 40000 = 0, which is 90 degrees. A
     * touch exactly on the center gives 0/0, so c2 is NaN and the cast returns 0.
     */
    private int computeDownAngle() {
        computeRotationPivot();

        double pivot = distance(centerX, centerY, pivotX, pivotY);
        double adj = distance(centerX, centerY, downX, downY);
        double opp = distance(downX, downY, pivotX, pivotY);

        double c2 = (pivot * pivot + adj * adj - opp * opp) / (pivot * 2.0 * adj);

        return (int) Math.toDegrees(Math.acos(c2));
    }

    /**
     * Same angle as computeDownAngle, for the latest move point; the cast truncates, so rotation
     * moves in whole degrees.
     */
    private int computeCurrentAngle() {
        computeRotationPivot();
        final double pivot = distance(centerX, centerY, pivotX, pivotY);
        final double adj = distance(centerX, centerY, currentX, currentY);
        final double opp = distance(currentX, currentY, pivotX, pivotY);

        final double c2 = (pivot * pivot + adj * adj - opp * opp) / (pivot * 2.0 * adj);

        return (int) Math.toDegrees(Math.acos(c2));
    }

    private double distance(float x1, float y1, float x2, float y2) {
        final float dx = x2 - x1;
        final float dy = y2 - y1;

        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The down point becomes the baseline both for the move threshold (lastX, lastY) and for
     * rotation (lastAngle); centerX and centerY must already come from a layout pass.
     */
    private void recordTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        lastX = downX;
        lastY = downY;
        lastAngle = computeDownAngle();
    }

    private void initView() {
        // The layout is inflated into this view before ButterKnife.bind, which looks up
        // layout_root_view and img_menu in it.
        inflate(getContext(), R.layout.layout_circle_menu, this);

        ButterKnife.bind(this);

        menuIconSize = IntroUtils.convertDpToPixel(getContext(), MENU_ITEM_SIZE_NORMAL_DP);
        menuRadius = IntroUtils.convertDpToPixel(getContext(), MENU_RADIUS_NORMAL_DP);

        menuItems = new ArrayList<>();

        // Left-to-right layouts put the menu on the left edge and others on the right; this must
        // come before updateSizes, which picks sizes by position.
        menuPosition = LayoutUtils.isLeftToRight() ? CIRCLE_MENU_POSITION_LEFT : CIRCLE_MENU_POSITION_RIGHT;

        // With the default five items this gives 180 / 4 = 45 degrees; it must be set before
        // updateItems uses it for start angles.
        if (minItemCount > 1) {
            angleStep = 180 / (minItemCount - 1);
        }

        initDimensions();

        updateItems();

        updateSizes();

        updateMenuIconLayout();

        resetAngleOffset();
    }

    private void layoutItem(Item item) {
        double itemAngle;

        // The left menu keeps items right of the center; the right menu mirrors them with 360
        // minus the angle; the bottom menu subtracts 90 so that 0 points left and 180 right.
        // Java's % keeps the sign, so a negative rotation gives negative angles, which sin and cos
        // handle as usual.
        switch (menuPosition) {
            case CIRCLE_MENU_POSITION_LEFT:
                itemAngle = (item.angleInitial + rotationAngle) % 360;
                break;
            case CIRCLE_MENU_POSITION_RIGHT:
                itemAngle = (360 - (item.angleInitial + rotationAngle)) % 360;
                break;
            case CIRCLE_MENU_POSITION_BOTTOM:
                itemAngle = (item.angleInitial + rotationAngle - 90) % 360;
                break;
            default:
                itemAngle = (item.angleInitial + rotationAngle) % 360;
                break;
        }

        // 0 degrees is straight above the center and angles grow clockwise on screen: x adds sin,
        // and y subtracts cos because screen y grows downward.
        double offsetX = Math.sin(Math.toRadians(itemAngle))*menuRadius;
        double offsetY = Math.cos(Math.toRadians(itemAngle))*menuRadius;

        double x = centerX + offsetX;
        double y = centerY - offsetY;

        // Example at density 1 (radius 70, size 48): a left-menu item at 90 degrees around center
        // (100,119) lands at x 170, y 119, so its cell spans 146 to 194 across and 95 to 143 down.
        int left = (int) (x - menuIconSize / 2);
        int top = (int) (y - menuIconSize / 2);
        int bottom = top + menuIconSize;
        int right = left + menuIconSize;

        // The item's cell (the item with its word over it) takes the item's place.
        View cell = (View) item.view.getParent();
        // The cell is measured exactly at menuIconSize each time, replacing the size that
        // measureChildren in onMeasure gave it.
        cell.measure(MeasureSpec.makeMeasureSpec(menuIconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(menuIconSize, MeasureSpec.EXACTLY));
        cell.layout(left, top, right, bottom);
    }

    private void resetAngleOffset() {
        rotationAngle = 0;
    }

    private void initDimensions() {
        scrollDistanceMin = IntroUtils.convertDpToPixel(getContext(), SCROLL_DISTANCE_MIN_DP);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Adds each item's cell as a child and gives it the start angle startAngle + angleStep * i (0,
     * 45, 90, and so on, with the defaults). A cell that already has a parent makes addView throw.
     * applyOpenState then shows or hides the new cells to match isOpen, and with no items the menu
     * icon is hidden.
     */
    private void updateItems() {
        if (menuItems != null && menuItems.size() > 0) {
            mMenuImage.setVisibility(VISIBLE);
            for (int i = 0; i < menuItems.size(); i++) {
                Item item = menuItems.get(i);
                addView((View) item.view.getParent());

                item.angleInitial = startAngle + angleStep * i;
            }
        } else {
            mMenuImage.setVisibility(GONE);
        }
        applyOpenState();
    }

    private void computeRotationPivot() {
        // The pivot sets where 0 degrees points: straight up for side menus and straight left for
        // the bottom menu, matching the angle origin in layoutItem.
        if (menuPosition == CIRCLE_MENU_POSITION_BOTTOM) {
            pivotX = 0;
            pivotY = centerY;
        } else {
            pivotX = centerX;
            pivotY = 0;
        }
    }

    /**
     * Resets both the icon size and the radius from the dp constants for the current position,
     * which overwrites any size given to setMenuIconSize.
     */
    private void updateSizes() {
        if (menuPosition == CIRCLE_MENU_POSITION_BOTTOM) {
            menuIconSize = IntroUtils.convertDpToPixel(getContext(), MENU_ITEM_SIZE_MEDIUM_DP);
            menuRadius = IntroUtils.convertDpToPixel(getContext(), MENU_RADIUS_MEDIUM_DP);
        } else {
            menuIconSize = IntroUtils.convertDpToPixel(getContext(), MENU_ITEM_SIZE_NORMAL_DP);
            menuRadius = IntroUtils.convertDpToPixel(getContext(), MENU_RADIUS_NORMAL_DP);
        }
    }

    private void updateMenuIconLayout() {
        // The icon's parent in the inflated layout must be a RelativeLayout for this cast to work.
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) mMenuImage.getLayoutParams();
        menuParams.width = menuIconSize;
        menuParams.height = menuIconSize;
        mMenuImage.setLayoutParams(menuParams);
    }

    private void applyOpenState() {
        if (isOpen) {
            open();
        } else {
            close();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!isOpen) {
            return false;
        }

        // ignore multi-touch gestures
        if (event.getPointerCount() > 1) {
            return false;
        }

        // Rotation exists only when there are more items than the half circle shows.
        if (menuItems.size() <= minItemCount) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downRawY = event.getRawY();
                // Recorded here because, when a child takes the down event, onTouchEvent only sees
                // the moves after interception and needs lastAngle and lastX/lastY as a baseline.
                recordTouchDown(event);

                // Returning false lets the down event reach the item cells, so a tap still works.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    return true;
                }

                // Measured in raw screen pixels from the down point. Past the platform touch slop,
                // the children get a cancel and later moves go to onTouchEvent.
                float dy = event.getRawY() - downRawY;
                if (Math.abs(dy) > touchSlop) {
                    isDragging = true;

                    return true;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;

                break;
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // These hold the view's bounds in its parent, so paddingRight - paddingLeft is its width
        // and paddingBottom - paddingTop its height.
        int paddingLeft = l;
        int paddingTop = t;
        int paddingRight = r;
        int paddingBottom = b;

        int m = (int) getResources().getDimension(R.dimen.Android_Design_rhythmTwelfth);
        int left;
        int top;
        int bottom;
        int right;

        int width = mRootView.getMeasuredWidth();
        int height = mRootView.getMeasuredHeight();

        // The root view is centered m pixels from its edge and halfway along that edge; this
        // center is used for every item and for the touch angles. All terms are ints, so halves
        // round down. Example: for a left menu with m = 12, root width 48 and view height 238, the
        // center is (36, 119).
        switch (menuPosition) {
            case CIRCLE_MENU_POSITION_BOTTOM:
                centerX = (paddingRight - paddingLeft) / 2;
                centerY = (paddingBottom - paddingTop) - m - (height / 2);

                left = (int) centerX - width / 2;
                top = (int) centerY - height / 2;
                bottom = (int) centerY + height / 2;
                right = (int) centerX + width / 2;

                break;
            case CIRCLE_MENU_POSITION_RIGHT:
                centerX = (paddingRight - paddingLeft) - m - width / 2;
                centerY = (paddingBottom - paddingTop) / 2;

                left = (int) centerX - width / 2;
                top = (int) centerY - height / 2;
                bottom = (int) centerY + height / 2;
                right = (int) centerX + width / 2;

                break;
            case CIRCLE_MENU_POSITION_LEFT:
            default:
                centerX = m + width / 2;
                centerY = (paddingBottom - paddingTop) / 2;

                left = (int) centerX - width / 2;
                top = (int) centerY - height / 2;
                bottom = (int) centerY + height / 2;
                right = (int) centerX + width / 2;

                break;
        }

        mRootView.layout(left, top, right, bottom);


        // Items are placed only once the center is known; requestLayout from a drag or from open()
        // comes back here.
        if (menuItems != null && menuItems.size() > 0) {
            for (int i = 0; i < menuItems.size(); i++) {
                Item item = menuItems.get(i);
                layoutItem(item);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the root view and every cell with this view's own specs; layoutItem later
        // measures each cell again at the icon size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int w = 0;
        int h = 0;

        int m = (int) getResources().getDimension(R.dimen.Android_Design_rhythmTwelfth);

        // Reserves a full circle along the edge and half a circle away from it. For a side menu at
        // density 1 the height is 2*70 + 48 + 50 = 238 px; itemGap is already in pixels and is not
        // scaled.
        if (menuPosition == CIRCLE_MENU_POSITION_BOTTOM) {
            w += menuRadius * 2 + menuIconSize + itemGap;
            h += menuRadius + menuIconSize + itemGap + m;
        } else {
            h += menuRadius * 2 + menuIconSize + itemGap;
            w += menuRadius + menuIconSize + itemGap + m;
        }

        // The computed size is kept under UNSPECIFIED, capped and flagged as too small under a
        // smaller AT_MOST, and replaced by the given size under EXACTLY.
        w = resolveSizeAndState(w, widthMeasureSpec, 0);
        h = resolveSizeAndState(h, heightMeasureSpec, 0);

        setMeasuredDimension(w, h);
    }

    @OnClick(R.id.img_menu)
    public void onMenuClick() {
        Log.d("CircleMenu", "on Live Menu Click, isMenuOpened? " + isOpen);
        if (isOpen) {
            close();
        } else {
            open();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOpen) {
            return false;
        }

        // ignore multi-touch gestures
        if (event.getPointerCount() > 1) {
            return false;
        }

        if (menuItems.size() <= minItemCount) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                recordTouchDown(event);

                // Returning false for the down event gives up the rest of the gesture, so a touch
                // that starts on the far side of the center never rotates the menu.
                if (!isInActiveArea(downX, downY)) {
                    return false;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_MOVE:

                currentX = event.getX();
                currentY = event.getY();

                // A move on the far side is skipped, but the gesture stays with this view.
                if (!isInActiveArea(currentX, currentY)) {
                    return false;
                }

                float dx = currentX - lastX;
                float dy = currentY - lastY;

                // lastX and lastY change only when a step is applied, so small moves add up until
                // one axis passes scrollDistanceMin.
                if (Math.abs(dx) > scrollDistanceMin || Math.abs(dy) > scrollDistanceMin) {
                    int currentAngle = computeCurrentAngle();
                    int deltaAngle = currentAngle - lastAngle;
                    boolean counterclockwise = deltaAngle > 0;
                    lastAngle = currentAngle;

                    // Example with 7 items (endAngle -90): from rotation 0, a finger angle going
                    // from 90 to 80 adds -10, and the rotation stays at -10. A later step that
                    // would reach -95 is set back to -90, and a positive step past 0 is set back
                    // to 0.
                    rotationAngle += deltaAngle;

                    if (counterclockwise && rotationAngle > startAngle) {
                        rotationAngle = startAngle;
                    } else if (!counterclockwise && rotationAngle < endAngle) {
                        rotationAngle = endAngle;
                    }

                    lastX = currentX;
                    lastY = currentY;

                    requestLayout();
                }

                break;

        }
        // Claims the gesture, including a down event inside the active area, so later moves arrive
        // here.
        return true;
    }

    public void open() {
        // Starting from rotation 0 puts the first items at the start of the arc; requestLayout
        // then places the cells that are now visible.
        resetAngleOffset();
        isOpen = true;

        if (menuItems != null) {
            for (Item item : menuItems) {
                item.view.setVisibility(VISIBLE);
                ((View) item.view.getParent()).setVisibility(VISIBLE);
            }
        }

        requestLayout();
    }

    public void setMenuIconSize(int menuIconSize) {
        // updateSizes runs first because it would overwrite the given size. The size lasts only
        // until the next updateSizes from setMenuItems or setMenuPosition, and the radius returns
        // to its dp default.
        updateSizes();
        this.menuIconSize = menuIconSize;
        updateMenuIconLayout();
        resetAngleOffset();
    }

    public void setMenuItems(List<Item> items) {
        // Takes the previous items' cells off the menu (the list itself is left alone, as a caller
        // may pass it again), then keeps the new list by reference.
        for (Item item : this.menuItems) {
            removeView((View) item.view.getParent());
        }
        // items must not be null, since its size is read below, and each of its views must already
        // be wrapped by setItemWord.
        this.menuItems = items;

        updateItems();
        updateSizes();
        updateMenuIconLayout();
        resetAngleOffset();

        startAngle = 0;
        // Example: 7 items at 45 degrees apart give 180 - 45 * 6 = -90, so a drag can bring the
        // last item from 270 back to 180.
        endAngle = 180 - angleStep * (items.size() - 1);
    }

    public void setMenuPosition(int menuPosition) {
        // Existing cells stay in place; the new sizes and center take effect at the next layout,
        // which setLayoutParams in updateMenuIconLayout requests.
        this.menuPosition = menuPosition;
        updateSizes();
        updateMenuIconLayout();
        resetAngleOffset();
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CircleMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * Shows the word over a menu item (what its state is, or what a tap on it does). The first word puts the item
     * in the cell that the menu places: the item under its word (black, 4.5:1 or more on each item's disc), so a
     * tap on the word reaches the item.
     */
    public static void setItemWord(ImageView view, int wordId) {
        // Only the first call builds the cell; later calls only change the text. The view must
        // have no parent or sit in a cell built here, since child 1 is read as the TextView, and
        // being added last puts the text on top of the image.
        if (view.getParent() == null) {
            FrameLayout cell = new FrameLayout(view.getContext());
            cell.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            cell.addView(new TextView(view.getContext(), null, 0, R.style.ChatButtonWord), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        ((TextView) ((ViewGroup) view.getParent()).getChildAt(1)).setText(wordId);
    }

    public static class Item {
        public ImageView view;
        public int width;
        public int height;
        public int radius;
        /**
         * Set by updateItems from the item's position in the list.
         */
        public int angleInitial;
        public int angleAnimation;
        public int angleDown;

        public Item(ImageView v) {
            view = v;
            // A generated id gives each item view its own id.
            view.setId(View.generateViewId());
        }
    }
}
