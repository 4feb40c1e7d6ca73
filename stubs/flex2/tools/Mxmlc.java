/*
 * Stand-in for the Flex SDK's compiler (flex2.tools.Mxmlc in mxmlc.jar), which no registry serves.
 * It compiles no ActionScript: it reads the [Embed(...)] attributes of the source, checks that the
 * font they name can be had, and writes a minimal uncompressed SWF that holds them as metadata.
 */
package flex2.tools;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mxmlc {

    public static void mxmlc(String[] args) {
        String out = null;
        String source = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-o")) {
                out = args[++i];
            } else if (args[i].equals("+flexlib")) {
                i++;
            } else {
                source = args[i];
            }
        }
        try {
            String text = new String(Files.readAllBytes(new File(source).toPath()), StandardCharsets.UTF_8);
            Matcher embed = Pattern.compile("\\[Embed\\((.*?)\\)\\]", Pattern.DOTALL).matcher(text);
            if (!embed.find()) {
                System.out.println("Error: no [Embed] in " + source);
                return;
            }
            Map<String, String> attributes = new HashMap<>();
            Matcher attribute = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(embed.group(1));
            while (attribute.find()) {
                attributes.put(attribute.group(1), attribute.group(2));
            }
            if (!fontCanBeHad(attributes)) {
                String font = attributes.getOrDefault("source", attributes.get("systemFont"));
                System.out.println("Error: unable to transcode font '" + font + "'");
                return;
            }
            writeSwf(new File(out), embed.group(1).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("Error: " + e);
        }
    }

    static boolean fontCanBeHad(Map<String, String> attributes) {
        String file = attributes.get("source");
        if (file != null) {
            try {
                Font.createFont(Font.TRUETYPE_FONT, new File(file));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        String name = attributes.get("systemFont");
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (font.getFamily().equals(name) || font.getFontName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    static void writeSwf(File out, byte[] metadata) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[] {0, 0, 24, 1, 0}); // empty frame rectangle, frame rate 24, one frame
        body.write(new byte[] {(byte) 0x7f, 77 >> 2}); // Metadata tag (77), long form
        int length = metadata.length + 1;
        body.write(new byte[] {(byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
        body.write(metadata);
        body.write(0);
        body.write(new byte[] {0x40, 0, 0, 0}); // ShowFrame, End
        int size = 8 + body.size();
        ByteArrayOutputStream swf = new ByteArrayOutputStream();
        swf.write(new byte[] {'F', 'W', 'S', 10, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
        body.writeTo(swf);
        out.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(out.toPath(), swf.toByteArray());
    }
}
