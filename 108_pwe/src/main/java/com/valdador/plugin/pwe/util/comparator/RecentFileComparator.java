/*
 * Orders recent files by open time, earliest first, by comparing the numeric times directly.
 */
package com.valdador.plugin.pwe.util.comparator;

import com.valdador.plugin.pwe.model.recentfile.RecentFile;

import java.util.Comparator;

public class RecentFileComparator implements Comparator<RecentFile>{
	
    @Override
    public int compare(RecentFile o1, RecentFile o2) {
        return o1.getOpenTime() < o2.getOpenTime() ? -1 : 1;
    }

}
