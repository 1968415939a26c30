// Stand-in for the Baidu Navi SDK's charging station list: no list is shown here, its height is 0.
package com.baidu.navisdk.pronavi.newenergy.ui.charge;

public class RGChargeStationListComponent {

    public static int getListHeight() {
        return 0;
    }
}
