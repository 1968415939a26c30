package me.taldano.bmap.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.navi.TencentNaviActivity;

import me.taldano.bmap.BMapApplication;

/**
 * Opened by a tap on the navigation's floating window while the app is in the background: brings
 * the running navigation screen back to the front (no new navigation is started) and closes.
 */
public class BaseScreenP extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity running = null;
        if (BMapApplication.getInstance().getActivityStack() != null) {
            for (Activity activity : BMapApplication.getInstance().getActivityStack()) {
                if (activity instanceof TencentNaviActivity && !activity.isFinishing()) {
                    running = activity;
                }
            }
        }
        if (running != null) {
            Intent intent = new Intent(this, running.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }
}
