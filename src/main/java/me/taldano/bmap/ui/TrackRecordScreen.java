package me.taldano.bmap.ui;

import app.navi.TrackPageHost;

/** The track list's record buttons (walk, run, bike, drive) open the track pages, which record a new track. */
public class TrackRecordScreen extends TrackPageHost {
}
