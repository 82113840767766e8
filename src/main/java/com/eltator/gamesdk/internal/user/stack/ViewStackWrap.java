/*
 * Searches a ViewStack by element name, scanning from the bottom slot up to the current top index.
 */
package com.eltator.gamesdk.internal.user.stack;

public class ViewStackWrap {

    /**
     * Returns null when no element carries the name.
     */
    public static <T> ViewStack.Element<T> find(ViewStack viewStack, String name) {
        int index = findIndex(viewStack, name);
        if (index != -1) {
            return viewStack.get(index);
        }
        return null;
    }

    /**
     * The first match from the bottom wins, elements with a null name are skipped, and an empty
     * stack (len -1) skips the loop and returns -1.
     */
    public static <T> int findIndex(ViewStack viewStack, String name) {
        int top = viewStack.len();
        for (int j = 0; j <= top; j++) {
            ViewStack.Element<T> elem = viewStack.get(j);
            if (elem.getName() != null) {
                if (elem.getName().equals(name)) {
                    return j;
                }
            }
        }
        return -1;
    }

    public static <T> boolean resetIndex(ViewStack viewStack, int position) {
        return false;
    }
}
