package com.ralratro.app.medical.bean;

/**
 * @Description: 评价等级数量bean
 */
public class LevelData {
    /**
     * 等级1数量
     */
    private String level1;
    /**
     * 等级2数量
     */
    private String level2;
    /**
     * 等级3数量
     */
    private String level3;
    /**
     * 等级4数量
     */
    private String level4;
    /**
     * 等级5数量
     */
    private String level5;

    public String getLevel1() {
        return level1;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
    }

    public String getLevel2() {
        return level2;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
    }

    public String getLevel3() {
        return level3;
    }

    public void setLevel3(String level3) {
        this.level3 = level3;
    }

    public String getLevel4() {
        return level4;
    }

    public void setLevel4(String level4) {
        this.level4 = level4;
    }

    public String getLevel5() {
        return level5;
    }

    public void setLevel5(String level5) {
        this.level5 = level5;
    }
}
