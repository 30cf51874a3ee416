/*
 * Integer arithmetic on packed ARGB colours. compositeColors layers a translucent foreground over
 * a background by mixing the alpha first, then each channel weighted by the alpha values.
 * withAlpha swaps the alpha byte, and interpolateColor blends two colours channel by channel.
 */
package unnamed;

import android.graphics.Color;

public final class ColorUtils
{

  private static final ThreadLocal<double[]> threadLocalBuffer = new ThreadLocal<double[]>();

  /**
   * Composite two potentially translucent colors over each other and returns the result.
   * <p/>
   * 用来叠加两个颜色,并支持透明的效果
   */
  public static int compositeColors(int foreground, int background)
  {
    int bgAlpha = Color.alpha(background);
    int fgAlpha = Color.alpha(foreground);
    // Example: a 50% foreground (alpha 128) over an opaque background (alpha 255) gives a = 255,
    // so the result stays opaque.
    int a = compositeAlpha(fgAlpha, bgAlpha);

    int r = compositeComponent(Color.red(foreground), fgAlpha,
                               Color.red(background), bgAlpha, a);
    int g = compositeComponent(Color.green(foreground), fgAlpha,
                               Color.green(background), bgAlpha, a);
    int b = compositeComponent(Color.blue(foreground), fgAlpha,
                               Color.blue(background), bgAlpha, a);

    return Color.argb(a, r, g, b);
  }


  private static int compositeAlpha(int foregroundAlpha, int backgroundAlpha)
  {
    //计算叠加后的正确透明度
    return 0xFF - (((0xFF - backgroundAlpha) * (0xFF - foregroundAlpha)) / 0xFF);
  }

  private static int compositeComponent(int fgC, int fgA, int bgC, int bgA,
                                        int a)
  {
    // a is 0 only when both inputs are fully transparent; returning early avoids dividing by zero.
    if (a == 0)
    {
      return 0;
    }
    // Example: foreground red 255 at alpha 128 over background red 0 at alpha 255, with a = 255,
    // gives (255 * 255 * 128) / (255 * 255) = 128.
    return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
  }

  /**
   * Returns a new color with the same RGB values but with a new alpha value.
   */
  public static int withAlpha(int color, int newAlpha)
  {
    if (newAlpha < 0 || newAlpha > 255)
    {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    // Example: 0xFF336699 with newAlpha 0x80 keeps 0x336699 and gives 0x80336699.
    return (color & 0x00FFFFFF) | (newAlpha << 24);
  }

  public static int interpolateColor(int color1, int color2, float proportion)
  {

    // proportion 0 gives color1 and 1 gives color2; values outside 0 to 1 are not clamped.
    final float inverseProportion = 1f - proportion;
    //根据不同的比例算出各个组件的params
    float a = Color.alpha(color1) * inverseProportion + Color.alpha(color2) * proportion;
    float r = Color.red(color1) * inverseProportion + Color.red(color2) * proportion;
    float g = Color.green(color1) * inverseProportion + Color.green(color2) * proportion;
    float b = Color.blue(color1) * inverseProportion + Color.blue(color2) * proportion;

    // Casting truncates, so blending alpha 255 and 0 at 0.5 gives 127.5, which becomes 127.
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }
}
