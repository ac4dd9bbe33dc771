/*
 * Turns a hand-kept R class and a resource tree into two XML files. main first runs parseR on the
 * R source to get type, name and id entries. It then calls definedResources, which returns the set
 * of "type/name" keys that RES defines and also fills VALUE_NAMES. Only after that does main loop
 * over the entries and write public.xml and ids.xml. VALUE_NAMES is shared static state, so
 * definedResources must run before the loop reads it.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * One-off generator: reads a hand-kept R.java and writes
 *   RES/values/public.xml  - <public type name id/> for every R entry that RES defines, so aapt v1
 *                            assigns exactly the ids of R.java;
 *   RES/values/ids.xml     - <item type="id"/> for every R.id entry (aapt v1 does not count
 *                            "@+id/x" in layouts as a definition for public.xml).
 * R entries that RES does not define are reported on stderr and left out (aapt would fail).
 * R.styleable is skipped (its arrays/indices are not resources).
 * Usage: java tools/RToPublicXml.java src/main/java/demo/app/R.java src/main/res
 */
public class RToPublicXml {
    /**
     * The id is the 8-digit hex literal from R.java, lowercased, for example "0x7f020001".
     */
    record Entry(String type, String name, String id) {}

    public static void main(String[] args) throws Exception {
        Path rJava = Path.of(args[0]), res = Path.of(args[1]);
        List<Entry> entries = parseR(Files.readString(rJava));
        Set<String> defined = definedResources(res);

        StringBuilder pub = new StringBuilder(), ids = new StringBuilder();
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated once from " + rJava.getFileName()
                + " by tools/RToPublicXml.java: keeps the ids of the hand-kept R class -->\n<resources>\n";
        pub.append(head); ids.append(head);
        for (Entry e : entries) {
            // id entries skip the defined check: ids.xml defines them, so each one goes to both
            // files.
            if (e.type.equals("id")) {
                ids.append("    <item type=\"id\" name=\"").append(e.name).append("\" />\n");
            } else if (!defined.contains(e.type + "/" + e.name)) {
                System.err.println("skipped (not defined in " + res + "): " + e.type + "/" + e.name + " " + e.id);
                continue;
            }
            // Writes the name as RES spells it. A style Theme.App in values gives the key
            // "style/Theme_App", and public.xml gets name="Theme.App".
            pub.append("    <public type=\"").append(e.type).append("\" name=\"")
               .append(VALUE_NAMES.getOrDefault(e.type + "/" + e.name, e.name))
               .append("\" id=\"").append(e.id).append("\" />\n");
        }
        pub.append("</resources>\n"); ids.append("</resources>\n");
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/public.xml"), pub);
        Files.writeString(res.resolve("values/ids.xml"), ids);
    }

    static List<Entry> parseR(String src) {
        // Each "class X {" line sets the current type, and it holds until the next class line. No
        // brace nesting is tracked.
        Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
        // Only fields set to an 8-digit hex literal match, so other field forms are never read.
        Pattern fld = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]{8})\\s*;");
        List<Entry> out = new ArrayList<>();
        String type = null;
        for (String line : src.split("\n")) {
            Matcher c = cls.matcher(line);
            // The outer class R is not a resource type, so it does not replace the current type.
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher f = fld.matcher(line);
            if (type != null && !type.equals("styleable") && f.find())
                out.add(new Entry(type, f.group(1), f.group(2).toLowerCase()));
        }
        return out;
    }

    static final Map<String, String> VALUE_TAGS = Map.ofEntries(
        Map.entry("string", "string"), Map.entry("color", "color"), Map.entry("dimen", "dimen"),
        Map.entry("style", "style"), Map.entry("string-array", "array"), Map.entry("integer-array", "array"),
        Map.entry("array", "array"), Map.entry("attr", "attr"), Map.entry("bool", "bool"),
        Map.entry("integer", "integer"), Map.entry("plurals", "plurals"), Map.entry("fraction", "fraction"),
        Map.entry("drawable", "drawable"));

    /** values resource key as R names it (dots as underscores) -> name as written in RES */
    private static final Map<String, String> VALUE_NAMES = new HashMap<>();

    static Set<String> definedResources(Path res) throws IOException {
        Set<String> out = new HashSet<>();
        // A tag must have whitespace after its name and a name value with no quote or colon, so
        // names like "android:x" are not counted.
        Pattern tag = Pattern.compile("<([\\w-]+)\\s[^>]*?name=\"([^\":]+)\"[^>]*>");
        Pattern typeAttr = Pattern.compile("type=\"(\\w+)\"");
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : dirs.filter(Files::isDirectory).collect(Collectors.toList())) {
                // Qualifiers are dropped, so "drawable-hdpi" gives "drawable" and "values-zh"
                // gives "values".
                String dirType = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        String fn = f.getFileName().toString();
                        if (!dirType.equals("values")) {
                            // The name ends at the first dot, so "icon.9.png" gives
                            // "drawable/icon". A file with no dot keeps its whole name.
                            out.add(dirType + "/" + fn.substring(0, fn.indexOf('.') < 0 ? fn.length() : fn.indexOf('.')));
                        } else if (fn.endsWith(".xml") && !fn.equals("public.xml")) {
                            Matcher m = tag.matcher(Files.readString(f));
                            while (m.find()) {
                                // An <item> takes its type from its type attribute. Tags missing
                                // from VALUE_TAGS, such as <resources>, give null and are ignored.
                                String t = m.group(1).equals("item") ? null : VALUE_TAGS.get(m.group(1));
                                if (m.group(1).equals("item")) {
                                    Matcher ta = typeAttr.matcher(m.group(0));
                                    if (ta.find()) t = ta.group(1);
                                }
                                if (t != null) {
                                    // Dots become underscores to match how R names the field.
                                    String key = t + "/" + m.group(2).replace('.', '_');
                                    out.add(key);
                                    VALUE_NAMES.put(key, m.group(2));
                                }
                            }
                        }
                    }
                }
            }
        }
        return out;
    }
}
