/*
 * Runs tables of accepted and rejected strings through AppUtil.isValidEmail and isValidPhone. Each
 * string is also passed as the assertion message, so a failure names the input.
 */
package com.m1905.gyt.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class AppUtilCheckTest {

    @Test
    public void emailAddresses() {
        for (String ok : new String[] {"fan@example.com", "li.ming-2012@mail.example.com.cn", "ab_c@qq.com"}) {
            assertTrue(ok, AppUtil.isValidEmail(ok));
        }
        for (String bad : new String[] {"", "fan@example", "fan.example.com", "@example.com", "fan@@example.com",
                "fan@example.", "fan @example.com", "fan@example.c0m", ".fan@example.com"}) {
            assertFalse(bad, AppUtil.isValidEmail(bad));
        }
    }

    @Test
    public void phoneNumbers() {
        for (String ok : new String[] {"13800000001", "15912345678", "18612345678"}) {
            assertTrue(ok, AppUtil.isValidPhone(ok));
        }
        // The rejected numbers include 10 and 12 digits, a 147 prefix, a number starting with 12,
        // a +86 prefix, spaces and a letter.
        for (String bad : new String[] {"", "1380000000", "138000000012", "14712345678", "12345678901",
                "+8613800000001", "138 0000 0001", "1380000000a"}) {
            assertFalse(bad, AppUtil.isValidPhone(bad));
        }
    }
}
