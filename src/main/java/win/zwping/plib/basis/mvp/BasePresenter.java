package win.zwping.plib.basis.mvp;

/**
 * The presenter side of the other version's MVP base (com.dramevia.wk screens name it as a type argument only).
 */
public class BasePresenter<V extends BaseView> {
}
