/*
 * Declares an empty interface that DevicePresenter implements.
 */
package cn.torvorio.btprinter.ui.activity.index.device;

public interface DevicePresenterContract {
}
