/*
 * Draws a round profile image. setUpProfilePicture records the initial letter and placeholder
 * colour, then either starts a circle-cropped Glide load into the view or clears it. onDraw paints
 * a filled disc with that letter when there is no drawable, or else the drawable clipped to a
 * circle, and then an optional border ring and an optional status dot. The border and status
 * setters only store state and invalidate, so the next draw shows them.
 */
package com.m800.uikit.widget.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.m800.uikit.model.ChatRoomListItem;

/**
 * Round profile picture. Without a picture (or for a blocked user) it shows the first letter of
 * the name on a coloured disc, a different colour for groups and users. It can draw a border and
 * a presence dot.
 */
public class M800ProfileImageView extends AppCompatImageView {

    /** Picture of a group (multi-user room). */
    public static final int TYPE_GROUP = 1;
    /** Picture of a user (single-user room, participant, contact). */
    public static final int TYPE_USER = 2;

    /**
     * Placeholder disc colours for groups and users, then the status dot colours for active and
     * inactive.
     */
    private static final int COLOR_GROUP = 0xFF00897B;
    private static final int COLOR_USER = 0xFF5C6BC0;
    private static final int COLOR_ACTIVE = 0xFF43A047;
    private static final int COLOR_INACTIVE = 0xFF9E9E9E;

    /**
     * Paints, the clip path and the bounds rect are fields reused by onDraw rather than created on
     * each draw.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Rect textBounds = new Rect();

    private String letter = "";
    private int placeholderColor = COLOR_USER;
    private int borderWidth;
    private boolean statusIconEnabled;
    private boolean statusActive;

    public M800ProfileImageView(Context context) {
        super(context);
        init();
    }

    public M800ProfileImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public M800ProfileImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * The picture type for a room type of ChatRoomListItem: groups for multi-user rooms, users
     * for the others.
     */
    public int getProfileImageType(int chatRoomType) {
        return chatRoomType == ChatRoomListItem.MUC ? TYPE_GROUP : TYPE_USER;
    }

    /**
     * Shows the picture at url, or the placeholder with the name's first letter when there is no
     * url or the user is blocked.
     */
    public void setUpProfilePicture(@Nullable String url, @Nullable String name, int profileImageType,
                                    @Nullable Boolean blocked) {
        // Takes only the first character, upper-cased in the default locale; a null or empty name
        // leaves no letter.
        letter = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
        placeholderColor = profileImageType == TYPE_GROUP ? COLOR_GROUP : COLOR_USER;
        // A null blocked flag counts as not blocked.
        boolean isBlocked = blocked != null && blocked;
        if (TextUtils.isEmpty(url) || isBlocked) {
            // Clearing cancels any Glide load still running into this view, so a late result
            // cannot replace the placeholder.
            Glide.with(getContext()).clear(this);
            setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(this);
        }
        invalidate();
    }

    public void setUpSingleUserProfilePicture(@Nullable String url, @Nullable String name) {
        setUpProfilePicture(url, name, TYPE_USER, false);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void enableStatusIcon() {
        statusIconEnabled = true;
        invalidate();
    }

    public void disableStatusIcon() {
        statusIconEnabled = false;
        invalidate();
    }

    public void setIconActive() {
        statusActive = true;
        invalidate();
    }

    public void setIconInactive() {
        statusActive = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the smaller side; for example, a 100 by 80 view gets radius 40, centred
        // at (50, 40).
        float radius = Math.min(cx, cy);
        if (getDrawable() == null) {
            fillPaint.setColor(placeholderColor);
            canvas.drawCircle(cx, cy, radius, fillPaint);
            if (!letter.isEmpty()) {
                // Text size equals the radius, and the baseline is lowered by half the glyph
                // height so the letter sits near the vertical centre.
                letterPaint.setTextSize(radius);
                letterPaint.getTextBounds(letter, 0, letter.length(), textBounds);
                canvas.drawText(letter, cx, cy + textBounds.height() / 2f, letterPaint);
            }
        } else {
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            // The clip makes the centre-cropped drawable round; save and restore keep the clip
            // from cutting the border and the dot.
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside the view; width 4 on radius 40 draws at 38.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
        if (statusIconEnabled) {
            // The dot's radius is a quarter of the circle's, centred 0.7 radius right of and below
            // the centre; radius 40 gives a 10-pixel dot at offset 28, 28.
            float dotRadius = radius / 4f;
            statusPaint.setColor(statusActive ? COLOR_ACTIVE : COLOR_INACTIVE);
            canvas.drawCircle(cx + radius * 0.7f, cy + radius * 0.7f, dotRadius, statusPaint);
        }
    }
}
