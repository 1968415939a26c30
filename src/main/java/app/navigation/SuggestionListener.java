/*
 * Extends ResultCallback with two deliveries: a list of name strings and a list of MyPoiModel
 * points.
 */
package app.navigation;

import java.util.List;

import me.taldano.bmap.model.MyPoiModel;

import app.track2.ResultCallback;

public interface SuggestionListener extends ResultCallback
{
    void onSuggestionsLoaded(List<String> names);

    void onPoiLoaded(List<MyPoiModel> pois);
}
