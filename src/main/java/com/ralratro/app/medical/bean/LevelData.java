/*
 * Holds five counts, one per rating level, all kept as strings. Nothing here parses them, so a
 * caller that needs numbers must convert each one and handle null for a level that was never set.
 */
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

    public String getLevel2() {
        return level2;
    }

    public String getLevel3() {
        return level3;
    }

    public String getLevel4() {
        return level4;
    }

    public String getLevel5() {
        return level5;
    }
}
