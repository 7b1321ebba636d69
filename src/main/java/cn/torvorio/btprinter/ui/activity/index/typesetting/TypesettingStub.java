/*
 * Defines an empty class that implements the TypesettingMarker interface.
 */
package cn.torvorio.btprinter.ui.activity.index.typesetting;

public class TypesettingStub implements TypesettingMarker {

}
