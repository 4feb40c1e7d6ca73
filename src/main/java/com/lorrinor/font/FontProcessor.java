package com.lorrinor.font;

import flex2.tools.Mxmlc;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import sun.font.CompositeFont;
import sun.font.Font2D;
import sun.font.FontManager;
import sun.font.FontManagerFactory;
import sun.font.PhysicalFont;

/**
 * Convert a font to the format that Lorrinor APP preview can show.
 */
public class FontProcessor {

    protected boolean mxmlcJarLoaded = false;
    protected String readFskyFileData = "";
    protected Mxmlc mxmlc = null;


    /**
     * Get the font file system path on the disk
     *
     * @param FontName font face name
     * @param FontStyle font style
     * @return font file path
     * @throws java.lang.SecurityException
     * @throws java.lang.NoSuchFieldException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     */
    @SuppressWarnings({ "restriction" })
    protected String FindFontPath(String FontName, int FontStyle) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {

        // logical font fallback
        Font2D f2d = FontManagerFactory.getInstance().findFont2D(
                FontName, FontStyle, FontManager.LOGICAL_FALLBACK).handle.font2D;

        // if is combination font?
        if (f2d instanceof CompositeFont) {
            // Composite (logical) fonts have no single backing file, so callers receive null and
            // must handle it.
            return null;
        }

        // platName is private in PhysicalFont, so it is read by reflection; accessibility is reset
        // after reading.
        Field platName = PhysicalFont.class.getDeclaredField("platName");
        platName.setAccessible(true);
        String fontPath = (String) platName.get(f2d);
        platName.setAccessible(false);
        return fontPath;
    }

    /**
     * Get all fonts from system
     * @return All fonts in list format
     */

