/*
 * Checks that Base64Util ends encoded text with CRLF, breaks lines after 76 characters, and
 * decodes either form back.
 */
package utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64UtilTest {
    @Test
    public void encodesChunkedAndDecodes() {
        assertEquals("MTIzNDU2\r\n", Base64Util.encodeStr("123456"));
        assertEquals("123456", Base64Util.decodeStr("MTIzNDU2"));
        // 80 bytes encode to 27 groups of 4, i.e. 108 characters, so exactly one break falls at
        // index 76.
        String long80 = new String(new char[80]).replace('\0', 'a');
        String encoded = Base64Util.encodeStr(long80);
        assertEquals(76, encoded.indexOf("\r\n"));
        assertEquals(long80, Base64Util.decodeStr(encoded));
    }
}
