/*
 * Maps 1-based profile codes to display text through one fixed table per attribute. A single
 * shared lookup falls back to the placeholder, and each public getter only picks its table.
 */
package org.dradatia.ailian.format;

/**
 * Profile codes and their texts; a code outside a table reads as "保密".
 */
public class DictFormatter {

    /**
     * Code 1 is the first entry of each table, so code n reads table[n - 1] and 0 is never an
     * entry.
     */
    static final String[] INCOME = {"2000以下", "2000-5000", "5000-10000", "10000-20000", "20000以上"};
    static final String[] MARRIAGE = {"未婚", "离异", "丧偶"};
    static final String[] HOUSE = {"和家人同住", "已购房", "租房"};
    static final String[] AIM = {"结婚", "恋爱", "交友"};
    static final String[] VEHICLE = {"未购车", "已购车", "单位用车"};
    /**
     * Valid hobby codes run from 1 to 11.
     */
    static final String[] HOBBY = {"上网", "运动", "旅游", "看书", "音乐", "电影", "美食", "购物", "摄影",
            "健身", "游戏"};
    /**
     * Valid personality codes run from 1 to 36.
     */
    static final String[] PERSONALITY = {"温柔", "开朗", "稳重", "幽默", "体贴", "善良", "独立", "细心", "安静",
            "活泼", "大方", "成熟", "浪漫", "直率", "可爱", "孝顺", "自信", "乐观", "热情", "真诚", "随和", "坚强",
            "认真", "宽容", "勤快", "简单", "阳光", "果断", "耐心", "单纯", "踏实", "理性", "感性", "爽快", "低调",
            "保守"};

    private static String get(String[] table, int code) {
        // Both ends are checked. getMarriage(3) gives the third entry, while getMarriage(4), 0 or
        // a negative code gives the placeholder rather than an index error.
        return code >= 1 && code <= table.length ? table[code - 1] : "保密";
    }

    public static String getIncome(int code) {
        return get(INCOME, code);
    }

    public static String getMarriage(int code) {
        return get(MARRIAGE, code);
    }

    public static String getHouse(int code) {
        return get(HOUSE, code);
    }

    public static String getAim(int code) {
        return get(AIM, code);
    }

    public static String getVehicle(int code) {
        return get(VEHICLE, code);
    }

    public static String getHobby(int code) {
        return get(HOBBY, code);
    }

    public static String getPersonality(int code) {
        return get(PERSONALITY, code);
    }
}
