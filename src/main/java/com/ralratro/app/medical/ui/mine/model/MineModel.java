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
 * Wraps the IMine endpoints. Each method builds the service through HttpRequest, runs the request
 * on the RxJava io scheduler and delivers results on the Android main thread, so presenter
 * observers can touch views directly. Nothing here subscribes; a request starts only when a
 * presenter subscribes.
 */
public class MineModel implements IModel {
    public Observable<MineBean> getMineInfo(int identity) {
        return HttpRequest.getInstance().create(IMine.class).getMineInfo(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean<BaseBean.DataBean>> setAvator(String avatar) {
        return HttpRequest.getInstance().create(IMine.class).setAvator(avatar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyAdeptBean> getMyAdept() {
        return HttpRequest.getInstance().create(IMine.class).getMyAdept()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean<BaseBean.DataBean>> setSex(int sex) {
        return HttpRequest.getInstance().create(IMine.class).setSex(sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other setters, this returns the raw BaseBean, so observers get no typed data
     * field.
     */
    public Observable<BaseBean> setSymptom(String symptom) {
        return HttpRequest.getInstance().create(IMine.class).setSymptom(symptom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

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
     * params is sent as given alongside clinic_number. ModifyPresenter fills it with one key/value
     * pair per call.
     */
    public Observable<BaseBean<BaseBean.DataBean>> modifyPersonalMoreInfo(String clinic_number, Map<String, String> params) {
        return HttpRequest.getInstance().create(IMine.class).modifyPersonalMoreInfo(clinic_number, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyServiceBean> getMyService(int page, int status, int order_id) {
        return HttpRequest.getInstance().create(IMine.class).getMyService(page, status, order_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyIncomeBean> getIncomeList(int page, int status) {
        return HttpRequest.getInstance().create(IMine.class).getIncomeList(page, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetImGroupIdBean> getImGroupId(int order_id, int status) {
        return HttpRequest.getInstance().create(IMine.class).getImGroupId(order_id, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MyHelperBean> getMyHelper() {
        return HttpRequest.getInstance().create(IMine.class).getMyHelper()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AddHelperBean> modifyMyHelper(int id, String name, String idx_card, int sex, String mobile) {
        return HttpRequest.getInstance().create(IMine.class).modifyMyHelper(id, name, idx_card, sex, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AddHelperBean> addMyHelper(String name, String idx_card, int sex, String mobile) {
        return HttpRequest.getInstance().create(IMine.class).addMyHelper(name, idx_card, sex, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MySchedulingBean> getMyScheduling(String start_time) {
        return HttpRequest.getInstance().create(IMine.class).getMyScheduling(start_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MySchedulingBean> getMySchedulingOneDay(String start_time) {
        return HttpRequest.getInstance().create(IMine.class).getMySchedulingOneDay(start_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * schedule_id is a boxed Integer, unlike id, so callers can pass null. Every value, including
     * money, is forwarded unchanged.
     */
    public Observable<BaseBean<BaseBean.DataStatusBean>> scheduleAdd(String start_time, String end_time,
                                                                     int status, int is_repeats,
                                                                     int repeats, double money, int id,
                                                                     Integer schedule_id) {
        return HttpRequest.getInstance().create(IMine.class).scheduleAdd(start_time, end_time,
                status, is_repeats, repeats,
                money, id, schedule_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All five settings travel as strings, including the is_year flag. Nothing is parsed or
     * validated at this layer.
     */
    public Observable<SaveYearBean> saveSetting(String is_year, String start_year_date, String end_year_date, String start_diagnose_time, String end_diagnose_time) {
        return HttpRequest.getInstance().create(IMine.class).saveSetting(is_year, start_year_date, end_year_date, start_diagnose_time, end_diagnose_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Times and max_num are forwarded as strings exactly as given. This layer does not check that
     * a start time comes before its end time.
     */
    public Observable<BaseBean<BaseBean.DataStatusBean>> setSchedule(String date, String date_week_day, String morning_start_time, String morning_end_time, String afternoon_start_time, String afternoon_end_time, String night_start_time, String night_end_time, String max_num) {
        return HttpRequest.getInstance().create(IMine.class).setSchedule(date,date_week_day,morning_start_time,morning_end_time,afternoon_start_time,afternoon_end_time,night_start_time,night_end_time,max_num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<YearInfoBean> getInfo() {
        return HttpRequest.getInstance().create(IMine.class).getInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean<PingjiaData>> getPingjiaInfo(String service_id) {
        return HttpRequest.getInstance().create(IMine.class).getPingjiaInfo(service_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The operators are in the reverse order from the other methods, but the effect is the same.
     * subscribeOn moves the upstream subscription to io wherever it sits in the chain, and
     * observeOn still hands results to the main thread.
     */
    public Observable<BaseBean<BaseBean.DataBean>> feedback(int type, String content, String img) {
        Observable<BaseBean<BaseBean.DataBean>> data = HttpRequest.getInstance().create(IMine.class).feedback(type, content, img);
        return  data.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * The response is typed as a plain String rather than a bean. chat_group_name and broker come
     * from the caller; MyServerPresenter passes fixed values.
     */
    public Observable<String> saveGroupId(long group_id, int service_id, int identity, String chat_group_name, String broker) {
        return HttpRequest.getInstance().create(IMine.class).saveGroupId(group_id, service_id, identity, chat_group_name, broker)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
