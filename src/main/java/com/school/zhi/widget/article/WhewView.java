/*
 * Draws one fading, expanding circle centred in the view and redraws itself on every frame. Alpha
 * and radius are kept as strings in lists, which are parsed and rewritten on each draw. Each frame
 * lowers alpha by one and grows the radius by one until alpha reaches 0 or the radius reaches
 * maxRadius.
 */
package com.school.zhi.widget.article;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WhewView extends View {
    private Paint paint;
    private int maxRadius = 255;
    private boolean animating = true;
    private List<String> alphas = new ArrayList<String>();
    private List<String> radii = new ArrayList<String>();

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The colour's alpha byte is zero, but onDraw sets alpha on every frame before drawing, so
        // only the RGB part matters.
        paint.setColor(0x59ccf5);
        alphas.add("255");
        radii.add("0");
    }

    int index;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);
        // Only entry 0 is drawn. It starts at alpha 255 and radius 0, so both limits are reached
        // after 255 frames; the circle's radius is then 255 + 50 = 305px and it is fully
        // transparent.
        for (index = 0; index < 1; index++) {
            int alpha = Integer.parseInt(alphas.get(index));
            int radius = Integer.parseInt(radii.get(index));
            paint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + 50, paint);
            if (animating) {
                if (alpha > 0 && radius < maxRadius) {
                    alphas.set(index, "" + --alpha);
                    radii.set(index, "" + ++radius);
                }
            }
        }
        // Requests the next frame unconditionally, so the view keeps redrawing after the ripple
        // has ended.
        invalidate();
    }

}
