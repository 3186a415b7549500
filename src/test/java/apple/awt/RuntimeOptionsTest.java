/*
 * Checks how RuntimeOptions derives its fields from system properties: the renderer choice, strict
 * booleans, clamped numbers with fallbacks, antialiasing with deprecated keys, older key names,
 * the listing printed by main, and property-change listeners. Each test sets properties through
 * with, which writes them and then builds a new RuntimeOptions, so every property set earlier in
 * the same test still applies to later lines. restoreProperties puts back the clone taken when the
 * test instance was made.
 */
package apple.awt;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/** The options read from system properties, their listing and their listeners. */
public class RuntimeOptionsTest {
  /**
   * Cloned in a field initialiser, which runs before each test because JUnit makes one instance
   * per test method.
   */
  final Properties saved = (Properties)System.getProperties().clone();

  @After
  public void restoreProperties() {
    // Replacing the whole set undoes sets, clears and the values RuntimeOptions writes back, such
    // as UseQuartz "true".
    System.setProperties(saved);
  }

  /**
   * Takes alternating keys and values; an odd-length array throws on the last key. Properties are
   * not cleared between calls.
   */
  static RuntimeOptions with(String... keysAndValues) {
    for (int i = 0; i < keysAndValues.length; i += 2) {
      System.setProperty(keysAndValues[i], keysAndValues[i + 1]);
    }
    return new RuntimeOptions();
  }

