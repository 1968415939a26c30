package me.taldano.bmap.ui;

import app.navi.FragmentHostActivity;

/** NavHelper.handleUri opens this screen for a link action whose name is hidden; the page host shows the page that the link's extras name. */
public class BmapBaseActivityI extends FragmentHostActivity {
}
