package navi;

import android.app.Activity;

/**
 * 中转页面：处理完传入的 Intent 即关闭，不计入应用的页面栈
 */
public abstract class TransientActivity extends Activity {
}
