package hbr.eshop.kobe.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import hbr.eshop.kobe.Adapter.BaseCardAdapter;

/**
 * Stack of adapter.getVisibleCardCount() cards, the top one being the last child. Dragging moves
 * the top card; released past a third of the width, or flung sideways, it flies off and the stack
 * moves on by one. Indexes are adapter positions.
 */
public class CostomSwipeCardsView extends FrameLayout {
    private BaseCardAdapter adapter;
    private CardsSlideListener listener;
    private boolean retainLastCard = false;
    /**
     * Adapter position of the top card.
     */
    private int showingIndex = 0;
    private float downX, downY;
    private VelocityTracker velocityTracker;
    private int touchSlop, minFlingVelocity;

    public CostomSwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 8;
    }

    /**
     * With true, the last card cannot be swiped away.
     */
    public void retainLastCard(boolean retain) {
        retainLastCard = retain;
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        this.listener = listener;
    }

    public void setAdapter(BaseCardAdapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(BaseCardAdapter adapter, int startIndex) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getVisibleCardCount(); i++) {
            View card = LayoutInflater.from(getContext()).inflate(adapter.getCardLayoutId(), this, false);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, showingIndex);
                    }
                }
            });
            addView(card);
        }
        notifyDatasetChanged(startIndex);
    }

    /**
     * Binds the cards again from the given top position, e.g. after the data grew.
     */
    public void notifyDatasetChanged(int currentIndex) {
        showingIndex = currentIndex;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View card = getChildAt(count - 1 - i);
            card.setTranslationX(0);
            card.setTranslationY(0);
            card.setRotation(0);
            // Cards further down are a little smaller, as seen when the top card is dragged away.
            card.setScaleX(1 - 0.04f * i);
            card.setScaleY(1 - 0.04f * i);
            card.setVisibility(showingIndex + i < adapter.getCount() ? VISIBLE : INVISIBLE);
            if (showingIndex + i < adapter.getCount()) {
                adapter.onBindData(showingIndex + i, card);
            }
        }
        if (listener != null && showingIndex < adapter.getCount()) {
            listener.onShow(showingIndex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        }
        // A move past the touch slop takes the gesture from the card, so it is not a tap.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || showingIndex >= adapter.getCount()) {
            return false;
        }
        View card = getChildAt(getChildCount() - 1);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int offset = (int) (ev.getRawX() - downX);
                card.setTranslationX(offset);
                card.setTranslationY(ev.getRawY() - downY);
                card.setRotation(offset / 20f);
                adapter.offsetChange(showingIndex, offset);
                if (listener != null) {
                    listener.onCardOffset(offset);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                float offset = card.getTranslationX();
                boolean out = Math.abs(offset) > getWidth() / 3f || (Math.abs(velocity) > minFlingVelocity && velocity * offset > 0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && out
                        && !(retainLastCard && showingIndex == adapter.getCount() - 1)) {
                    vanish(card, offset > 0 ? SlideType.RIGHT : SlideType.LEFT);
                } else {
                    card.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Flies the card off to its side, then puts it at the bottom of the stack and binds the
     * cards from the next position.
     */
    private void vanish(final View card, final SlideType type) {
        final int index = showingIndex;
        card.animate().translationX(type == SlideType.LEFT ? -getWidth() * 1.5f : getWidth() * 1.5f)
                .setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(card);
                addView(card, 0);
                if (listener != null) {
                    listener.onCardVanish(index, type);
                }
                notifyDatasetChanged(index + 1);
            }
        });
    }

    public enum SlideType {
        LEFT, RIGHT
    }

    public interface CardsSlideListener {
        void onShow(int index);

        void onCardVanish(int index, SlideType type);

        void onItemClick(View view, int index);

        void onCardOffset(int offset);
    }
}
