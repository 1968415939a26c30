package me.taldano.bmap.ui;

import app.navi.FavoriteActivity;

/** The blind-mode home's "address favourites" entry opens the favourites screen. */
public class QuestionScreen1 extends FavoriteActivity {
}
