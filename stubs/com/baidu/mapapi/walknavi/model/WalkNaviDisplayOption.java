// Stand-in for the Baidu Map SDK walk navigation part: display switches of the walk navigation page.
package com.baidu.mapapi.walknavi.model;

public class WalkNaviDisplayOption {
    private boolean imageToAr = true;
    private boolean dialogWithExitNavi;

    public WalkNaviDisplayOption showImageToAr(boolean show) {
        imageToAr = show;
        return this;
    }

    public WalkNaviDisplayOption showDialogWithExitNavi_2(boolean show) {
        dialogWithExitNavi = show;
        return this;
    }

    public boolean isShowImageToAr() {
        return imageToAr;
    }

    public boolean isShowDialogWithExitNavi() {
        return dialogWithExitNavi;
    }
}
