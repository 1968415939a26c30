/*
 * Turns stored bus-plan JSON into display rows with JsonUtils, and looks up bus lines through a
 * PoiSearcher2 created for each search. The parse methods keep no state: each builds a fresh list,
 * so unreadable data never yields null. Line and station data yield at most one row of type 0.
 * Searches take the city from AppState's current point and the map mode from AppState, turn found
 * places into places or names for the SuggestionListener, pass the other PoiSearcher2 callbacks
 * straight through, and release the searcher once results or no-data arrive.
 */
package app.sync;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.literals.AppState;
import app.model.BusRouteResult2;
import app.navigation.PoiSearchCallback;
import app.navigation.SuggestionListener;
import app.util.JsonUtils;
import app.util.StringUtils;
import me.taldano.bmap.model.BusInfoModel;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 公交的查询与解析：把一条公交方案的数据（JSON）变成公交路线页逐行显示的 {@link BusRouteResult2}，
 * 并按线路名查它的站（{@link #search}、{@link #searchInCity}，经 {@link PoiSearcher2} 的地点检索）。
 * <p>
 * 方案的数据是行的列表（{@link #parseRouteData}、{@link #parseTransitData}），每行有类型、起止点、
 * 距离（米）、时间（秒）和可乘的线路；一条线路的数据（{@link #parseLineData}）是一条 {@link BusInfoModel}，
 * 一个站的数据（{@link #parseStationData}）是站（{@code station}）和经过它的线路（{@code lines}）。
 * 数据不能读时得到空列表。
 */
public class PoiSearcher {

    /** 一个站和经过它的线路 */
    private static class StationData {
        /**
         * Filled by Gson from the station's JSON fields.
         */
        MyPoiModel station;
        List<BusInfoModel> lines;
    }

    /** 一个方案的各行 */
    public List<BusRouteResult2> parseRouteData(String routeData) {
        // Null when the JSON cannot be read, which gives an empty list below.
        List<BusRouteResult2> rows = JsonUtils.fromJsonType(routeData, new TypeToken<List<BusRouteResult2>>() {
        }.getType());
        List<BusRouteResult2> result = new ArrayList<>();
        if (rows != null) {
            for (BusRouteResult2 row : rows) {
                // Null entries in the JSON array are skipped so that callers can use every row.
                if (row != null) {
                    result.add(row);
                }
            }
        }
        return result;
    }

    /** 一个换乘方案的各行（与方案的行同样） */
    public List<BusRouteResult2> parseTransitData(String transitData) {
        return parseRouteData(transitData);
    }

    /**
     * 乘一条线路：一行，从名为 {@code lineParam} 的站（空或找不到时为首站）乘到末站，
     * 经过的站为其间各站。
     */
    public List<BusRouteResult2> parseLineData(String lineData, String lineParam) {
        List<BusRouteResult2> result = new ArrayList<>();
        BusInfoModel line = JsonUtils.fromJson(lineData, BusInfoModel.class);
        if (line == null) {
            return result;
        }
        List<String> stops = line.getStops() != null ? line.getStops() : new ArrayList<>();
        // indexOf gives -1 for an unknown stop and max clamps it to 0. For example, with stops
        // [A,B,C,D], "C" gives from 2 and rides [C,D], while "X" rides all four.
        int from = StringUtils.isNullOrEmpty(lineParam) ? 0 : Math.max(0, stops.indexOf(lineParam));
        // min keeps subList in range, and the ArrayList copy detaches the result from the original
        // stop list.
        List<String> passed = new ArrayList<>(stops.subList(Math.min(from, stops.size()), stops.size()));
        // The line's own stop list is replaced by the stops actually ridden.
        line.setStops(passed);

        BusRouteResult2 row = new BusRouteResult2();
        row.setType(0);
        // With no stops the row carries the line but has no start or end point.
        if (!passed.isEmpty()) {
            // Start and end are new points that hold only a name and the map mode, with no
            // coordinates.
            row.setStart(named(passed.get(0)));
            row.setEndPoint(named(passed.get(passed.size() - 1)));
        }
        List<BusInfoModel> lines = new ArrayList<>();
        lines.add(line);
        row.setBusList(lines);
        result.add(row);
        return result;
    }

    /** 一个站：一行，站本身和经过它的各条线路 */
    public List<BusRouteResult2> parseStationData(String stationData) {
        List<BusRouteResult2> result = new ArrayList<>();
        StationData data = JsonUtils.fromJson(stationData, StationData.class);
        if (data == null || data.station == null) {
            return result;
        }
        BusRouteResult2 row = new BusRouteResult2();
        row.setType(0);
        // A station row starts and ends at the same point.
        row.setStart(data.station);
        row.setEndPoint(data.station);
        if (data.lines != null) {
            row.setBusList(data.lines);
        }
        result.add(row);
        return result;
    }

    /**
     * 按线路名检索：type 1 把找到的地点交给 {@code onPoiLoaded}（打开站或线路的地点页），
     * 其他把找到的地点名作为线路的站交给 {@code onSuggestionsLoaded}。
     */
    public void search(Context context, BusInfoModel busInfo, int type, SuggestionListener listener) {
        // With no current point the city is null.
        String city = AppState.getCurrentPoi() != null ? AppState.getCurrentPoi().getCity() : null;
        searchLine(context, city, busInfo, type, listener);
    }

    /**
     * 在城市 {@code city} 里查线路 {@code busInfo} 的站，交给 {@code onSuggestionsLoaded}。
     * 这里没有发起检索的页面（地点检索要它），检索不出时答 {@code onNoData}。
     */
    public void searchInCity(String city, MyPoiModel model, BusInfoModel busInfo, SuggestionListener listener) {
        searchLine(null, city, busInfo, 0, listener);
    }

    private void searchLine(Context context, String city, BusInfoModel busInfo, int type, SuggestionListener listener) {
        // Without a listener there is nobody to answer, so no search is made.
        if (listener == null) {
            return;
        }
        if (busInfo == null || StringUtils.isNullOrEmpty(busInfo.getName())) {
            // A missing or blank line name gives onNoData with an empty message, and no search is
            // made.
            listener.onNoData("");
            return;
        }
        PoiSearcher2 searcher = new PoiSearcher2(context, AppState.getMode());
        searcher.search(busInfo.getName(), city, 0, new PoiSearchCallback() {
            @Override
            public void onPoiResult(List<MyPoiModel> pois) {
                if (pois == null || pois.isEmpty()) {
                    listener.onNoData("");
                } else if (type == 1) {
                    listener.onPoiLoaded(pois);
                } else {
                    List<String> names = new ArrayList<>();
                    for (MyPoiModel poi : pois) {
                        names.add(poi.getName());
                    }
                    listener.onSuggestionsLoaded(names);
                }
                // The searcher is released only here and in onNoData; the other callbacks leave it
                // open.
                searcher.release();
            }

            @Override
            public void onResult(int code, String msg) {
                listener.onResult(code, msg);
            }

            @Override
            public void onMessage(String msg) {
                listener.onMessage(msg);
            }

            @Override
            public void onNoData(String msg) {
                listener.onNoData(msg);
                searcher.release();
            }

            @Override
            public void onShowData(String msg) {
                listener.onShowData(msg);
            }

            @Override
            public void close() {
                listener.close();
            }
        });
    }

    private static MyPoiModel named(String name) {
        // Takes the current map mode from AppState, as the searcher does.
        MyPoiModel poi = new MyPoiModel(AppState.getMode());
        poi.setName(name);
        return poi;
    }
}
