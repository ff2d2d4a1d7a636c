// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written from this app's calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

/**
 * A dialog at the bottom with up to three linked wheels under a bar of cancel and confirm. Choosing
 * in a wheel refills the wheels after it from the first item. Confirm calls the listener with the
 * chosen indices (returnData) and closes the dialog.
 */
public class OptionsPickerView extends Dialog {

    private final OnOptionsSelectListener mListener;
    private final WheelView[] mWheels = new WheelView[3];
    private final TextView mSubmitView;
    private final int mOption1;
    private final int mOption2;
    private final int mOption3;
    private List<?> mOptions1Items;
    private List<? extends List<?>> mOptions2Items;
    private List<? extends List<? extends List<?>>> mOptions3Items;

    /**
     * Shows as a Dialog here; in the library the picker is by default laid over the activity's
     * decor view rather than shown in a dialog.
     */
    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context);
        mListener = builder.listener;
        mOption1 = builder.option1;
        mOption2 = builder.option2;
        mOption3 = builder.option3;
        float density = builder.context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        FrameLayout titleBar = new FrameLayout(builder.context);
        titleBar.setBackgroundColor(builder.titleBgColor);
        TextView cancelView = barButton(builder.cancelText, builder.cancelColor, builder.subCalSize, padding);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.addView(cancelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        mSubmitView = barButton(builder.submitText, builder.submitColor, builder.subCalSize, padding);
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        titleBar.addView(mSubmitView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        View divider = new View(builder.context);
        // dividerColor only colours this line under the bar here; in the library it colours the
        // lines around the wheels' selected row.
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout wheelRow = new LinearLayout(builder.context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mWheels.length; i++) {
            mWheels[i] = new WheelView(builder.context);
            mWheels[i].setCyclic(false);
            // Through this stub's WheelView every row takes this colour, and only from API 29; in
            // the library only the centre row does, and the other rows use textColorOut.
            mWheels[i].setTextColorCenter(builder.textColorCenter);
            mWheels[i].setTextSize(builder.contentTextSize);
            wheelRow.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        mWheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The second and third wheels go back to their first item here; the library by
                // default keeps their index, cut to the new list's last item.
                fillSecond(0, 0);
            }
        });
        mWheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The third wheel likewise restarts at 0 here, where the library by default keeps
                // its index within the new list.
                fillThird(0);
            }
        });
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barButton(String text, int color, int sizeSp, int padding) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    /**
     * The items of each wheel: options2Items.get(i) are the second wheel's items while the first
     * wheel shows item i, options3Items.get(i).get(j) the third's while the first two show i and j.
     * A null list leaves its wheel out. The builder's selection is applied.
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mWheels[0].setAdapter(new ArrayWheelAdapter<>(options1Items));
        mWheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mWheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(mOption1, mOption2, mOption3);
    }

    /** Shows these indices (each kept within its wheel) in the wheels. */
    public void setSelectOptions(int option1, int option2, int option3) {
        mWheels[0].setCurrentItem(option1);
        fillSecond(option2, option3);
    }

    /** Calls the listener with the indices the wheels show. */
    public void returnData() {
        if (mListener != null) {
            mListener.onOptionsSelect(mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(), mWheels[2].getCurrentItem(), mSubmitView);
        }
    }

    private void fillSecond(int option2, int option3) {
        if (mOptions2Items != null) {
            int first = mWheels[0].getCurrentItem();
            List<?> items = first < mOptions2Items.size() ? mOptions2Items.get(first) : null;
            mWheels[1].setAdapter(new ArrayWheelAdapter<>(items == null ? Collections.emptyList() : items));
            mWheels[1].setCurrentItem(option2);
        }
        fillThird(option3);
    }

    private void fillThird(int option3) {
        if (mOptions3Items != null) {
            int first = mWheels[0].getCurrentItem();
            int second = mWheels[1].getCurrentItem();
            List<? extends List<?>> lists = first < mOptions3Items.size() ? mOptions3Items.get(first) : null;
            List<?> items = lists != null && second < lists.size() ? lists.get(second) : null;
            mWheels[2].setAdapter(new ArrayWheelAdapter<>(items == null ? Collections.emptyList() : items));
            mWheels[2].setCurrentItem(option3);
        }
    }
}
