/*
 * Declares an empty marker interface, which DeviceStub implements.
 */
package cn.torvorio.btprinter.ui.activity.index.device;

public interface DeviceMarker {
}
