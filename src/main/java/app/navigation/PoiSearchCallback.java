package app.navigation;

import com.amap.api.services.core.SuggestionCity;

import java.util.List;

import app.track2.ResultCallback;
import me.taldano.bmap.model.MyPoiModel;

/**
 * Answer of a place search: the places found ({@link #onPoiResult(List)}) or, when the keyword
 * matched nothing in the city, the cities where it does ({@link #onSuggestionCities(List)}).
 * <p>
 * The searcher calls {@code onPoiResult} and {@code onSuggestionCities}; screens name their handlers
 * of the same answers {@code onPoiResults}, {@code onSearchResult}, {@code onPoiFound},
 * {@code onPoiSelected} and {@code onSuggestions}, {@code onSuggestCities}, {@code onCitySuggestions}.
 * Each default passes the answer on to the next name, so it reaches whichever one a screen wrote.
 */
public interface PoiSearchCallback extends ResultCallback
{
    default void onPoiResult(List<MyPoiModel> pois)
    {
        onPoiResults(pois);
    }

    default void onPoiResults(List<MyPoiModel> pois)
    {
        onSearchResult(pois);
    }

    default void onSearchResult(List<MyPoiModel> pois)
    {
        onPoiFound(pois);
    }

    default void onPoiFound(List<MyPoiModel> pois)
    {
        onPoiSelected(pois);
    }

    default void onPoiSelected(List<MyPoiModel> pois)
    {
    }

    default void onSuggestionCities(List<SuggestionCity> cities)
    {
        onSuggestions(cities);
    }

    default void onSuggestions(List<SuggestionCity> cities)
    {
        onSuggestCities(cities);
    }

    default void onSuggestCities(List<SuggestionCity> cities)
    {
        onCitySuggestions(cities);
    }

    default void onCitySuggestions(List<SuggestionCity> cities)
    {
    }
}
