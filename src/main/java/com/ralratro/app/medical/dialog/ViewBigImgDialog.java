/*
 * Shows a full-width, dimmed pager of images loaded from URL strings and opened at a chosen index.
 * Every factory goes through Builder, whose create sets the list, then the index, then the
 * download flag on the new dialog. The inner adapter inflates each page on demand and loads its
 * image there. Tapping the photo closes the dialog. When downloads are enabled, the page hands its
 * URL to DCIMDownloadService once write-storage permission is confirmed.
 */
package com.ralratro.app.medical.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.PhotoViewPager;
import com.ralratro.app.common.widget.photoview.OnPhotoTapListener;
import com.ralratro.app.common.widget.photoview.PhotoView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.service.DCIMDownloadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：ViewBigImgDialog
 */
public class ViewBigImgDialog extends BaseDialog {
    private List<String> imgList = new ArrayList<>();
    private ImgAdapter imgAdapter;
    private boolean isShowDownload = false;

    private ViewBigImgDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 静态工厂
     */
    public static ViewBigImgDialog createFactory(Context context, int currentIndex, boolean isShowDownload, String... imgs) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so calling with no images
        // gives an empty list and zero pages.
        return createFactory(context, currentIndex, Arrays.asList(imgs), isShowDownload);
    }

    /**
     * 静态工厂
     */
    public static ViewBigImgDialog createFactory(Context context, int currentIndex, ArrayList<String> dataBeans) {
        // This overload never sets the download flag, so Builder's default of false hides the
        // download button.
        return new ViewBigImgDialog.Builder().setIndex(currentIndex)
                .setDataBeans(dataBeans).create(context);
    }

    public static ViewBigImgDialog createFactory(Context context, int currentIndex, List<String> dataBeans, boolean isShowDownload) {
        return new Builder().setIndex(currentIndex).setDataBeans(dataBeans).setShowDownload(isShowDownload).create(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_view_big_img;
    }

    @Override
    protected void initView(View view) {
        PhotoViewPager photoViewPage = findViewById(R.id.vp_dialog_view_big_img);
        imgAdapter = new ImgAdapter();
        photoViewPage.setAdapter(imgAdapter);
    }

    public void setImgList(List<String> imgList) {
        // The caller's list reference is stored without copying, so the pager shows later edits to
        // that list after the next notifyDataSetChanged.
        this.imgList = imgList;
        // imgAdapter is created in initView, so this call depends on initView having run before
        // setImgList.
        imgAdapter.notifyDataSetChanged();
    }

    public void setCurrentIndex(int currentIndex) {
        PhotoViewPager photoViewPage = findViewById(R.id.vp_dialog_view_big_img);
        // Passing false jumps straight to the page without a scroll animation.
        photoViewPage.setCurrentItem(currentIndex, false);
    }

    public void setShowDownload(boolean isShowDownload) {
        this.isShowDownload = isShowDownload;
    }

    private class ImgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return imgList == null ? 0 : imgList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_view_big_img, null);
            PhotoView photoView = view.findViewById(R.id.iv_adapter_view_big_img);
            photoView.setScaleMode(257);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // Tapping anywhere on the photo closes the whole dialog, not just the page.
                    dismiss();
                }
            });
            // Each page loads the URL at its own position from imgList.
            GlideUtils.loadWithActivity(imgList.get(position), getOwnerActivity(), photoView);

            // The flag is read only when a page is instantiated, so pages built before
            // setShowDownload keep their earlier visibility.
            ViewUtils.setVisible(view.findViewById(R.id.iv_adapter_view_big_img_download), isShowDownload);
            if (isShowDownload)
                ViewUtils.setOnClickListener(view.findViewById(R.id.iv_adapter_view_big_img_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If permission is missing it is requested first; onDenied is empty, so a
                        // refusal simply drops the download.
                        if (!PermissionUtils.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                                @Override
                                public void onGranted() {
                                    downloadFile(position);
                                }

                                @Override
                                public void onDenied(List<String> permission) {
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            downloadFile(position);
                        }
                    }
                });

            container.addView(view);
            // The page view is its own key, which is why isViewFromObject compares identity and
            // destroyItem casts the key back to View.
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * The URL goes to DCIMDownloadService under the extra key "url", so the service must read that
     * same key.
     */
    private void downloadFile(int position) {
        Intent intent = new Intent(getContext(), DCIMDownloadService.class);
        intent.putExtra("url", imgList.get(position));
        getContext().startService(intent);
    }

    @Override
    public float getDimAmount() {
        return .8f;
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    public static class Builder {
        private List<String> dataBeans;

        private int index = 0;

        private boolean isShowDownload = false;

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDataBeans(List<String> dataBeans) {
            this.dataBeans = dataBeans;
            return this;
        }

        public Builder setShowDownload(boolean isShowDownload) {
            this.isShowDownload = isShowDownload;
            return this;
        }

        public ViewBigImgDialog create(Context context) {
            ViewBigImgDialog dialog = new ViewBigImgDialog(context);
            // The list is set before the index so that the pager has pages when setCurrentIndex
            // runs.
            dialog.setImgList(dataBeans);
            dialog.setCurrentIndex(index);
            dialog.setShowDownload(isShowDownload);
            return dialog;
        }
    }
}
