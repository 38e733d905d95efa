/*
 * Draws the arrow drawable turned by direction degrees about the view's centre. Callers change the
 * angle through setDirection.
 */
package com.evvira;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.elnefen.android.orlandomyway.R;

public class Rose extends ImageView {

    ImageView image;
    Paint paint;
    int direction = 0;

    public Rose(Context context, ImageView image) {
        super(context);
        this.image = image;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        setImageResource(R.drawable.icon_arrow);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();

        canvas.rotate(direction, width / 2, height / 2); // rotate around the view's centre
        super.onDraw(canvas);

    }

    /**
     * Positive values turn clockwise, as Canvas.rotate does. invalidate schedules onDraw so the
     * new angle appears on the next frame.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }
}
