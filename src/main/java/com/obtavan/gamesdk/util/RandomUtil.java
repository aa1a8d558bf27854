package com.obtavan.gamesdk.util;

import java.util.Random;

public class RandomUtil {

	private static final Random RANDOM = new Random();

	/**
	 * 0 到 n-1 的随机数
	 */
	public static int getRandomNum(int n) {
		return RANDOM.nextInt(n);
	}
}
