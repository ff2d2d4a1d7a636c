package com.ralratro.app.common.widget.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Bottom bar of the home screen with the tabs 首页, 消息 and 我的, in the order of the home pages.
 * A tap on a tab shows its page without a scroll animation, and the tab of the shown page is
 * highlighted in green.
 */
public class NavigationBar extends LinearLayout {

    private static final String[] TITLES = {"首页", "消息", "我的"};

    private static final int COLOR_SELECTED = Color.parseColor("#1FA62B");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private ViewPager viewPager;

    public NavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{COLOR_SELECTED, COLOR_NORMAL});
        for (int i = 0; i < TITLES.length; i++) {
            addView(createTab(context, i, colors), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selectTab(0);
    }

    private View createTab(Context context, final int index, ColorStateList colors) {
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = dp(5);
        tab.setPadding(0, padding, 0, padding);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(createIcon(index, colors));
        tab.addView(icon, new LayoutParams(dp(22), dp(22)));

        TextView title = new TextView(context);
        title.setText(TITLES[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setTextColor(colors);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        tab.addView(title, titleParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // Paging is by tab only, so the page is shown at once.
                    viewPager.setCurrentItem(index, false);
                }
                selectTab(index);
            }
        });
        return tab;
    }

    /**
     * Plain placeholder icons told apart by shape: a rounded square (home), a filled circle
     * (message) and a ring (mine), coloured like the title.
     */
    private GradientDrawable createIcon(int index, ColorStateList colors) {
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(dp(22), dp(22));
        if (index == 0) {
            icon.setShape(GradientDrawable.RECTANGLE);
            icon.setCornerRadius(dp(5));
            icon.setColor(colors);
        } else if (index == 1) {
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(colors);
        } else {
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(Color.TRANSPARENT);
            icon.setStroke(dp(3), colors);
        }
        return icon;
    }

    /**
     * Links the bar to the home pages: a tab tap shows its page, and a page change selects its tab.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
