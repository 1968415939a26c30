// Stand-in for the Tencent vector map SDK offline-map component: one downloadable map package (name, pinyin id, size, percent downloaded).
package com.tencent.map.sdk.comps.offlinemap;

public abstract class OfflineItem {
    private final String name;
    private final String pinyin;
    private final long size;
    int percentage;
    boolean upgrade;

    protected OfflineItem(String name, String pinyin, long size) {
        this.name = name;
        this.pinyin = pinyin;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public long getSize() {
        return size;
    }

    /** 0..100 */
    public int getPercentage() {
        return percentage;
    }

    public boolean isUpgrade() {
        return upgrade;
    }
}
