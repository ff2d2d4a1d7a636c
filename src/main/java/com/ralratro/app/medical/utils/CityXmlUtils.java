/*
 * Loads the province, city and country tree from the bundled city XML resource on a background
 * thread and stores it in one Province object. read() queues a parse on a single-thread executor.
 * startRead walks the pull-parser events, creating each item and its child list as its start tag
 * opens, and attaching the finished item to its parent list as its end tag closes. At the end it
 * sets the province list. getProvince returns the instance made in the constructor at once, so its
 * list is only filled after a queued read has finished.
 */
package com.ralratro.app.medical.utils;

import android.content.res.XmlResourceParser;

import com.ralratro.app.common.App;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.Province;
import com.ralratro.app.medical.bean.Province.ProvinceBean;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CityXmlUtils {

    /**
     * Reassigned by every startRead and used only inside that method, on the executor thread.
     */
    private XmlResourceParser parser;
    private ThreadPoolExecutor executor;
    /**
     * Created once and handed out by getProvince; each finished read replaces its province list.
     */
    private Province province;

    public CityXmlUtils() {
        // A single thread, so repeated read() calls run one after another, never in parallel. It
        // ends when idle for a second.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        province = new Province();
    }

    public void read() {
        // Returns at once; the parse runs later on the executor thread.
        executor.execute(new Runnable() {
            @Override public void run() {
                startRead();
            }
        });
    }

    private void startRead() {
        // A fresh list per read, so a second read replaces the previous result instead of adding
        // to it.
        List<ProvinceBean> mListProvince = new ArrayList<>();
        // Each read parses the file from its start with a parser of its own, closed at the end.
        parser = App.getInstance().getResources().getXml(R.xml.city);
        try {
            int eventType = parser.getEventType();
            // Current item at each level. A start tag creates the item and, for province and city,
            // its child list, and the matching end tag adds it to its parent's list. This means
            // country tags must sit inside city tags, which sit inside province tags.
            ProvinceBean provinceBean = null;
            List<ProvinceBean.CityBean> mListCity = null;
            ProvinceBean.CityBean cityBean = null;
            List<ProvinceBean.CityBean.CountryBean> mListCountry = null;
            ProvinceBean.CityBean.CountryBean countryBean = null;
            String code;
            String id;
            String name;
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        // The cities root is skipped before any attributes are read.
                        if ("cities".equals(tagName)) {
                            break;
                        }
                        // Attributes are read by position, not by name: the first is the code, the
                        // second the id, the third the name. The attribute order in the XML must
                        // match this.
                        code = parser.getAttributeValue(0);
                        id = parser.getAttributeValue(1);
                        name = parser.getAttributeValue(2);
                        if ("province".equals(tagName)) {
                            provinceBean = new ProvinceBean();
                            mListCity = new ArrayList<>();
                            provinceBean.setName(name);
                            provinceBean.setCode(code);
                            provinceBean.setId(id);
                        } else if ("city".equals(tagName)) {
                            mListCountry = new ArrayList<>();
                            cityBean = new ProvinceBean.CityBean();
                            cityBean.setName(name);
                            cityBean.setCode(code);
                            cityBean.setId(id);
                        } else if ("country".equals(tagName)) {
                            countryBean = new ProvinceBean.CityBean.CountryBean();
                            countryBean.setName(name);
                            countryBean.setCode(code);
                            countryBean.setId(id);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if ("province".equals(tagName)) {
                            // The province receives the city list built since its start tag, which
                            // stays empty if no city closed inside it.
                            provinceBean.setCity(mListCity);
                            mListProvince.add(provinceBean);
                        } else if ("city".equals(tagName)) {
                            cityBean.setCountry(mListCountry);
                            mListCity.add(cityBean);
                        } else if ("country".equals(tagName)) {
                            mListCountry.add(countryBean);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing and storing come after the try, so they also run when parsing stops part way. In
        // that case only the provinces completed before the error become the result.
        parser.close();
        province.setProvince(mListProvince);
    }

    /**
     * Does not wait for a read; the returned object's list is filled in asynchronously.
     */
    public Province getProvince() {
        return province;
    }
}