  @Test
  public void mainListsEveryOptionWithItsDescriptionAndDefault() {
    PrintStream out = System.out;
    ByteArrayOutputStream listing = new ByteArrayOutputStream();
    // Captures main's output with autoflush on, and restores System.out in finally even if main
    // throws.
    System.setOut(new PrintStream(listing, true));
    try {
      RuntimeOptions.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    // Normalises line separators so the expected blocks can use \n on any platform.
    String text = listing.toString().replace(System.lineSeparator(), "\n");
    assertTrue(text.contains("Property:'apple.awt.brushMetalRounded'\n"
        + "Description: Changes the window to rounded brush metal if present.\nDefault Value : false\n"));
    assertTrue(text.contains("Property:'apple.awt.graphics.RenderLine'\nDefault Value : true\n"));
    // The -1 limit keeps trailing empty pieces, so the piece count minus one equals the number of
    // listed options: 37.
    assertEquals(37, text.split("Property:", -1).length - 1);
  }

  @Test
  public void rendererComesFromUseQuartzAndUseOpenGL() {
    System.clearProperty(RuntimeOptions.kUseQuartzKey);
    assertEquals(RuntimeOptions.Quartz, new RuntimeOptions().Renderer);
    // Constructing with UseQuartz unset chooses Quartz and writes "true" back into the property.
    assertEquals("unset is written back", "true", System.getProperty(RuntimeOptions.kUseQuartzKey));
    assertEquals(RuntimeOptions.Sun, with(RuntimeOptions.kUseQuartzKey, "FALSE").Renderer);
    // UseQuartz is still "FALSE" from the line above, yet UseOpenGL "true" wins. It is cleared
    // next so that it cannot decide the following case.
    assertEquals(RuntimeOptions.OpenGL, with(RuntimeOptions.kUseOpenGLKey, "true").Renderer);
    System.clearProperty(RuntimeOptions.kUseOpenGLKey);
    // An unrecognised "yes" falls to Quartz and is normalised to "true".
    assertEquals(RuntimeOptions.Quartz, with(RuntimeOptions.kUseQuartzKey, "yes").Renderer);
    assertEquals("true", System.getProperty(RuntimeOptions.kUseQuartzKey));
  }

  @Test
  public void booleansTakeOnlyTrueOrFalseInAnyCase() {
    // "TRUE" and "False" are honoured. "no" is not a boolean, so ShowGrowBox stays true.
    assertTrue(with(RuntimeOptions.kFakeFullScreenKey, "TRUE").FakeFullScreen);
    assertFalse(with(RuntimeOptions.kShowGrowBoxKey, "False").ShowGrowBox);
    assertTrue(with(RuntimeOptions.kShowGrowBoxKey, "no").ShowGrowBox);
    assertFalse("rounded needs brush metal", with(RuntimeOptions.kBrushMetalRoundedKey, "true").UseBrushMetalRounded);
    // The rounded key from the line before is still set. Only together with brush metal does it
    // give rounded true.
    assertTrue(with(RuntimeOptions.kBrushMetalLookKey, "true").UseBrushMetalRounded);
  }

  @Test
  public void numbersAreClampedOrFallBack() {
    // The queue size is clamped into 2..3125, so 1 becomes 2 and 5000 becomes 3125, and a
    // non-number gives 2. FPS -30 becomes 1 and "fast" gives 60. The threshold is clamped into
    // 0..100000 and "x" gives 1000.
    assertEquals(2, with(RuntimeOptions.kEnableLazyDrawingQueueSizeKey, "1").EnableLazyDrawingQueueSize);
    assertEquals(3125, with(RuntimeOptions.kEnableLazyDrawingQueueSizeKey, "5000").EnableLazyDrawingQueueSize);
    assertEquals(2, with(RuntimeOptions.kEnableLazyDrawingQueueSizeKey, "many").EnableLazyDrawingQueueSize);
    assertEquals(1, with(RuntimeOptions.kLazyFlushingFPS, "-30").LazyFlushingFPS);
    assertEquals(60, with(RuntimeOptions.kLazyFlushingFPS, "fast").LazyFlushingFPS);
    assertEquals(0, with("apple.awt.AutoreleasePoolThreshold", "-5").AutoreleasePoolThreshold);
    assertEquals(100000, with("apple.awt.AutoreleasePoolThreshold", "250000").AutoreleasePoolThreshold);
    RuntimeOptions options = with("apple.awt.AutoreleasePoolThreshold", "x");
    assertEquals(1000, options.AutoreleasePoolThreshold);
    // resetOptions leaves a field alone when its property is unset, so the hand-set 7 survives.
    options.AutoreleasePoolThreshold = 7;
    System.clearProperty("apple.awt.AutoreleasePoolThreshold");
    options.resetOptions();
    assertEquals("unset keeps the value", 7, options.AutoreleasePoolThreshold);
    // The queue size property still holds "many" from earlier in this test.
    assertEquals("not read without lazy drawing", 2, with(RuntimeOptions.kEnableLazyDrawingKey, "false").EnableLazyDrawingQueueSize);
  }

  @Test
  public void antialiasingKeysAndTheirDeprecatedOnes() {
    RuntimeOptions options = new RuntimeOptions();
    // Values before any antialiasing property is set by this test.
    assertEquals(1, options.Antialiasing);
    assertEquals(0, options.TextAntialiasing);
    options = with(RuntimeOptions.kAntialiasingKey, "ON");
    assertEquals(2, options.Antialiasing);
    assertEquals("text follows an explicit graphics setting", 2, options.TextAntialiasing);
    // An unrecognised graphics value together with the deprecated graphics key "false" leaves both
    // values at 1.
    options = with(RuntimeOptions.kAntialiasingKey, "bogus", "com.apple.macosx.AntiAliasedGraphicsOn", "false");
    assertEquals(1, options.Antialiasing);
    assertEquals(1, options.TextAntialiasing);
    // The deprecated text key "false" overrides text following the explicit graphics "on".
    options = with(RuntimeOptions.kAntialiasingKey, "on", "com.apple.macosx.AntiAliasedTextOn", "false");
    assertEquals(1, options.TextAntialiasing);
    // The deprecated text key is still "false" here, and the newer text key overrides it.
    assertEquals("the newer text key wins", 2, with(RuntimeOptions.kTextAntialiasingKey, "on").TextAntialiasing);
  }

  @Test
  public void olderKeysCountOnlyWithoutTheNewerOnes() {
    RuntimeOptions options = with("apple.awt.graphics.rendering", "quality", "apple.awt.FractionalMetrics", "on",
        "apple.awt.Interpolation", "bicubic");
    assertEquals(2, options.Rendering);
    assertEquals(2, options.FractionalMetrics);
    assertEquals(2, options.Interpolation);
    // The keys from the line above are still set. These spellings still decide all three values,
    // so they take precedence over them.
    options = with("apple.awt.rendering", "speed", "apple.awt.fractionalmetrics", "off", "apple.awt.interpolation", "bilinear");
    assertEquals(1, options.Rendering);
    assertEquals(1, options.FractionalMetrics);
    assertEquals(1, options.Interpolation);
    options = with("apple.awt.rendering", "bogus", "apple.awt.interpolation", "nearestneighbor");
    // Unrecognised "bogus" and "nearestneighbor" both give 0.
    assertEquals(0, options.Rendering);
    assertEquals(0, options.Interpolation);
  }

  @Test
  public void listenersAreToldUntilRemoved() {
    RuntimeOptions options = RuntimeOptions.getCurrentOptions();
    // getCurrentOptions is a shared instance, so resetOptions here re-reads the current properties
    // for every user of it.
    assertSame("one per AppContext", options, RuntimeOptions.getCurrentOptions());
    List<PropertyChangeEvent> events = new ArrayList<>();
    PropertyChangeListener listener = events::add;
    options.addPropertyChangeListener(listener);
    options.resetOptions();
    options.optionsUpdated();
    options.removePropertyChangeListener(listener);
    options.optionsUpdated();
    // Between adding and removing, the listener collects two events; the optionsUpdated after
    // removal adds none.
    assertEquals(2, events.size());
    assertEquals("apple.awt.RuntimeOptions", events.get(0).getPropertyName());
    assertSame(options, events.get(1).getSource());
  }
}
