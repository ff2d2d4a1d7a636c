package com.ralratro.app.common.base.mvp;

/**
 * Marker for the models. BasePresenter creates its model from the type argument through the
 * public no-arg constructor.
 */
public interface IModel {
}
