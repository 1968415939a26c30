package me.taldano.bmap;

import app.navi.MainActivity;

/** The home screen that NavHelper.openHome starts. */
public class BmapBaseActivity extends MainActivity {}
