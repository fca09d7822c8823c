/*
 * Wraps java.io.File and Kotlin's file extensions for existence checks, recursive sizes, recursive
 * delete and clear, in-place rename, guarded copy and MD5 names. A null or empty path, or a
 * missing file, gives a false, zero or null result rather than an error. Directory sizes and
 * deletes walk the whole tree, and copy asks its listener before it overwrites anything.
 */
package common.android.base.utils

import java.io.File
import java.security.MessageDigest

/** Files: existence, size as text, delete/clear, rename, copy (asking before replacing), a name hash. */
object FileUtils {

    /** Told about a copy. */
    interface CopyListener

    /** Asked whether an existing target may be replaced. */
    fun interface ReplaceCallback : CopyListener {
        fun onReplace(): Boolean
    }

    @JvmStatic fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic fun getName(path: String?): String? = if (path == null) null else File(path).name

    /**
     * Sums sizes depth-first: a directory holding a 10-byte file and a subdirectory with a 5-byte
     * file gives 15.
     */
    private fun length(f: File?): Long = when {
        f == null || !f.exists() -> 0L
        // listFiles returns null for a directory that cannot be read, and that directory then
        // counts as empty.
        f.isDirectory -> (f.listFiles() ?: arrayOf()).sumOf { length(it) }
        else -> f.length()
    }

    /** The size of a file or directory as B/KB/MB/GB text. */
    @JvmStatic fun getLength(f: File?): Long = length(f)

    /**
     * Passes the recursive byte count from length to DensityUtils.formatSize for display.
     */
    @JvmStatic fun getSize(f: File?): String = lib.core.common.util.DensityUtils.formatSize(length(f))

    /** Deletes a file or a directory with its content. */
    @JvmStatic fun delete(path: String?): Boolean = !path.isNullOrEmpty() && File(path).deleteRecursively()

    /** Empties a directory (the directory stays). */
    @JvmStatic fun clear(dir: File?): Boolean {
        if (dir == null || !dir.isDirectory) return false
        // all stops at the first entry that fails to delete, so the entries after it remain and
        // the result is false.
        return (dir.listFiles() ?: arrayOf()).all { it.deleteRecursively() }
    }

    /** Renames [file] to [newName] in its directory. */
    @JvmStatic fun rename(file: File?, newName: String?): Boolean {
        if (file == null || !file.exists() || newName.isNullOrEmpty()) return false
        // Asking for the current name counts as done and leaves the file untouched.
        if (file.name == newName) return true
        val target = File(file.parent, newName)
        // A file that already has the new name is never overwritten; the result is false in that
        // case.
        return !target.exists() && file.renameTo(target)
    }

    /** Copies [src] to [dest]; an existing dest is replaced only when the listener's onReplace says so. */
    @JvmStatic fun copy(src: String?, dest: String?, lis: CopyListener?): Boolean {
        if (src.isNullOrEmpty() || dest.isNullOrEmpty()) return false
        val s = File(src)
        val d = File(dest)
        if (!s.exists()) return false
        // An existing dest is kept unless the listener is a ReplaceCallback whose onReplace
        // returns true, and keeping it still returns true.
        if (d.exists() && !(lis is ReplaceCallback && lis.onReplace())) return true
        // Creates any missing parent directories so that a copy into a new folder can succeed.
        d.parentFile?.mkdirs()
        // Copies directories with their content too, overwriting files that exist. An I/O failure
        // throws from copyRecursively instead of returning false.
        s.copyRecursively(d, true)
        return true
    }

    /** The MD5 of [key] as hex, usable as a file name. */
    @JvmStatic fun encode(key: String?): String =
        MessageDigest.getInstance("MD5").digest((key ?: "").toByteArray()).joinToString("") { "%02x".format(it) }
}
