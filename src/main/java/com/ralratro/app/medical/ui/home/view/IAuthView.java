/*
 * Callbacks through which the certification presenter delivers the job and department lists and
 * submit completion. Upload results arrive through the inherited IUploadImgView.
 */
package com.ralratro.app.medical.ui.home.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.DepartmentBean;
import com.ralratro.app.medical.bean.JobBean;
import com.ralratro.app.medical.ui.mine.view.IUploadImgView;

public interface IAuthView extends IView, IUploadImgView {
    void getJob(JobBean bean);   //获取职务信息
    void getDepartment(DepartmentBean bean);  //获取科室信息
    void submitSuccess();  //提交完成
}
