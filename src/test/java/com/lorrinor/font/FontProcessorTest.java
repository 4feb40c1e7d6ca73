package com.lorrinor.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FontProcessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    @Test
    public void templateIsFoundBesideAJarFirstOnTheClassPath() {
        String classPath = System.getProperty("java.class.path");
        String folder = classPath.split(File.pathSeparator)[0];
        System.setProperty("java.class.path", folder + File.separator + "font-generator.jar" + File.pathSeparator + classPath);
        try {
            assertTrue(new FontProcessor().makeupAsFileContent(false, "/f/a.ttf", "A", "C", false, false, "").contains("[Embed("));
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }

    @Test
    public void allCompilesTheFontFileWhenTheSystemFontIsRefused() throws Exception {
        FontProcessor fp = new FontProcessor() {
            @Override
            protected int Compile(String asFileContent, String outFile) {
                return asFileContent.contains("systemFont=") ? -1 : super.Compile(asFileContent, outFile);
            }
        };
        fp.ConvertAll(tmp.getRoot().getPath());
        String swf = new String(Files.readAllBytes(new File(tmp.getRoot(), "DejaVuSans.swf").toPath()), "ISO-8859-1");
        assertTrue(swf.contains("source=\"/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf\""));
    }
}
