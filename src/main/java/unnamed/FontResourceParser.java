/*
 * Reads a font-family XML resource into one of two results. When the root element carries
 * authority, package and query attributes, the result is a FontProviderFamily holding a
 * FontRequest and its fetch settings. Otherwise it is a FontFamilyFiles built from the nested font
 * elements. parseFontFamily moves the parser to the first start tag and hands off to
 * readFontFamily, which insists on font-family. readFamilyEntry then reads the attributes through
 * the compat styleables and either skips every child or collects the font children through
 * readFontFile. skipElement passes over the subtree of any ignored element, and loadCertificates
 * decodes the Base64 certificate strings that a provider request needs.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.compat.R;
import android.support.v4.provider.FontRequest;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontResourceParser {

    /**
     * Marker type that lets the parser return either result class, so callers must test the
     * runtime type.
     */
    public interface FontEntry {

    }

    public static final class FontFamilyFiles implements FontEntry {
        /**
         * The array is kept as given, and getFonts returns that same array.
         */
        private final FontFile[] fonts;
        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }
        public FontFile[] getFonts() {
            return fonts;
        }
    }

    public static final class FontProviderFamily implements FontEntry {
        private final FontRequest request;
        private final int fetchStrategy;
        private final int fetchTimeout;

        public FontProviderFamily(FontRequest request, int fetchStrategy, int fetchTimeout) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.fetchTimeout = fetchTimeout;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public int getFetchTimeout() {
            return fetchTimeout;
        }
    }

    /**
     * Everything before the first start tag, such as the prolog or comments, is skipped. Input
     * that ends first throws. The result is null when the root has no provider attributes and no
     * font children.
     */
    public static FontEntry parseFontFamily(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        FontEntry fontFamiliy = readFontFamily(parser, resources);
        return fontFamiliy;
    }

    // Reads the <font-family> block in the xml file.
    private static FontEntry readFontFamily(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the current event is a start tag named font-family.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamilyEntry(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }
    }

    private static FontEntry readFamilyEntry(
            XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // First parse any attributes of the <font-family> element, if existing.
        TypedArray array = resources.obtainAttributes(
                Xml.asAttributeSet(parser), R.styleable.FontFamily);

        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        // When the attributes are absent, the strategy defaults to 1 and the timeout to 500.
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy,
                1);
        int timeout = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout,
                500);
        // Recycled as soon as the values are copied out, before any further parsing.
        array.recycle();

        // All three attributes must be present. If any one is missing, the element is read as a
        // list of font files, and any provider attributes that were given are ignored.
        if (authority != null && providerPackage != null && query != null) {
            // Skip children of <font-family> element.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }

            // Create a request.
            List<List<byte[]>> certs = loadCertificates(resources, certsId);
            FontRequest request = new FontRequest(
                    authority, providerPackage, query, certs);
            return new FontProviderFamily(request, strategy, timeout);
        } else {
            List<FontFile> filesList = new ArrayList<FontFile>();
            while (parser.next() != XmlPullParser.END_TAG) {
                // Text and other non-start events between the children are passed over. Only font
                // elements are kept, and any other element is skipped whole.
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("font")) {
                    filesList.add(readFontFile(parser, resources));
                } else {
                    skipElement(parser);
                }
            }
            // A family with no font children gives null rather than an empty family.
            if (filesList.isEmpty()) {
                return null;
            }
            FontFile[] files = new FontFile[filesList.size()];
            return new FontFamilyFiles(filesList.toArray(files));
        }
    }

    /**
     * The certificate resource is either an array of references to string arrays or a single
     * string array. It is treated as the first kind when its first entry resolves to a nonzero
     * resource id. Example: an array that references two string arrays gives two inner lists, and
     * a plain string array gives one. A zero id or an empty array returns Collections.emptyList(),
     * which cannot be modified.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int certsId) {
        List<List<byte[]>> ret = null;
        if (certsId != 0) {
            TypedArray typedArray = resources.obtainTypedArray(certsId);
            if (typedArray.length() > 0) {
                ret = new ArrayList<>();

                boolean isArray = typedArray.getResourceId(0, 0) != 0;
                if (isArray) {
                    // Multiple certs field.
                    for (int i = 0; i < typedArray.length(); i++) {
                        int certId = typedArray.getResourceId(i, 0);
                        String[] certs = resources.getStringArray(certId);
                        ret.add(decodeCertificates(certs));
                    }
                } else {
                    String[] certs = resources.getStringArray(certsId);
                    ret.add(decodeCertificates(certs));
                }
            }
            typedArray.recycle();
        }

        if (ret == null) {
            return Collections.<List<byte[]>>emptyList();
        } else {
            return ret;
        }
    }

    /**
     * Each string is decoded with Base64.DEFAULT. Input that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    private static List<byte[]> decodeCertificates(String[] certs) {
        List<byte[]> result = new ArrayList<>();
        for (String cert: certs) {
            result.add(Base64.decode(cert, Base64.DEFAULT));
        }
        return result;
    }

    private static FontFile readFontFile(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // First parse any attributes of the <font> element, if existing.
        TypedArray array = resources.obtainAttributes(
                Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);

        // Each attribute in this method prefers the app-namespace version and falls back to the
        // android: one. The weight is 400 when neither is set.
        final int fontWeightId = array.hasValue(R.styleable.FontFamilyFont_fontWeight) ?
                R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight;
        // Font weight, 400 when not set.
        final int weight = array.getInt(fontWeightId, 400);

        final int fontStyleId = array.hasValue(R.styleable.FontFamilyFont_fontStyle) ?
                R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle;
        // True only when the style value is exactly 1. Any other value, including the default 0
        // used when the attribute is unset, gives false.
        final boolean italic = 1 == array.getInt(fontStyleId, 0);

        final int fontId = array.hasValue(R.styleable.FontFamilyFont_font) ?
                R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font;
        // The resource id is 0 when the font attribute is not a resource reference. The filename
        // is the attribute's string form.
        final int resourceId = array.getResourceId(fontId, 0);

        final String filename = array.getString(fontId);
        array.recycle();
        // Consumes anything nested in the font element, so the caller's loop continues after its
        // closing tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFile(filename, weight, italic, resourceId);
    }

    /**
     * A font file, which is represented by the <font> element in a font family xml file.
     */
    public static final class FontFile {
        private final String name;
        private int weight;
        private boolean italic;
        private int resourceId;

        public FontFile(String name, int weight, boolean italic, int resourceId) {
            this.name = name;
            this.weight = weight;
            this.italic = italic;
            this.resourceId = resourceId;
        }

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Must be called with the parser on a start tag; depth 1 stands for that tag. Example for
     * <a><b/></a> starting at a: start b makes depth 2, end b makes it 1, and end a makes it 0, so
     * the method returns with the parser on a's end tag.
     */
    private static void skipElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }
}
