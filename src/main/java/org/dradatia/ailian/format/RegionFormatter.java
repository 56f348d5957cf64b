package org.dradatia.ailian.format;

/**
 * Province and city codes and their names.
 */
public class RegionFormatter {

    /** Row: the province's name, then its cities by code from 1. */
    static final String[][] REGIONS = {
            {"北京", "北京"},
            {"上海", "上海"},
            {"广东", "广州", "深圳"},
            {"浙江", "杭州", "宁波"},
    };

    /** "province city", the province alone for an unknown city, null for an unknown province. */
    public static String getRegion(int province, int city) {
        if (province < 1 || province > REGIONS.length) {
            return null;
        }
        String[] row = REGIONS[province - 1];
        return city >= 1 && city < row.length ? row[0] + " " + row[city] : row[0];
    }

    /**
     * The codes of a province and city named as a geocoder names them ("广东省", "深圳市"); 0 for
     * a name not in the table.
     */
    public static int[] getCodes(String province, String city) {
        for (int p = 0; p < REGIONS.length; p++) {
            if (province != null && province.startsWith(REGIONS[p][0])) {
                for (int c = 1; c < REGIONS[p].length; c++) {
                    if (city != null && city.startsWith(REGIONS[p][c])) {
                        return new int[]{p + 1, c};
                    }
                }
                return new int[]{p + 1, 0};
            }
        }
        return new int[]{0, 0};
    }
}
