package com.qualelin.ma.model.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinYinUtilTest {
    @Test
    public void fullSpellOfHanKeepsOtherCharacters() {
        assertEquals("chengguan", PinYinUtil.getFullSpell("城管"));
        assertEquals("jinggai2hao", PinYinUtil.getFullSpell("井盖2号"));
        // a keyword in pinyin is found in a layer name's spelling
        assertTrue(PinYinUtil.getFullSpell("路灯设施").contains(PinYinUtil.getFullSpell("路灯")));
    }
}
