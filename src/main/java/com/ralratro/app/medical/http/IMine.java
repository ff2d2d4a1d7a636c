/*
 * Retrofit declarations for the signed-in member's own area: profile details and edits, expertise,
 * schedules, the yearly package, the app version check, income, helpers, rating statistics and the
 * order list. Most methods post form-encoded fields named by their @Field annotations, and each
 * returns an RxJava Observable of a response bean. modifyPersonalMoreInfo and scheduleAdd choose
 * their last path segment at call time through @Path, so one method serves several endpoints.
 * scheduleAdd's appointId is a boxed Integer, and Retrofit leaves a field out of the form when its
 * value is null.
 */
package com.ralratro.app.medical.http;

import com.ralratro.app.medical.bean.AddHelperBean;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.GetImGroupIdBean;
import com.ralratro.app.medical.bean.MineBean;
import com.ralratro.app.medical.bean.MyAdeptBean;
import com.ralratro.app.medical.bean.MyHelperBean;
import com.ralratro.app.medical.bean.MyIncomeBean;
import com.ralratro.app.medical.bean.MySchedulingBean;
import com.ralratro.app.medical.bean.MyServiceBean;
import com.ralratro.app.medical.bean.PingjiaData;
import com.ralratro.app.medical.bean.SaveYearBean;
import com.ralratro.app.medical.bean.VersionInfoBean;
import com.ralratro.app.medical.bean.YearInfoBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 描述：IMine
 */
public interface IMine {

    //密码修改 修改个人手机号 在ILogin中

    /** 我的信息 */
    @FormUrlEncoded
    @POST("api/member/detail")
    Observable<MineBean> getMineInfo(@Field("id") int id);


    /** 帮助和反馈 */
    @FormUrlEncoded
    @POST("api/member/feedback")
    Observable<BaseBean<BaseBean.DataBean>> feedback(@Field("typeSign") int typeSign,
                                                     @Field("content") String content,
                                                     @Field("imageIds") String imageIds);

    /** 设置性别 */
    @FormUrlEncoded
    @POST("api/member/setSex")
    Observable<BaseBean<BaseBean.DataBean>> setSex(@Field("sex") int sex);

    /** 设置城市 */
    @FormUrlEncoded
    @POST("api/member/setCity")
    Observable<BaseBean<BaseBean.DataBean>> setCity(@Field("province") String province,
                                                    @Field("city") String city,
                                                    @Field("county") String county);

    /** 设置头像 */
    @FormUrlEncoded
    @POST("api/member/setAvator")
    Observable<BaseBean<BaseBean.DataBean>> setAvator(@Field("avatorUrl") String avatorUrl);

    /** im获取当前订单对应的群id */
    @FormUrlEncoded
    @POST("api/im/groupId")
    Observable<GetImGroupIdBean> getImGroupId(@Field("orderId") int orderId,
                                              @Field("orderFrom") int orderFrom);

    /** 创建订单对应的群 */
    @FormUrlEncoded
    @POST("api/im/createOrderGroupId")
    Observable<String> saveGroupId(@Field("groupId") long groupId,
                                   @Field("orderFrom") int orderFrom,
                                   @Field("orderId") int orderId,
                                   @Field("targetType") String targetType,
                                   @Field("msg_from_type") String msg_from_type);

    /** 设置从业时间 设置所在医院 设置职称 设置执业证号 */
    @FormUrlEncoded
    @POST("api/member/{uri}")
    Observable<BaseBean<BaseBean.DataBean>> modifyPersonalMoreInfo(@Path("uri") String uri,
                                                         @FieldMap Map<String, String> params);

    /** 修改简介 */
    @FormUrlEncoded
    @POST("api/member/setIntroduce")
    Observable<BaseBean<BaseBean.DataBean>> modifyIntroduction(@Field("introduce") String introduce);

    /** 设置擅长节点 */
    @FormUrlEncoded
    @POST("api/member/setSymptom")
    Observable<BaseBean> setSymptom(@Field("symptomId") String symptomId);

