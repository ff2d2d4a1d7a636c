package com.ralratro.app.medical.http;

import com.ralratro.app.medical.bean.DepartmentBean;
import com.ralratro.app.medical.bean.JobBean;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * 描述：ICommon
 */
public interface ICommon {

    /** 认证页面信息 获取科室 */
    @POST("api/expertAuth/getRoom")
    Observable<DepartmentBean> getDepartment();

    /** 认证页面信息 获取职称 */
    @POST("api/expertAuth/getJob")
    Observable<JobBean> getJob();
}
