/*
 * Collects a feedback report made of a type from a radio group, up to 200 characters of text and
 * one to three images, then sends it in two stages. Pressing submit uploads every selected image
 * through the presenter at once; the upload callbacks count completions and gather image ids, and
 * the last one to arrive calls confirm, which sends the type, the text and the comma-joined ids.
 * The submit button is enabled only while text, type and at least one image are all present. An
 * inner adapter shows the chosen images plus an add tile until three are picked.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.EditTextUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionSettingPageUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.FeedbackPresenter;
import com.ralratro.app.medical.ui.mine.view.IFeedbackView;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity<MineModel, IFeedbackView, FeedbackPresenter> implements IFeedbackView {

    /**
     * Request code passed to the image picker and matched in onActivityResult, so results for
     * other requests are ignored.
     */
    private static final int REQUEST_SELECT_PIC = 257;
    private EditText contentEt;

    private TextView contentLengthTv;

    private BaseQuickRecyclerView voucherRv;

    private VoucherAdapter voucherAdapter;

    /**
     * Local paths of the picked images. The 3 is only the initial capacity: the limit of three
     * comes from selectVoucher asking the picker for at most 3 minus the current size, and from
     * the adapter hiding the add tile at three.
     */
    private List<String> voucherList = new ArrayList<>(3);

    /**
     * Stays -1 until a radio button is checked, then holds 1 to 4; modifySubmitStatus and confirm
     * both treat -1 as not chosen.
     */
    private int feedbackType = -1;

    /**
     * Number of uploads in the current round that have reported back, either way; when it equals
     * voucherList.size() the round is over and confirm runs.
     */
    private int complateCount = 0;

    private int uploadSuccess = 0;

    /**
     * Ids from successful uploads, in the order their success callbacks arrive rather than the
     * order the images were picked.
     */
    private List<String> uploadSuccessIdList = new ArrayList<>();

    public static void open(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void init() {

        setMidTitle("意见反馈");

        setRightText(R.string.submit);

        // Text, type and images all start empty, so submit starts disabled until
        // modifySubmitStatus sees all three.
        setConfirmDisable();

        showRightText(true);

        contentEt = findViewById(R.id.et_feedback_content);
        contentLengthTv = findViewById(R.id.tv_feedback_content_length);
        voucherRv = findViewById(R.id.rv_feedback_upload_voucher);
        voucherAdapter = new VoucherAdapter();
        voucherRv.setAdapter(voucherAdapter);

        // The 200-character cap keeps the counter below from ever showing more than 200 over 200.
        contentEt.setFilters(new InputFilter[]{
                EditTextUtils.getLengthFilter(200), EditTextUtils.getEmojiFilter("暂不支持Emoji表情")
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s)) {

                    // For example, typing "abc" shows 3/200.
                    contentLengthTv.setText(String.format("%d/200", s.length()));

                } else {

                    contentLengthTv.setText("0/200");
                }

                // Runs on every edit, so clearing the text disables submit again.
                modifySubmitStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Submit starts the uploads rather than sending the report; confirm runs later from the
        // upload callbacks.
        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadFile();
            }
        });

        RadioGroup radioGroup = findViewById(R.id.rg_feed_back_type);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to 1 to 4; an id matching no case keeps the previous type.
                switch (checkedId) {
                    case R.id.rb_feedback_proposal:

                        feedbackType = 1;
                        break;
                    case R.id.rb_feedback_seek_help:
                        feedbackType = 2;
                        break;

                    case R.id.rb_feedback_opinion:

                        feedbackType = 3;
                        break;

                    case R.id.rb_feedback_error:

                        feedbackType = 4;
                        break;
                }

                modifySubmitStatus();
            }
        });
    }

    @Override
    public void onComplete() {

    }

    /**
     * 修改按钮状态
     */
    private void modifySubmitStatus() {

        // Submit is enabled only when the text is non-empty, a type is chosen and at least one
        // image is picked; any missing one disables it.
        boolean isSelectedType = feedbackType != -1;

        if (TextUtils.isEmpty(contentEt.getText()) || !isSelectedType || voucherList.size() <= 0) {

            setConfirmDisable();

        } else {

            setConfirmEnable();
        }
    }

    @Override
    public IFeedbackView createView() {
        return this;
    }

    /**
     * 上传图片
     */
    private void uploadFile() {

        // The dialog stays open until onError or confirmResult closes it, or until the empty-list
        // branch below, or confirm() after failed uploads, does.
        showLoadingDialog();

        // Every image is uploaded at once, without waiting; each result comes back through
        // uploadImgSuccess or uploadImgFail.
        if (voucherList.size() > 0) {

            // each submit counts its own round of uploads
            complateCount = 0;
            uploadSuccess = 0;
            uploadSuccessIdList.clear();

            // The size is read once before the loop, so the number of uploads matches the count
            // the callbacks compare against.
            for (int i = 0, len = voucherList.size(); i < len; i++) {

                presenter.upload(voucherList.get(i));
            }

        } else {

            closeLoadingDialog();

            ToastUtils.show(R.string.upload_voucher);
        }
    }

    /**
     * 确认提交
     */
    private void confirm() {

        // Checks again what the button gate already checks, because confirm is reached from the
        // upload callbacks and not from the button.
        if (feedbackType == -1) {

            ToastUtils.show(R.string.selected_feedback_type);

            return;
        }

        String contentStr = contentEt.getText().toString();

        if (TextUtils.isEmpty(contentStr)) {

            ToastUtils.show(R.string.describe_problem);

            return;
        }

        if (voucherList.size() == 0) {

            ToastUtils.show(R.string.upload_voucher);

            return;
        }

        // Images are required, so a round in which every upload failed sends nothing.
        if (uploadSuccessIdList.isEmpty()) {

            closeLoadingDialog();

            ToastUtils.show(R.string.request_data_error);

            return;
        }

        showLoadingDialog();

        // Joins the ids with commas: ids a and b become "a,b" once the trailing comma is removed
        // below.
        StringBuilder sb = new StringBuilder();

        // Only successful uploads have ids, so this can list fewer ids than there are images.
        for (int i = 0; i < uploadSuccessIdList.size(); i++) {

            sb.append(uploadSuccessIdList.get(i));
            sb.append(",");
        }

        // After the empty-list check above there is at least one id here, so the builder ends with
        // a comma to remove.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }


        presenter.confirm(feedbackType, contentStr, sb.toString());
    }

    private void requestPermission() {

        // Only asks when storage read access is not yet granted; otherwise the picker opens
        // straight away.
        if (!PermissionUtils.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            PermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {

                    selectVoucher();
                }

                @Override
                public void onDenied(List<String> deniedList) {

                    ToastUtils.show("请打开读取文件权限，否则无法选择凭证");

                    // A denial, which may be for good, leads to the system permission page, where
                    // the user can still grant it.
                    new PermissionSettingPageUtils(FeedBackActivity.this).jumpPermissionPage();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else {

            selectVoucher();
        }
    }

    private void selectVoucher() {

        // The picker may return only as many images as there is room for: with one image already
        // chosen it allows 2. The add tile is only shown below three, so this is at least 1.
        ImageSelectorUtils.loadImage(this, false, 3 - voucherList.size(), REQUEST_SELECT_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // New paths are appended to those already chosen, then the list and the submit state are
        // refreshed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PIC && data != null) {

            voucherList.addAll(Matisse.obtainPathResult(data));

            voucherAdapter.notifyDataSetChanged();

            modifySubmitStatus();
        }
    }

    @Override
    public void onError(Throwable exception) {

        // Only closes the dialog; the counters are reset at the start of the next submit.
        closeLoadingDialog();
    }

    @Override
    public void uploadImgSuccess(UploadBean responseBody) {

        // A success counts toward the round and records the image id from the response.
        complateCount++;

        uploadSuccess++;

        uploadSuccessIdList.add(responseBody.getData().getImageId());

        // Exact equality with the list size means only the last callback of the round calls
        // confirm.
        if (complateCount == voucherList.size()) {

            confirm();
        }
    }

    @Override
    public void uploadImgFail(UploadBean responseBody) {

        // A failure still counts toward the round, so confirm runs even when some uploads fail,
        // but it adds no id.
        complateCount++;

        if (complateCount == voucherList.size()) {

            confirm();
        }
    }

    @Override
    public void confirmResult() {

        // The report was accepted, so the dialog is closed and the screen finishes.
        closeLoadingDialog();

        finish();
    }

    /**
     * Shows one tile per image plus an add tile while fewer than three are picked: two images give
     * three items (two images, then add), three images give three images with no add tile, and
     * none gives just the add tile.
     */
    private class VoucherAdapter extends RecyclerView.Adapter<BaseQuickViewHolder> {

        private static final int VIEWTYPE_VOUCHER_ADD = 1;

        private static final int VIEWTYPE_VOUCHER_NORMAL = 2;

        @NonNull
        @Override
        public BaseQuickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new BaseQuickViewHolder(
                    LayoutInflater.from(FeedBackActivity.this).inflate(layoutId(viewType), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final BaseQuickViewHolder holder, final int position) {

            // The add tile's position is past the end of the list, so it is bound with an empty
            // path.
            covert(holder, voucherList.size() > 0 && voucherList.size() > position ? voucherList.get(position) : "", position);
        }

        @Override
        public int getItemViewType(int position) {

            // The add tile is always the position just after the last image, and exists only below
            // three images.
            if (voucherList.size() < 3) {

                if (voucherList.size() == 0) {

                    return VIEWTYPE_VOUCHER_ADD;
                }

                if (position == voucherList.size()) {

                    return VIEWTYPE_VOUCHER_ADD;
                }
            }

            return VIEWTYPE_VOUCHER_NORMAL;
        }

        @Override
        public int getItemCount() {

            // Three minus the size is zero only at three images, which drops the extra add tile.
            return 3 - voucherList.size() == 0 ? voucherList.size() : voucherList.size() + 1;
        }

        private void covert(BaseQuickViewHolder holder, final String item, final int position) {
            // The view type is worked out again from the position to choose which views to wire
            // up.
            int viewType = getItemViewType(position);
            if (viewType == VIEWTYPE_VOUCHER_ADD) {

                final FrameLayout fl = holder.getView(R.id.fl_adapter_voucher_add);
                // Runs after layout so the measured width is known, then sets the height to that
                // width to make the tile square.
                fl.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = fl.getMeasuredWidth();
                        ViewGroup.LayoutParams params = fl.getLayoutParams();
                        params.height = w;
                        fl.setLayoutParams(params);
                    }
                });

                ViewUtils.setOnClickListener(fl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        requestPermission();
                    }
                });

            } else {

                final ImageView iv = holder.getView(R.id.iv_adapter_voucher);

                // The image view is also made square after layout, and the image is loaded only
                // once it has its final size.
                iv.post(new Runnable() {
                    @Override
                    public void run() {

                        ViewGroup.LayoutParams params = iv.getLayoutParams();
                        params.height = iv.getMeasuredWidth();
                        iv.setLayoutParams(params);

                        GlideUtils.loadWithActivity(item, FeedBackActivity.this, iv);
                    }
                });

                ViewUtils.setOnClickListener(holder.getView(R.id.iv_adapter_voucher_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes by path value, so if the same path was picked twice only its
                        // first copy goes; the list and submit state are then refreshed.
                        voucherList.remove(item);
                        voucherAdapter.notifyDataSetChanged();

                        modifySubmitStatus();
                    }
                });
            }
        }

        /**
         * The add type gets the add-tile layout; every other type gets the image layout.
         */
        private int layoutId(int viewType) {

            switch (viewType) {

                case VIEWTYPE_VOUCHER_ADD:

                    return R.layout.adapter_voucher_add;

                default:

                    return R.layout.adapter_voucher;
            }
        }
    }
}
