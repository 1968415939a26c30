package app.navigation;

import app.model.ParsedResult;

/**
 * Answer of a shared-link lookup: the searcher calls {@link #onQueryResult}, the screen handles it
 * as {@link #onResult}.
 */
public interface QueryCallback
{
    void onResult(ParsedResult.PoiItem item);

    default void onQueryResult(ParsedResult.PoiItem item)
    {
        onResult(item);
    }
}
