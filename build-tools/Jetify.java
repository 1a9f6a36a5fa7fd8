/*
 * Rewrites compiled classes in place so that references to android.support types name their
 * AndroidX replacements. The first argument is a classes directory and each later one a package
 * directory under it. Every .class file found there is passed through ASM's ClassRemapper with a
 * prefix-table Remapper and written back to the same path. A file whose bytes hold no
 * android/support/ text is left untouched.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * What Gradle's jetifier does for an app: rewrites the old support-library names in a
 * library's classes to their AndroidX names. Used on the AAR classes extracted into
 * target/classes that still name android.support (SmartRefreshLayout 2.x).
 * usage: java -cp asm.jar:asm-commons.jar Jetify.java <classes dir> <package dir>...
 */
public class Jetify {
    /**
     * Prefix pairs in internal-name form, tried top to bottom; the first match wins, so each
     * single-class entry must stay above the package prefix that also matches it.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/app/", "androidx/core/app/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/", "com/google/android/material/appbar/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        // The rest of the name is kept: android/support/v4/app/FragmentActivity
                        // matches the Fragment entry and becomes
                        // androidx/fragment/app/FragmentActivity.
                        return m[1] + name.substring(m[0].length());
                    }
                }
                return name;
            }
        };
        // Index 0 is the classes root, so package directories start at 1; an argument that is not
        // a directory is skipped silently.
        for (int i = 1; i < args.length; i++) {
            Path dir = Paths.get(args[0], args[i]);
            if (!Files.isDirectory(dir)) continue;
            List<Path> classes;
            try (Stream<Path> s = Files.walk(dir)) {
                classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : classes) {
                byte[] in = Files.readAllBytes(p);
                // ISO-8859-1 maps each byte to one char, so the ASCII marker is found wherever it
                // sits in the constant pool.
                if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                // Flag 0 makes ASM compute neither stack sizes nor frames; the values read from
                // the input are written back as they are.
                ClassWriter out = new ClassWriter(0);
                new ClassReader(in).accept(new ClassRemapper(out, remapper), 0);
                Files.write(p, out.toByteArray());
            }
        }
    }
}
