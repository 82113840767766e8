/*
 * Keeps a fixed-capacity stack of named Element entries in an Object array, with top holding the
 * index of the highest element. push and pop move top by one and throw RuntimeException when full
 * or empty, while resetIndex can drop several entries at once by lowering top. Entries are read
 * back by position through get, which ViewStackWrap uses to search by name.
 */
package com.eltator.gamesdk.internal.user.stack;

import android.util.Log;

import com.eltator.gamesdk.utils.TwLogUtils;

public class ViewStack {
    private int maxSize;
    private Object[] stackArray;
    /**
     * Index of the top element, -1 when empty; capacity is maxSize, so top ranges from -1 to
     * maxSize - 1.
     */
    private int top;

    public ViewStack(int max) {
        this.maxSize = max;
        this.stackArray = new Object[max];
        this.top = -1;
    }

    public <T> Element<T> get(int position) {
        // The unchecked cast is erased, so a mismatched type parameter only fails where the caller
        // uses getT.
        return (Element<T>) this.stackArray[position];
    }

    public boolean isEmpty() {
        return this.top == -1;
    }

    public boolean isFull() {
        return this.top == this.maxSize - 1;
    }

    /**
     * Returns the top index, not a count: two elements give 1 and an empty stack gives -1.
     */
    public int len() {
        return this.top;
    }

    public <T> Element<T> peek() {
        // Call only when not empty; with top at -1 the array access throws
        // ArrayIndexOutOfBoundsException.
        return (Element<T>) this.stackArray[this.top];
    }

    public <T> Element<T> pop() {
        if (!isEmpty()) {
            int i = this.top;
            TwLogUtils.i("ViewStack:" + i);
            this.top = i - 1;
            return (Element<T>) this.stackArray[i];
        }
        throw new RuntimeException("栈空！没有元素可取！");
    }

    public <T> void push(Element<T> element) {
        if (!isFull()) {
            int i = this.top + 1;
            this.top = i;
            this.stackArray[i] = element;
            return;
        }
        throw new RuntimeException("栈满！不能插入！");
    }

    /**
     * Lowering top leaves the dropped entries in the array until a later push overwrites them.
     * Example: top 3, resetIndex(1) sets top to 1 and returns true; resetIndex(4) logs a warning
     * and returns false.
     */
    public boolean resetIndex(int position) {
        if (position <= len()) {
            this.top = position;
            return true;
        }
        Log.w(getClass().getSimpleName(), "索引越界，无法重置");
        return false;
    }

    public static class Element<T> {
        private String alias = "";
        private String name;
        private T t;

        public Element(String name, T t) {
            this.name = name;
            this.t = t;
        }

        public String getAlias() {
            return this.alias;
        }

        public String getName() {
            return this.name;
        }

        public T getT() {
            return this.t;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
