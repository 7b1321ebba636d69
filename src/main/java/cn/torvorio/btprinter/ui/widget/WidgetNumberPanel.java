package cn.torvorio.btprinter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvorio.btprinter.R;

/**
 * Number stepper of the property panels: a minus button, the value and a plus button. A step is
 * shown only when the listener accepts it; a tap on the value goes to the listener as it is.
 */
public class WidgetNumberPanel extends LinearLayout {

    private TextView valueView;
    private int value = 0;
    private int min = 0;
    private int max = 0;
    private int step = 1;
    private PanelButtonListener listener = null;

    public WidgetNumberPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_number_panel, this, true);
        valueView = findViewById(R.id.number_panel_value_tv);
        findViewById(R.id.number_panel_minus_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes up: a value already below min stays where it is.
                int newValue = Math.max(min, value - step);
                if (newValue >= value) {
                    return;
                }
                if (listener.onMinusClick(value, newValue)) {
                    setValue(newValue);
                }
            }
        });
        findViewById(R.id.number_panel_plus_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes down: a value already above max stays where it is.
                int newValue = Math.min(max, value + step);
                if (newValue <= value) {
                    return;
                }
                if (listener.onPlusClick(value, newValue)) {
                    setValue(newValue);
                }
            }
        });
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onValueClick(value);
            }
        });
    }

    /**
     * Sets the shown value, the bounds and the step per tap. The value is shown as given, not
     * clamped, and the listener is not called. A step of 0 or less counts as 1.
     */
    public void setRange(int value, int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step <= 0 ? 1 : step;
        setValue(value);
    }

    /**
     * Shows the model's value. The listener is not called.
     */
    public void setValue(int value) {
        this.value = value;
        valueView.setText(String.valueOf(value));
    }

    public void setOnPanelButtonClickListener(PanelButtonListener listener) {
        this.listener = listener;
    }

    public interface PanelButtonListener {
        /**
         * @return true to accept the step, so the panel shows newValue
         */
        boolean onMinusClick(int oldValue, int newValue);

        /**
         * @return true to accept the step, so the panel shows newValue
         */
        boolean onPlusClick(int oldValue, int newValue);

        void onValueClick(int value);
    }
}
