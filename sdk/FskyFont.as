package
{
    import flash.display.Sprite;
    import flash.text.Font;

    /**
     * Filled in by FontProcessor.makeupAsFileContent, then compiled by mxmlc into a swf.
     */
    public class FskyFont extends Sprite
    {
        [Embed(source="%fontsrc%", fontName="%fontName%", fontWeight="%fontWeight%", fontStyle="%fontStyle%", mimeType="application/x-font", unicodeRange="%unicodeRange%")]
        public static var FskyFont_%fontClass%:Class;

        public function FskyFont()
        {
            Font.registerFont(FskyFont_%fontClass%);
        }
    }
}
