/*
 * Robolectric tests fix the exact results of the app's colour, attribute, font-XML, map-sorting
 * and pager helpers. Each test builds its own input from literals, a hand-written XML string,
 * R.xml resources or a live Activity. The expected values therefore record rounding, default and
 * null rules that a change to those helpers must keep. The small private helpers only shape
 * inputs. The pager test needs its steps in order: set the adapter, set the content view, let the
 * looper idle, then drag.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.provider.FontRequest;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import eagle.galleryplus.photogallery.R;
import eagle.galleryplus.photogallery.view.CustomViewPager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void colorUtilsCompositeRangeCheckAndInterpolate() {
        // Half-opaque red over opaque blue: alpha 128 keeps 128/255 of red 255, giving 128, and
        // leaves 127/255 of blue 255, giving 127, with the result fully opaque.
        assertEquals(Color.argb(255, 128, 0, 127),
                ColorUtils.compositeColors(Color.argb(128, 255, 0, 0), Color.argb(255, 0, 0, 255)));
        // Over a transparent background the source comes back unchanged, its alpha of 128
        // included.
        assertEquals(Color.argb(128, 255, 0, 0),
                ColorUtils.compositeColors(Color.argb(128, 255, 0, 0), Color.TRANSPARENT));
        assertEquals(0, ColorUtils.compositeColors(Color.TRANSPARENT, Color.TRANSPARENT));
        // Only the top byte is replaced: 0x11 becomes 0x80 while the RGB part 0x223344 stays.
        assertEquals(0x80223344, ColorUtils.withAlpha(0x11223344, 0x80));
        // -1 and 256 sit just outside the accepted 0..255; the message text is compared exactly,
        // so rewording it breaks this test.
        for (int alpha : new int[]{-1, 256}) {
            try {
                ColorUtils.withAlpha(Color.RED, alpha);
                fail();
            } catch (IllegalArgumentException expected) {
                assertEquals("alpha must be between 0 and 255.", expected.getMessage());
            }
        }
        assertEquals(Color.BLACK, ColorUtils.interpolateColor(Color.BLACK, Color.WHITE, 0f));
        assertEquals(Color.WHITE, ColorUtils.interpolateColor(Color.BLACK, Color.WHITE, 1f));
        // Halfway from 0 to 255 is 127.5, and the expected 127 rather than 128 fixes each channel
        // as rounded down.
        assertEquals(Color.argb(255, 127, 127, 127), ColorUtils.interpolateColor(Color.BLACK, Color.WHITE, 0.5f));
    }

    @Test
    public void attrUtilsReadOnlyWhatTheXmlWritesUnderTheAndroidNamespace() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing must be on so that attributes are told apart by namespace as well
        // as by name.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader("<View xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " xmlns:app=\"http://schemas.android.com/apk/res-auto\" android:alpha=\"0.5\""
                + " android:enabled=\"false\" android:textColor=\"#ff0000\" android:text=\"hello\""
                + " android:src=\"@drawable/ic_check\" app:maxLines=\"7\" />"));
        // Moves from START_DOCUMENT onto the View start tag, the only event on which the parser's
        // attributes can be read.
        parser.next();
        int[] attrs = {android.R.attr.alpha, android.R.attr.enabled, android.R.attr.textColor, android.R.attr.text,
                android.R.attr.src, android.R.attr.maxLines};
        // Sorted so that binarySearch in index() is valid; the same sorted array goes to
        // obtainAttributes, so each index names that attribute's slot.
        Arrays.sort(attrs);
        // This set carries every value, maxLines=7 included, whatever namespace the XML string
        // uses for it.
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(android.R.attr.alpha, "0.5")
                .addAttribute(android.R.attr.enabled, "false").addAttribute(android.R.attr.textColor, "#ff0000")
                .addAttribute(android.R.attr.text, "hello").addAttribute(android.R.attr.src, "@drawable/ic_check")
                .addAttribute(android.R.attr.maxLines, "7").build();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Resources resources = activity.getResources();
        // Runs once without a theme and once with the activity's theme; both must give identical
        // answers.
        for (Resources.Theme theme : new Resources.Theme[]{null, activity.getTheme()}) {
            TypedArray array = AttrUtils.obtainAttributes(resources, theme, set, attrs);
            assertEquals(0.5f, AttrUtils.getFloatAttribute(array, parser, "alpha", index(attrs, android.R.attr.alpha), 1f), 0f);
            assertFalse(AttrUtils.getBooleanAttribute(array, parser, "enabled", index(attrs, android.R.attr.enabled), true));
            assertEquals(Color.RED, AttrUtils.getColorAttribute(array, parser, "textColor", index(attrs, android.R.attr.textColor), 0));
            assertEquals("hello", AttrUtils.getStringAttribute(array, parser, "text", index(attrs, android.R.attr.text)));
            assertEquals(R.drawable.ic_check, AttrUtils.getResourceIdAttribute(array, parser, "src", index(attrs, android.R.attr.src), 0));
            assertEquals("hello", AttrUtils.getTypedValueAttribute(array, parser, "text", index(attrs, android.R.attr.text)).string.toString());
            // maxLines has a value, but the XML writes it under another namespace.
            assertEquals(3, AttrUtils.getIntAttribute(array, parser, "maxLines", index(attrs, android.R.attr.maxLines), 3));
            // The TypedArray holds "hello" at this index, yet the answer is null because the XML
            // has no hint attribute, so a name missing from the XML outweighs a value in the
            // array.
            assertNull(AttrUtils.getStringAttribute(array, parser, "hint", index(attrs, android.R.attr.text)));
            // Each pass obtains its own TypedArray, so each is recycled before the next pass.
            array.recycle();
        }
    }

    /**
     * Returns the attribute's position in the sorted array; binarySearch would give a negative
     * number for an absent attribute, but every one asked for here is present.
     */
    private static int index(int[] sorted, int attr) {
        return Arrays.binarySearch(sorted, attr);
    }

    @Test
    public void fontParserReadsFontFilesAndSkipsOtherElements() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        FontResourceParser.FontFamilyFiles family = (FontResourceParser.FontFamilyFiles)
                FontResourceParser.parseFontFamily(resources.getXml(R.xml.font_files), resources);
        FontResourceParser.FontFile[] fonts = family.getFonts();
        assertEquals(2, fonts.length);
        assertEquals(700, fonts[0].getWeight());
        assertTrue(fonts[0].isItalic());
        // Both entries resolve to the same font resource yet keep their own weight and style, so
        // these come from each entry rather than from the font file.
        assertEquals(R.font.test_font, fonts[0].getResourceId());
        // Only the suffix is checked; what comes before test_font.ttf is not fixed.
        assertTrue(fonts[0].getName().endsWith("test_font.ttf"));
        assertEquals(300, fonts[1].getWeight());
        assertFalse(fonts[1].isItalic());
        assertEquals(R.font.test_font, fonts[1].getResourceId());
        // R.xml.font_empty is expected to give null rather than an empty family.
        assertNull(FontResourceParser.parseFontFamily(resources.getXml(R.xml.font_empty), resources));
        XmlPullParser empty = Xml.newPullParser();
        // Input with no start tag makes the parser throw rather than return null; only the prefix
        // of the message is checked.
        empty.setInput(new StringReader(""));
        try {
            FontResourceParser.parseFontFamily(empty, resources);
            fail();
        } catch (XmlPullParserException expected) {
            assertTrue(expected.getMessage().startsWith("No start tag found"));
        }
    }

    @Test
    public void fontParserReadsProviderFamiliesWithBothFormsOfCertificates() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        FontResourceParser.FontProviderFamily family = (FontResourceParser.FontProviderFamily)
                FontResourceParser.parseFontFamily(resources.getXml(R.xml.font_provider), resources);
        // The provider attributes come back as a FontRequest, while the fetch strategy and timeout
        // stay on the family itself.
        FontRequest request = family.getRequest();
        assertEquals("com.example.fonts", request.getProviderAuthority());
        assertEquals("com.example.fonts.provider", request.getProviderPackage());
        assertEquals("name=Serif", request.getQuery());
        assertEquals(0, family.getFetchStrategy());
        assertEquals(1000, family.getFetchTimeout());
        assertEquals(1, request.getCertificates().size());
        // One certificate set holding two certificates, checked by their position within the set.
        assertArrayEquals(new byte[]{1, 2, 3}, request.getCertificates().get(0).get(0));
        assertArrayEquals(new byte[]{4, 5, 6}, request.getCertificates().get(0).get(1));

        family = (FontResourceParser.FontProviderFamily)
                FontResourceParser.parseFontFamily(resources.getXml(R.xml.font_provider_sets), resources);
        assertEquals(1, family.getFetchStrategy());
        assertEquals(500, family.getFetchTimeout());
        // The second resource yields two sets of one certificate each, the other way of writing
        // certificates.
        List<List<byte[]>> sets = family.getRequest().getCertificates();
        assertEquals(2, sets.size());
        assertArrayEquals(new byte[]{1, 2, 3}, sets.get(0).get(0));
        assertArrayEquals(new byte[]{7, 8, 9}, sets.get(1).get(0));
        // A resource id of 0 gives an empty list rather than null or an exception.
        assertTrue(FontResourceParser.loadCertificates(resources, 0).isEmpty());
    }

    private static HashMap<String, String> album(String name, String count) {
        // One row holds the name and, as text, the count under the key "int count".
        HashMap<String, String> album = new HashMap<String, String>();
        album.put("album_name", name);
        album.put("int count", count);
        return album;
    }

    private static List<String> sorted(String key, String order) {
        // Names and counts order these three differently: by name Beach, camera, trip; by count
        // read as a number 2, 9, 10.
        List<HashMap<String, String>> albums = new ArrayList<HashMap<String, String>>(Arrays.asList(
                album("trip", "9"), album("Beach", "10"), album("camera", "2")));
        Collections.sort(albums, new HashMapComparator(key, order));
        List<String> names = new ArrayList<String>();
        for (HashMap<String, String> album : albums) {
            names.add(album.get("album_name"));
        }
        return names;
    }

    @Test
    public void hashMapComparatorSortsBothWaysAndCountsAsNumbers() {
        assertEquals(Arrays.asList("Beach", "camera", "trip"), sorted("album_name", "asc"));
        // The order word is matched without regard to case, so ASC sorts as asc does.
        assertEquals(Arrays.asList("Beach", "camera", "trip"), sorted("album_name", "ASC"));
        // Both "dsc" here and "desc" below are expected to sort descending.
        assertEquals(Arrays.asList("trip", "camera", "Beach"), sorted("album_name", "dsc"));
        // Counts compare as numbers: 2 < 9 < 10 gives camera, trip, Beach, whereas comparing the
        // strings would put "10" first.
        assertEquals(Arrays.asList("camera", "trip", "Beach"), sorted("int count", "asc"));
        assertEquals(Arrays.asList("Beach", "trip", "camera"), sorted("int count", "desc"));
    }

    /**
     * Drags from right to left across the pager; returns whether it would intercept the drag.
     */
    private static boolean drag(CustomViewPager pager) {
        boolean intercepted = false;
        // Six events 10 ms apart at y 150: DOWN at x 280, four MOVEs 50 px apart, then UP at x 30,
        // a 250 px leftward drag.
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, step * 10, action, 280 - step * 50, 150, 0);
            // Interception is asked only for DOWN and MOVE, each on a copy; every event, UP
            // included, is then dispatched so the pager can act on the drag.
            if (step < 5) {
                intercepted |= pager.onInterceptTouchEvent(MotionEvent.obtain(event));
            }
            pager.dispatchTouchEvent(event);
        }
        return intercepted;
    }

    @Test
    public void customViewPagerWithPagingOffNeitherInterceptsNorMoves() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Built in code with no AttributeSet; paging is switched only through setPagingEnabled
        // below.
        CustomViewPager pager = new CustomViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so each view is its own key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Runs the work queued on the main looper, such as layout, so the pager has its size and
        // pages before the first drag.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.setPagingEnabled(false);
        // With paging off the drag is neither intercepted nor turns the page.
        assertFalse(drag(pager));
        assertEquals(0, pager.getCurrentItem());
        pager.setPagingEnabled(true);
        // The same 250 px leftward drag now moves from page 0 to page 1.
        drag(pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
