/*
 * Holds the content of one navigation message bar: texts, icon, countdown, a timer button and an
 * action button, close-button flag, scene, display limits, priority and grouping. The outer class
 * and TimerButton compare and hash by value only from API 19, falling back to identity below it,
 * while ActionButton compares by value on every API level because it avoids java.util.Objects.
 * Equality of a tips object therefore reaches into both buttons.
 */
package com.tencent.pangu.mapbase;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/// 导航消息条消息信息
public class RouteExplainTips {
    /// 路线ID
    public String routeId;
    public String cloudKey;
    /// 图标
    public String icon;
    /// 标题
    public String title;
    /// 文案
    public String content;
    /// 倒计时时间
    public int countDown;
    /// 倒计时按钮
    public TimerButton timerBtn;
    /// 操作按钮
    public ActionButton actionBtn;
    /// 是否显示关闭按钮
    public boolean showCloseBtn;
    /// 场景类型 参考 ExplainTextSceneType，1：行前， 2：长效
    public int sceneType;
    /// 最大展示次数
    public int maxShowCnt;
    /// 优先级
    public int priority;
    /// 消息分组类型 1： 红绿灯消息分组（客户端定制分组下标递减最终只会展示红绿灯消息）
    public int groupType;
    /// 分组标识
    public String groupName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        // All fourteen fields take part; timerBtn and actionBtn go through the nested classes' own
        // equals.
        RouteExplainTips that = (RouteExplainTips) o;
        return countDown == that.countDown &&
                showCloseBtn == that.showCloseBtn &&
                sceneType == that.sceneType &&
                maxShowCnt == that.maxShowCnt &&
                priority == that.priority &&
                groupType == that.groupType &&
                Objects.equals(routeId, that.routeId) &&
                Objects.equals(cloudKey, that.cloudKey) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(title, that.title) &&
                Objects.equals(content, that.content) &&
                Objects.equals(timerBtn, that.timerBtn) &&
                Objects.equals(actionBtn, that.actionBtn) &&
                Objects.equals(groupName, that.groupName);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        // Names the same fourteen fields as equals so equal tips objects hash alike; the order of
        // entries changes hash values but not their agreement with equals.
        return Arrays.hashCode(new Object[]{routeId, cloudKey, icon, title, content, countDown, timerBtn,
                actionBtn, showCloseBtn, sceneType, maxShowCnt, priority, groupType, groupName});
    }

    public static class TimerButton {
        /// 按钮文案
        public String text;
        /// 是否显示倒计时
        public boolean isShow;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Without this gate, Objects.equals on text could not run on devices below API 19.
            if (Build.VERSION.SDK_INT < 19) {
                return super.equals(o);
            }
            TimerButton that = (TimerButton) o;
            return isShow == that.isShow &&
                    Objects.equals(text, that.text);
        }

        @Override
        public int hashCode() {
            if (Build.VERSION.SDK_INT < 19) {
                return super.hashCode();
            }
            // Covers exactly the two fields equals compares.
            return Arrays.hashCode(new Object[]{isShow, text});
        }
    }

    public static class ActionButton {
        /// 按钮文案
        public String text;
        /// 按钮点开行为
        public String redirect;
        /// 是否显示按钮
        public boolean isShow;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ActionButton that = (ActionButton) o;
            // Explicit null checks stand in for Objects.equals, which is why this class needs no
            // API level gate: two null texts match, null against non-null does not.
            return isShow == that.isShow &&
                    (text == null ? that.text == null : text.equals(that.text)) &&
                    (redirect == null ? that.redirect == null : redirect.equals(that.redirect));
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode exists on all API levels, so hashing stays by value everywhere, in
            // step with equals.
            return Arrays.hashCode(new Object[]{isShow, text, redirect});
        }
    }
}
