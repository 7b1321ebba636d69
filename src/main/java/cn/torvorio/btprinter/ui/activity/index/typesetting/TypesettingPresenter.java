/*
 * Adds no methods to BasePresenter; the constructor only creates a TypesettingStub.
 */
package cn.torvorio.btprinter.ui.activity.index.typesetting;

import app.ui.base.BasePresenter;

public class TypesettingPresenter extends BasePresenter<TypesettingView> implements TypesettingPresenterContract {

    public TypesettingPresenter() {
        new TypesettingStub();
    }
}
