/*
 * Sorts UserBean items by their sort letters, with "@" first and "#" last; other letters compare
 * as Strings, so "B" comes before "C".
 */
package com.school.zhi.util;

import com.school.zhi.domain.UserBean;

import java.util.Comparator;

public class UserBeanComparator implements Comparator<UserBean> {

    public int compare(UserBean o1, UserBean o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
