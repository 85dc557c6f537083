/*
 * Draws a round progress indicator: a filled disc, a white ring inset by half the stroke width,
 * and a pie sector that starts at the top and sweeps clockwise by progress times 360 degrees.
 * Progress and the sector color come from XML attributes. The paints are built once in
 * initFromAttributes, and setProgress decides whether a redraw is worth it.
 */
package cn.gallelia.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.gallelia.view.ResourceIds;

public class SectorProgressView extends View {

  private float progress;
  private float startPosition;
  private int shapeColor;
  private int strokeWidth = 8;
  private int padding = 2;

  private RectF arcBounds;
  private Paint sectorPaint;
  private Paint ringPaint;
  private Paint backgroundPaint;
  /**
   * Sweep of the last draw in degrees; setProgress compares against it.
   */
  private float sweepAngle;

  public SectorProgressView(Context context) {
    this(context, null);
  }

  public SectorProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SectorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initFromAttributes(context, attrs, defStyleAttr);
  }

  private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.SectorProgressView, defStyleAttr, 0);
    // Progress is a fraction; 0.25 draws a quarter sector.
    progress = a.getFloat(ResourceIds.SectorProgressView_progress, 0);
    shapeColor = a.getColor(ResourceIds.SectorProgressView_shapeColor, 0xffffffff);
    startPosition = a.getFloat(ResourceIds.SectorProgressView_startPosition, 0);
    a.recycle();
    sweepAngle = progress * 360;
    arcBounds = new RectF();
    sectorPaint = new Paint();
    sectorPaint.setAntiAlias(true);
    sectorPaint.setColor(shapeColor);

    ringPaint = new Paint();
    ringPaint.setColor(Color.WHITE);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setAntiAlias(true);
    ringPaint.setStrokeWidth(strokeWidth);

    backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.parseColor("#FFFCC912"));
    backgroundPaint.setAntiAlias(true);
  }

  public double getProgress() {
    return progress;
  }

  public float getStartPosition() {
    return startPosition;
  }

  public float getSweepAngle() {
    return sweepAngle;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    arcBounds.setEmpty();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The bounds are filled only while empty; a size change empties them so they follow the view.
    if (arcBounds.isEmpty()) {
      // Inset by stroke width plus padding, 10 px per side: a 100 × 100 view gives 10, 10, 90, 90,
      // so the sector stays inside the ring.
      arcBounds.set(strokeWidth + padding, strokeWidth + padding, getWidth() - strokeWidth - padding, getHeight() - strokeWidth - padding);
    }

    float centerX = (getWidth() / 2f);
    float centerY = (getHeight() / 2f);
    sweepAngle = progress * 360;

    canvas.drawCircle(centerX, centerY, getWidth() / 2f, backgroundPaint);
    // Radius minus half the stroke keeps the whole stroke inside the view's width.
    canvas.drawCircle(centerX, centerY, getWidth() / 2f - strokeWidth / 2f, ringPaint);
    // -90 degrees puts the start of the sector at the top.
    canvas.drawArc(arcBounds, -90, sweepAngle, true, sectorPaint);
  }

  public void setProgress(float progress) {
    // Distance in degrees between the requested sweep and the one last drawn.
    float oldSweepAngle = Math.abs((progress * 360 - sweepAngle));

    // Changes under 1 degree only store the value. Drawn at 0.5 (180°), a call with 0.502
    // (180.72°) does not invalidate, and the new value shows at the next draw from any cause.
    if (progress != this.progress && oldSweepAngle > 1) {
      invalidate();
    }
    this.progress = progress;
  }

  public void setStartPosition(float startPosition) {
    this.startPosition = startPosition;
  }
}
