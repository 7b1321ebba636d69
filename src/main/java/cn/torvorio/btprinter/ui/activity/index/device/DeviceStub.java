/*
 * Defines an empty class that implements the DeviceMarker interface.
 */
package cn.torvorio.btprinter.ui.activity.index.device;

public class DeviceStub implements DeviceMarker {

}
