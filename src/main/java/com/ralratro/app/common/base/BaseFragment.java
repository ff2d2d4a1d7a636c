package com.ralratro.app.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.medical.R;

/**
 * initWidget() runs once the view exists. onLazyLoad() runs the first time the view exists and the
 * fragment is visible to the user (in a LazyViewPagerAdapter: when its page is selected), and
 * again after the view was destroyed and created anew.
 */
public abstract class BaseFragment<M extends IModel, V extends IView, P extends BasePresenter<M, V>> extends Fragment {

    protected P presenter;

    private View rootView;

    private boolean isViewCreated = false;
    private boolean isLoaded = false;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) BasePresenter.newTypeArgument(getClass(), BaseFragment.class, 2);
        if (presenter != null) {
            presenter.attachView(createView());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget();
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        isLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only the view is let go: callbacks may still reach the presenter after this.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    public abstract void initWidget();

    public abstract void onLazyLoad();

    public abstract V createView();

    /**
     * Declared for the fragments that state their status bar. The host activity owns the status
     * bar (HomeActivity lays its pages under a transparent one), so they are not applied.
     */
    @ColorInt
    protected int setStatusBarColor() {
        return AppUtils.getIdColor(R.color.color1FA62B);
    }

    protected int setStatusBarBgStyle() {
        return 0;
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * For layouts that include the title bar (base_title_bar); no-ops otherwise.
     */
    protected void setMidTitle(String title) {
        TextView titleTv = findViewById(R.id.tv_common_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    protected void setMidTitleColor(@ColorInt int color) {
        TextView titleTv = findViewById(R.id.tv_common_title);
        if (titleTv != null) {
            titleTv.setTextColor(color);
        }
    }

    protected void showLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    protected void closeLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeLoadingDialog();
        }
    }
}
