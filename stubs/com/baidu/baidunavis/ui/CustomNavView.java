// Stand-in for the Baidu Navi SDK's CustomNavView page: an empty fragment (the SDK's page content can't be had).
package com.baidu.baidunavis.ui;

import android.app.Fragment;

public class CustomNavView extends Fragment {
}
