package me.taldano.bmap.ui;

/** The search screen that a search link opens for a result (request 1000). */
public class BaseScreenM extends app.navi.SearchActivity {
}
