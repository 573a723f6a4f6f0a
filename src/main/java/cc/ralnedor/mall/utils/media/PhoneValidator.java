/*
 * True only for a 1, then a digit from 3 to 9, then nine more digits; null gives false.
 */
package cc.ralnedor.mall.utils.media;

/**
 * 手机号校验: 中国大陆11位手机号
 */
public class PhoneValidator {

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
