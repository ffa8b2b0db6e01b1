/*
 * Orders EaseUser items by initial letter, placing "@" first, "#" last, and everything else in
 * String order.
 */
package com.school.zhi.util;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Comparator;

public class EaseUserComparator implements Comparator<EaseUser> {

    public int compare(EaseUser o1, EaseUser o2) {
        if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
            return 0;
        } else if (o1.getInitialLetter().equals("@")
                || o2.getInitialLetter().equals("#")) {
            // "@" sorts before "A" and anything sorts before "#". Equal letters were already
            // answered with 0, so two "@" items never reach this branch.
            return -1;
        } else if (o1.getInitialLetter().equals("#")
                || o2.getInitialLetter().equals("@")) {
            return 1;
        } else {
            return o1.getInitialLetter().compareTo(o2.getInitialLetter());
        }
    }

}
