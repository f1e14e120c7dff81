/*
 * Build step: assembles the program's two resource files from the repo.
 *   /res/lang.irf  one entry per language (src/main/lang/<code>.txt: "key=text" lines, \n = new line)
 *   /res/boot.irf  entry 0: the sprites and fonts that ResourceLoader reads, as blank placeholders
 * Container (read by ResourceFile): s32 count; count x {UTF name; s32 length}; the entries' bytes in order.
 * Usage: java src/build/IrfBuilder.java <lang dir> <output dir>
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

public class IrfBuilder {
    public static void main(String[] args) throws IOException {
        File out = new File(args[1]);
        out.mkdirs();
        File[] langs = new File(args[0]).listFiles((dir, name) -> name.endsWith(".txt"));
        Arrays.sort(langs, (a, b) -> a.getName().equals("en.txt") ? -1 : b.getName().equals("en.txt") ? 1 : a.compareTo(b));
        List<String> names = new ArrayList<>();
        List<byte[]> entries = new ArrayList<>();
        for (File f : langs) {
            names.add(f.getName().substring(0, f.getName().length() - 4));
            entries.add(langEntry(f));
        }
        write(new File(out, "lang.irf"), names, entries);
        write(new File(out, "boot.irf"), List.of("boot"), List.of(bootEntry()));
    }

    static byte[] langEntry(File f) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq <= 0) {
                continue;
            }
            data.writeUTF(line.substring(0, eq));
            data.writeUTF(line.substring(eq + 1).replace("\\n", "\n"));
        }
        return bytes.toByteArray();
    }

    static void write(File file, List<String> names, List<byte[]> entries) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(names.size());
            for (int i = 0; i < names.size(); i++) {
                out.writeUTF(names.get(i));
                out.writeInt(entries.get(i).length);
            }
            for (byte[] entry : entries) {
                out.write(entry);
            }
        }
    }

    /* Sprite index -> {width, height, frames, states}; every other index up to 63 is one 16x16 image. */
    static final int[][] SPRITES = {
        {0, 16, 16, 47, 1}, {2, 8, 8, 9, 4}, {5, 48, 20, 1, 2}, {6, 16, 16, 2, 1}, {8, 16, 16, 16, 2},
        {16, 16, 16, 22, 1}, {22, 16, 16, 3, 1}, {30, 8, 8, 9, 4}, {31, 16, 16, 8, 1}, {49, 240, 262, 1, 1}, {50, 28, 28, 3, 1},
        {51, 28, 28, 6, 2}, {52, 48, 24, 1, 2},
    };

    static byte[] bootEntry() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(64);
        for (int i = 0; i < 64; i++) {
            int[] spec = {i, 16, 16, 1, 1};
            for (int[] s : SPRITES) {
                if (s[0] == i) {
                    spec = s;
                }
            }
            data.writeByte(0);                // Style: frames = images / states
            data.writeByte(spec[4]);          // states; the images go state by state
            data.writeShort(spec[3] * spec[4]);
            for (int image = 0; image < spec[3] * spec[4]; image++) {
                image(data, i == 49 ? board() : placeholder(i, image % spec[3], image / spec[3], spec[1], spec[2]));
            }
        }
        data.writeInt(8);
        for (int i = 0; i < 8; i++) {
            data.writeShort(1);              // one charset: a 1x1 sheet for a private-use char,
            image(data, blank(1, 1));        // so the font is the device's own font
            data.writeChar(0xE000);
            data.writeChar(0xE000);
            data.writeShort(1);
            data.writeShort(1);
            data.writeByte(0);               // not coloured
            data.writeByte(1);               // the one glyph's width
            data.writeByte(1);               // mixed: native font with the charset overlaid
        }
        data.writeInt(0);                    // ScreenBuilder records: none
        return bytes.toByteArray();
    }

    /* The skins are flat colours so that what lies on them stays legible: 9 the window background (the code's own
       window colour), 5 the text field (black; focused orange), 2 the button, a stretchable 3x3 box whose states are
       normal, pressed, focused and disabled; 6 the check box (empty, ticked) and 8 the soft keys get plain line
       signs so that their state and action can be told; 32-34, the Friends tabs, small signs. Every other image is blank. */
    static BufferedImage placeholder(int sprite, int frame, int state, int w, int h) {
        BufferedImage img = blank(w, h);
        if (sprite == 6 || sprite == 8) {
            sign(img, sprite, frame, state);
            return img;
        }
        if (sprite == 50 || sprite == 51) {
            piece(img, sprite, frame, state);
            return img;
        }
        if (sprite == 31) {
            presence(img, frame);
            return img;
        }
        if (sprite >= 32 && sprite <= 34) {
            tab(img, sprite);
            return img;
        }
        if (sprite != 2 && sprite != 5 && sprite != 9 && sprite != 30) {
            return img;
        }
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(sprite == 9 ? 0x276A95 : sprite == 5 ? (state == 0 ? 0x000000 : 0xE06B1E)
                : new int[] {0x4488BB, 0xB04810, 0xE06B1E, 0x555555}[state]));
        g.fillRect(0, 0, w, h);
        if (sprite == 2 || sprite == 30) {
            g.setColor(new Color(state == 2 ? 0xFFFF00 : 0xC0C9CC));
            if (frame / 3 == 0) g.drawLine(0, 0, w - 1, 0);
            if (frame / 3 == 2) g.drawLine(0, h - 1, w - 1, h - 1);
            if (frame % 3 == 0) g.drawLine(0, 0, 0, h - 1);
            if (frame % 3 == 2) g.drawLine(w - 1, 0, w - 1, h - 1);
        }
        g.dispose();
        return img;
    }

    /* The board's pieces (51): a disc of the piece's colour (state 0 white, 1 black) with its letter, frame 0..5 =
       queen, king, rook, pawn, bishop, knight (Board's kinds less one); the cursor (50): a yellow frame. */
    static void piece(BufferedImage img, int sprite, int frame, int state) {
        Graphics2D g = img.createGraphics();
        int w = img.getWidth(), h = img.getHeight();
        if (sprite == 50) {
            g.setColor(frame == 2 ? Color.RED : Color.YELLOW);
            g.setStroke(new java.awt.BasicStroke(2));
            g.drawRect(1, 1, w - 3, h - 3);
        } else {
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(state == 0 ? Color.WHITE : Color.BLACK);
            g.fillOval(2, 2, w - 4, h - 4);
            g.setColor(state == 0 ? Color.BLACK : Color.WHITE);
            g.drawOval(2, 2, w - 5, h - 5);
            g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 15));
            String letter = "QKRPBN".substring(frame, frame + 1);
            java.awt.FontMetrics m = g.getFontMetrics();
            g.drawString(letter, (w - m.stringWidth(letter)) / 2, (h + m.getAscent() - m.getDescent()) / 2);
        }
        g.dispose();
    }

    /* A contact's presence (31, RoomListItem): a disc, frame 6 online (green), 5 offline (grey ring), 4 asks to be a
       friend (blue), 1 away or a new message (yellow), 0, 7 and 2 the other presences (orange, red, purple). */
    static void presence(BufferedImage img, int frame) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(new int[] {0xFF8C00, 0xFFD700, 0x9932CC, 0x888888, 0x3399FF, 0x999999, 0x22CC22, 0xDD2222}[frame]));
        if (frame == 5) {
            g.setStroke(new java.awt.BasicStroke(2));
            g.drawOval(3, 3, 9, 9);
        } else {
            g.fillOval(2, 2, 12, 12);
        }
        g.dispose();
    }

    /* The Friends window's tabs (RosterWindow): 33 friends (a figure), 34 bookmarks (a ribbon), 32 active chats (a bubble). */
    static void tab(BufferedImage img, int sprite) {
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        if (sprite == 33) {
            g.fillOval(5, 1, 6, 6);
            g.fillRoundRect(2, 8, 12, 8, 6, 6);
        } else if (sprite == 34) {
            g.fillPolygon(new int[] {3, 13, 13, 8, 3}, new int[] {1, 1, 15, 10, 15}, 5);
        } else {
            g.fillRoundRect(1, 2, 14, 9, 4, 4);
            g.fillPolygon(new int[] {4, 9, 4}, new int[] {10, 10, 15}, 3);
        }
        g.dispose();
    }

    /* Check box frames: 0 empty, 1 ticked. Soft-key frames (ScreenFactory.loadCachedIcon): 4 back (arrow),
       3 no and 7 exit (cross), 5 and 10 OK/save (tick), 15 invite (plus), the others a menu (three bars). */
    static void sign(BufferedImage img, int sprite, int frame, int state) {
        Graphics2D g = img.createGraphics();
        g.setColor(state == 0 ? Color.WHITE : Color.YELLOW);
        g.setStroke(new java.awt.BasicStroke(2));
        int kind = sprite == 6 ? (frame == 0 ? 0 : 1) : frame == 4 ? 2 : frame == 3 || frame == 7 ? 3
                : frame == 5 || frame == 10 ? 4 : frame == 15 ? 5 : 6;
        switch (kind) {
            case 1: g.drawPolyline(new int[] {4, 7, 12}, new int[] {8, 11, 4}, 3); // ticked box
            case 0: g.drawRect(1, 1, 13, 13); break;
            case 2: g.drawLine(3, 8, 13, 8); g.drawLine(3, 8, 7, 4); g.drawLine(3, 8, 7, 12); break;
            case 3: g.drawLine(3, 3, 12, 12); g.drawLine(3, 12, 12, 3); break;
            case 4: g.drawPolyline(new int[] {2, 6, 13}, new int[] {8, 12, 3}, 3); break;
            case 5: g.drawLine(8, 2, 8, 13); g.drawLine(2, 8, 13, 8); break;
            default: g.drawLine(2, 4, 13, 4); g.drawLine(2, 8, 13, 8); g.drawLine(2, 12, 13, 12);
        }
        g.dispose();
    }

    static BufferedImage blank(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    /* The board placeholder: plain light and dark squares, 28 px, at (8, 29); a band of the window colour under the
       top player's name and clock (white, drawn at y 11), white around it for the black status line and the coordinates. */
    static BufferedImage board() {
        BufferedImage img = new BufferedImage(240, 262, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 262);
        g.setColor(new Color(0x276A95));
        g.fillRect(0, 12, 240, 14);
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                g.setColor((r + c) % 2 == 0 ? new Color(0xEEEED2) : new Color(0x769656));
                g.fillRect(8 + c * 28, 29 + r * 28, 28, 28);
            }
        }
        g.dispose();
        return img;
    }

    static void image(DataOutputStream data, BufferedImage img) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        data.writeInt(png.size());
        png.writeTo(data);
    }
}
