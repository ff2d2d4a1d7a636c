/*
 * Holds a three-level address tree: a list of provinces, each with its cities, and each city with
 * its districts; every level carries a code, an id and a name. Every level implements the picker
 * library's IPickerViewData, whose getPickerViewText returns the name, so the same lists can feed
 * a three-column province, city and district picker. Unlike the reply beans, every field has a
 * setter, so the tree can also be built in code.
 */
package com.ralratro.app.medical.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * @Description: 省市区bean
 */
public class Province {
    /**
     * 省列表
     */
    private List<ProvinceBean> province;

    public List<ProvinceBean> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceBean> province) {
        this.province = province;
    }

    /**
     * 省
     */
    public static class ProvinceBean implements IPickerViewData {
        /**
         * 编码
         */
        private String code;
        /**
         * id
         */
        private String id;
        /**
         * 名称
         */
        private String name;
        /**
         * 市列表
         */
        private List<CityBean> city;

        /**
         * The code has a setter but no getter at any of the three levels, so it cannot be read
         * back through this class.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Province has no getName, so its name is read back only through getPickerViewText.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Null until set or filled in, so a caller building the city column checks it before
         * iterating.
         */
        public List<CityBean> getCity() {
            return city;
        }

        public void setCity(List<CityBean> city) {
            this.city = city;
        }

        /**
         * Returns the raw name with no code or id, so two provinces with the same name look alike
         * in a list.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }

        /**
         * 市
         */
        public static class CityBean implements IPickerViewData {
            /**
             * 编码
             */
            private String code;
            /**
             * id
             */
            private String id;
            /**
             * 名称
             */
            private String name;
            /**
             * 区列表
             */
            private List<CountryBean> country;

            public void setCode(String code) {
                this.code = code;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Null until set or filled in, like the city list one level up.
             */
            public List<CountryBean> getCountry() {
                return country;
            }

            public void setCountry(List<CountryBean> country) {
                this.country = country;
            }

            /**
             * Returns just the city name, as the other two levels do.
             */
            @Override
            public String getPickerViewText() {
                return name;
            }

            /**
             * 区
             */
            public static class CountryBean implements IPickerViewData {
                /**
                 * 编码
                 */
                private String code;
                /**
                 * id
                 */
                private String id;
                /**
                 * 名称
                 */
                private String name;

                public void setCode(String code) {
                    this.code = code;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public String getPickerViewText() {
                    return name;
                }
            }
        }
    }
}
