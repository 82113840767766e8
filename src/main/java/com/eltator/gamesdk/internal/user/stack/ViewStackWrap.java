package com.eltator.gamesdk.internal.user.stack;

public class ViewStackWrap {

    /**
     * Returns null when no element matches.
     */
    public static <T> ViewStack.Element<T> find(ViewStack viewStack, String alias) {
        int index = findIndex(viewStack, alias);
        if (index != -1) {
            return viewStack.get(index);
        }
        return null;
    }

    /**
     * Scans from the bottom and returns the lowest match. It compares getName(), not getAlias(),
     * and skips null names. On an empty stack len() is -1, so the loop never runs.
     */
    public static <T> int findIndex(ViewStack viewStack, String alias) {
        int i = viewStack.len();
        for (int j = 0; j <= i; j++) {
            ViewStack.Element<T> elem = viewStack.get(j);
            if (elem.getName() != null) {
                if (elem.getName().equals(alias)) {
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
