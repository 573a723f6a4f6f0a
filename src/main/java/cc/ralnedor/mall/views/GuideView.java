/*
 * Builds an overlay that is attached to the activity's decor view, so it covers the whole window,
 * and places a content view relative to a target view. The builder a sets the target, content,
 * direction, background color, shape and tap listener on a private GuideView. c() positions the
 * content from the target's window location and attaches the overlay; b() detaches it. The context
 * must be an Activity, because c() casts it to reach the window.
 */
package cc.ralnedor.mall.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导: a layer over the whole window with a content view beside a target view. A tap on the
 * layer reports to the listener. Built through the builder under the names its callers use:
 * GuideView.a.a(ctx).a(target).b(content).a(direction).a(bgColor).a(shape).a(listener).a(), then
 * c() shows and b() hides.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        TOP
    }

    public enum MyShape {
        RECT
    }

    /** 点击引导层 */
    public interface b {
        void a();
    }

    private View targetView;
    private View contentView;
    private Direction direction = Direction.TOP;
    private MyShape shape = MyShape.RECT;
    private b listener;

    private GuideView(Context context) {
        super(context);
        // The overlay is clickable itself, so taps on it do not reach the views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** 隐藏 */
    public void b() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** 显示: the content sits above the target (Direction.TOP), at the target's left. */
    public void c() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] target = new int[2];
        // Window coordinates serve directly as margins, because the overlay fills the decor view.
        targetView.getLocationInWindow(target);
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = target[0];
        // Puts the content's bottom at the target's top. A target at y=300 with content 120 tall
        // gives a top margin of 180, and the margin is clamped to 0 when the content is taller
        // than the space above.
        lp.topMargin = Math.max(0, target[1] - contentView.getMeasuredHeight());
        // A repeated c() adds nothing twice, and the views keep their first position because the
        // new margins are used only when adding.
        if (contentView.getParent() == null) {
            addView(contentView, lp);
        }
        if (getParent() == null) {
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Builder */
    public static class a {
        private GuideView guideView;

        private a(Context context) {
            guideView = new GuideView(context);
        }

        public static a a(Context context) {
            return new a(context);
        }

        /** 目标视图 */
        public a a(View target) {
            guideView.targetView = target;
            return this;
        }

        /** 引导内容 */
        public a b(View content) {
            guideView.contentView = content;
            return this;
        }

        public a a(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        /** 背景色 */
        public a a(int color) {
            guideView.setBackgroundColor(color);
            return this;
        }

        public a a(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public a a(b listener) {
            guideView.listener = listener;
            return this;
        }

        public GuideView a() {
            return guideView;
        }
    }
}
