/*
 * View contract with a single callback for a successful jiezhen modification.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;

public interface IModifyJiezhenView extends IView {

    void modifySuccess();
}
