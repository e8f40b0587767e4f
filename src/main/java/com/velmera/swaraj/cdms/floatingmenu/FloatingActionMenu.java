package com.velmera.swaraj.cdms.floatingmenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A floating menu: a round "+" button at the bottom and, above it, the item views declared as
 * children in the layout (FloatingActionButtons). The items show only while the menu is open;
 * the button toggles it. Clicks on items do not close the menu; the screens close it themselves.
 */
public class FloatingActionMenu extends LinearLayout {

    /**
     * Told every time the menu opens or closes.
     */
    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    private static final long ANIMATION_MS = 200;

    private ImageButton menuButton;
    private boolean opened;
    private OnMenuToggleListener toggleListener;

    public FloatingActionMenu(Context context) {
        super(context);
        init();
        // Built in code there is no inflation to finish, so the button is added at once.
        addView(menuButton);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new ImageButton(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(FloatingActionButton.DEFAULT_COLOR);
        menuButton.setBackground(circle);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.END;
        menuButton.setLayoutParams(params);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's children are the items; the menu button goes last, below them.
        addView(menuButton);
        showItems(false, false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    private void open(boolean animate) {
        if (opened) {
            return;
        }
        opened = true;
        showItems(true, animate);
        notifyToggle();
    }

    public void close(boolean animate) {
        if (!opened) {
            return;
        }
        opened = false;
        showItems(false, animate);
        notifyToggle();
    }

    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        this.toggleListener = listener;
    }

    private void notifyToggle() {
        if (toggleListener != null) {
            toggleListener.onMenuToggle(opened);
        }
    }

    private void showItems(final boolean show, boolean animate) {
        menuButton.setRotation(show ? 45 : 0);
        for (int i = 0; i < getChildCount(); i++) {
            final View item = getChildAt(i);
            if (item == menuButton) {
                continue;
            }
            item.animate().cancel();
            if (!animate) {
                item.setAlpha(1f);
                item.setVisibility(show ? VISIBLE : GONE);
            } else if (show) {
                item.setAlpha(0f);
                item.setVisibility(VISIBLE);
                item.animate().alpha(1f).setDuration(ANIMATION_MS);
            } else {
                item.animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        item.setVisibility(GONE);
                        item.setAlpha(1f);
                    }
                });
            }
        }
    }
}
