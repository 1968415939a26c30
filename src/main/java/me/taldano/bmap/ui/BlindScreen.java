package me.taldano.bmap.ui;

import app.navi.MainActivity;

/** The blind-mode screen the blind service's notification opens: the main screen, which hosts the blind mode. */
public class BlindScreen extends MainActivity {
}
