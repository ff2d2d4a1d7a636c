package com.ralratro.app.common.base;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.base.mvp.IView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The model is created from the first type argument when the presenter is built. The view is
 * attached by BaseActivity / BaseFragment and detached when they are destroyed, after which
 * getView() returns null.
 */
public abstract class BasePresenter<M extends IModel, V extends IView> {

    protected M model;

    private V view;

    @SuppressWarnings("unchecked")
    public BasePresenter() {
        model = (M) newTypeArgument(getClass(), BasePresenter.class, 0);
    }

    public V getView() {
        return view;
    }

    void attachView(V view) {
        this.view = view;
    }

    void detachView() {
        view = null;
    }

    /**
     * Creates an instance of the type argument at index that cls (or one of its superclasses)
     * gives to base. Returns null for a raw subclass.
     */
    static Object newTypeArgument(Class<?> cls, Class<?> base, int index) {
        while (cls != null && cls.getSuperclass() != base) {
            cls = cls.getSuperclass();
        }
        if (cls == null) {
            return null;
        }
        Type type = cls.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            return ((Class<?>) argument).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("cannot create " + argument, e);
        }
    }
}
