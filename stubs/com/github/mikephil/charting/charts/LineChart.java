// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written
// from its callers (the light, vibration, metal and accelerometer screens): only the members they
// call, keeping the values set on them; LineChart draws the data sets as plain lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * This stub extends View directly, whereas the library's LineChart derives from BarLineChartBase
 * and Chart, which is a ViewGroup.
 */
public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawBorders = false;
    private boolean drawGridBackground = false;
    /** Widest x range shown at once; 0 = the whole data. */
    private float visibleXRangeMaximum = 0f;
    /** Left edge of the shown x range; NaN = the data's smallest x. */
    private float viewLeftX = Float.NaN;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        viewLeftX = Float.NaN;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    /** Drops the data: the chart is empty until setData. */
    public void clear() {
        data = null;
        viewLeftX = Float.NaN;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Only stored: this stub handles no drag, pinch or double-tap gestures, which the library's
     * chart acts on when touch is enabled.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public float getVisibleXRangeMaximum() {
        return visibleXRangeMaximum;
    }

    /** Moves the left side of the shown x range to xValue (yValue and axis do not move a line chart's x). */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // yValue and axis are ignored here; the library's moveViewTo also centres the viewport on
        // yValue for that axis.
        viewLeftX = xValue;
        invalidate();
    }

    /** The smallest x shown. */
    public float getLowestVisibleX() {
        if (data == null || data.getEntryCount() == 0) return 0f;
        float left = Float.isNaN(viewLeftX) ? data.getXMin() : viewLeftX;
        return Math.max(data.getXMin(), left);
    }

    /** The largest x shown. */
    public float getHighestVisibleX() {
        if (data == null || data.getEntryCount() == 0) return 0f;
        float range = visibleXRangeMaximum > 0f ? visibleXRangeMaximum : data.getXMax() - data.getXMin();
        return Math.min(data.getXMax(), getLowestVisibleX() + range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft(), top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawBorders) canvas.drawRect(left, top, left + width, top + height, borderPaint);
        // With null data the library draws its no-data text; this stub draws at most the border.
        if (data == null || data.getEntryCount() == 0 || width <= 0 || height <= 0) return;

        float xFrom = getLowestVisibleX();
        float xTo = getHighestVisibleX();
        float xSpan = xTo - xFrom;
        if (xSpan <= 0f) xSpan = 1f;
        // The y scale spans only the data's own min and max, whereas the library's y axes by
        // default add ten percent space above and below.
        float yMin = data.getYMin(), yMax = data.getYMax();
        float ySpan = yMax - yMin;
        if (ySpan <= 0f) {
            yMin -= 1f;
            ySpan = 2f;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            linePaint.setPathEffect(null);
            if (set instanceof LineDataSet && ((LineDataSet) set).isDashedLineEnabled()) {
                LineDataSet lineSet = (LineDataSet) set;
                linePaint.setPathEffect(new DashPathEffect(lineSet.getDashIntervals(), lineSet.getDashPhase()));
            }
            Path path = new Path();
            boolean started = false;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < xFrom || e.getX() > xTo) continue;
                float px = left + (e.getX() - xFrom) / xSpan * width;
                float py = top + height - (e.getY() - yMin) / ySpan * height;
                if (started) {
                    path.lineTo(px, py);
                } else {
                    path.moveTo(px, py);
                    started = true;
                }
            }
            canvas.drawPath(path, linePaint);
        }
    }
}
