package com.obtavan.gamesdk.util;

/**
 * 汉字转拼音首字母 (用于好友排序); 只识别 GB2312 一级汉字 (按拼音排序的3755个),
 * 其他字符原样保留
 */
public class CharacterParser {

	/** 一级汉字各首字母的起始区位码, 最后一个为结束 */
	private static final int[] LETTER_CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 每个汉字换成拼音首字母 (小写)
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(chs.length());
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(c < 128 ? c : getFirstLetter(c));
		}
		return sb.toString();
	}

	private char getFirstLetter(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length == 2) {
				int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= LETTER_CODES[i] && code < LETTER_CODES[i + 1]) {
						return LETTERS.charAt(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
}
