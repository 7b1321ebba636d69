/*
 * Rebuilds a sticker from its serialized string; AbstractSticker.copy depends on it.
 */
package cn.torvorio.btprinter.ui.view.property;

public interface StickerFactory {
    AbstractSticker deserialize(String json);
}
