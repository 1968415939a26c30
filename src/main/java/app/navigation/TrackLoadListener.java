package app.navigation;

import java.util.List;

import me.taldano.bmap.model.TrackModel;

/** Receives the recorded tracks once they are read. */
public interface TrackLoadListener
{
    void onTracksLoaded(List<TrackModel> tracks);
}
