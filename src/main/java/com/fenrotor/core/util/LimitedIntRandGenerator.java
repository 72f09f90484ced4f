/*
 * Hands out the integers 0 to maxNum-1 in random order without repeats, and refills the pool for a
 * new round once each has been returned.
 */
package com.fenrotor.core.util;

import java.util.ArrayList;
import java.util.Random;

/**
 * 生成限制范围内的随机整数
 */
public class LimitedIntRandGenerator {

	/**
	 * 最大值
	 */
	private int maxNum = 0;
	/**
	 * 随机数生成器
	 */
	private Random rand = null;
	/**
	 * 源数据
	 */
	private ArrayList<Integer> source = new ArrayList<Integer>();

	/**
	 * 构造器
	 *
	 * @param maxNum 最大值
	 */
	public LimitedIntRandGenerator(int maxNum) {
		super();
		this.maxNum = maxNum;
		initSource();
		rand = new Random(System.currentTimeMillis());
	}

	private void initSource() {
		for (int i = 0; i < maxNum; i++) {
			source.add(i);
		}
	}

	/**
	 * 获取一个限制范围内的随机整数
	 *
	 * @return 随机数
	 */
	public int getInt() {
		// With maxNum of zero or less the pool stays empty and nextInt(0) throws
		// IllegalArgumentException.
		if (source.size() == 0) {
			initSource();
		}
		int pos = rand.nextInt(source.size());
		int a = source.get(pos);
		source.remove(pos);
		return a;
	}
}
