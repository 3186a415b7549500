package apple.awt;

import java.awt.Color;

/**
 * A colour that stands for a native paint (a pattern or a system colour): equal RGB values need
 * not mean the same paint, so it is equal only to itself.
 */
public class CColorPaint extends Color {
  public CColorPaint(int rgb) {
    super(rgb);
  }

  /**
   * Equal only to itself, never by RGB; hashCode matches this.
   */
  public boolean equals(Object o) {
    return this == o;
  }

  public int hashCode() {
    return System.identityHashCode(this);
  }
}
