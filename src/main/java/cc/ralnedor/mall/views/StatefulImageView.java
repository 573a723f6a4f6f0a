/*
 * Gives an ImageView press and disabled feedback chosen by mode, acting only on the drawable
 * present when the view was built. setupDrawables captures that drawable, and for modes 0 and 3 it
 * wraps it with a radial overlay in a state list that onLayout sizes. For every mode but 0,
 * drawableStateChanged tracks whether the view is pressed. onDraw then sets a colour filter on the
 * captured drawable before the normal draw.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.ralnedor.mall.R;

/**
 * Modes 0 and 3 get a white radial overlay while pressed, over the image set at construction.
 * Modes 1, 2 and 4 are tinted in onDraw instead.
 */
public class StatefulImageView extends ImageView {
    private Drawable baseDrawable;
    private GradientDrawable gradientDrawable;
    private boolean pressed;
    private int mode = 0;

    /**
     * The overlay radius is this fraction of the smaller measured side. It comes from styleable
     * index 0 and defaults to 0.7.
     */
    private float gradientRatio = 0.7f;

    /**
     * No attributes are read here, so gradientRatio stays 0.7, and no image is set yet when
     * setupDrawables runs.
     */
    public StatefulImageView(Context context, int mode) {
        super(context);
        this.mode = mode;
        setupDrawables();
    }

    public StatefulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.statefulImageView);
        // Mode comes from styleable index 1 and defaults to 0.
        mode = ta.getInt(1, 0);
        gradientRatio = ta.getFloat(0, 0.7f);

        setupDrawables();
    }

    public StatefulImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.statefulImageView);
        mode = ta.getInt(1, 0);
        gradientRatio = ta.getFloat(0, 0.7f);

        setupDrawables();
    }

    private void setupDrawables() {
        // Captures whatever image is set at construction time; the state list below wraps this
        // one. Without an image there is nothing to layer.
        baseDrawable = getDrawable();

        if ((mode == 0 || mode == 3) && baseDrawable != null) {
            gradientDrawable = new GradientDrawable(

                    GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xCCFFFFFF, 0x66FFFFFF, 0xFFFFFF });

            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            gradientDrawable.setGradientCenter(0.5f, 0.5f);

            StateListDrawable drawable = new StateListDrawable();

           Drawable[] drawables = new Drawable[] { baseDrawable, gradientDrawable };
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);

            // A state list picks the first matching entry, so the pressed entry must precede the
            // plain enabled one. The empty set goes last as the fallback for disabled views.
            drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, layerDrawable);
            drawable.addState(new int[] { android.R.attr.state_enabled }, baseDrawable);
            drawable.addState(new int[] {}, baseDrawable);

            setImageDrawable(drawable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (gradientDrawable != null) {
            // The radius is the smaller side scaled: a 100×60 view with ratio 0.7 gives 70 and 42,
            // so the radius is 42.
            float w = this.getMeasuredWidth() * gradientRatio;
            float h = this.getMeasuredHeight() * gradientRatio;
            float radius = (w < h) ? w : h;

            gradientDrawable.setGradientRadius(radius);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Mode 0 relies on the state list alone. Other modes keep pressed in step with the
        // drawable state and redraw so onDraw can recolour.
        if (mode != 0 && baseDrawable != null) {
            int[] state = getDrawableState();
            for (int i : state) {
                if (i == android.R.attr.state_pressed) {
                    pressed = true;
                    invalidate();

                    return;
                }
            }

            pressed = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the ImageView content, unless a drawable was present at
        // construction.
        if (baseDrawable == null) {
            return;
        }

        // Disabled takes priority over pressed. Filters go on baseDrawable, which for modes 0 and
        // 3 is also the base layer inside the state list, so the tint shows there too. Mode 3 gets
        // a darker grey and the rest a lighter one, all with alpha 200.
        if (!isEnabled()) {
            int iColor = (mode != 3) ? 0x88CCCCCC : 0xCC555555;

            PorterDuffColorFilter filter = new PorterDuffColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);

            baseDrawable.setColorFilter(filter);
            baseDrawable.setAlpha(200);
        } else if (pressed) {
            int iColor = 0;

            // Modes 0 and 3 have no case here; their pressed look comes from the state list.
            switch (mode) {
                case 1:// 加暗
                    iColor = 0x44000000;

                    PorterDuffColorFilter filter = new PorterDuffColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);

                    baseDrawable.setColorFilter(filter);
                    break;

                case 2:
                    iColor = 0xAAEDA102;

                    filter = new PorterDuffColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);

                    baseDrawable.setColorFilter(filter);
                    break;
                case 4:

                    filter = new PorterDuffColorFilter(0xFFEDA102, PorterDuff.Mode.SRC_ATOP);

                    baseDrawable.setColorFilter(filter);
                    break;
            }
        } else {
            // At rest, mode 4 keeps an opaque SRC_ATOP filter, while the other modes drop the
            // filter and restore full alpha.
            if (mode != 4) {
                baseDrawable.setColorFilter(null);
                baseDrawable.setAlpha(255);
            } else {
                PorterDuffColorFilter filter = new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.SRC_ATOP);

                baseDrawable.setColorFilter(filter);
            }
        }

        // Filters are set first so the superclass draws with them.
        super.onDraw(canvas);
    }

}
