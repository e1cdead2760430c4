/*
 * Head letters are uppercase initials: 中 and 文 give Z and W, A and b give A and B, and 。 gives #.
 */
package com.mobile.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinTest {
    @Test
    public void cjkCharactersGiveTheirPinyin() {
        assertEquals("zhong", PinyinUtil.toPinyin('中'));
        assertEquals("ZWAB#", Pinyin2.getPinYinHeadLetters("中文Ab。"));
    }
}
