/*
 * Readies Android classes and resources for the build and Robolectric in one pass over
 * target/aars/all. Jars of AARs listed in aars/main go to classes, and only those AARs feed
 * resources and manifest packages to aapt; other AARs give their jars to test-classes. Class files
 * of jars holding no androidx entries pass through jetify, which rewrites constant-pool strings in
 * place so every index elsewhere stays valid.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (the AAR files were copied to target/aars by then).
 * Puts the classes of every AAR on the class path (test-only AARs into target/test-classes),
 * renames the old support-library references of AARs that hold no androidx classes to their
 * androidx names, links the app's and the AARs' resources with Debian's aapt into R sources and
 * target/resources.ap_, and writes the test_config.properties that Robolectric reads.
 * Arguments: project folder, target folder, framework-res.apk.
 */
public class AndroidResources {
    /**
     * Applied in order by plain replacement to every UTF-8 constant:
     * Landroid/support/v4/app/Fragment; becomes Landroidx/fragment/app/Fragment;, while the
     * trailing slash leaves packages like android/support/v4/content/ alone.
     */
    static final String[][] SUPPORT_TO_ANDROIDX = {
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
    };

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path aarRes = target.resolve("aar-res");
        // An AAR found only in aars/all is test-only, and a missing aars/main makes every AAR
        // test-only.
        Set<String> mainAars = new TreeSet<>(list(target.resolve("aars/main")));
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aar : list(target.resolve("aars/all"))) {
            boolean main = mainAars.contains(aar);
            Path resOut = aarRes.resolve(aar.replace(".aar", ""));
            try (ZipFile zip = new ZipFile(target.resolve("aars/all").resolve(aar).toFile())) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (entry.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(entry).readAllBytes(), main ? classes : testClasses);
                    } else if (main && name.startsWith("res/")) {
                        byte[] data = zip.getInputStream(entry).readAllBytes();
                        // Rewrites only the self-closing <id name="x"/> into <item type="id"
                        // name="x"/>; an id with other attributes or a body is left alone.
                        if (name.startsWith("res/values") && name.endsWith(".xml")) {
                            data = new String(data, StandardCharsets.UTF_8)
                                    .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                    .getBytes(StandardCharsets.UTF_8);
                        }
                        write(resOut.resolve(name), data);
                    } else if (main && name.equals("AndroidManifest.xml")) {
                        String manifest = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                        // Only the first package attribute counts. Each package joins
                        // --extra-packages, so aapt also writes an R class in that package.
                        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            if (Files.isDirectory(resOut.resolve("res"))) resDirs.add(resOut.resolve("res").toString());
        }
        // Kept out because it is the android_custom_package set below.
        packages.remove("minecraft.addons.milton");

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString()));
        // aapt prefers the leftmost -S directory holding a resource, so res-setting overrides the
        // app's res, which overrides the AARs'.
        for (Path res : List.of(target.resolve("res-setting"), base.resolve("src/main/res"))) {
            if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        }
        for (String res : resDirs) cmd.addAll(List.of("-S", res));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        cmd.addAll(List.of("-I", frameworkRes, "-J", rDir.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        // A non-zero exit stops the build before the config is written.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Properties config = new Properties();
        config.setProperty("android_merged_manifest", manifest.toString());
        config.setProperty("android_resource_apk", apk.toString());
        config.setProperty("android_custom_package", "minecraft.addons.milton");
        Path configFile = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(configFile.getParent());
        try (OutputStream out = Files.newOutputStream(configFile)) {
            config.store(out, null);
        }
    }

    /**
     * A missing folder gives an empty list rather than an error; names are sorted.
     */
    static List<String> list(Path dir) throws IOException {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.aar")) {
                for (Path p : stream) names.add(p.getFileName().toString());
            }
        }
        Collections.sort(names);
        return names;
    }

    static void unpackJar(byte[] jar, Path out) throws IOException {
        // The whole jar is read first because the rewrite depends on every entry name; META-INF is
        // dropped, and a repeated name keeps its last content.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) entries.put(e.getName(), in.readAllBytes());
            }
        }
        // Jars built against androidx keep their names (core ships android/support classes of its own).
        boolean jetify = entries.keySet().stream().noneMatch(n -> n.startsWith("androidx/"));
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            // Non-class entries are copied as is; any same-named file from an earlier AAR is
            // overwritten.
            byte[] data = jetify && e.getKey().endsWith(".class") ? jetify(e.getValue()) : e.getValue();
            write(out.resolve(e.getKey()), data);
        }
    }

    static void write(Path path, byte[] data) throws IOException {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    }

    /** Rewrites the class file's UTF-8 constants, where class names and descriptors stand. */
    static byte[] jetify(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classFile));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Copies the magic number, then the minor and major version; pool slots then run from 1 to
        // count - 1.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int size;
            switch (tag) {
                // readUTF and writeUTF use the class file's two-byte length plus modified UTF-8,
                // so a shorter name, like androidx/fragment/app/ for android/support/v4/app/, gets
                // its new length.
                case 1:
                    String value = in.readUTF();
                    for (String[] pair : SUPPORT_TO_ANDROIDX) value = value.replace(pair[0], pair[1]);
                    out.writeUTF(value);
                    continue;
                // Long and double take 8 bytes and two pool slots, hence the extra i++.
                case 5: case 6: size = 8; i++; break;
                // Integer, float, member references, name-and-type, dynamic and invokedynamic
                // carry 4 bytes; a method handle, below, has 3.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: size = 4; break;
                case 15: size = 3; break;
                // Class, string, method type, module and package entries hold one two-byte index.
                default: size = 2; break;
            }
            byte[] buf = new byte[size];
            in.readFully(buf);
            out.write(buf);
        }
        // The rest refers to the pool only by index, and every entry kept its slot, so it is
        // copied unchanged.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }
}
