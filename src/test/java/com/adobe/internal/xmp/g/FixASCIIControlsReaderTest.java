package com.adobe.internal.xmp.g;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import org.junit.Test;

public class FixASCIIControlsReaderTest {

    private static String read(String in) throws Exception {
        FixASCIIControlsReader reader = new FixASCIIControlsReader(new StringReader(in));
        StringBuilder out = new StringBuilder();
        char[] buf = new char[64];
        int n;
        while ((n = reader.read(buf, 0, buf.length)) > 0) out.append(buf, 0, n);
        return out.toString();
    }

    @Test
    public void controlCharsAndTheirReferencesBecomeSpaces() throws Exception {
        assertEquals("a b c", read("a\u0001b&#x1F;c"));
        assertEquals("a b", read("a&#31;b"));
    }

    @Test
    public void otherTextAndReferencesPassUnchanged() throws Exception {
        assertEquals("x\ty&#65;z&amp;", read("x\ty&#65;z&amp;"));
    }
}
