/*
 * Shows four service-order lists as swipeable pages under a tab bar. The tab adapter builds one
 * title per fragment, and a tab click moves the pager. The pager's page-selected callback then
 * moves the indicator through a FragmentContainerHelper, so both ways of navigating go through the
 * ViewPager. Between init and onDestroy the activity listens on EventBus for order refreshes and
 * reloads the visible page and the first page when one arrives.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralratro.app.common.adapter.LazyViewPagerAdapter;
import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.BaseFragment;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.event.RefreshOrderEvent;
import com.ralratro.app.medical.ui.mine.fragment.MyServiceFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyServiceActivity extends BaseActivity {

    private MagicIndicator indicatorFl;
    private ViewPager containerVp;

    private CommonNavigator navigator;
    /**
     * Page position and fragment argument differ: pages 0 to 3 carry the arguments 0, 1, 3 and 4,
     * so no page has the value 2. The tab count, the pager adapter and refreshOrder all share this
     * list, so adding a page here also adds a tab.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {{
        add(MyServiceFragment.newInstance(0));
        add(MyServiceFragment.newInstance(1));
        add(MyServiceFragment.newInstance(3));
        add(MyServiceFragment.newInstance(4));
    }};

    public static void open(Context context) {
        context.startActivity(new Intent(context, MyServiceActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_service;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init, so the bus drops its reference to the activity
        // before teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads the visible page, and the first page unless it is the visible one, so page 0 is
     * never reloaded twice. For example, on page 2 the fragments at 2 and 0 reload. The casts need
     * each list entry to be a BaseFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(RefreshOrderEvent event) {
        ((BaseFragment) fragmentList.get(containerVp.getCurrentItem())).onLazyLoad();
        if (containerVp.getCurrentItem() != 0) {
            ((BaseFragment) fragmentList.get(0)).onLazyLoad();
        }
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setMidTitle("我的服务");
        indicatorFl = findViewById(R.id.fl_my_service_indicator);
        containerVp = findViewById(R.id.vp_my_service_container);

        navigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs over the full width instead of letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Titles follow the page index, not the fragment argument, and any index from 3
                // upward gets the last title.
                String text = index == 0 ? "全部" : (index == 1 ? "待服务" : (index == 2 ? "服务中" : "待提交"));
                SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context);
                pagerTitleView.setText(text);
                pagerTitleView.setTextSize(16f);
                pagerTitleView.setSelectedColor(AppUtils.getIdColor(R.color.color1FA62B));
                pagerTitleView.setNormalColor(AppUtils.getIdColor(R.color.color666666));
                ViewUtils.setOnClickListener(pagerTitleView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click only moves the pager, and the indicator follows through the
                        // page-change listener set below.
                        containerVp.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(AppUtils.getIdColor(R.color.color1FA62B));
                indicator.setLineHeight(AppUtils.getIdDimenOfPx(R.dimen.dp2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // A negative offset makes the line reach past the title text on each side.
                indicator.setXOffset(-AppUtils.getIdDimenOfPx(R.dimen.dp16));
                return indicator;
            }
        });
        indicatorFl.setNavigator(navigator);

        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(indicatorFl);
        // With zero tension the overshoot curve has no overshoot, so the indicator settles in 300
        // ms without bouncing.
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(0));
        fragmentContainerHelper.setDuration(300);

        containerVp.setAdapter(new LazyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        containerVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only selection is forwarded, not scroll offsets, so the indicator moves once a
                // page is chosen instead of tracking a drag.
                fragmentContainerHelper.handlePageSelected(position);
            }
        });
    }

    @Override
    public IView createView() {
        return null;
    }
}