    protected ListJSONObject[] getFonts(){
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAllFonts();
        if (fonts.length < 0){
            return null;
        }

        ListJSONObject[] ret = new ListJSONObject[fonts.length];

        String systempath = null;
        String filename = null;
        int fontStyle = Font.PLAIN;                            // font font style type 0 regular 1 bold 2 italic 3 bold-italic
        Float fontWeight = TextAttribute.WEIGHT_REGULAR;       // font font style wight type 1 regular 2 bold


        for (int i = 0; i < fonts.length; ++i) {
            Font font = fonts[i];
            String familyname = font.getFamily(Locale.ENGLISH);// the family name in English
            String label =  font.getFamily(Locale.getDefault());

            familyname = familyname.trim();
            String facename = font.getFontName();
            facename = facename.trim();

            fontStyle = font.getStyle();
            Map<TextAttribute, ?> attributes = font.getAttributes();

            if (attributes.containsKey(TextAttribute.WEIGHT)) {
                fontWeight = (Float) attributes.get(TextAttribute.WEIGHT);
            }

            systempath = null;
            try {
                systempath = FindFontPath(font.getFontName(), font.getStyle());
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // systempath is null here when FindFontPath returned null or threw.
            if (systempath == null) {
                filename = font.getFontName(Locale.ENGLISH)
                        .replace(" ", "_").toLowerCase().trim();
                if (familyname.equals("Dialog") || familyname.equals("DialogInput")
                        || familyname.equals("Monospaced") || familyname.equals("Serif")
                        || familyname.equals("SansSerif")) {
                    continue;
                }
            } else {
                // A path without a separator leaves filename unchanged from the previous font.
                if (systempath.indexOf(File.separator) > -1) {
                    File file = new File(systempath);
                    String fontFileName = file.getName();
                    // Everything from the first dot is dropped, e.g. "Arial Bold.ttf" gives
                    // "ArialBold" after spaces are removed.
                    filename = fontFileName.substring(0, fontFileName.indexOf("."));
                    filename = filename.replace(" ", "")
                            .replace("(", "_").replace(")", "_");
                }
            }

            // Example: "Times New Roman Bold" becomes "FskyFont_Times_New_Roman_Bold".
            String cls = "FskyFont_".concat(font.getFontName(Locale.ENGLISH));
            cls = cls.trim();
            cls = cls.replaceAll(" ", "_").replaceAll("-", "_");

            filename = filename + ".swf";
            // Face names containing "bold" or "italic" also set the flags.
            boolean bold = fontStyle == Font.BOLD || fontStyle == (Font.BOLD | Font.ITALIC);
            boolean italic = fontStyle == Font.ITALIC || fontStyle == (Font.BOLD | Font.ITALIC);
            if (facename.toLowerCase().indexOf("bold") > -1) {
                bold = true;
            }
            if (facename.toLowerCase().indexOf("italic") > -1) {
                italic = true;
            }
            ListJSONObject lso = new ListJSONObject(familyname, systempath, label, filename, cls, italic, bold, font);
            // Skipped fonts leave a null slot, so consumers must allow null entries.
            ret[i] = lso;
        }

        return ret;
    }

    protected void OutputToFile(String content, File to) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(to);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        OutputStreamWriter osw;
        try {
            osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(content);
            osw.flush();
            // The stream is closed before the writer; content was flushed first, so nothing is
            // lost.
            fos.close();
            osw.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    protected String readFromFile(File file){
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);

        char[] chrs = new char[255];
        StringBuffer sb = new StringBuffer();

        try {
            int count;
            // Reads in 255-char chunks until end of stream, using the platform default charset.
            while ((count = br.read(chrs, 0, chrs.length)) > 0) {
                sb.append(chrs, 0, count);
                Arrays.fill(chrs, (char) 0);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Output the font list to JSON format
     */
    public int ListFonts(String out){
        ListJSONObject[] fonts = getFonts();
        if(fonts == null){
            return -1;
        }

        String outJson = "[\n";
        for(int i = 0 ; i < fonts.length ; i ++){
            ListJSONObject font = fonts[i];
            if(font == null){
                continue;
            }
            if(!outJson.equals("[\n")){
                outJson += ",\n";
            }
            outJson += font.toJSON();
        }
        outJson += "]";

        File file = new File(out);
        // Creates the output directory tree first; FontList.json is written inside it.
        file.mkdirs();
        file = new File(file.toString() + File.separator + "FontList.json");
        if(! file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputToFile(outJson, file);
        return 0;
    }

    protected boolean RunOnWindows(){
        String os = System.getProperty("os.name");

        if(os.toLowerCase().indexOf("windows") > -1){
            return true;
        }
        return  false;
    }

    protected boolean RunOnMac(){
        String os = System.getProperty("os.name");

        if(os.toLowerCase().indexOf("mac") > -1){
            return true;
        }
        return  false;
    }


    /**
     * Load the java class from the jar
     * @param sdk Flex SDK's path
     */
    protected void loadMxmlcJars(String sdk) {
        if (!this.mxmlcJarLoaded) {

            URL[] urls = new URL[] {};
            MyClassLoader classLoader = new MyClassLoader(urls, null);
            try {
                classLoader.addJar(new File(sdk + "/lib/mxmlc.jar").toURI().toURL());
                this.mxmlcJarLoaded = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Get the current java path
     * @return The jar path
     */
    protected String getPath(){
        String filePath = System.getProperty("java.class.path");
        // The separator is ";" on Windows and ":" elsewhere.
        String pathSplit = System.getProperty("path.separator");        //分割符，windos下是分号，linux是冒号
        //如果存在分割符
        if (filePath.contains(pathSplit)){
            filePath = filePath.substring(0,filePath.indexOf(pathSplit));
        }
        if (filePath.endsWith(".jar")){      //如果是默认.jar结尾
            filePath = new File(filePath).getAbsoluteFile().getParent();
        }
        return filePath;
    }


    protected void toReadFskyFileData(){
        // The template FskyFont.as is expected in "sdk" beside the first classpath entry.
        String filePath = getPath() + File.separator  + "sdk" + File.separator + "FskyFont.as";
        this.readFskyFileData = readFromFile(new File(filePath));
    }


    protected File createTempDirectory() throws IOException
    {
        final File temp;

        // A unique temp file is created then replaced by a directory with the same name, so a
        // unique directory results.
        temp = File.createTempFile("FStemp", Long.toString(System.nanoTime()));

        if(!(temp.delete()))
        {
            throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
        }

        if(!(temp.mkdir()))
        {
            throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
        }

        return (temp);
    }

    /**
     * Compile the ActionScript content into a swf file
     * @param asFileContent The as file content to compile
     * @param outFile The swf output path
     * @return 0 if the swf file exists afterwards, otherwise -1
     */
    protected int Compile(String asFileContent, String outFile){

        File tempDir = null;
        // An older swf at that path must not count as this compile's result.
        new File(outFile).delete();
        try {
            // Create temp directory.
            tempDir = createTempDirectory();
            String tas = tempDir.getAbsolutePath() + File.separator + "FskyFont.as";
            String framework = getPath() + File.separator + "sdk" + File.separator + "frameworks";
            File asFile = new File(tas);

            OutputToFile(asFileContent,asFile);

            String[] args = new String[] {
                    "-o",outFile,
                    "+flexlib",framework,
                    tas
            };

            try{
                // Errors thrown by the compiler are caught below so a failed font does not end a
                // batch run.
                Mxmlc.mxmlc(args);
            } finally {
                asFile.delete();
                tempDir.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Error e){
            System.out.print(e.toString());
        }

        File outfile = new File(outFile);
        if(outfile.exists()){
            return 0;
        }
        return -1;
    }

    /**
     * Get the variable form the parameters to write to the the as file content
     * @param systemFont Is using system font
     * @param ttfPath Ttf file's path, can be empty
     * @param fontName  Font name to use
     * @param cls The font's class name
     * @param bold is bold
     * @param italic is italic
     * @param Range The unciode Range
     * @return as file content
     */
    protected String makeupAsFileContent(boolean systemFont, String ttfPath, String fontName, String cls, boolean bold, boolean italic, String Range){

        // read the template file
        if(this.readFskyFileData.isEmpty()){
            this.toReadFskyFileData();
        }
        String csource = this.readFskyFileData;

        if(systemFont){
            // For system fonts the whole source attribute becomes systemFont, so %fontsrc% never
            // remains.
            csource = csource.replace("source=\"%fontsrc%\"", String.format("systemFont=\"%s\"", fontName)) ;
        }else{
            // Backslashes become forward slashes on Windows paths for the ActionScript source.
            csource = csource.replace("%fontsrc%", ttfPath.replace(File.separator, "/"));
        }

        csource = csource.replace("%fontName%",fontName);
        if(bold){
            csource = csource.replace("%fontWeight%", "bold");
        }else{
            // Without bold, the attribute including its trailing comma is removed so the metadata
            // stays valid.
            csource = csource.replace("fontWeight=\"%fontWeight%\",","");
        }

        if(italic){
            csource = csource.replace("%fontStyle%", "italic");
        }else{
            csource = csource.replace("fontStyle=\"%fontStyle%\",","");
        }
        csource = csource.replace("%fontClass%", cls);
        if(Range != null && !Range.isEmpty()){
            csource = csource.replace("%unicodeRange%", Range);
        }else{
            // An absent or empty range removes the attribute together with its leading comma.
            csource = csource.replace(", unicodeRange=\"%unicodeRange%\"", "");
        }
        return csource;
    }

    /**
     * Convert the ttf/system font into as
     * @param outfile swf output file
     * @param ttfPath ttf file's path, can be empty
     * @param isSystemFont Is using system font
     * @param fontName Font name to use
     * @param cls The font's class name
     * @param bold Is bold
     * @param italic Is italic
     * @param Range The unciode Range
     * @return Return the result
     */
    protected int Convert(String outfile, boolean isSystemFont, String ttfPath, String fontName, String cls, boolean bold, boolean italic, String Range){

        String AsContent = makeupAsFileContent(isSystemFont, ttfPath, fontName, cls, bold, italic, Range);

        int result = Compile(AsContent, outfile);

        // try again using direct font file, the result is not same as using system font but it can use
        if(result < 0 && isSystemFont){
            String fontPath = ttfPath;
            if(fontPath == null || fontPath.isEmpty()) {
                int style = Font.PLAIN;
                if (bold) {
                    style += Font.BOLD;
                }
                if (italic) {
                    style += Font.ITALIC;
                }

                try {
                    fontPath = this.FindFontPath(fontName, style);
                } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            if(fontPath != null && !fontPath.isEmpty()) {
                System.out.println("trying to direct compile ttf file\uff1a ".concat(fontPath));
                // trying compile again
                AsContent = makeupAsFileContent(false, fontPath, fontName, cls, bold, italic, Range);
                result = Compile(AsContent, outfile);
            }
        }

        return result;
    }

    /**
     * Convert all fonts in the list
     * @param out the output path
     */
    public int ConvertAll(String out) {

        ListJSONObject[] fonts = getFonts();
        ListJSONObject font = null;
        String outpath = "";
        for (int i = 0; i < fonts.length; i++) {
            font = fonts[i];
            if (font == null) {
                continue;
            }
            outpath = new File(out, font.FileName).getPath();

            File file = new File(outpath);
            // is swf already exists
            if (file.exists()) {
                continue;
            }

            // convert
            Convert(outpath,true, font.SystemPath, font.FaceName, font.ClassName.replace("FskyFont_", ""), font.isBold, font.isItalic, "");
        }
        return 0;
    }

    /**
     * Single convert method
     * @param out Swf output path
     * @param systemFont Is using system font
     * @param fontName Font name to use
     * @param ttffile Ttf file path
     * @param cls Font class
     * @param bold Is bold
     * @param italic Is italic
     * @param Range Font unicode range
     */
    public int SingleConvert(String out, boolean systemFont, String fontName, String ttffile, String cls, boolean bold, boolean italic, String Range){

        int r = 0;
        if(systemFont){
            r = Convert(out,systemFont,"",fontName,cls,bold,italic,Range);
        }else {
            File file = new File(ttffile);
            if (!file.exists()) {
                System.out.print("ttf file not exists.");
                return -1;
            }

            // Without -f the font family is read from the TTF itself.
            if (fontName == null || fontName.trim().isEmpty()) {
                Font f = null;
                try {
                    f = Font.createFont(Font.TRUETYPE_FONT, new File(ttffile));
                    fontName = f.getFamily();
                } catch (FontFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            r = fontName == null ? -1 : Convert(out, false, ttffile, fontName, cls, bold, italic, Range);
        }
        if(r < 0){
            System.out.print("Convert failed, error code: " + r);
        }else{
            System.out.print("Font Converted.");
        }
        // Always returns 0; the outcome is reported only through the printed message.
        return 0;
    }
}
