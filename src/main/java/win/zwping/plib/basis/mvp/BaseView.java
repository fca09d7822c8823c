package win.zwping.plib.basis.mvp;

/**
 * The view side of the other version's MVP base (com.dramevia.wk screens name it as a type argument only).
 */
public interface BaseView {
}
