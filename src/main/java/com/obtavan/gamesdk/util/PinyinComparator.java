package com.obtavan.gamesdk.util;

import com.obtavan.gamesdk.model.UserModel;

import java.util.Comparator;

/**
 * 按 sortLetters 排序, "@" 在最前, "#" 在最后
 */
public class PinyinComparator implements Comparator<UserModel> {

	@Override
	public int compare(UserModel o1, UserModel o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		} else if ("@".equals(s1) || "#".equals(s2)) {
			return -1;
		} else if ("#".equals(s1) || "@".equals(s2)) {
			return 1;
		}
		return s1.compareTo(s2);
	}
}
