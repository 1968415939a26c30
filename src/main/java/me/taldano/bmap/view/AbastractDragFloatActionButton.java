/*
 * A FrameLayout that inflates a layout chosen by a subclass into itself and lets the user drag it
 * around inside its parent. On touch down it records the raw pointer position and the parent's
 * size. Each move shifts the view by the pointer delta, clamped to the parent's bounds. While a
 * drag is under way, events bypass the FrameLayout's own handling, so a drag never ends in a
 * click.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮按钮
 */
public abstract class AbastractDragFloatActionButton extends FrameLayout{

	/**
	 * Last raw screen coordinates of the pointer, advanced after each applied move so the next
	 * delta is measured from them.
	 */
	public int lastTouchX;
	public int lastTouchY;

	/**
	 * Parent size sampled on ACTION_DOWN; while either value is zero, a move is not treated as a
	 * drag.
	 */
	public int parentHeight;
	public int parentWidth;

	/**
	 * True once a move has actually shifted the view; read on ACTION_UP and when deciding whether
	 * to consume the event.
	 */
	public boolean dragging;

	public AbastractDragFloatActionButton(Context context) {
		this(context, null);
	}

	public AbastractDragFloatActionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * onViewInflated runs inside this constructor, so a subclass's own field initializers have not
	 * run yet when it is called.
	 */
	public AbastractDragFloatActionButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final View inflated = LayoutInflater.from(context).inflate(getLayoutId(), this);
		onViewInflated(inflated);
	}

	/**
	 * 在布局填充完成以后
	 * @param view	布局根view
	 */
	public abstract void onViewInflated(View view);

	public abstract int getLayoutId();

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Only the first child is laid out, pinned at the top-left corner at its measured size.
		View child = getChildAt(0);
		child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int currentX = (int) event.getRawX();
		int currentY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			lastTouchX = currentX;
			lastTouchY = currentY;

			if (getParent() != null) {
				ViewGroup parent = (ViewGroup) getParent();
				parentHeight = parent.getHeight();
				parentWidth = parent.getWidth();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			dragging = (parentHeight > 0 && parentWidth > 0);

			if (dragging) {
				int dx = currentX - lastTouchX;
				int dy = currentY - lastTouchY;
				//计算移动的距离
				int distance = (int) Math.sqrt(dx * dx + dy * dy);

				dragging = distance > 0;
				if (dragging) {
					float newX = getX() + dx;
					float newY = getY() + dy;
					//不允许拖动出父控件
					if (newX < 0) {
						newX = 0;
					} else if (newX > parentWidth - getWidth()) {
						newX = parentWidth - getWidth();
					}
					if (newY < 0) {
						newY = 0;
					} else if (newY > parentHeight - this.getHeight()) {
						newY = parentHeight - this.getHeight();
					}
					setX(newX);
					setY(newY);
					lastTouchX = currentX;
					lastTouchY = currentY;
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			setPressed(!dragging);
			break;
		}

		// The || short-circuits, so while dragging the FrameLayout handler is skipped and the
		// event is still reported as handled.
		handled = dragging || super.onTouchEvent(event);
		return handled;
	}
}
