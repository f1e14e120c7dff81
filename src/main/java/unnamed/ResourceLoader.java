/*
 * Loads and keeps the app's shared resources in static fields: the language file, sprites and
 * fonts. load runs at start-up. It applies the saved locale, then reads one boot stream in fixed
 * order: sprites, then fonts, then screen data for ScreenBuilder. As it goes it raises
 * loadProgress from 0 to 100 for getProgress. The language file opens lazily through ensureLoaded,
 * and release drops every cached reference.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ResourceLoader {

  private static Style[] images;
  private static MixedFont[] fonts;

  private static ResourceFile resources = null;
  /**
   * Parallel arrays: langNames[i] is the display name of entry langCodes[i], and loadLanguageNames
   * builds both together.
   */
  private static String[] langNames = null;
  private static String[] langCodes = null;

  private static int loadProgress = 0;

  /**
   * Loads the strings, updates AppInfo, invalidates Lock and saves the choice in SettingsStore so
   * the next load starts with it.
   */
  public final static void setLanguage(String locale) {
    ResourceLoader.loadLanguage(locale);
    AppInfo.setLocale(locale);
    Lock.invalidate();

    SettingsStore.setLocaleName(locale);
  }

  private final static void loadLanguage(String name) {
    Localizer.loadLocale(openLangStream(name), name);
  }

  private final static DataInputStream openLangStream(String name) {
    ensureLoaded();
    DataInputStream in = null;
    // If the named entry cannot be opened, the English entry is opened instead.
    try {
      in = resources.open(name);
    } catch (Exception e) {
      in = resources.open("en");
    }
    return in;
  }

  private final static void ensureLoaded() {
    if (resources == null) {
      resources = new ResourceFile("/res/lang.irf");
    }
  }

  static void load(MIDlet midlet) {
    loadProgress = 0;
    ensureLoaded();
    Localizer.setSupportedLocales(resources.getEntryNames());

    String localeName = SettingsStore.getLocaleName();
    // English is read before any other saved locale. When the saved locale is "en", setLanguage
    // alone loads it.
    if (!"en".equals(localeName)) {
      loadLanguage("en");
    }

    setLanguage(localeName);
    loadProgress = 10;
    /* read sprites from /res/boot.irf */
    DataInputStream in = new ResourceFile("/res/boot.irf").openEntry(0);

    int sprites;
    try {
      // The boot stream is read strictly in sequence, so each section must consume exactly its own
      // bytes for the next one to line up.
      sprites = in.readInt();
    } catch (IOException e) {
      throw new RuntimeException("Can't read images count from \"sprites.res\"");
    }
    images = new Style[sprites];

    for (int i = 0; i < images.length; i++) {
      images[i] = readSprite(in);
      // Sprites fill the 10 to 60 range: with 25 sprites, after i = 4 progress is 10 + 5*50/25 =
      // 20.
      loadProgress = 10 + ((i + 1) * 50) / sprites;
    }
    loadProgress = 60;

    readFonts(in);

    loadProgress = 80;

    /* init the UI */
    Display display = Display.getDisplay(midlet);
    try {
      // Last section is a screen count plus the data ScreenBuilder reads from the same stream. A
      // failure here is only printed, and progress still ends at 100.
      int count = in.readInt();
      ThemeManager.apply(SettingsStore.isLight());
      ScreenBuilder.build(display, AppConfig.deviceModel, AppConfig.screenSize, in, count);
      Navigator.setProgress(100);
    } catch (Exception e) { e.printStackTrace(); }

    loadProgress = 100;
  }

  static void release() {
    images = null;
    fonts = null;
    resources = null;
    langNames = null;
    langCodes = null;
  }

  static int getProgress() {
    return loadProgress;
  }

  private static Image readImage(DataInputStream in) {
    byte[] data = null;
    Image image = null;

    try {
      int size = in.readInt();

      data = readBytes(in, size);
      image = Image.createImage(data, 0, data.length);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return image;
  }

  /**
   * Layout is a signed x offset byte, a signed y offset byte, a short frame count, then that many
   * length-prefixed images. On a read error it returns null.
   */
  private static Style readSprite(DataInputStream in) {
    Style sprite = null;

    try {
      byte xOffs = in.readByte();
      byte yOffs = in.readByte();
      short imagesNum = in.readShort();

      if (imagesNum == 1) {
        Image img = readImage(in);
        sprite = new Style(img, xOffs, yOffs);
      }	else {
        Image[] frames = new Image[imagesNum];
        for (int i = 0; i < imagesNum; i++) {
          frames[i] = readImage(in);
        }
        sprite = new Style(frames, xOffs, yOffs);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return sprite;
  }

  /**
   * Loops because read may return fewer bytes than asked, and stops once the buffer is full or
   * read reports end of stream.
   */
  private static byte[] readBytes(DataInputStream in, int size) {
    byte[] data = new byte[size];

    try {
      int i = 0;
      int n;
      do {
        n = in.read(data, i, size - i);
        i += n;
      } while ((n >= 0) && (i < data.length));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return data;
  }

  public static Style getSprite(int res) {
    // Returns null after release or for an empty slot, and never returns the stored sprite itself.
    return (images != null && images[res] != null)
       ? images[res].copy()
       : null;
  }

  /**
   * Block layout is a short count and that many images. Next come kind, attribute, width and
   * height for each charset, then one shared highlight byte. Last come width*height alpha bytes
   * per charset, e.g. 80 for 8x10.
   */
  private static ImageFont[] readCharsets(DataInputStream in) {
    ImageFont[] charsets = null;
    try {
      int nCharsets = in.readShort();

      charsets = new ImageFont[nCharsets];

      Image[] charMap = new Image[nCharsets];
      for (int i = 0; i < nCharsets; ++i) {
        charMap[i] = readImage(in);
      }

      int[] kind = new int[nCharsets];
      int[] attribute = new int[nCharsets];
      int[] width = new int[nCharsets];
      int[] height = new int[nCharsets];
      int[] pixels = new int[nCharsets];

      for (int i = 0; i < nCharsets; ++i) {
        kind[i] = in.readChar();
        attribute[i] = in.readChar();
        width[i] = in.readShort();
        height[i] = in.readShort();
        pixels[i] = width[i] * height[i];
      }

      boolean highlight = in.readByte() != 0;

      for (int i = 0; i < nCharsets; i++) {
        int[] alphaMap = ResourceLoader.readPixelData(in, pixels[i]);
        charsets[i] = new ImageFont(charMap[i], alphaMap, kind[i], attribute[i], width[i], height[i], highlight);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return charsets;
  }

  private static int[] readPixelData(DataInputStream in, int size) {
    int[] data = new int[size];
    int b = 0;
    try {
      while (size-- > 0) {
        data[b++] = in.readByte();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  private static void readFonts(DataInputStream in) {
    int count;
    try {
      count = in.readInt();
    } catch (IOException e) {
      throw new RuntimeException("Can't read fonts amount from \"fonts.res\"");
    }

    fonts = new MixedFont[count];

    for (int i = 0; i < fonts.length; i++) {
      ImageFont[] charsets = ResourceLoader.readCharsets(in);

      try {
        boolean mixed = in.readByte() != 0;
        // Flag 0 builds the font from the charsets just read. Otherwise the font starts from the
        // medium font and takes the first charset as its image font.
        if (!mixed) {
          fonts[i] = new MixedFont(charsets);
        } else {
          // create mixed font
          fonts[i] = new MixedFont(MixedFont.getMedium().getFont());
          if ((charsets == null) || (charsets.length <= 0)) {
            // This is not an IOException, so the catch below does not handle it.
            throw new IllegalArgumentException("Cant create mixed CombinedFont, charsets=" + charsets);
          }
          fonts[i].setImageFont(charsets[0]);
        }
      } catch (IOException e) {
        String err = "Error during loading font: " + e;
        GameShell.getLogger().error(err);
        throw new RuntimeException(err);
      }

      // Fonts fill the 60 to 80 range: with 4 fonts, after i = 1 progress is 60 + 2*20/4 = 70.
      loadProgress = 60 + ((i +1) * 20) / count;
    }
  }

  public static MixedFont getFont(final int n) {
    return fonts[n];
  }

  public final static String[] getLanguageNames() {
    if (langNames == null) {
       loadLanguageNames();
    }
    return langNames;
  }

  public final static String[] getLanguageCodes() {
    if (langCodes == null) {
       loadLanguageNames();
    }
    return langCodes;
  }

  private final static void loadLanguageNames() {
    ResourceLoader.ensureLoaded();
    ResourceLoader.langCodes = resources.getEntryNames();
    ResourceLoader.langNames = new String[ResourceLoader.langCodes.length];

    DataInputStream in;

    for (int i = 0; i < langCodes.length; ++i) {
      in = resources.openEntry(i);
      String langName = "ULANG";

      try {
        // An entry whose first string is "lang" has its display name next. Otherwise the "ULANG"
        // placeholder stays.
        if (in.readUTF().equals("lang")) {
          langName = in.readUTF();
        }
      } catch (IOException ignored) {
        // on read errors the placeholder name is kept
      }

      ResourceLoader.langNames[i] = langName;
    }
  }
}
