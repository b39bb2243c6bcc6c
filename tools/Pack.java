import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Builds the game's resource packs RP&lt;chunk&gt;.rp from the readable sources in res/.
 *
 *     java tools/Pack.java res target/classes
 *
 * Every line of res/pack.txt is one entry: "id kind arguments". The kinds and their arguments are
 * described at the top of pack.txt. Needs nothing but the JDK.
 */
public class Pack {

    static Path res;
    /**
     * Every spec is read before any entry is built, because ref, imageSize and frameCount look up
     * other entries, including later ones.
     */
    static final TreeMap<Integer, List<String>> specs = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        res = Paths.get(args.length > 0 ? args[0] : "res");
        Path out = Paths.get(args.length > 1 ? args[1] : "target/classes");
        for (String line : Files.readAllLines(res.resolve("pack.txt"), StandardCharsets.UTF_8)) {
            line = uncomment(line);
            if (line.isEmpty()) continue;
            List<String> tokens = new ArrayList<>(List.of(line.split("\\s+")));
            // The first token is the id and the rest are the kind and its arguments.
            int id = parseId(tokens.remove(0));
            // A repeated id, written plainly or as chunk:index, is rejected rather than
            // overwritten.
            if (specs.put(id, tokens) != null) throw new IllegalArgumentException("entry twice: " + line);
        }
        TreeMap<Integer, TreeMap<Integer, byte[]>> chunks = new TreeMap<>();
        TreeMap<Integer, Integer> flags = new TreeMap<>();
        for (Map.Entry<Integer, List<String>> e : specs.entrySet()) {
            int id = e.getKey();
            try {
                // Chunk = id >> 10, index = id & 1023; for example, 2053 goes to RP2.rp as entry
                // 5.
                chunks.computeIfAbsent(id >> 10, c -> new TreeMap<>()).put(id & 1023, build(id, e.getValue()));
            } catch (RuntimeException | IOException ex) {
                // The failing entry is named in both forms so the line in pack.txt can be found.
                throw new IllegalArgumentException("entry " + name(id) + " " + e.getValue() + ": " + ex.getMessage(), ex);
            }
            // The flag is written later with writeByte, so only its low 8 bits reach the pack.
            flags.put(id, Integer.parseInt(options(e.getValue()).getOrDefault("flag", "0")));
        }
        Files.createDirectories(out);
        int bytes = 0;
        for (Map.Entry<Integer, TreeMap<Integer, byte[]>> c : chunks.entrySet()) {
            byte[] pack = chunk(c.getKey(), c.getValue(), flags);
            Files.write(out.resolve("RP" + c.getKey() + ".rp"), pack);
            bytes += pack.length;
        }
        System.out.println("Pack: " + specs.size() + " entries in " + chunks.size() + " packs (" + bytes + " bytes) -> " + out);
    }

    /** Drops a comment: "#" at the start of the line or after a space, followed by a space or the line end. */
    static String uncomment(String line) {
        // "a#b" and "x #y" are kept, because "#" must follow the line start or a space and be
        // followed by a space or the line end.
        return line.replaceFirst("(^|\\s)#(\\s.*)?$", "").trim();
    }

    static int parseId(String s) {
        int colon = s.indexOf(':');
        if (colon < 0) return Integer.parseInt(s);
        // "2:5" gives 2 << 10 | 5 = 2053. The index must stay below 1024, or it runs into the
        // chunk bits.
        return Integer.parseInt(s.substring(0, colon)) << 10 | Integer.parseInt(s.substring(colon + 1));
    }

    static String name(int id) {
        return id + " (" + (id >> 10) + ":" + (id & 1023) + ")";
    }

    /** ResourceBank.readHeader: u8 f, u16 N, N sizes (u16, or u32 if f bit 0), N flag bytes, s32 L, L bytes. */
    static byte[] chunk(int chunk, TreeMap<Integer, byte[]> entries, Map<Integer, Integer> flags) throws IOException {
        // Indices missing below the highest become empty entries with flag 0.
        int n = entries.lastKey() + 1;
        // One entry over 65535 bytes makes every size in this chunk a u32.
        boolean wide = entries.values().stream().anyMatch(b -> b.length > 0xFFFF);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(wide ? 1 : 0);
        out.writeShort(n);
        int total = 0;
        for (int i = 0; i < n; i++) {
            int size = entries.getOrDefault(i, new byte[0]).length;
            if (wide) out.writeInt(size); else out.writeShort(size);
            total += size;
        }
        for (int i = 0; i < n; i++) out.writeByte(flags.getOrDefault(chunk << 10 | i, 0));
        // L is the sum of all sizes, so a reader can skip the whole data block.
        out.writeInt(total);
        for (int i = 0; i < n; i++) out.write(entries.getOrDefault(i, new byte[0]));
        return bytes.toByteArray();
    }

    static Map<String, String> options(List<String> args) {
        Map<String, String> map = new HashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            // Only "key=value" with a non-empty key counts; a later repeat of a key replaces the
            // earlier one.
            if (eq > 0) map.put(a.substring(0, eq), a.substring(eq + 1));
        }
        return map;
    }

    static List<String> positional(List<String> args) {
        List<String> list = new ArrayList<>();
        // Skips args[0], the kind; "=x" counts as positional because its "=" is at 0.
        for (String a : args.subList(1, args.size())) if (a.indexOf('=') <= 0) list.add(a);
        return list;
    }

    static byte[] build(int id, List<String> args) throws IOException {
        Map<String, String> opt = options(args);
        List<String> pos = positional(args);
        switch (args.get(0)) {
            case "empty": return new byte[0];
            // Two hex digits per byte; tokens are joined first, so bytes may be split across
            // tokens.
            case "raw": return hex(String.join("", pos));
            // A "text=" option takes precedence; otherwise a ".png" name copies that file
            // unchanged, and anything else is "WxH" plus colours.
            case "png": if (opt.containsKey("text")) return textPng(size(pos.get(0)), opt.get("text"));
                return pos.get(0).endsWith(".png") ? Files.readAllBytes(res.resolve(pos.get(0)))
                    : png(size(pos.get(0)), colours(pos), pos.contains("diamond"));
            // The image must be a png entry in the same chunk, because the frame table stores only
            // its local index.
            case "frames": return frames(ref(id, opt.get("img"), "png"), pos);
            case "font": return font(ref(id, opt.get("img"), "fontpng"), opt.get("chars"), opt.get("height"));
            case "fontpng": return fontPng();
            case "sprite": return sprite(id, opt);
            case "sheet": return sheet(size(pos.get(0)), pos.subList(1, pos.size()));
            case "anim": return anim(Integer.parseInt(opt.get("speed")), pos);
            case "text": return text(pos.get(0));
            case "lines": return lines(pos.get(0));
            case "midi": return midi(pos, Integer.parseInt(opt.getOrDefault("len", "48")));
            case "map": return Level.read(res.resolve(pos.get(0))).map();
            case "guards": return Level.read(res.resolve(pos.get(0))).guards();
            case "buildings": return Level.read(res.resolve(pos.get(0))).buildings();
            default: throw new IllegalArgumentException("unknown kind " + args.get(0));
        }
    }

    /** "WxH" -> {w, h}. */
    static int[] size(String s) {
        String[] p = s.split("x");
        return new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])};
    }

    /** The entry "ref" (an id or a local index) of the given kind, which must sit in the same chunk as "id". */
    static int ref(int id, String ref, String kind) {
        int r = parseId(ref);
        // A full id must lie in the same chunk as the referring entry.
        if (r >= 1024 && r >> 10 != id >> 10) throw new IllegalArgumentException(ref + " is not in chunk " + (id >> 10));
        // A local index is read in the referring entry's chunk: from 2:5, "7" becomes 2055.
        r = id & ~1023 | r & 1023;
        List<String> spec = specs.get(r);
        if (spec == null || !spec.get(0).equals(kind)) throw new IllegalArgumentException("no " + kind + " at " + name(r));
        return r;
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    // ---- PNG: 8-bit truecolour. One colour, or several side by side in equal vertical bands ("n*#rrggbb" = n bands);
    // "diamond" keeps only the inscribed diamond (alpha 0 outside).

    static List<Integer> colours(List<String> pos) {
        List<Integer> list = new ArrayList<>();
        for (String c : expand(pos)) if (c.startsWith("#")) list.add(Integer.parseInt(c.substring(1), 16));
        return list;
    }

    static byte[] png(int[] wh, List<Integer> bands, boolean diamond) throws IOException {
        int w = wh[0], h = wh[1], bpp = diamond ? 4 : 3;
        // Each scanline is w pixels of bpp bytes plus its leading filter byte.
        byte[] raw = new byte[(w * bpp + 1) * h];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                // Splits the width evenly: with w = 10 and 3 bands, x 0-3, 4-6 and 7-9 take bands
                // 0, 1 and 2. At least one colour is needed.
                int rgb = bands.get(x * bands.size() / w);
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
                if (diamond) {
                    // Distances from each pixel centre to the image centre, scaled so the edge
                    // midpoints are at 1; |dx| + |dy| <= 1 is inside the diamond.
                    double dx = Math.abs(x + 0.5 - w / 2.0) / (w / 2.0), dy = Math.abs(y + 0.5 - h / 2.0) / (h / 2.0);
                    raw[p++] = (byte) (dx + dy <= 1 ? 255 : 0);
                }
            }
        }
        return pngFile(w, h, diamond ? 6 : 2, raw);
    }

    /** A PNG file of 8-bit samples (colour type 2 RGB or 6 RGBA) from its unfiltered scanlines. */
    static byte[] pngFile(int w, int h, int colourType, byte[] raw) throws IOException {
        // Deflater without nowrap emits the zlib wrapper that IDAT data requires.
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        // Bit depth 8, then compression, filter and interlace methods all 0.
        d.write(new byte[] {8, (byte) colourType, 0, 0, 0});
        pngChunk(out, "IHDR", ihdr.toByteArray());
        pngChunk(out, "IDAT", z.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    static void pngChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        // The CRC covers the type and data but not the length field.
        out.writeInt((int) crc.getValue());
    }

    /** Width and height of a png entry, from its spec or its file. */
    static int[] imageSize(int id) throws IOException {
        List<String> pos = positional(specs.get(id));
        if (!pos.get(0).endsWith(".png")) return size(pos.get(0));
        byte[] b = Files.readAllBytes(res.resolve(pos.get(0)));
        // Width and height are read from IHDR at offsets 16 and 20: 8 signature bytes, 4 length
        // bytes and "IHDR" come first.
        return new int[] {(b[16] & 255) << 24 | (b[17] & 255) << 16 | (b[18] & 255) << 8 | b[19] & 255,
                (b[20] & 255) << 24 | (b[21] & 255) << 16 | (b[22] & 255) << 8 | b[23] & 255};
    }

    // ---- frame table (SpriteLoader.decodeFrames), big-endian

    /**
     * Frames "[n*]WxH[@x,y]": n frames of w x h drawn at offset (x, y). Each frame shows the top-left w x h of the
     * image, or with "across" the next w x h to the right of the previous frame (one band of the image each).
     */
    static byte[] frames(int img, List<String> sizes) throws IOException {
        List<int[]> f = new ArrayList<>(); // {offX, offY, srcX, srcY, w, h}
        // "across" is a flag, not a frame size, so it is taken out before expanding.
        boolean offsets = false, across = sizes.remove("across");
        int srcX = 0;
        for (String s : expand(sizes)) {
            int at = s.indexOf('@');
            int[] wh = size(at < 0 ? s : s.substring(0, at));
            int[] xy = {0, 0};
            if (at >= 0) {
                String[] p = s.substring(at + 1).split(",");
                xy = new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])};
                offsets = true;
            }
            f.add(new int[] {xy[0], xy[1], srcX, 0, wh[0], wh[1]});
            if (across) srcX += wh[0];
        }
        int[] image = imageSize(img);
        for (int[] r : f) {
            // srcY is always 0, so only the height is checked against the image.
            if (r[2] + r[4] > image[0] || r[5] > image[1]) throw new IllegalArgumentException("frame outside its image");
        }
        // layout: a clear bit 0/1/2 means group 0 (offsets) / 1 (source rect) / 2 (hit, attach, duration) is stored;
        // then one bit per stored field, set = 1 byte, clear = 2 bytes
        int layout = (offsets ? 0 : 1) | 4 | 8 | 16;
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        int bit = 5;
        // Without offsets, fields 0 and 1 are skipped, so bits 5 to 8 describe srcX, srcY, w and
        // h.
        for (int field = offsets ? 0 : 2; field < 6; field++) {
            boolean wide = false;
            // Offsets are signed (one byte holds -128..127), while the other fields are unsigned
            // (0..255).
            for (int[] r : f) wide |= field < 2 ? r[field] < -128 || r[field] > 127 : r[field] > 255;
            if (!wide) layout |= 1 << bit;
            bit++;
            // The table is column by column: one field for every frame, then the next field. A
            // 2-byte value is written high byte first.
            for (int[] r : f) {
                if (wide) table.write(r[field] >> 8);
                table.write(r[field]);
            }
        }
        return frameTable(img, layout, f.size(), table);
    }

    /** The frame table's header (image entry, length, layout, frame count) before its columns. */
    static byte[] frameTable(int img, int layout, int count, ByteArrayOutputStream table) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Only the local index is stored; ref has ensured the image lies in this chunk.
        out.writeShort(img & 1023);
        out.writeByte(0);
        // The length counts the layout and count shorts: a 20-byte table gives 24.
        out.writeShort(table.size() + 4);
        out.writeShort(layout);
        out.writeShort(count);
        out.write(table.toByteArray());
        return bytes.toByteArray();
    }

    // ---- bitmap fonts (BitmapFont, direct form): built-in 5 x 7 pixel glyphs, white with a black outline.
    // A glyph is its rows from the top of the capitals down: 7 rows (0..6; lower-case letters use rows 2..6), or 8..9
    // when it has a descender (rows 7, 8). Accents sit in rows -1 and 0, so a cell is 10 rows plus the outline: 12.

    static final String[] FONT = {
        "  ... ... ... ... ... ... ...",
        "! # # # # # . #",
        "\" #.# #.# ... ... ... ... ...",
        "# .#.#. .#.#. ##### .#.#. ##### .#.#. .#.#.",
        "$ ..#.. .#### #.#.. .###. ..#.# ####. ..#..",
        "% ##... ##..# ...#. ..#.. .#... #..## ...##",
        "& .##.. #..#. #.#.. .#... #.#.# #..#. .##.#",
        "' # # . . . . .",
        "( ..# .#. #.. #.. #.. .#. ..#",
        ") #.. .#. ..# ..# ..# .#. #..",
        "* ..... ..#.. #.#.# .###. #.#.# ..#.. .....",
        "+ ..... ..#.. ..#.. ##### ..#.. ..#.. .....",
        ", .. .. .. .. .. .# .# #.",
        "- .... .... .... #### .... .... ....",
        ". . . . . . . #",
        "/ ....# ....# ...#. ..#.. .#... #.... #....",
        "0 .###. #...# #..## #.#.# ##..# #...# .###.",
        "1 .#. ##. .#. .#. .#. .#. ###",
        "2 .###. #...# ....# ...#. ..#.. .#... #####",
        "3 ##### ...#. ..#.. ...#. ....# #...# .###.",
        "4 ...#. ..##. .#.#. #..#. ##### ...#. ...#.",
        "5 ##### #.... ####. ....# ....# #...# .###.",
        "6 ..##. .#... #.... ####. #...# #...# .###.",
        "7 ##### ....# ...#. ..#.. .#... .#... .#...",
        "8 .###. #...# #...# .###. #...# #...# .###.",
        "9 .###. #...# #...# .#### ....# ...#. .##..",
        ": . # . . . # .",
        "; .. .. .# .. .. .# .# #.",
        "< ...# ..#. .#.. #... .#.. ..#. ...#",
        "= .... .... #### .... #### .... ....",
        "> #... .#.. ..#. ...# ..#. .#.. #...",
        "? .###. #...# ....# ...#. ..#.. ..... ..#..",
        "@ .###. #...# #.### #.#.# #.### #.... .###.",
        "A .###. #...# #...# ##### #...# #...# #...#",
        "B ####. #...# #...# ####. #...# #...# ####.",
        "C .###. #...# #.... #.... #.... #...# .###.",
        "D ####. #...# #...# #...# #...# #...# ####.",
        "E ##### #.... #.... ####. #.... #.... #####",
        "F ##### #.... #.... ####. #.... #.... #....",
        "G .###. #...# #.... #.### #...# #...# .####",
        "H #...# #...# #...# ##### #...# #...# #...#",
        "I ### .#. .#. .#. .#. .#. ###",
        "J ..### ...#. ...#. ...#. ...#. #..#. .##..",
        "K #...# #..#. #.#.. ##... #.#.. #..#. #...#",
        "L #.... #.... #.... #.... #.... #.... #####",
        "M #...# ##.## #.#.# #.#.# #...# #...# #...#",
        "N #...# #...# ##..# #.#.# #..## #...# #...#",
        "O .###. #...# #...# #...# #...# #...# .###.",
        "P ####. #...# #...# ####. #.... #.... #....",
        "Q .###. #...# #...# #...# #.#.# #..#. .##.#",
        "R ####. #...# #...# ####. #.#.. #..#. #...#",
        "S .#### #.... #.... .###. ....# ....# ####.",
        "T ##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#..",
        "U #...# #...# #...# #...# #...# #...# .###.",
        "V #...# #...# #...# #...# #...# .#.#. ..#..",
        "W #...# #...# #...# #.#.# #.#.# #.#.# .#.#.",
        "X #...# #...# .#.#. ..#.. .#.#. #...# #...#",
        "Y #...# #...# .#.#. ..#.. ..#.. ..#.. ..#..",
        "Z ##### ....# ...#. ..#.. .#... #.... #####",
        "[ ### #.. #.. #.. #.. #.. ###",
        "\\ #.... #.... .#... ..#.. ...#. ....# ....#",
        "] ### ..# ..# ..# ..# ..# ###",
        "^ ..#.. .#.#. #...# ..... ..... ..... .....",
        "_ ..... ..... ..... ..... ..... ..... #####",
        "` #. .# .. .. .. .. ..",
        "a ..... ..... .###. ....# .#### #...# .####",
        "b #.... #.... ####. #...# #...# #...# ####.",
        "c ..... ..... .###. #.... #.... #...# .###.",
        "d ....# ....# .#### #...# #...# #...# .####",
        "e ..... ..... .###. #...# ##### #.... .###.",
        "f ..## .#.. ###. .#.. .#.. .#.. .#..",
        "g ..... ..... .#### #...# #...# #...# .#### ....# .###.",
        "h #.... #.... ####. #...# #...# #...# #...#",
        "i .#. ... ##. .#. .#. .#. ###",
        "j ...# .... ..## ...# ...# ...# ...# #..# .##.",
        "k #... #... #..# #.#. ##.. #.#. #..#",
        "l ##. .#. .#. .#. .#. .#. ###",
        "m ..... ..... ##.#. #.#.# #.#.# #.#.# #.#.#",
        "n ..... ..... ####. #...# #...# #...# #...#",
        "o ..... ..... .###. #...# #...# #...# .###.",
        "p ..... ..... ####. #...# #...# #...# ####. #.... #....",
        "q ..... ..... .#### #...# #...# #...# .#### ....# ....#",
        "r .... .... #.## ##.. #... #... #...",
        "s ..... ..... .#### #.... .###. ....# ####.",
        "t .#.. .#.. ###. .#.. .#.. .#.. ..##",
        "u ..... ..... #...# #...# #...# #...# .####",
        "v ..... ..... #...# #...# #...# .#.#. ..#..",
        "w ..... ..... #...# #...# #.#.# #.#.# .#.#.",
        "x ..... ..... #...# .#.#. ..#.. .#.#. #...#",
        "y ..... ..... #...# #...# #...# #...# .#### ....# .###.",
        "z ..... ..... ##### ...#. ..#.. .#... #####",
        "{ ..# .#. .#. #.. .#. .#. ..#",
        "| # # # # # # #",
        "} #.. .#. .#. ..# .#. .#. #..",
        "~ ..... ..... .#... #.#.# ...#. ..... .....",
        "\u00a1 # . # # # # #",
        "\u00bf ..#.. ..... ..#.. .#... #.... #...# .###.",
        "\u00df .##. #..# #..# #.#. #..# #..# #.#.",
        "\u0153 ....... ....... .##.##. #..#..# #..#### #..#... .##.###"};

    /**
     * Accented letters: the letter, its base letter and the accent: ` ' ^ ~ : above (rows -1, 0; an i loses its dot),
     * "," a cedilla below, "=" none (capitals: the base letter's own pixels, no room above them).
     */
    static final String ACCENTS = "\u00c0A= \u00c1A= \u00c2A= \u00c3A= \u00c4A= \u00c7C, \u00c8E= \u00c9E= \u00caE= "
        + "\u00cbE= \u00ccI= \u00cdI= \u00ceI= \u00cfI= \u00d1N= \u00d2O= \u00d3O= \u00d4O= \u00d5O= \u00d6O= \u00d9U= "
        + "\u00daU= \u00dbU= \u00dcU= \u00e0a` \u00e1a' \u00e2a^ \u00e3a~ \u00e4a: \u00e7c, \u00e8e` \u00e9e' \u00eae^ "
        + "\u00ebe: \u00eci` \u00edi' \u00eei^ \u00efi: \u00f1n~ \u00f2o` \u00f3o' \u00f4o^ \u00f5o~ \u00f6o: \u00f9u` "
        + "\u00fau' \u00fbu^ \u00fcu:";

    /** Every glyph by character code: 10 rows (rows -1..8), '#' = ink. Letters drawn as their base letter map to it. */
    static final TreeMap<Character, String[]> GLYPHS = new TreeMap<>();
    static final TreeMap<Character, Character> SAME_AS = new TreeMap<>();
    static {
        for (String e : FONT) {
            String[] rows = e.substring(2).split(" ");
            String[] g = new String[10];
            for (int y = 0; y < 10; y++) {
                // Index y holds row y - 1. FONT rows 0.. go to index 1.., and index 0 (row -1) and
                // any rows past the glyph's own stay blank at the same width.
                g[y] = y >= 1 && y <= rows.length ? rows[y - 1] : ".".repeat(rows[0].length());
                if (g[y].length() != rows[0].length()) throw new IllegalStateException("glyph " + e);
            }
            GLYPHS.put(e.charAt(0), g);
        }
        for (String a : ACCENTS.split(" ")) {
            char ch = a.charAt(0), mark = a.charAt(2);
            if (mark == '=') {
                // Capitals with "=" share the base letter's pixels and its source rect in fontpng.
                SAME_AS.put(ch, a.charAt(1));
                GLYPHS.put(ch, GLYPHS.get(a.charAt(1)));
                continue;
            }
            char[][] g = new char[10][];
            for (int y = 0; y < 10; y++) g[y] = GLYPHS.get(a.charAt(1))[y].toCharArray();
            // The centre column: 2 for a 5-wide glyph.
            int c = (g[0].length - 1) / 2;
            // Pairs of (index, column). Indices 0 and 1 are rows -1 and 0 above; the cedilla's 8
            // and 9 are rows 7 and 8 below.
            int[] dots = mark == '`' ? new int[] {0, c - 1, 1, c} : mark == '\'' ? new int[] {0, c + 1, 1, c}
                : mark == '^' ? new int[] {0, c, 1, c - 1, 1, c + 1} : mark == ':' ? new int[] {1, c - 1, 1, c + 1}
                : mark == '~' ? new int[] {0, c - 1, 0, c, 0, c + 2, 1, c - 2, 1, c + 1}
                : new int[] {8, c, 9, c - 1, 9, c};
            // Clearing rows -1 and 0 removes the i's dot before an accent is set there.
            if (mark != ',') {
                java.util.Arrays.fill(g[0], '.');
                java.util.Arrays.fill(g[1], '.');
            }
            for (int i = 0; i < dots.length; i += 2) g[dots[i]][dots[i + 1]] = '#';
            String[] rows = new String[10];
            for (int y = 0; y < 10; y++) rows[y] = new String(g[y]);
            GLYPHS.put(ch, rows);
        }
    }

    /** "fontpng": every glyph with its own pixels, (w + 2) x 12 each, side by side by character code. */
    static byte[] fontPng() throws IOException {
        int w = 0;
        // Must run in the same character order as the srcX loop in font(), since both derive each
        // glyph's x from it.
        for (char ch : GLYPHS.keySet()) if (!SAME_AS.containsKey(ch)) w += GLYPHS.get(ch)[0].length() + 2;
        int[] argb = new int[w * 12];
        int x0 = 0;
        for (char ch : GLYPHS.keySet()) {
            if (SAME_AS.containsKey(ch)) continue;
            glyph(argb, w, x0, 0, GLYPHS.get(ch));
            x0 += GLYPHS.get(ch)[0].length() + 2;
        }
        return rgbaPng(w, 12, argb);
    }

    /** "png WxH text=CHARS": the characters centred in equal cells side by side on a transparent ground. */
    static byte[] textPng(int[] wh, String text) throws IOException {
        int[] argb = new int[wh[0] * wh[1]];
        // The characters share the width equally; any remainder is left unused at the right.
        int cell = wh[0] / text.length();
        for (int i = 0; i < text.length(); i++) {
            String[] g = GLYPHS.get(text.charAt(i));
            glyph(argb, wh[0], i * cell + (cell - g[0].length() - 2) / 2, (wh[1] - 9) / 2 - 1, g);
        }
        return rgbaPng(wh[0], wh[1], argb);
    }

    /** Draws glyph g (rows -1..8) white with a black outline, its (w + 2) x 12 box at (x0, y0). */
    static void glyph(int[] argb, int w, int x0, int y0, String[] g) {
        int gw = g[0].length();
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < gw; x++) {
                if (g[y].charAt(x) != '#') continue;
                // Black goes around each ink pixel in its 3 x 3, shifted by +1 for the outline.
                // Only still-transparent pixels are touched, so a neighbour's white ink survives.
                for (int dy = 0; dy <= 2; dy++) {
                    for (int dx = 0; dx <= 2; dx++) {
                        int i = (y0 + y + dy) * w + x0 + x + dx;
                        if (argb[i] == 0) argb[i] = 0xFF000000;
                    }
                }
            }
        }
        // White is drawn after all black, so no outline covers ink.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < gw; x++) {
                if (g[y].charAt(x) == '#') argb[(y0 + y + 1) * w + x0 + x + 1] = 0xFFFFFFFF;
            }
        }
    }
    static byte[] rgbaPng(int w, int h, int[] argb) throws IOException {
        byte[] raw = new byte[(w * 4 + 1) * h];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                raw[p++] = (byte) (c >> 16);
                raw[p++] = (byte) (c >> 8);
                raw[p++] = (byte) c;
                // The colour is ARGB; alpha is moved last for RGBA, and >>> keeps 255 positive.
                raw[p++] = (byte) (c >>> 24);
            }
        }
        return pngFile(w, h, 6, raw);
    }

    /**
     * "font img=<fontpng> [chars=CHARS] [height=HEIGHT]": the glyph table, one frame per glyph (all, or CHARS) by character code:
     * source rect, hitX = character code, attach = advance (width + 1: neighbours share an outline column). The rect
     * spans the rows the chosen glyphs use. Metrics in the duration column: glyph 0 line height (HEIGHT, or the rect height),
     * glyph 1 baseline (below row 6), glyph 2 advance of a missing character 4.
     */
    static byte[] font(int img, String chars, String lineHeight) throws IOException {
        TreeMap<Character, String[]> chosen = new TreeMap<>(GLYPHS);
        if (chars != null) chosen.keySet().retainAll(chars.chars().mapToObj(c -> (char) c).toList());
        // Finds the first and last index with ink among the chosen glyphs.
        int top = 9, bottom = 0;
        for (String[] g : chosen.values()) {
            for (int y = 0; y < 10; y++) {
                if (g[y].indexOf('#') >= 0) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Adds one outline row above and below: capitals alone span indices 1 to 7, giving 9.
        int height = bottom - top + 3;
        int line = lineHeight == null ? height : Integer.parseInt(lineHeight);
        TreeMap<Character, Integer> srcX = new TreeMap<>();
        int x = 0;
        // Runs over every glyph, not just the chosen ones, because the fontpng image holds all of
        // them.
        for (char ch : GLYPHS.keySet()) {
            if (SAME_AS.containsKey(ch)) continue;
            srcX.put(ch, x);
            x += GLYPHS.get(ch)[0].length() + 2;
        }
        int n = chosen.size();
        if (n < 7) throw new IllegalArgumentException("a font needs 7 glyphs or more");
        int[][] f = new int[n][];
        int i = 0;
        for (char ch : chosen.keySet()) {
            int gw = GLYPHS.get(ch)[0].length();
            int sx = srcX.get(SAME_AS.getOrDefault(ch, ch));
            // Baseline 9 - top counts from the rect's top, which is the outline row above index
            // top: with top = 1 that is 8.
            f[i] = new int[] {sx, top, gw + 2, height, ch, 0, gw + 1, i == 0 ? line : i == 1 ? 9 - top : i == 2 ? 4 : 0};
            i++;
        }
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        // group 0 (offsets) left out; groups 1 and 2 stored; srcX and hitX in 2 bytes, the others in 1
        int layout = 1 | 8 | 16;
        for (int field = 0; field < 8; field++) {
            boolean wide = field == 0 || field == 4;
            // One width bit per field, bits 5 to 12.
            if (!wide) layout |= 1 << (5 + field);
            for (int[] r : f) {
                if (wide) table.write(r[field] >> 8);
                table.write(r[field]);
            }
        }
        return frameTable(img, layout, n, table);
    }
    static int frameCount(int tableId) {
        List<String> frames = expand(positional(specs.get(tableId)));
        frames.remove("across");
        return frames.size();
    }

    // ---- composite sprite (Sprite.load, played by FrameCursor), big-endian

    /** VU: u8, 255 escapes to a u16. */
    static void vu(DataOutputStream out, int v) throws IOException {
        // 300 is written as FF 01 2C.
        if (v < 255) out.writeByte(v);
        else { out.writeByte(255); out.writeShort(v); }
    }

    /** VS: s8, -128 escapes to an s16. */
    static void vs(DataOutputStream out, int v) throws IOException {
        // Covers -127..127 in one byte, since -128 is the escape marker.
        if (v > -128 && v < 128) out.writeByte(v);
        else { out.writeByte(-128); out.writeShort(v); }
    }

    /**
     * frames=F frames, frame f = part f % P of the parts table at (dx, dy); anims=A animations, animation a plays
     * len=L frames a, a+1, ... (mod F) for ms=D milliseconds each; with "loop" it starts again at its first frame.
     * An animation code is read as FrameCursor does: its byte = the duration, its first 10-bit field = the frame.
     */
    static byte[] sprite(int id, Map<String, String> opt) throws IOException {
        int parts = frameCount(ref(id, opt.get("parts"), "frames"));
        int frames = Integer.parseInt(opt.getOrDefault("frames", "" + parts));
        int anims = Integer.parseInt(opt.getOrDefault("anims", "1"));
        int len = Integer.parseInt(opt.getOrDefault("len", "1"));
        int ms = Integer.parseInt(opt.getOrDefault("ms", "100"));
        int dx = Integer.parseInt(opt.getOrDefault("dx", "0")), dy = Integer.parseInt(opt.getOrDefault("dy", "0"));
        boolean loop = specs.get(id).contains("loop");
        // This range keeps each duration in a single vu byte.
        if (ms < 1 || ms > 254) throw new IllegalArgumentException("ms must be 1..254");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeShort(anims);
        for (int a = 0; a < anims; a++) vu(out, len);
        for (int a = 0; a < anims; a++) vs(out, loop ? 1 : 0); // row parameter: n = loop back to frame n - 1
        int codes = anims * len;
        for (int c = 0; c < codes; c++) vu(out, ms);                          // code: duration
        // Animation a = c / len, step c % len: with len 3 and 4 frames, animation 2 plays 2, 3, 0.
        for (int c = 0; c < codes; c++) vu(out, (c / len + c % len) % frames); // frame
        for (int c = 0; c < 2 * codes; c++) vs(out, 0);                       // dx, dy of the frame
        out.writeShort(frames);
        for (int f = 0; f < frames; f++) vu(out, 1);                          // one part per frame
        // Four parts per byte, rounded up: 5 frames need 2 bytes.
        for (int f = 0; f < (frames + 3) / 4; f++) vu(out, 0);                // flip bits, 2 per part
        for (int f = 0; f < frames; f++) vu(out, f % parts);
        for (int f = 0; f < frames; f++) vs(out, dx);
        for (int f = 0; f < frames; f++) vs(out, dy);
        for (int f = 0; f < frames; f++) vu(out, 0);                          // no boxes
        out.writeShort(0);                                                    // no extra chars
        return bytes.toByteArray();
    }

    // ---- little-endian streams read through DataReader

    static class LE {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LE u8(int v) { bytes.write(v); return this; }
        /**
         * Low byte first; anything above 16 bits is dropped.
         */
        LE s16(int v) { bytes.write(v); bytes.write(v >> 8); return this; }
        LE i32(int v) { s16(v); s16(v >> 16); return this; }
        /**
         * One byte per char, so only the low 8 bits of each character survive.
         */
        LE str(String s) { i32(s.length()); for (char c : s.toCharArray()) u8(c); return this; }
    }

    /** SpriteSheet.readData: one image group with one rect (the whole w x h image); sprite i has counts[i] frames. */
    static byte[] sheet(int[] wh, List<String> counts) {
        LE out = new LE();
        out.u8(1).s16(8).s16(0).s16(0).s16(wh[0]).s16(wh[1]);
        List<String> frames = expand(counts);
        out.s16(frames.size());
        for (String count : frames) {
            int n = Integer.parseInt(count);
            out.s16(n).s16(wh[0]).s16(wh[1]);
            for (int f = 0; f < n; f++) {
                out.s16(1).s16(wh[0]).s16(wh[1]).s16(0).s16(0); // 1 cell, frame w/h, anchor
                out.s16(0).s16(0).s16(0).u8(0).u8(0);           // cell at 0,0: rect 0, not mirrored, image 0
            }
        }
        return out.bytes.toByteArray();
    }

    /** "n*v" -> n copies of v. */
    static List<String> expand(List<String> tokens) {
        List<String> list = new ArrayList<>();
        for (String t : tokens) {
            int star = t.indexOf('*');
            // With no "*", star + 1 = 0, so the whole token is added once.
            for (int i = 0, n = star < 0 ? 1 : Integer.parseInt(t.substring(0, star)); i < n; i++) list.add(t.substring(star + 1));
        }
        return list;
    }

    /**
     * SequenceController.loadData: timeline i (= actor state i) is one item playing frames 0..last, "L" = looping.
     * Every item is interruptible (flag 8) with priority 0, so any state can follow any other.
     */
    static byte[] anim(int speed, List<String> timelines) {
        LE out = new LE();
        List<String> last = expand(timelines);
        out.i32(0).i32(speed).i32(last.size());
        for (int i = 0; i < last.size(); i++) {
            out.str("state" + i).i32(0).i32(0).i32(1);
            boolean loop = last.get(i).endsWith("L");
            out.u8(0).u8(loop ? 1 : 0).u8(0).u8(1).u8(0); // flags 1, loop, reverse, interruptible, halt
            // The token without "L" is the last frame played.
            out.i32(0).i32(Integer.parseInt(last.get(i).replace("L", ""))).i32(0);
        }
        return out.bytes.toByteArray();
    }

    // ---- texts

    /** TextTable: every line of the UTF-8 file written with writeUTF, one after another (line n = string n). */
    static byte[] text(String file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // writeUTF adds a 2-byte length and fails on a line above 65535 encoded bytes.
        for (String line : Files.readAllLines(res.resolve(file), StandardCharsets.UTF_8)) out.writeUTF(line);
        return bytes.toByteArray();
    }

    /** GameScreen3.loadStringTable: ISO-8859-1 lines, each ending in \n, then '#'. No blank lines, no '#'. */
    static byte[] lines(String file) throws IOException {
        StringBuilder s = new StringBuilder();
        for (String line : Files.readAllLines(res.resolve(file), StandardCharsets.UTF_8)) {
            // '#' marks the end of the table; characters outside ISO-8859-1 become '?' when
            // encoded.
            if (line.isEmpty() || line.indexOf('#') >= 0) throw new IllegalArgumentException("blank line or # in " + file);
            s.append(line).append('\n');
        }
        return s.append('#').toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- sound

    /** Format-0 MIDI file playing the given notes one after another, len ticks each (96 ticks per beat). */
    static byte[] midi(List<String> notes, int len) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        for (String n : notes) {
            int note = Integer.parseInt(n);
            // Note-on at delta 0 with velocity 100; the note-off follows after len ticks.
            track.write(new byte[] {0, (byte) 0x90, (byte) note, 100});
            // The delta is a MIDI variable-length quantity written in at most two bytes, so len
            // must stay below 16384: 192 becomes 0x81 0x40.
            if (len >= 128) track.write(0x80 | len >> 7);
            track.write(new byte[] {(byte) (len & 127), (byte) 0x80, (byte) note, 64});
        }
        // The end-of-track meta event.
        track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MThd");
        out.writeInt(6);
        // Format 0, one track, 96 ticks per quarter note; the default len 48 is half a beat.
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        out.writeInt(track.size());
        out.write(track.toByteArray());
        return bytes.toByteArray();
    }

    // ---- levels: one text file per level holds its map, guards and buildings (format in res/level/README.md)

    static class Level {
        int size;
        final List<String> tiles = new ArrayList<>();
        final List<Integer> tileOffsets = new ArrayList<>();
        final Map<Character, String[]> legend = new HashMap<>();
        final List<String> rows = new ArrayList<>();
        final List<List<Integer>> routes = new ArrayList<>();
        final List<int[]> guards = new ArrayList<>();
        final List<int[]> buildings = new ArrayList<>();
        int[] items = {};
        int targets;

        static Level read(Path file) throws IOException {
            Level l = new Level();
            boolean inMap = false;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                // The next size lines are taken raw as map rows, so "#" there is a cell and not a
                // comment. "size" must come before "map".
                if (inMap && l.rows.size() < l.size) { l.rows.add(line.trim()); continue; }
                String[] t = uncomment(line).split("\\s+");
                if (t[0].isEmpty()) continue;
                switch (t[0]) {
                    case "size": l.size = Integer.parseInt(t[1]); break;
                    case "tile": l.tiles.add(t[1]); l.tileOffsets.add(Integer.parseInt(t[2])); l.tileOffsets.add(Integer.parseInt(t[3])); break;
                    case "cell": l.legend.put(t[1].charAt(0), t); break;
                    case "map": inMap = true; break;
                    case "route": l.routes.add(l.route(t)); break;
                    // Fields are cell, two ints, a route index or - for -1, loop as 1 or 0, and
                    // one more int; -1 is later written as byte 255.
                    case "guard": l.guards.add(new int[] {l.cell(t[1], t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]),
                            t[5].equals("-") ? -1 : Integer.parseInt(t[5]), t[6].equals("loop") ? 1 : 0, Integer.parseInt(t[7])}); break;
                    case "targets": l.targets = Integer.parseInt(t[1]); break;
                    case "items": l.items = ints(t, 1); break;
                    // ints(t, 2) starts at the column, which is then replaced by the cell: {cell,
                    // kind, 3 values per item}.
                    case "building": int[] b = ints(t, 2); b[0] = l.cell(t[1], t[2]); l.buildings.add(b); break;
                    default: throw new IllegalArgumentException(file + ": unknown line " + line);
                }
            }
            if (l.rows.size() != l.size) throw new IllegalArgumentException(file + ": map needs " + l.size + " rows");
            for (String r : l.rows) if (r.length() != l.size) throw new IllegalArgumentException(file + ": row length " + r);
            return l;
        }

        static int[] ints(String[] t, int from) {
            int[] v = new int[t.length - from];
            for (int i = 0; i < v.length; i++) v[i] = Integer.parseInt(t[from + i]);
            return v;
        }

        int cell(String row, String col) {
            // Row-major: row 2, col 3 on a 10 x 10 map is cell 23.
            return Integer.parseInt(row) * size + Integer.parseInt(col);
        }

        /** "route row col E3 S2 W3 N1": the start cell, then every cell passed by the moves, in order. */
        List<Integer> route(String[] t) {
            int r = Integer.parseInt(t[1]), c = Integer.parseInt(t[2]);
            List<Integer> cells = new ArrayList<>(List.of(r * size + c));
            for (int i = 3; i < t.length; i++) {
                int dir = "NESW".indexOf(t[i].charAt(0));
                for (int n = Integer.parseInt(t[i].substring(1)); n > 0; n--) {
                    r += dir == 0 ? -1 : dir == 2 ? 1 : 0;
                    c += dir == 1 ? 1 : dir == 3 ? -1 : 0;
                    cells.add(r * size + c);
                }
            }
            return cells;
        }

        /** TileMap.load (res/level/FORMAT.md §2). */
        byte[] map() {
            LE out = new LE();
            out.i32(size).i32(size).i32(tiles.size());
            for (int i = 0; i < tiles.size(); i++) out.str(tiles.get(i)).s16(tileOffsets.get(2 * i)).s16(tileOffsets.get(2 * i + 1));
            for (String row : rows) {
                for (char ch : row.toCharArray()) {
                    String[] c = legend.get(ch); // cell <char> <ground> <object> <blocked> <params>
                    if (c == null) throw new IllegalArgumentException("no cell line for '" + ch + "'");
                    // Tile names are looked up by position; an unlisted name gives -1.
                    out.s16(tiles.indexOf(c[2])).s16(tiles.indexOf(c[3])).u8(Integer.parseInt(c[4])).u8(Integer.parseInt(c[5]));
                }
            }
            out.i32(routes.size());
            for (List<Integer> route : routes) {
                out.i32(route.size());
                for (int id : route) out.s16(id);
            }
            return out.bytes.toByteArray();
        }

        /** RecordList.load (res/level/FORMAT.md §3): every record is a guard (kind 1). */
        byte[] guards() {
            LE out = new LE();
            out.i32(targets).i32(guards.size());
            for (int[] g : guards) out.i32(1).i32(g[0]).i32(g[1]).i32(g[2]).u8(g[3]).u8(g[4]).i32(g[5]);
            return out.bytes.toByteArray();
        }

        /** EnemySpawner.load: the item values, then per building cell, kind, items x (count price order). */
        byte[] buildings() {
            LE out = new LE();
            out.i32(items.length);
            for (int v : items) out.i32(v);
            out.i32(buildings.size());
            for (int[] b : buildings) {
                if (b.length != 2 + 3 * items.length) throw new IllegalArgumentException("building needs 3 values per item");
                for (int v : b) out.i32(v);
            }
            return out.bytes.toByteArray();
        }
    }
}
