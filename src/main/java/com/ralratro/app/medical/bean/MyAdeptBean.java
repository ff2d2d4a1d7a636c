/*
 * Carries the list of specialties a user can pick, each a symptom id, a name and an int flag
 * marking whether it is selected.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 我的擅长bean
 */
public class MyAdeptBean {
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 擅长列表
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 擅长
     */
    public static class DataBean {
        /**
         * 症状id
         */
        private int sId;
        /**
         * 症状名称
         */
        private String symptomName;
        /**
         * 是否选中
         */
        private int isChange;

        public int getSId() {
            return sId;
        }

        public String getSymptomName() {
            return symptomName;
        }

        public int getIsChange() {
            return isChange;
        }

        /**
         * The only setter here, so a screen can toggle the selection flag on the loaded list in
         * place; the change stays on this object.
         */
        public void setIsChange(int isChange) {
            this.isChange = isChange;
        }
    }
}
