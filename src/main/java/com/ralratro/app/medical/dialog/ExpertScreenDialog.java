/*
 * Popup list for choosing one filter string. The caller fills it with setData, and the chained
 * setters configure color, width and the listener. Tapping a row moves the highlight, passes the
 * row's text to OnExpertScreenListClickListener, and closes the popup. The adapter reads
 * selectedIndex and selectedColor at bind time, so both must be set before rows are drawn. Every
 * setter that touches the adapter or list view needs initView to have run first.
 */
package com.ralratro.app.medical.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.ralratro.app.common.base.BasePopupWindow;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;

import java.util.List;

/**
 * @Description: 筛选
 */
public class ExpertScreenDialog extends BasePopupWindow {
    private BaseQuickRecyclerView screenListRv;
    private ExpertScreenAdapter expertScreenAdapter;
    /**
     * Starts at 0, so the first row is highlighted before any tap. The -1 check in the click
     * handler means a negative value can stand for no selection.
     */
    private int selectedIndex = 0;
    private @ColorInt
    int selectedColor;
    private OnExpertScreenListClickListener onExpertScreenListClickListener;

    /**
     * True when the adapter holds no rows, such as before setData or after an empty list. The
     * caller can use this to decide whether to fetch the filters again.
     */
    public boolean isNeedReLoad() {
        return expertScreenAdapter.getItemCount() == 0;
    }

    public ExpertScreenDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(View rootView) {
        screenListRv = findViewById(R.id.rv_dialog_expert_screen);
        expertScreenAdapter = new ExpertScreenAdapter();
        screenListRv.setAdapter(expertScreenAdapter);
        expertScreenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String item, int pos) {
                // Tapping the highlighted row returns early, so there is no callback and no
                // dismiss, and the popup stays open.
                if (selectedIndex == pos) {
                    return;
                }
                // Both the old and new rows are refreshed so covert repaints them. Selecting 3
                // while 0 is highlighted redraws 0 plain and 3 highlighted.
                int lastIndex = selectedIndex;
                selectedIndex = pos;
                if (lastIndex != -1) {
                    expertScreenAdapter.notifyItemChanged(lastIndex);
                }
                expertScreenAdapter.notifyItemChanged(selectedIndex);
                if (onExpertScreenListClickListener != null) {
                    onExpertScreenListClickListener.onItemClick(item);
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_expert_screen;
    }

    /**
     * Replaces the rows but keeps selectedIndex, so the same position stays highlighted in the new
     * list.
     */
    public ExpertScreenDialog setData(List<String> list) {
        expertScreenAdapter.update(list);
        return this;
    }

    public ExpertScreenDialog setBgColor(@ColorInt int color) {
        screenListRv.setBackgroundColor(color);
        return this;
    }

    public ExpertScreenDialog setDialogWidth(int width) {
        setWidth(width);
        return this;
    }

    /**
     * Only sets the field; rows already bound keep their old color until they are rebound.
     */
    public ExpertScreenDialog setSelectedColor(@ColorInt int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public ExpertScreenDialog setOnExpertScreenListClickListener(OnExpertScreenListClickListener onExpertScreenListClickListener) {
        this.onExpertScreenListClickListener = onExpertScreenListClickListener;
        return this;
    }

    private class ExpertScreenAdapter extends BaseQuickAdapter<String> {
        @Override
        protected void covert(BaseQuickViewHolder holder, String s, int position) {
            TextView textView = holder.getView(R.id.tv_adapter_dialog_expert_screen);
            textView.setText(s);
            // The selected row gets selectedColor with white text; the others get a transparent
            // background and dark text.
            textView.setBackgroundColor(position == selectedIndex ? selectedColor : AppUtils.getIdColor(R.color.color00000000));
            textView.setTextColor(position == selectedIndex ? AppUtils.getIdColor(R.color.colorFFFFFF) : AppUtils.getIdColor(R.color.color333333));
        }

        @Override
        protected int layoutId(int viewType) {
            return R.layout.adapter_dialog_expert_screen;
        }
    }

    public interface OnExpertScreenListClickListener {
        void onItemClick(String item);
    }
}
