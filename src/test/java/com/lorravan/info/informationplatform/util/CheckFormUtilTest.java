/*
 * Checks CheckFormUtil's three validators, with accepted cases and a rejected case just past each
 * bound.
 */
package com.lorravan.info.informationplatform.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the sign, password and e-mail forms run before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class CheckFormUtilTest {

    @Test
    public void mobileNeedsElevenDigitsStartingWithOne() {
        assertTrue(CheckFormUtil.isMobile("13800138000"));
        assertTrue(CheckFormUtil.isMobile("19912345678"));
        assertFalse(CheckFormUtil.isMobile("1380013800"));
        assertFalse(CheckFormUtil.isMobile("23800138000"));
        assertFalse(CheckFormUtil.isMobile("12800138000"));
        assertFalse(CheckFormUtil.isMobile("1380013800a"));
        assertFalse(CheckFormUtil.isMobile(""));
    }

    @Test
    public void emailNeedsNameAtDomain() {
        assertTrue(CheckFormUtil.isEmail("reader@example.com"));
        assertTrue(CheckFormUtil.isEmail("li.ming+docs@mail.school.cn"));
        assertFalse(CheckFormUtil.isEmail("reader.example.com"));
        assertFalse(CheckFormUtil.isEmail("reader@example"));
        assertFalse(CheckFormUtil.isEmail("@example.com"));
        assertFalse(CheckFormUtil.isEmail(""));
        assertFalse(CheckFormUtil.isEmail(null));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(CheckFormUtil.isCheckPwd("abc123"));
        assertTrue(CheckFormUtil.isCheckPwd("Abcdef1234567890"));
        assertFalse(CheckFormUtil.isCheckPwd("abc12"));
        assertFalse(CheckFormUtil.isCheckPwd("Abcdef12345678901"));
        assertFalse(CheckFormUtil.isCheckPwd("abc 123"));
        assertFalse(CheckFormUtil.isCheckPwd("密码123456"));
        assertFalse(CheckFormUtil.isCheckPwd(""));
    }
}
