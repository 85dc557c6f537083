package cn.gallelia.utils;

import java.util.Random;

/**
 * 生成随机数
 */
public class RandomUtils {
    private RandomUtils() {

    }


    /**
     * @return 返回一个[0, value]之间的数
     */
    public static int getRandomInt(int value) {
        if (value < 0) {
            return 0;
        }
        // nextInt's bound is exclusive, so adding 1 includes value; negative input returns 0.
        return new Random().nextInt(value + 1);
    }
}
