/*
 * A six-character code input built from a row of bordered TextView boxes with a full-size EditText
 * stacked over them in the FrameLayout. The EditText takes focus and keystrokes but draws
 * transparent text and no cursor, so only the boxes show the characters. Its text watcher copies
 * each character into its box and reports every change to the listener, followed by a completion
 * call when all six are present. getText and clearText act on that hidden EditText, so clearing
 * also empties the boxes.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位验证码输入框：一排 6 个格子显示已输入的字符，上面盖一个透明的输入框接收输入
 */
public class CodeEditView extends FrameLayout {
    /**
     * The number of boxes and the input length limit both come from this constant, so changing it
     * changes both.
     */
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private EditText editText;
    private inputEndListener listener;

    public CodeEditView(Context context) {
        super(context);
        init(context);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CodeEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Density turns dp into pixels for the stroke, corner radius and margins; at density 3.0
        // the stroke is 3 px, the radius 12 px and each side margin 12 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(18);
            box.setTextColor(Color.BLACK);
            GradientDrawable bg = new GradientDrawable();
            // max keeps the border at least one pixel wide on screens whose density is below 1.
            bg.setStroke((int) Math.max(1, density), Color.GRAY);
            bg.setCornerRadius(4 * density);
            box.setBackground(bg);
            // Zero width with weight 1 splits the row width equally among the six boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the row, so it lies on top and receives the touches that focus it and open
        // the keyboard.
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter also applies to setText, so afterTextChanged never sees more than six
        // characters and the box loop stays in range.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // Positions past the current length are cleared, which also empties boxes
                    // after a deletion.
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                if (listener != null) {
                    listener.afterTextChanged(code);
                    // afterTextChanged runs first; input then fires on every change that leaves
                    // exactly six characters, for example again after deleting and retyping the
                    // last one.
                    if (code.length() == LENGTH) {
                        listener.input(code);
                    }
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputEndCallBack(inputEndListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clearText() {
        editText.setText("");
    }

    /**
     * 切换输入类型（验证码为数字，身份证后 6 位可含字母），并弹出键盘
     */
    public void setInputType(Context context, int type) {
        // Only the keyboard type changes and the six-character filter stays; focus is requested
        // first because the input method is shown only for a focused view.
        editText.setInputType(type);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface inputEndListener {
        /**
         * 6 位输入完成
         */
        void input(String text);

        /**
         * 每次输入变化
         */
        void afterTextChanged(String text);
    }
}
