/*
 * Builds a map marker view once, in its constructor, from a favourite and three flags; nothing in
 * it changes after construction.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;

/**
 * 地图上一个收藏点的图标：星形图标（收藏设了颜色时按该颜色着色），可带收藏名称。
 * leftAnchor 为 true 时名称在图标右侧（覆盖物锚点在左），否则在图标下方；
 * darkMap（卫星图等深色底图）时名称用白字黑边，否则黑字白边。
 */
public class FavoriteView extends LinearLayout {

    public FavoriteView(Context context, FavoriteModel favorite, boolean leftAnchor, boolean showLabel, boolean darkMap) {
        super(context);
        // The orientation decides where the name goes: a horizontal row puts it right of the star,
        // a vertical column below it.
        setOrientation(leftAnchor ? HORIZONTAL : VERTICAL);
        setGravity(leftAnchor ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);

        ImageView star = new ImageView(context);
        star.setImageResource(R.drawable.ic_grade_point);
        // A star colour of 0 means none is set, so the drawable keeps its own colours; SRC_IN
        // repaints only the star's opaque pixels.
        if (favorite != null && favorite.getStarColor() != 0) {
            star.setColorFilter(favorite.getStarColor(), PorterDuff.Mode.SRC_IN);
        }
        addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A null favourite or an empty name adds no label, so the view is then the star alone.
        if (showLabel && favorite != null && !TextUtils.isEmpty(favorite.getName())) {
            TextView label = new TextView(context);
            label.setText(favorite.getName());
            label.setSingleLine();
            label.setEllipsize(TextUtils.TruncateAt.END);
            // The name stays on one line, cut with an ellipsis at the end once it passes ten ems
            // of width.
            label.setMaxEms(10);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(darkMap ? Color.WHITE : Color.BLACK);
            // A blur-only shadow in the opposite colour outlines the text so it reads on either
            // kind of map.
            label.setShadowLayer(3f, 0f, 0f, darkMap ? Color.BLACK : Color.WHITE);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
