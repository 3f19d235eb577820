package jp.ralrerio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void trimStripsHalfAndFullWidthBlanksAtBothEndsOnly() {
        assertEquals("a \u3000b", StringUtil.trim("\u3000 \t\u0000a \u3000b \n\r\u3000"));
    }

    @Test
    public void removePrefixAndSuffixStripOnlyTheirOwnEnd() {
        assertEquals("axx", StringUtil.removePrefix("xxaxx", "x"));
        assertEquals("xxa", StringUtil.removeSuffix("xxaxx", "x"));
    }

    @Test
    public void md5HashingGivesHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.md5Hashing("abc"));
    }
}
