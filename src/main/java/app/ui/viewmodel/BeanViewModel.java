package app.ui.viewmodel;

import a.n.k;
import a.n.p;
import a.n.q_2;
import a.n.u;

import lib.frame.code.callback.Callback;

import java.lang.reflect.ParameterizedType;

public abstract class BeanViewModel<Bean> extends u {

    public p<Bean> liveData = new p<>();
    public Bean bean;

    /**
     * Construction always attempts to create the initial bean.
     */
    public BeanViewModel() {
        initBean();
    }

    public void refresh() {
        initBean();
    }

    public Bean getValue() {
        Bean value = liveData.e();
        return value;
    }

    // Creates a fresh instance of the subclass's concrete Bean type argument
    public void initBean() {
        // Needs the direct superclass to be BeanViewModel with a concrete type argument and a
        // no-arg constructor. Otherwise the exception is printed and bean keeps its previous
        // value, null at construction.
        try {
            ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
            Class<Bean> clz = (Class<Bean>) type.getActualTypeArguments()[0];
            Bean bean = clz.newInstance();
            setBean(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback receives the current bean, possibly null, and may mutate it. The same instance
     * is then republished so observers see the change.
     */
    public BeanViewModel<Bean> callback(Callback<Bean> callback) {
        callback.callback(bean);
        setBean(bean);
        return this;
    }

    public BeanViewModel<Bean> observe(k owner, q_2<Bean> observer) {
        liveData.g(owner, observer);
        return this;
    }

    public BeanViewModel<Bean> setBean(Bean bean) {
        // Null is ignored, so the last non-null bean stays.
        if (bean != null) {
            this.bean = bean;
            liveData.l(bean);
        }
        return this;
    }

}
