/*
 * Wraps the IMine HTTP interface for the mine screens. Each method gets the IMine service from the
 * HttpRequest singleton, calls the endpoint of the same name with its arguments unchanged, and
 * returns the Observable. Every chain subscribes on the io scheduler and delivers on the Android
 * main thread, so presenters can update views directly in their callbacks. The class has no
 * fields, so its methods share no state and can be called in any order.
 */
package com.ralratro.app.medical.ui.mine.model;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.http.HttpRequest;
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
import com.ralratro.app.medical.bean.YearInfoBean;
import com.ralratro.app.medical.http.IMine;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Serves as the model type of every presenter below, each of which calls it through the inherited
 * model field.
 */
public class MineModel implements IModel {
    /**
     * user_id is an int here and is forwarded as is; MinePresenter passes the resulting MineBean
     * to its view without reading it.
     */
    public Observable<MineBean> getMineInfo(int user_id) {
        return HttpRequest.getInstance().create(IMine.class).getMineInfo(user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The avatar string is sent exactly as given, and the response is typed as BaseBean carrying a
     * DataBean.
     */
    public Observable<BaseBean<BaseBean.DataBean>> setAvator(String avatar) {
        return HttpRequest.getInstance().create(IMine.class).setAvator(avatar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments, so the server decides whose data comes back in MyAdeptBean.
     */
    public Observable<MyAdeptBean> getMyAdept() {
        return HttpRequest.getInstance().create(IMine.class).getMyAdept()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * sex is sent as a plain int, and this layer checks no range.
     */
    public Observable<BaseBean<BaseBean.DataBean>> setSex(int sex) {
        return HttpRequest.getInstance().create(IMine.class).setSex(sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other setters, the return type is the raw BaseBean with no type argument, so
     * callers get only untyped data and in practice read just the message.
     */
    public Observable<BaseBean> setSymptom(String symptom) {
        return HttpRequest.getInstance().create(IMine.class).setSymptom(symptom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The three location parts are forwarded in province, city, area order, and a null part is
     * handed to IMine as null.
     */
    public Observable<BaseBean<BaseBean.DataBean>> setCity(String province, String city, String area) {
        return HttpRequest.getInstance().create(IMine.class).setCity(province, city, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean<BaseBean.DataBean>> modifyIntroduction(String introduction) {
        return HttpRequest.getInstance().create(IMine.class).modifyIntroduction(introduction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * params is sent as given alongside uri. ModifyPresenter fills it with one key/value
     * pair per call.
     */
    public Observable<BaseBean<BaseBean.DataBean>> modifyPersonalMoreInfo(String uri, Map<String, String> params) {
        return HttpRequest.getInstance().create(IMine.class).modifyPersonalMoreInfo(uri, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paging takes both page and page_size here, whereas getIncomeList below sends a page but no
     * size.
     */
    public Observable<MyServiceBean> getMyService(int order_type, int page, int page_size) {
        return HttpRequest.getInstance().create(IMine.class).getMyService(order_type, page, page_size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type and page are passed on untouched, and no page size is sent.
     */
    public Observable<MyIncomeBean> getIncomeList(int type, int page) {
        return HttpRequest.getInstance().create(IMine.class).getIncomeList(type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The order is identified by order_id together with order_from, and MyServerPresenter reads
     * the group id out of the returned bean's data.
     */
    public Observable<GetImGroupIdBean> getImGroupId(int order_id, int order_from) {
        return HttpRequest.getInstance().create(IMine.class).getImGroupId(order_id, order_from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyHelperBean> getMyHelper() {
        return HttpRequest.getInstance().create(IMine.class).getMyHelper()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the same fields as addMyHelper plus a leading id, and both return AddHelperBean, so
     * one view callback can serve both.
     */
    public Observable<AddHelperBean> modifyMyHelper(int id, String name, String phone, int sex, String avator) {
        return HttpRequest.getInstance().create(IMine.class).modifyMyHelper(id, name, phone, sex, avator)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AddHelperBean> addMyHelper(String name, String phone, int sex, String avator) {
        return HttpRequest.getInstance().create(IMine.class).addMyHelper(name, phone, sex, avator)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This and getMySchedulingOneDay both take a date string and return MySchedulingBean; only the
     * IMine endpoint differs.
     */
    public Observable<MySchedulingBean> getMyScheduling(String date) {
        return HttpRequest.getInstance().create(IMine.class).getMyScheduling(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MySchedulingBean> getMySchedulingOneDay(String date) {
        return HttpRequest.getInstance().create(IMine.class).getMySchedulingOneDay(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * appoint_id is a boxed Integer, unlike is_open, so callers can pass null. Every value, including
     * charge, is forwarded unchanged.
     */
    public Observable<BaseBean<BaseBean.DataStatusBean>> scheduleAdd(String path, String work_time,
                                                                     int is_morning, int total,
                                                                     int every_time, double charge, int is_open,
                                                                     Integer appoint_id) {
        // Here is_morning, total and every_time stay ints and charge stays a double, whereas
        // setSchedule below sends every value as a string.
        return HttpRequest.getInstance().create(IMine.class).scheduleAdd(path, work_time,
                is_morning, total, every_time,
                charge, is_open, appoint_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All five settings travel as strings, including the status flag. Nothing is parsed or
     * validated at this layer.
     */
    public Observable<SaveYearBean> saveSetting(String price, String use_count, String remark, String status, String record_id) {
        return HttpRequest.getInstance().create(IMine.class).saveSetting(price, use_count, remark, status, record_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Times and charge are forwarded as strings exactly as given. This layer does not check that
     * a start time comes before its end time.
     */
    public Observable<BaseBean<BaseBean.DataStatusBean>> setSchedule(String user_id, String appoint_id, String work_date, String charge, String start_time_part, String end_time_part, String service_time_type, String reply_time, String remark) {
        // user_id travels as a String in this call, unlike getMineInfo, which takes an int.
        return HttpRequest.getInstance().create(IMine.class).setSchedule(user_id,appoint_id,work_date,charge,start_time_part,end_time_part,service_time_type,reply_time,remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Takes no arguments; ModifyYearPresenter checks the code of the returned YearInfoBean before
     * showing it.
     */
    public Observable<YearInfoBean> getInfo() {
        return HttpRequest.getInstance().create(IMine.class).getInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type is a String, and the payload arrives as a BaseBean wrapping PingjiaData.
     */
    public Observable<BaseBean<PingjiaData>> getPingjiaInfo(String type) {
        return HttpRequest.getInstance().create(IMine.class).getPingjiaInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean<BaseBean.DataBean>> feedback(int type, String content, String img) {
        Observable<BaseBean<BaseBean.DataBean>> data = HttpRequest.getInstance().create(IMine.class).feedback(type, content, img);
        // observeOn comes before subscribeOn here, unlike the other methods. In RxJava,
        // subscribeOn acts on the upstream subscription wherever it sits, so the request still
        // runs on io and results still reach the main thread.
        return  data.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * The response is typed as a plain String rather than a bean. target_type and msg_from_type
     * come from the caller; MyServerPresenter passes fixed values.
     */
    public Observable<String> saveGroupId(long group_id, int order_from, int order_id, String target_type, String msg_from_type) {
        return HttpRequest.getInstance().create(IMine.class).saveGroupId(group_id, order_from, order_id, target_type, msg_from_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
