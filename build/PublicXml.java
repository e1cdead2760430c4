import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes res/values/public.xml, pinning each resource that res/ holds to the id that the
 * committed R.java gives it, so that aapt's ids match the R.java that is compiled.
 * Usage: java build/PublicXml.java R.java resDir
 */
public class PublicXml {
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
    private static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|integer|bool|array|string-array|integer-array|style|attr|plurals|fraction|drawable)\\s[^>]*?name=\"([^\"]+)\"");
    private static final Pattern ITEM = Pattern.compile("<item\\s[^>]*?type=\"(\\w+)\"[^>]*?name=\"([^\"]+)\"|<item\\s[^>]*?name=\"([^\"]+)\"[^>]*?type=\"(\\w+)\"");
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Long>> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            Matcher f = FIELD.matcher(line);
            if (c.find()) {
                type = c.group(1);
                ids.put(type, new LinkedHashMap<>());
            } else if (f.find() && type != null) {
                ids.get(type).put(f.group(1), Long.decode(f.group(2)));
            }
        }
        Path res = Paths.get(args[1]);
        Path out = res.resolve("values/public.xml");
        Set<String> present = new LinkedHashSet<>();
        Set<String> layoutIds = new LinkedHashSet<>();
        Set<String> declaredIds = new LinkedHashSet<>();
        List<Path> files = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(res)) {
            walk.filter(Files::isRegularFile).filter(p -> !p.equals(out)).forEach(files::add);
        }
        for (Path file : files) {
            String dir = file.getParent().getFileName().toString();
            String dirType = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
            String name = file.getFileName().toString();
            if (!dirType.equals("values")) {
                present.add(dirType + "/" + name.replaceFirst("(\\.9)?\\.[^.]+$", ""));
            }
            if (!name.endsWith(".xml")) {
                continue;
            }
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            Matcher m = NEW_ID.matcher(text);
            while (m.find()) {
                present.add("id/" + m.group(1));
                layoutIds.add(m.group(1));
            }
            if (dirType.equals("values")) {
                m = VALUE.matcher(text);
                while (m.find()) {
                    String t = m.group(1).endsWith("array") ? "array" : m.group(1);
                    present.add(t + "/" + m.group(2));
                }
                m = ITEM.matcher(text);
                while (m.find()) {
                    present.add(m.group(1) != null ? m.group(1) + "/" + m.group(2) : m.group(4) + "/" + m.group(3));
                    declaredIds.add(m.group(1) != null ? m.group(2) : m.group(3));
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by build/PublicXml.java from R.java: do not edit. -->\n<resources>\n");
        for (Map.Entry<String, Map<String, Long>> t : ids.entrySet()) {
            for (Map.Entry<String, Long> e : t.getValue().entrySet()) {
                if (present.contains(t.getKey() + "/" + e.getKey())) {
                    xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", t.getKey(), e.getKey(), e.getValue()));
                }
            }
        }
        layoutIds.removeAll(declaredIds);
        // aapt reads public.xml before the layouts that make these ids with @+id: declare them here
        for (String id : layoutIds) {
            xml.append(String.format("    <item type=\"id\" name=\"%s\" />%n", id));
        }
        xml.append("</resources>\n");
        Files.createDirectories(out.getParent());
        byte[] bytes = xml.toString().getBytes(StandardCharsets.UTF_8);
        if (!Files.exists(out) || !java.util.Arrays.equals(Files.readAllBytes(out), bytes)) {
            Files.write(out, bytes);
        }
    }
}