    /** 我擅长的信息 */
    @POST("api/member/symptom")
    Observable<MyAdeptBean> getMyAdept();

    /** 我的排班列表 */
    @FormUrlEncoded
    @POST("api/schedule/scheduleList")
    Observable<MySchedulingBean> getMyScheduling(@Field("date") String date);

    /** 某天排班列表 */
    @FormUrlEncoded
    @POST("api/schedule/scheduleDay")
    Observable<MySchedulingBean> getMySchedulingOneDay(@Field("date") String date);

    /** 取消/完成/开启 排班 */
    @FormUrlEncoded
    @POST("api/schedule/{path}")
    Observable<BaseBean<BaseBean.DataStatusBean>> scheduleAdd(@Path("path") String path,
                                                      @Field("workTime") String workTime,
                                                      @Field("type") int isMorning,
                                                      @Field("total") int total,
                                                      @Field("everyTime") int everyTime,
                                                      @Field("charge") double charge,
                                                      @Field("isOpen") int isOpen,
                                                      @Field("appointId") Integer appointId);



    /** 添加排班 */
    @FormUrlEncoded
    @POST("api/schedule/setSchedule")
    Observable<BaseBean<BaseBean.DataStatusBean>> setSchedule(@Field("mId") String mId,
                                                      @Field("appointId") String appointId,
                                                      @Field("workDate") String workDate,
                                                      @Field("charge") String charge,
                                                      @Field("startTimePart") String startTimePart,
                                                      @Field("endTimePart") String endTimePart,
                                                      @Field("serviceTimeType") String serviceTimeType,
                                                      @Field("replyTime") String replyTime,
                                                      @Field("remark") String remark);

    /** 获取年包设置 */
    @POST("api/medicalDiscount/info")
    Observable<YearInfoBean> getInfo();

    /** 保存年包设置 */
    @FormUrlEncoded
    @POST("api/medicalDiscount/save")
    Observable<SaveYearBean> saveSetting(@Field("price") String price,
                                         @Field("useCount") String useCount,
                                         @Field("remark") String remark,
                                         @Field("status") String status,
                                         @Field("recordId") String recordId);

    /** 获取APP下载信息 */
    @FormUrlEncoded
    @POST("api/version/appVersionController")
    Observable<VersionInfoBean> getVersionInfo(@Field("clientType") int clientType,
                                               @Field("numCode") String numCode);

    /** 收入列表 */
    @FormUrlEncoded
    @POST("api/member/income")
    Observable<MyIncomeBean> getIncomeList(@Field("type") int type,
                                           @Field("page") int page);

    /** 获取我的帮助人 */
    @POST("api/medicalHelper/index")
    Observable<MyHelperBean> getMyHelper();

    /** 新增帮助人 */
    @FormUrlEncoded
    @POST("api/medicalHelper/add")
    Observable<AddHelperBean> addMyHelper(@Field("name") String name,
                                          @Field("phone") String phone,
                                          @Field("sex") int sex,
                                          @Field("avator") String avator);

    /** 修改帮助人 */
    @FormUrlEncoded
    @POST("api/medicalHelper/edit")
    Observable<AddHelperBean> modifyMyHelper(@Field("helperId") int helperId,
                                             @Field("name") String name,
                                             @Field("phone") String phone,
                                             @Field("sex") int sex,
                                             @Field("avator") String avator);

    //--------评价数据------------
    /** 评价数据 */
    @FormUrlEncoded
    @POST("api/statistics/index")
    Observable<BaseBean<PingjiaData>> getPingjiaInfo(@Field("type") String type);

    /**
     * Requests one page of the order list filtered by orderType. The Java parameter pageSize goes
     * out under the form key limit, so renaming the parameter leaves the request unchanged, while
     * editing the annotation changes it.
     */
    @FormUrlEncoded
    @POST("api/order/orderList")
    Observable<MyServiceBean> getMyService(@Field("orderType") int orderType,
                                           @Field("page") int page,
                                           @Field("limit") int pageSize);

}
