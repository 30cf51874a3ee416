/*
 * Reads typed values for attributes from a TypedArray, but only when the XML element being parsed
 * declares that attribute in the Android namespace. Otherwise each getter returns the caller's
 * default, or null for strings and typed values. obtainAttributes builds the TypedArray that these
 * getters read, with theme styling when a theme is given.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class AttrUtils
{
  /**
   * Looks only at the Android namespace, so attributes with an app-specific prefix count as
   * absent.
   */
  public static boolean hasAttribute(XmlPullParser parser, String name)
  {
    return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
  }

  public static float getFloatAttribute(TypedArray ta, XmlPullParser parser, String name, int index, float defaultValue)
  {
    // Example: if the element has no android:alpha, defaultValue is returned without reading the
    // array at the given index.
    return hasAttribute(parser, name) ? ta.getFloat(index, defaultValue) : defaultValue;
  }

  public static boolean getBooleanAttribute(TypedArray ta, XmlPullParser parser, String name, int index, boolean defaultValue)
  {
    return hasAttribute(parser, name) ? ta.getBoolean(index, defaultValue) : defaultValue;
  }

  public static int getIntAttribute(TypedArray ta, XmlPullParser parser, String name, int index, int defaultValue)
  {
    return hasAttribute(parser, name) ? ta.getInt(index, defaultValue) : defaultValue;
  }

  public static int getColorAttribute(TypedArray ta, XmlPullParser parser, String name, int index, int defaultValue)
  {
    return hasAttribute(parser, name) ? ta.getColor(index, defaultValue) : defaultValue;
  }

  public static int getResourceIdAttribute(TypedArray ta, XmlPullParser parser, String name, int index, int defaultValue)
  {
    return hasAttribute(parser, name) ? ta.getResourceId(index, defaultValue) : defaultValue;
  }

  /**
   * Returns null both when the attribute is absent and when the array holds no string at that
   * index.
   */
  public static String getStringAttribute(TypedArray ta, XmlPullParser parser, String name, int index)
  {
    return hasAttribute(parser, name) ? ta.getString(index) : null;
  }

  public static TypedValue getTypedValueAttribute(TypedArray ta, XmlPullParser parser, String name, int index)
  {
    // peekValue returns the raw TypedValue without converting it, so callers can check its type
    // themselves.
    return hasAttribute(parser, name) ? ta.peekValue(index) : null;
  }

  public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrIds)
    {
      // With no theme, attributes resolve against plain resources only; with a theme, the zeros
      // mean no default style attribute or resource is applied.
      return (theme == null)
        ? resources.obtainAttributes(set, attrIds)
        : theme.obtainStyledAttributes(set, attrIds, 0, 0);
    }
}
