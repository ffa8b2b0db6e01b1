package com.school.zhi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.school.zhi.R;

/**
 * 圆形进度: a grey ring with an arc of progress/100 of the turn and "NN%" in the middle, both in
 * the colour given. setProgress may be called from any thread.
 */
public class CircleProgressView extends View {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int progress;
	private volatile int color;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(getResources().getColor(R.color.gray_normal));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
		color = getResources().getColor(R.color.new_bgcolor);
	}

	/**
	 * @param progress 0 to 100
	 * @param colorRes a colour resource id, e.g. R.color.teacher_red
	 */
	public void setProgress(int progress, int colorRes) {
		this.color = getResources().getColor(colorRes);
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		float radius = (size - stroke) / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		ringPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(color);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		canvas.drawArc(oval, -90, progress * 360f / 100, false, arcPaint);
		textPaint.setColor(color);
		textPaint.setTextSize(size / 5);
		canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
