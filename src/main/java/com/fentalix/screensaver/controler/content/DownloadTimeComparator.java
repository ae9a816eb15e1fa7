/*
 * Orders CommonResource objects by download time, newest first, with a time of exactly 100 sorted
 * after all others; for example, times 5, 100 and 9 sort as 9, 5, 100.
 */
package com.fentalix.screensaver.controler.content;

import java.util.Comparator;

final class DownloadTimeComparator implements Comparator {
    DownloadTimeComparator(CommonResourceManager manager) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
            CommonResource r1 = (CommonResource) o1;
            CommonResource r2 = (CommonResource) o2;
           
            return r1.getDownloadTime() == 100 ? (r2.getDownloadTime() == 100 ? 0 : 1) : (
            				r2.getDownloadTime() == 100 ? -1 :
            					Long.compare(r2.getDownloadTime(), r1.getDownloadTime()));
    }
}
