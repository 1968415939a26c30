// Stand-in for the Tencent LBS search SDK: a place search by keyword around a point.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {
    private final String keyword;
    private final Nearby boundary;
    private boolean orderByDistance;
    private int pageIndex = 1;
    private int pageSize = 10;

    public SearchParam(String keyword, Nearby boundary) {
        this.keyword = keyword;
        this.boundary = boundary;
    }

    /**
     * Ordering, paging and the boundary are only recorded, and the search here answers an empty
     * page whatever they hold.
     */
    public SearchParam orderby(boolean byDistance) {
        this.orderByDistance = byDistance;
        return this;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public Nearby getBoundary() {
        return boundary;
    }

    public boolean isOrderByDistance() {
        return orderByDistance;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** A circle: centre and radius in metres; autoExtend widens it when it holds nothing. */
    public static class Nearby {
        private final LatLng point;
        private final int radius;
        private boolean autoExtend;

        public Nearby(LatLng point, int radius) {
            this.point = point;
            this.radius = radius;
        }

        /**
         * Only recorded, so nothing here widens the circle.
         */
        public Nearby autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        public LatLng getPoint() {
            return point;
        }

        public int getRadius() {
            return radius;
        }

        public boolean isAutoExtend() {
            return autoExtend;
        }
    }
}
