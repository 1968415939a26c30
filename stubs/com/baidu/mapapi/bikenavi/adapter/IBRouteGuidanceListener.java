// Stand-in for the Baidu Map SDK ride navigation part: guidance events of a ride navigation.
package com.baidu.mapapi.bikenavi.adapter;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo;

public interface IBRouteGuidanceListener {
    void onRouteGuideIconUpdate(Drawable icon);

    void onRouteGuideIconInfoUpdate(IBRouteIconInfo info);

    void onRoadGuideTextUpdate(CharSequence guideText, CharSequence roadText);

    void onRemainDistanceUpdate(CharSequence distance);

    void onRemainTimeUpdate(CharSequence time);

    void onGpsStatusChange(CharSequence info, Drawable icon);

    void onRouteFarAway(CharSequence info, Drawable icon);

    void onRoutePlanYawing(CharSequence info, Drawable icon);

    void onReRouteComplete();

    void onArriveDest();

    void onIndoorEnd(Message msg);

    void onFinalEnd(Message msg);

    void onVibrate();

    void onGetRouteDetailInfo(BikeRouteDetailInfo info);
}
