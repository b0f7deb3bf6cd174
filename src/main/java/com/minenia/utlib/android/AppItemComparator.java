package com.minenia.utlib.android;

import java.util.Comparator;

/**
 * Orders AppItems by ascending rank, and equal ranks compare as 0.
 */
class AppItemComparator implements Comparator<AppItem> {
    @Override
    public int compare(AppItem appItemA, AppItem appItemB) {
        return compareRank(appItemA, appItemB);
    }

    public int compareRank(AppItem appItemA, AppItem appItemB) {
        return appItemA.rank == appItemB.rank ? 0 : appItemA.rank > appItemB.rank ? 1 : -1;
    }
}
