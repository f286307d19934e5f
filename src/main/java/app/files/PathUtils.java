/*
 * Static helpers that build relative paths from name segments, one starting at the parent
 * directory and one at the empty path, and that walk a directory one level deep.
 */
package app.files;

import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import lombok.SneakyThrows;

public final class PathUtils {
    public static Path parentPath(String[] segments) {
        return Paths.get("..", segments);
    }

    public static Path resolvePath(String[] segments) {
        return Paths.get("", segments);
    }

    // Visits only the given path and its direct children.
    @SneakyThrows
    public static void walkTree(Path path, Set<FileVisitOption> options, FileVisitor<Path> visitor) {
        // Checked I/O exceptions from the walk propagate undeclared through SneakyThrows.
        Files.walkFileTree(path, options, 1, visitor);
    }
}
