package net.pelrorex.youwei.base;

/**
 * Presenter base: holds the view and the model.
 */
public abstract class BasePresenter<V, M> {
    protected V mView;
    protected M mModel;

    public BasePresenter(V view, M model) {
        this.mView = view;
        this.mModel = model;
    }

    public abstract void create();

    public abstract void destroy();
}
