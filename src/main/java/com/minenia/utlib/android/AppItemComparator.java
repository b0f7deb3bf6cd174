package com.minenia.utlib.android;

import java.util.Comparator;

/**
 * Orders AppItems by ascending rank, and equal ranks compare as 0. Any other type throws
 * ClassCastException.
 */
class AppItemComparator implements Comparator {
    @Override
    public int compare(Object aObjectA, Object aObjectB) {
        return compareRank((AppItem) aObjectA, (AppItem)aObjectB);
    }

    public int compareRank(AppItem appItemA, AppItem appItemB) {
        return appItemA.rank == appItemB.rank ? 0 : appItemA.rank > appItemB.rank ? 1 : -1;
    }
}
