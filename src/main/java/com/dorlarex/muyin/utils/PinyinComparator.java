package com.dorlarex.muyin.utils;

import com.dorlarex.muyin.entity.SortBean;

import java.util.Comparator;

/**
 * Orders SortBeans by their index letter A to Z with "#" (names not starting with a letter)
 * last, and within one letter by the names' pinyin, then by the names themselves.
 */
public class PinyinComparator implements Comparator<SortBean> {
	private final CharacterParser parser = CharacterParser.getInstance();

	@Override
	public int compare(SortBean o1, SortBean o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = l1.compareTo(l2);
		if (c != 0) {
			return c;
		}
		String n1 = o1.getName() == null ? "" : o1.getName();
		String n2 = o2.getName() == null ? "" : o2.getName();
		c = parser.getSelling(n1).toLowerCase().compareTo(parser.getSelling(n2).toLowerCase());
		return c != 0 ? c : n1.compareTo(n2);
	}

	/**
	 * The bean's index letter; a bean without one is filed under "#".
	 */
	private static String letterOf(SortBean bean) {
		String letter = bean.getSortLetters();
		return letter == null || letter.length() == 0 ? "#" : letter;
	}
}
