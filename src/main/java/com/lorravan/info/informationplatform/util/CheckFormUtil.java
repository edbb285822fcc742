/*
 * Validates form input with whole-string regular expressions; each check returns false for null.
 */
package com.lorravan.info.informationplatform.util;

import java.util.regex.Pattern;

/**
 * 表单校验：手机号、邮箱、登录密码
 */

public class CheckFormUtil {

    /**
     * 手机号：1开头，第二位3-9，共11位数字
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
    }

    /**
     * 登录密码：6-16位字母或数字
     */
    public static boolean isCheckPwd(String pwd) {
        return pwd != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", pwd);
    }
}
