// Stand-in for premnirmal TextCounter: a TextView that counts from a start to an end value in steps, through the Formatter.
package com.github.premnirmal.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CounterView extends TextView {
    private static final long TIME_INTERVAL = 5;

    private Formatter formatter;
    private float startValue;
    private float endValue;
    private float increment = 1;
    private float currentValue;

    private final Runnable counter = new Runnable() {
        @Override
        public void run() {
            boolean up = endValue >= startValue;
            boolean done = up ? currentValue >= endValue : currentValue <= endValue;
            if (done) {
                currentValue = endValue;
            }
            setText(formatter == null ? String.valueOf(currentValue) : formatter.format("", "", currentValue));
            if (!done) {
                currentValue += up ? increment : -increment;
                postDelayed(this, TIME_INTERVAL);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void start() {
        removeCallbacks(counter);
        currentValue = startValue;
        post(counter);
    }
}
