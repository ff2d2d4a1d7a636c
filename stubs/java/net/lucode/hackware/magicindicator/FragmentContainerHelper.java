// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from this app's calls.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the selection of its indicators to a selected page: the titles change at once, the
 * indicator slides there over the duration with the interpolator.
 */
public class FragmentContainerHelper {

    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();
    private ValueAnimator mScrollAnimator;
    private int mLastSelectedIndex;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private int mDuration = 150;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        mMagicIndicators.add(magicIndicator);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void handlePageSelected(int selectedIndex) {
        if (selectedIndex == mLastSelectedIndex) {
            return;
        }
        float from = mLastSelectedIndex;
        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            from = (float) mScrollAnimator.getAnimatedValue();
            mScrollAnimator.cancel();
        }
        mLastSelectedIndex = selectedIndex;
        for (MagicIndicator magicIndicator : mMagicIndicators) {
            magicIndicator.onPageSelected(selectedIndex);
        }
        mScrollAnimator = ValueAnimator.ofFloat(from, selectedIndex);
        mScrollAnimator.setInterpolator(mInterpolator);
        mScrollAnimator.setDuration(mDuration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int position = (int) Math.floor(value);
                for (MagicIndicator magicIndicator : mMagicIndicators) {
                    magicIndicator.onPageScrolled(position, value - position);
                }
            }
        });
        // Only onPageSelected and onPageScrolled reach the indicators in this stub, while
        // MagicIndicator's helper also reports scroll-state changes (settling, then idle) around
        // this animation.
        mScrollAnimator.start();
    }
}
