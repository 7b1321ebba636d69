/*
 * Declares an empty package-private marker interface, which TypesettingStub implements.
 */
package cn.torvorio.btprinter.ui.activity.index.typesetting;

interface TypesettingMarker {
}
