package me.taldano.bmap.ui;

import app.navi.CompassActivity;

/** The blind mode's "facing direction" entry: the compass. */
public class QuestionScreen3 extends CompassActivity {
}
