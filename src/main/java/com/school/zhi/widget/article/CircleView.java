/*
 * Draws a filled, anti-aliased circle with a 9dp radius in the view's top-left corner. Once a
 * drawable resource is set, a bitmap is also drawn, scaled over the same square. The view measures
 * itself at 18dp, the circle's diameter, unless the parent fixes or caps the size. Angle,
 * distances and proportion are only stored and returned; drawing never reads them.
 */
package com.school.zhi.widget.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.school.zhi.widget.article.util.DensityUtil;

public class CircleView extends View {
    private Paint paint;
    /**
     * Field initializers run after super(), so getContext() is already available here.
     */
    private float radius = DensityUtil.dip2px(getContext(), 9.0F);
    private Bitmap portraitIcon;
    private float disX;
    private float disY;
    private float angle;
    private float proportion;

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * EXACTLY keeps the parent's size. AT_MOST takes the smaller of 18dp and the limit, so a 12dp
     * limit gives 12dp. UNSPECIFIED gives 18dp.
     */
    private int measureSize(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int measureSize = View.MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int ourSize = DensityUtil.dip2px(getContext(), 18.0F);
            if (mode == MeasureSpec.AT_MOST) {
                measureSize = Math.min(ourSize, measureSize);
            } else {
                measureSize = ourSize;
            }
        }
        return measureSize;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 返回角度
     */

    public float getAngle() {
        return angle;
    }

    public float getDisX() {
        return disX;
    }

    public float getDisY() {
        return disY;
    }

    public float getProportion() {
        return proportion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(radius, radius, radius, paint);
        if (portraitIcon != null) {
            // The bitmap is scaled into the 2r-by-2r square that the circle fills; at density 2
            // the radius is 18px and the square is 36px.
            Rect rect = new Rect(0, 0, (int) radius * 2, (int) radius * 2);
            canvas.drawBitmap(portraitIcon, null, rect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    /**
     * This setter, like those for disX, disY and proportion, only stores the value and does not
     * invalidate, because onDraw never reads it.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setDisX(float disX) {
        this.disX = disX;
    }

    public void setDisY(float disY) {
        this.disY = disY;
    }

    /**
     * 设置paint颜色
     *
     * @see #initPaint()
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 设置头像
     */
    public void setPortraitIcon(int id) {
        // Each call decodes a new bitmap and replaces the previous one; invalidate then redraws it
        // over the circle.
        portraitIcon = BitmapFactory.decodeResource(getResources(), id);
        invalidate();
    }

    /**
     * 设置比例
     */
    public void setProportion(float proportion) {
        this.proportion = proportion;
    }
}
