/*
 * Drawable badge. The ShapeDrawable paint fills the rounded shape with the given colour, then draw
 * adds the text, resized to the bounds on every draw. The builder only forwards to the private
 * constructor.
 */
package com.miretor.wings.utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * A rounded rectangle in one colour with a short text, such as an initial, centred on it in white.
 */
public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final Paint textPaint;

    private TextDrawable(String text, int color, float radius) {
        super(new RoundRectShape(roundCorners(radius), null, null));
        this.text = text;
        getPaint().setColor(color);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static float[] roundCorners(float radius) {
        // RoundRectShape wants eight radii, an x and y pair for each corner; all of them get the
        // same value.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return radii;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // Half the shorter side: bounds of 96 by 64 give a text size of 32.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Ascent is negative and descent positive, so this moves the baseline down by half their
        // sum. For example, ascent -30 and descent 8 give centerY + 11, which centres the glyphs
        // vertically.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    public static class Builder {

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(text, color, radius);
        }
    }
}
