package com.lorrinor.font;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FontProcessorTest {

    static String embed(String content) {
        int start = content.indexOf("[Embed(");
        return content.substring(start, content.indexOf(")]", start) + 2);
    }

    @Test
    public void templateDropsWhatIsNotAsked() {
        FontProcessor fp = new FontProcessor();
        assertEquals("[Embed(source=\"/f/a.ttf\", fontName=\"A\",   mimeType=\"application/x-font\")]",
                embed(fp.makeupAsFileContent(false, "/f/a.ttf", "A", "C", false, false, "")));
        assertEquals("[Embed(systemFont=\"A\", fontName=\"A\", fontWeight=\"bold\", fontStyle=\"italic\", mimeType=\"application/x-font\", unicodeRange=\"U+0041\")]",
                embed(fp.makeupAsFileContent(true, "", "A", "C", true, true, "U+0041")));
    }
}
