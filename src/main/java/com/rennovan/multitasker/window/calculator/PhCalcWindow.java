/*
 * A floating calculator window. Every button key reports to one click handler, which keeps a
 * running result and applies each operator when the next operator or "=" arrives. Its width and
 * height are read from stored float preferences, with dimension defaults, and saved back to them.
 */
package com.rennovan.multitasker.window.calculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.PhBaseWindow;

import java.math.BigDecimal;

/**
 * Floating calculator. Operations run in the order typed: 2 + 3 x 4 = gives 20.
 */
public class PhCalcWindow extends PhBaseWindow implements View.OnClickListener {

    private TextView mTvDisplay;

    /**
     * The number being typed, the result so far and the operator waiting for the next number.
     */
    private String mStrInput = "";
    private double mResult;
    private String mOperator;
    /**
     * Set when a result is infinite or NaN. The next key then clears everything first.
     */
    private boolean mIsError;

    public PhCalcWindow(Context context, int id) {
        super(context, id);
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) frame.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_calculator, frame, true);
        super.createAndAttachView(id, frame);
    }

    @Override
    protected void setLayout() {
        super.setLayout();

        mTvDisplay = (TextView) findViewById(R.id.calc_tv_display);
        // Every Button under the keys layout, at any depth, gets this class as its click listener.
        setKeyListener((ViewGroup) findViewById(R.id.calc_ll_keys));
        onClear();
    }

    private void setKeyListener(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                setKeyListener((ViewGroup) child);
            }
        }
    }

    @Override
    public int getWidth() {
        float defWidth = mContext.getResources().getDimension(R.dimen.window_default_width);
        // The stored size is a float and the cast truncates it. The value is kept in mWindowSize
        // for setWindowSize to save back.
        mWindowSize.x = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, PhPreference.WINDOW_CALC_WIDTH, defWidth);
        return mWindowSize.x;
    }

    @Override
    public int getHeight() {
        float defHeight = mContext.getResources().getDimension(R.dimen.window_default_height);
        mWindowSize.y = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, PhPreference.WINDOW_CALC_HEIGHT, defHeight);
        return mWindowSize.y;
    }

    @Override
    protected void setWindowSize() {
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_CALC_WIDTH, mWindowSize.x);
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_CALC_HEIGHT, mWindowSize.y);
    }

    /**
     * Each key's text is what it does.
     */
    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();

        // After an error only a new start is possible.
        if (mIsError || key.equals("C")) {
            onClear();
            // An error is cleared and the pressed key is then handled as usual; only "C" stops
            // here.
            if (key.equals("C"))
                return;
        }

        if (key.equals("=")) {
            // With no pending operator or no new number, "=" does nothing. After it runs,
            // mOperator is null but mResult keeps the answer.
            if (mOperator != null && !mStrInput.isEmpty()) {
                onCalculate();
                mOperator = null;
            }
        } else if ("+-x/".contains(key)) {
            // An operator pressed right after another only replaces it: 2 + x 3 = gives 6.
            if (!mStrInput.isEmpty()) {
                if (mOperator == null) {
                    // With no pending operator, the typed number starts a new chain. After "=",
                    // typing 7 then + drops the old result and keeps 7.
                    mResult = Double.parseDouble(mStrInput);
                    mStrInput = "";
                } else {
                    // Trace of 2 + 3 x: at x, onCalculate folds 3 into 2, giving 5 and showing it,
                    // then x waits for the next number.
                    onCalculate();
                }
            }
            mOperator = key;
        } else if (!(key.equals(".") && mStrInput.contains("."))) {
            // A number begun with "." starts as "0.", so it always parses.
            mStrInput += key.equals(".") && mStrInput.isEmpty() ? "0." : key;
            // The display shows the number being typed. After a first operator it keeps showing
            // the earlier text until a digit arrives.
            mTvDisplay.setText(mStrInput);
        }
    }

    private void onCalculate() {
        // Precondition: mStrInput is not empty and mOperator is set; both callers check this
        // first.
        double value = Double.parseDouble(mStrInput);
        mStrInput = "";

        switch (mOperator) {
        case "+":
            mResult += value;
            break;
        case "-":
            mResult -= value;
            break;
        case "x":
            mResult *= value;
            break;
        case "/":
            mResult /= value;
            break;
        }

        // Dividing 5 by 0 gives Infinity and 0 by 0 gives NaN; either one sets the error state.
        if (Double.isInfinite(mResult) || Double.isNaN(mResult)) {
            mIsError = true;
            mTvDisplay.setText(R.string.calc_error);
        } else {
            // Whole results show without ".0", and large ones in full digits.
            mTvDisplay.setText(BigDecimal.valueOf(mResult).stripTrailingZeros().toPlainString());
        }
    }

    /**
     * Resets all state and shows "0". mTvDisplay must already be found, so setLayout looks it up
     * before calling this.
     */
    private void onClear() {
        mStrInput = "";
        mResult = 0;
        mOperator = null;
        mIsError = false;
        mTvDisplay.setText("0");
    }
}
