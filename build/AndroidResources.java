/*
 * Build step that Maven has no plugin for: makes the app's Android resources with Debian's aapt1.
 * It unpacks the AARs that the dependency plugin copied to target/aar (their classes into
 * target/classes, their resources into target/aar-res, rewritten where aapt1 is older than they
 * are), pins every resource that the committed R classes name at that R value, runs aapt, and
 * writes target/resources.apk and the test_config.properties that Robolectric reads.
 *
 * aapt1 insists that attr is type 1, while the committed R has anim at 0x7f01 and attr at 0x7f03:
 * attr is pinned at 1 and anim at 3, and both are swapped back in aapt's output afterwards.
 *
 * Usage (from the project folder): java build/AndroidResources.java <framework-res.apk>
 */

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AndroidResources {

    static final Path TARGET = Paths.get("target");
    /**
     * aapt's -J output: the R classes it generates, whose ids swapRJava rewrites before they are
     * used.
     */
    static final Path GEN = TARGET.resolve("generated-sources/r");
    /**
     * The R sources that writePins reads for pinned values; swapRJava also deletes aapt's own
     * copies of these paths under GEN.
     */
    static final String[] COMMITTED_R = {
            "src/main/java/com/galvotor/clickgasht/R.java", "src/main/java/androidx/recyclerview/R.java"};
    /**
     * A -v qualifier of 30 or more: values-v31 and values-v100 match, values-v21 and values-v29 do
     * not. Library folders that match are not copied.
     */
    static final Pattern API_ABOVE_29 = Pattern.compile("-v([3-9]\\d|\\d{3,})\\b");
    /**
     * A two-letter language, optionally with a region, followed by a hyphen or the end of the
     * name. values-fa and values-en-rGB match; values-night and drawable-hdpi do not, because
     * their two letters are followed by another letter.
     */
    static final Pattern LOCALE = Pattern.compile("-([a-z]{2}|b\\+[^-]+)(-r[A-Z]{2})?(-|$)");

    public static void main(String[] args) throws Exception {
        Path appRes = TARGET.resolve("app-res"), aarRes = TARGET.resolve("aar-res");
        // These are cleared first because Files.copy without REPLACE_EXISTING fails on an existing
        // file, and stale pins or library files would otherwise remain.
        for (Path p : new Path[]{appRes, aarRes, GEN}) deleteTree(p);
        copyTree(Paths.get("src/main/res"), appRes);
        // The pins are written only into the app copy. resourceNames runs before public.xml
        // exists, so it sees only the app's own resources.
        writePins(appRes.resolve("values/public.xml"), resourceNames(appRes));

        // The app folder stays at index 0, ahead of every library folder, so its resources come
        // first in -S order and the fixForAapt1 loop can skip it by starting at 1.
        List<String> resDirs = new ArrayList<>(List.of(appRes.toString()));
        // The packages named in the library manifests, sorted and without duplicates, are passed
        // to aapt as --extra-packages.
        Set<String> packages = new TreeSet<>();
        // Maps macro names to values across all AARs; a later AAR's macro with the same name
        // replaces an earlier one.
        Map<String, String> macros = new HashMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(TARGET.resolve("aar"))) {
            // material first: the first -S folder wins, and material overrides its dependencies.
            aars = s.sorted(Comparator.comparing((Path p) -> !p.toString().contains("material"))
                    .thenComparing(Path::toString)).collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Each AAR gets its own folder named after its file, e.g. target/aar/foo-1.0.aar gives
            // target/aar-res/foo-1.0/res.
            Path res = aarRes.resolve(aar.getFileName().toString().replace(".aar", "")).resolve("res");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    // && binds tighter than ||, so classes.jar or any .jar under libs/ is
                    // unpacked; all of them land in one target/classes.
                    if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                        unpackJar(zip.getInputStream(e), TARGET.resolve("classes"));
                    } else if (name.equals("AndroidManifest.xml")) {
                        // The package is found by a plain text search that takes the first package
                        // attribute in the manifest.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                        if (m.find()) packages.add(m.group(1));
                    } else if (name.startsWith("res/")) {
                        // The second path segment is the configuration folder, e.g.
                        // res/values-v31/values-v31.xml gives values-v31.
                        String folder = name.split("/")[1];
                        if (API_ABOVE_29.matcher(folder).find() || LOCALE.matcher(folder).find()) continue;
                        // Dropping the leading res/ keeps the folder layout under this AAR's own
                        // res folder.
                        Path out = res.resolve(name.substring(4));
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out);
                        // Macros are collected from every copied XML file and removed from it, so
                        // all of them are known before fixForAapt1 replaces any reference.
                        if (name.endsWith(".xml")) macros.putAll(takeMacros(out));
                    }
                }
            }
            // An AAR with no resources, or whose resources were all filtered out, adds no -S
            // folder.
            if (Files.isDirectory(res)) resDirs.add(res.toString());
        }
        // This runs only after every AAR is unpacked, because one library may reference a macro
        // defined in another; the app folder at index 0 is not rewritten.
        for (String dir : resDirs.subList(1, resDirs.size())) fixForAapt1(Paths.get(dir), macros);

        Files.createDirectories(GEN);
        // args[0] is the framework-res.apk from the command line, passed to aapt with -I. aapt
        // writes resources.ap_, which swapApk then rewrites into resources.apk.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", args[0],
                "-J", GEN.toString(), "-F", TARGET.resolve("resources.ap_").toString()));
        // The app's own package is removed, so only library packages are passed as extra.
        packages.remove("com.galvotor.clickgasht");
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // -S order follows resDirs: the app first, then material, then the other AARs by path.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // inheritIO shows aapt's messages in the build output; a non-zero exit stops the build
        // before any swap runs.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        swapApk(TARGET.resolve("resources.ap_"), TARGET.resolve("resources.apk"));
        swapRJava();
        writeTestConfig();
    }

    // ---------------------------------------------------------------- pinning the committed ids

    /** type -> (name as R spells it -> resource name), for the resources that the app ships. */
    static Map<String, Map<String, String>> resourceNames(Path res) throws IOException {
        Map<String, Map<String, String>> names = new HashMap<>();
        // Matches an element name and its attribute text up to the first >. An <item> counts only
        // if it has a type attribute, so style items like <item name="android:textColor"> are
        // skipped.
        Pattern value = Pattern.compile("<(string|color|dimen|style|bool|integer|item)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\""), typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        for (Path file : files(res)) {
            // The type is the folder name before its first qualifier: drawable-hdpi gives
            // drawable, and values-night gives values.
            String folder = file.getParent().getFileName().toString(), type = folder.split("-")[0];
            if (!type.equals("values")) {
                // Takes the name before the first dot, so ic_logo.9.png and ic_logo.xml both give
                // ic_logo.
                String name = file.getFileName().toString().split("\\.")[0];
                names.computeIfAbsent(type, k -> new HashMap<>()).put(name, name);
                continue;
            }
            Matcher m = value.matcher(Files.readString(file));
            while (m.find()) {
                Matcher n = nameAttr.matcher(m.group(2)), t = typeAttr.matcher(m.group(2));
                String valueType = m.group(1).equals("item") ? (t.find() ? t.group(1) : null) : m.group(1);
                if (valueType != null && n.find()) {
                    names.computeIfAbsent(valueType, k -> new HashMap<>())
                            .put(n.group(1).replace('.', '_'), n.group(1));
                }
            }
        }
        return names;
    }

    /**
     * Pins each resource of the committed R classes: of the app's R those it ships and every id;
     * of androidx.recyclerview.R the attrs, dimens and id that RecyclerView reads at run time.
     */
    static void writePins(Path out, Map<String, Map<String, String>> appNames) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Only int fields with a decimal literal match; a field written in hex is not pinned.
        Pattern type = Pattern.compile("class (\\w+) \\{"), field = Pattern.compile("int (\\w+) = (\\d+);");
        for (String r : COMMITTED_R) {
            boolean app = r.contains("galvotor");
            String current = null;
            for (String line : Files.readAllLines(Paths.get(r))) {
                Matcher t = type.matcher(line), f = field.matcher(line);
                // current tracks the most recent nested class header, whose name is the resource
                // type, such as attr or layout.
                if (t.find()) current = t.group(1);
                // styleable fields are skipped, because their ints are indexes into attribute
                // arrays, not resource ids.
                if (!f.find() || current.equals("styleable")) continue;
                // App fields other than ids are pinned only if resourceNames found the resource,
                // and then under its real name. App ids and every recyclerview field are pinned
                // under the field name as it stands.
                String name = app && !current.equals("id")
                        ? appNames.getOrDefault(current, Map.of()).get(f.group(1)) : f.group(1);
                if (name == null) continue;
                // Pins use aapt's type numbers. For example, R value 2130903045 (0x7f030005, an
                // attr) is pinned as 0x7f010005, and the output is swapped back afterwards.
                int id = swap(Integer.parseInt(f.group(2)));
                xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", current, name, id));
                // Each id is also declared with an item, so aapt defines it even when no layout
                // creates it.
                if (current.equals("id")) xml.append(String.format("  <item type=\"id\" name=\"%s\"/>\n", name));
            }
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, xml.append("</resources>\n"));
    }

    // ---------------------------------------------------------------- library resources for aapt1

    static Map<String, String> takeMacros(Path file) throws IOException {
        // Macro elements are removed from the file and their trimmed text is returned. The leading
        // \s* in the pattern also removes the whitespace before each element.
        Map<String, String> macros = new HashMap<>();
        String text = Files.readString(file);
        Matcher m = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
        if (!macros.isEmpty()) Files.writeString(file, m.replaceAll(""));
        return macros;
    }

    static void fixForAapt1(Path res, Map<String, String> macros) throws IOException {
        // Every @macro reference must have been collected by takeMacros from some AAR; an unknown
        // name gives null, which quoteReplacement rejects with an exception.
        Pattern macro = Pattern.compile("@macro/([\\w.]+)");
        // Strips format from declarations of android: attributes, e.g. <attr
        // name="android:textSize" format="dimension"/> becomes <attr name="android:textSize"/>;
        // the next pattern handles format written before name.
        Pattern androidAttrFormat = Pattern.compile("(<attr\\b[^>]*name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"");
        Pattern androidAttrFormatFirst = Pattern.compile("(<attr\\b)\\s+format=\"[^\"]*\"([^>]*name=\"android:)");
        // A dimen ending in %, such as <dimen name="a">50%</dimen>, becomes an item of type dimen
        // with format fraction.
        Pattern fraction = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
        for (Path file : files(res)) {
            if (!file.toString().endsWith(".xml")) continue;
            String text = Files.readString(file), was = text;
            boolean values = file.getParent().getFileName().toString().startsWith("values");
            Matcher m = macro.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.get(m.group(1))));
            text = m.appendTail(sb).toString();
            if (values) {
                // <id name="x"/> becomes <item type="id" name="x"/>; the \b keeps other tags that
                // start with id from matching.
                text = text.replaceAll("<id\\b", "<item type=\"id\"").replace("</id>", "</item>");
                // Only this exact self-closing form is replaced, and the attribute is declared
                // locally as a float named android_lStar.
                text = text.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
                text = androidAttrFormat.matcher(text).replaceAll("$1");
                text = androidAttrFormatFirst.matcher(text).replaceAll("$1$2");
                text = fraction.matcher(text).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            } else {
                // @id/ references become @+id/, so aapt creates any id that is used without being
                // declared; android:lStar attributes are removed along with their leading
                // whitespace.
                text = text.replace("=\"@id/", "=\"@+id/").replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            }
            if (!text.equals(was)) Files.writeString(file, text);
        }
    }

    // ---------------------------------------------------------------- swapping types 1 and 3

    static int swap(int id) {
        // Bits 16–23 hold the type. Only package 0x7f with type 1 or 3 changes, and 4 - type turns
        // 1 into 3 and 3 into 1. For example, 0x7f030012 becomes 0x7f010012, while 0x7f020004 and
        // 0x01010000 stay as they are.
        int type = (id >> 16) & 0xff;
        return (id >>> 24) == 0x7f && (type == 1 || type == 3) ? (id & 0xff00ffff) | (4 - type) << 16 : id;
    }

    /** Res_value at: size u16, res0 u8, dataType u8, data u32; references and attributes are swapped. */
    static void swapValue(ByteBuffer b, int at) {
        // Data types 1, 2, 7 and 8 are reference, attribute, dynamic reference and dynamic
        // attribute in Android's resource format; strings, colours and other values are left
        // alone.
        int dataType = b.get(at + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(at + 4, swap(b.getInt(at + 4)));
    }

    static void swapArsc(ByteBuffer b) {
        // Walks the table's top-level chunks from the end of its header, advancing by each chunk's
        // u32 size. Only package chunks (0x0200) are changed, so the global string pool is left
        // alone.
        for (int pos = u16(b, 2); pos < b.limit(); pos += b.getInt(pos + 4)) {
            if (u16(b, pos) != 0x0200) continue;
            int end = pos + b.getInt(pos + 4);
            // The type names: entries 0 and 2 of the type string pool trade places.
            int typeStrings = pos + b.getInt(pos + 268), offsets = typeStrings + u16(b, typeStrings + 2);
            int first = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 8));
            b.putInt(offsets + 8, first);
            for (int chunk = pos + u16(b, pos + 2); chunk < end; chunk += b.getInt(chunk + 4)) {
                // Type (0x0201) and typeSpec (0x0202) chunks both keep their type id as a byte at
                // offset 8.
                int type = u16(b, chunk), id = b.get(chunk + 8);
                if ((type == 0x0201 || type == 0x0202) && (id == 1 || id == 3)) b.put(chunk + 8, (byte) (4 - id));
                if (type != 0x0201) continue;
                // entryCount is at 12 and entriesStart at 16; the u32 entry offsets follow the
                // chunk header.
                int count = b.getInt(chunk + 12), entries = chunk + b.getInt(chunk + 16);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(chunk + u16(b, chunk + 2) + 4 * i);
                    // -1 marks an entry with no value in this configuration.
                    if (offset == -1) continue;
                    int e = entries + offset, size = u16(b, e);
                    // If flag bit 1 is clear, this is a simple entry with one Res_value right
                    // after its header, at e + size.
                    if ((u16(b, e + 2) & 1) == 0) {
                        swapValue(b, e + size);
                        continue;
                    }
                    // A map entry has its parent reference at e+8 and its map count at e+12. Each
                    // 12-byte map holds an attribute id, swapped like any attr, followed by a
                    // Res_value.
                    b.putInt(e + 8, swap(b.getInt(e + 8)));
                    for (int j = 0, map = e + size; j < b.getInt(e + 12); j++, map += 12) {
                        b.putInt(map, swap(b.getInt(map)));
                        swapValue(b, map + 4);
                    }
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        for (int pos = u16(b, 2); pos < b.limit(); pos += b.getInt(pos + 4)) {
            int type = u16(b, pos), body = pos + u16(b, pos + 2);
            // 0x0180 is the resource map, which holds the file's attribute ids as one u32 each;
            // all of them are swapped.
            if (type == 0x0180) {
                for (int p = body; p < pos + b.getInt(pos + 4); p += 4) b.putInt(p, swap(b.getInt(p)));
            } else if (type == 0x0102) {
                // 0x0102 opens an element, with attributeStart at body+8, attributeSize at body+10
                // and attributeCount at body+12. Each attribute's typed value sits 12 bytes in,
                // after its namespace, name and raw value.
                for (int i = 0; i < u16(b, body + 12); i++) swapValue(b, body + u16(b, body + 8) + i * u16(b, body + 10) + 12);
            } else if (type == 0x0104) {
                // 0x0104 is a text node, whose typed value follows its u32 data index.
                swapValue(b, body + 4);
            }
        }
    }

    static void swapApk(Path in, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(in.toFile()); ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                // Compiled XML files are recognised by their header: chunk type 0x0003 with header
                // size 8 reads as the little-endian int 0x00080003.
                if (e.getName().equals("resources.arsc")) swapArsc(b);
                else if (data.length > 8 && b.getInt(0) == 0x00080003) swapXml(b);
                ZipEntry copy = new ZipEntry(e.getName());
                // The swaps rewrite bytes in place and never change a length, so each entry keeps
                // its compression method and its data length.
                copy.setMethod(e.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC before a STORED entry is
                // written; for DEFLATED entries it computes them itself.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zos.putNextEntry(copy);
                zos.write(data);
                zos.closeEntry();
            }
        }
    }

    /** Swaps the ids in aapt's R classes, and drops its copies of the two committed ones. */
    static void swapRJava() throws IOException {
        // Deletes aapt's copies of the two committed R classes at the same package paths under
        // GEN, so the committed ones are the only definitions.
        for (String r : COMMITTED_R) Files.deleteIfExists(GEN.resolve(r.substring("src/main/java/".length())));
        // Matches lowercase hex of type 1 or 3 in package 0x7f; for example, 0x7f010005 becomes
        // 0x7f030005 again, in line with the committed R.
        Pattern id = Pattern.compile("0x7f0([13])([0-9a-f]{4})");
        for (Path file : files(GEN)) {
            Matcher m = id.matcher(Files.readString(file));
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, "0x7f0" + (4 - Integer.parseInt(m.group(1))) + m.group(2));
            Files.writeString(file, m.appendTail(sb).toString());
        }
    }

    static void writeTestConfig() throws IOException {
        // assets is created even when empty, because the config names it by absolute path.
        Path assets = Files.createDirectories(TARGET.resolve("assets").toAbsolutePath());
        // Placing the file under test-classes puts it on the test classpath at
        // com/android/tools/test_config.properties.
        Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_merged_assets=" + assets
                + "\nandroid_resource_apk=" + TARGET.resolve("resources.apk").toAbsolutePath()
                + "\nandroid_custom_package=com.galvotor.clickgasht\n");
    }

    // ---------------------------------------------------------------- files

    static int u16(ByteBuffer b, int at) {
        // Masks away the sign, so 0xffff reads as 65535 and not -1.
        return b.getShort(at) & 0xffff;
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static void unpackJar(InputStream jar, Path to) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // META-INF is skipped so that jar manifests and signatures do not end up in
            // target/classes.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = to.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Files.write truncates an existing file, so a class in a later jar replaces one with
            // the same name.
            Files.write(out, zin.readAllBytes());
        }
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        for (Path file : files(from)) {
            // relativize gives the path under from; it is passed as a string so that it resolves
            // against to.
            Path out = to.resolve(from.relativize(file).toString());
            Files.createDirectories(out.getParent());
            // Files.copy fails on an existing target, so callers must clear to first.
            Files.copy(file, out);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every file before the folder that holds it, so each folder
            // is already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
