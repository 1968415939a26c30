package me.taldano.bmap.ui;

import app.navi.TrackPageHost;

/** The user centre's "tracks" entry (the list) and the track list's items (show or continue a track) open the track pages. */
public class TrackActivity extends TrackPageHost {
}
