package me.taldano.bmap.base;

import app.track2.BaseActivity;

/** Base of a home (main) screen: the activity-stack helpers look for it to find the home screen. */
public abstract class BaseActivityMain extends BaseActivity
{
}
