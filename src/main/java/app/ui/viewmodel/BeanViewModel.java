package app.ui.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import lib.frame.code.callback.Callback;

import java.lang.reflect.ParameterizedType;

public abstract class BeanViewModel<Bean> extends ViewModel {

    public MutableLiveData<Bean> liveData = new MutableLiveData<>();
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
        Bean value = liveData.getValue();
        return value;
    }

    public BeanViewModel<Bean> load(Callback<Bean> callback) {
        return callback(callback);
    }

    /** Back to a fresh bean once the screen that used it is gone. */
    public void release() {
        initBean();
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

    public BeanViewModel<Bean> observe(LifecycleOwner owner, Observer<Bean> observer) {
        liveData.observe(owner, observer);
        return this;
    }

    public BeanViewModel<Bean> setBean(Bean bean) {
        // Null is ignored, so the last non-null bean stays.
        if (bean != null) {
            this.bean = bean;
            liveData.setValue(bean);
        }
        return this;
    }

}
