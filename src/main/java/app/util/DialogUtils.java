/*
 * Calls Dialog.show only for a non-null dialog whose context, window and window attributes are all
 * non-null, and otherwise returns silently. The show alias delegates to the same check.
 */
package app.util;

import android.app.Dialog;

/**
 * 对话框工具类
 * 提供安全显示对话框的静态方法
 */
public class DialogUtils {

    /**
     * 安全显示对话框
     * 检查对话框窗口和上下文是否有效
     *
     * @param dialog 要显示的对话框实例
     */
    public static void showDialogSafely(Dialog dialog) {
        if (dialog == null) return;

        // 确保对话框和上下文都是有效的
        if (dialog.getContext() == null ||
                dialog.getWindow() == null ||
                dialog.getWindow().getAttributes() == null) {
            return;
        }

        // 安全显示对话框
        dialog.show();
    }

    /**
     * 安全显示对话框（同 showDialogSafely）
     */
    public static void show(Dialog dialog) {
        showDialogSafely(dialog);
    }
}
