/*
 * Orders ads by weight, highest first: a larger getWeights() sorts earlier and equal weights
 * compare as 0. It is a raw Comparator, so a non-AdItem element fails with ClassCastException.
 */
package com.syrovio.sbs.version9.services;

import java.util.Comparator;

class PriorityComparator implements Comparator {


    public int compareByWeight(AdItem o1, AdItem o2) {
        return (o1.getWeights() > o2.getWeights()) ? -1 : (o1.getWeights() == o2.getWeights()) ? 0 : 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByWeight((AdItem) o1, (AdItem) o2);
    }
}
