/*
 * A vertical LinearLayout that keeps single selection across RadioButtons at any depth below it.
 * When a child is added its subtree is searched and every RadioButton gets the shared
 * checked-change listener; checking one unchecks the previously checked button, looked up by id.
 * The checked id is the only state and is what getCheckedRadioButtonId returns.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的单选组：RadioButton 可以放在子布局里，仍然只能选中一个
 */
public class CustomNestRadioGroup extends LinearLayout {

    /**
     * -1 (View.NO_ID) while nothing is checked.
     */
    private int mCheckedId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // An uncheck clears the stored id only if it belongs to the checked button, so the
            // uncheck of the previous button below does not wipe the new id, which is stored
            // first.
            if (!isChecked) {
                if (buttonView.getId() == mCheckedId) {
                    mCheckedId = View.NO_ID;
                }
                return;
            }
            int last = mCheckedId;
            mCheckedId = buttonView.getId();
            // last != mCheckedId stops re-checking the same button from unchecking itself;
            // findViewById searches the whole subtree, so nested buttons are found.
            if (last != View.NO_ID && last != mCheckedId) {
                View lastView = findViewById(last);
                if (lastView instanceof RadioButton) {
                    ((RadioButton) lastView).setChecked(false);
                }
            }
        }
    };

    public CustomNestRadioGroup(Context context) {
        this(context, null);
    }

    public CustomNestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 子布局在加入本控件前已含有其 RadioButton，加入时逐层查找
        super.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only views added directly to this group trigger the search; RadioButtons added
                // later inside an already added child layout are not bound.
                bindRadioButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            // Buttons without an id get a generated one, since selection is tracked by id and
            // NO_ID means nothing is checked.
            if (radioButton.getId() == View.NO_ID) {
                radioButton.setId(View.generateViewId());
            }
            radioButton.setOnCheckedChangeListener(mChildListener);
            // A button that is already checked in the inflated layout becomes the selection,
            // unchecking any earlier checked one.
            if (radioButton.isChecked()) {
                mChildListener.onCheckedChanged(radioButton, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * @return 选中的 RadioButton 的 id，没有选中时为 -1
     */
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
}
