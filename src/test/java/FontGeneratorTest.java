import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job, run through FontGenerator.main as the command line runs it.
 * It needs the DejaVu fonts where Debian installs them.
 */
public class FontGeneratorTest {

    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String run(String... args) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            FontGenerator.main(args);
        } finally {
            System.setOut(console);
        }
        return printed.toString("UTF-8");
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void helpPrintsUsage() throws Exception {
        assertTrue(run("-h").contains("usage:"));
        assertTrue(run("-a", "list").contains("--output"));
    }

    @Test
    public void listWritesFontList() throws Exception {
        run("-a", "list", "-o", tmp.getRoot().getPath());
        String json = read(new File(tmp.getRoot(), "FontList.json"));
        assertTrue(json.contains("\"SystemPath\": \"" + DEJAVU + "DejaVuSans.ttf\", \"Label\": \"DejaVu Sans\", \"FaceName\": \"DejaVu Sans\", \"FileName\": \"DejaVuSans.swf\", \"ClassName\": \"FskyFont_DejaVu_Sans\""));
        assertFalse(json.matches("(?s).*\"FamilyName\": \"(Dialog|DialogInput|Monospaced|Serif|SansSerif)\".*"));
        try (JsonParser parser = new JsonFactory().createParser(json)) {
            while (parser.nextToken() != null) {
            }
        }
    }

    @Test
    public void allConvertsEachFontOnce() throws Exception {
        File sans = new File(tmp.getRoot(), "DejaVuSans.swf");
        run("-a", "all", "-o", tmp.getRoot().getPath());
        assertTrue(read(sans).contains("systemFont=\"DejaVu Sans\""));
        assertTrue(new File(tmp.getRoot(), "DejaVuSerif-Bold.swf").exists());
        Files.write(sans.toPath(), "old".getBytes());
        run("-a", "all", "-o", tmp.getRoot().getPath() + File.separator);
        assertEquals("old", read(sans));
    }

    @Test
    public void singleConvertsTtf() throws Exception {
        File swf = new File(tmp.getRoot(), "a/a.swf");
        assertEquals("Font Converted.", run("-a", "single", "-t", DEJAVU + "DejaVuSans.ttf", "-o", swf.getPath(), "-cls", "DejaVu", "-b", "-r", "U+0020-U+007E"));
        String data = read(swf);
        assertTrue(data.startsWith("FWS"));
        assertTrue(data.contains("source=\"" + DEJAVU + "DejaVuSans.ttf\", fontName=\"DejaVu Sans\", fontWeight=\"bold\""));
        assertTrue(data.contains("unicodeRange=\"U+0020-U+007E\""));
    }

    @Test
    public void singleConvertsSystemFontOrItsFile() throws Exception {
        File swf = new File(tmp.getRoot(), "b.swf");
        assertTrue(run("-a", "single", "-sys", "-f", "DejaVu Serif", "-o", swf.getPath(), "-cls", "Serif", "-i").endsWith("Font Converted."));
        assertTrue(read(swf).contains("systemFont=\"DejaVu Serif\""));

        File retried = new File(tmp.getRoot(), "c.swf");
        String printed = run("-a", "single", "-sys", "-f", "dejavu serif", "-o", retried.getPath(), "-cls", "Serif", "-i");
        assertTrue(printed.contains("trying to direct compile ttf file\uff1a " + DEJAVU + "DejaVuSerif-Italic.ttf"));
        assertTrue(printed.endsWith("Font Converted."));
        assertTrue(read(retried).contains("source=\"" + DEJAVU + "DejaVuSerif-Italic.ttf\""));
    }

    @Test
    public void singleReportsMissingFonts() throws Exception {
        File swf = new File(tmp.getRoot(), "d.swf");
        assertEquals("ttf file not exists.", run("-a", "single", "-t", "missing.ttf", "-o", swf.getPath(), "-cls", "X"));
        assertTrue(run("-a", "single", "-sys", "-f", "No Such Font", "-o", swf.getPath(), "-cls", "X").endsWith("Convert failed, error code: -1"));
        assertFalse(swf.exists());
    }

    @Test
    public void unknownActionIsReported() throws Exception {
        assertEquals("can not understand the type", run("-a", "bogus", "-o", tmp.getRoot().getPath()));
    }
}
