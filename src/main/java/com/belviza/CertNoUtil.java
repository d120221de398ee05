/*
 * Static helpers that produce random test values: order numbers, small amounts, user ids and
 * openids.
 */
package com.belviza;

import java.util.Random;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * @Description:获取随机交易单号
 *
 */
public class CertNoUtil {
	//获取随机订单号
	public static String getRandomorder()
	{
		Random rm = new Random();
		//获取随机字符串
		String orderprefix = RandomStringUtils.randomAlphanumeric(5);
		//获取随机数
		// nextInt(999999999) gives 0..999999998, so ordernum is 1000000000..1999999998: always ten
		// digits and below Integer.MAX_VALUE.
		int ordernum = rm.nextInt(999999999) + 1000000000;
		return orderprefix + ordernum;
	}
	//获取随机金额
	public static String getRandcount()
	{
		String[] amounts = {"0.01","0.02","0.03","0.04","0.05"};
		// Math.random() is below 1, so the product runs from 0 up to just under 5 and the cast
		// gives an index from 0 to 4, which is always valid.
		int index = (int)(Math.random()*amounts.length);
		return amounts[index];
	}
	//随机生成一个UID
	public static String getRandUid() {
		Random rm = new Random();
		String uId = "2088";
		int  uIdorder1 = rm.nextInt(8999999) + 1000000;
		int  uIdorder2 = rm.nextInt(89999) + 10000;
		// The result is 2088, then seven digits (1000000..9999998), then five digits
		// (10000..99998), so it is always 16 characters long.
		return uId + uIdorder1 + uIdorder2;
	}
	//产生随机openId
	public static String gerRandopenid() {
		Random rm = new Random();
		String openid1 = "test13323";
		int  openid2 = rm.nextInt(999999999);
		return openid1 + openid2;
	}

}
