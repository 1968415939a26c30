/*
 * Supplies view_drag_button as the layout for the draggable base class. When onViewInflated
 * receives that layout, it keeps the FloatingActionButton with id fab_menu so getBtn can expose
 * it.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.taldano.bmap.R;

public class DragButton extends AbastractDragFloatActionButton {

    /**
     * Null until onViewInflated has run; getBtn returns it as is.
     */
    public FloatingActionButton button;

    public DragButton(Context context) {
        super(context);
    }

    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewInflated(View layoutView) {
        button = layoutView.findViewById(R.id.fab_menu);
    }

    public FloatingActionButton getBtn() {
        return button;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_drag_button;
    }
}
