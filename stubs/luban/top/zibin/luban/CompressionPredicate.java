// Replacement for Luban's filter (top.zibin.luban.CompressionPredicate), written for this project:
// true means the file at path is compressed, false means it is passed on as it is.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
