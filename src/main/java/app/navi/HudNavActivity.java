package app.navi;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import me.taldano.bmap.R;

/**
 * The head-up display of the navigation: the same guidance as {@link NavigationActivity}, drawn
 * upside down (mirrored top to bottom) so that it reads right in the windscreen when the phone
 * lies under it, with the screen kept on.
 */
public class HudNavActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View root = findViewById(R.id.lay_navi_root);
        if (root != null) {
            root.setScaleY(-1f);
        }
    }
}
