/*
 * Callbacks a sticker fires on selection, lock toggles and changes, and when a delete tap
 * completes; onChanged arrives through the main looper.
 */
package cn.torvorio.btprinter.ui.view.property;

public interface StickerListener {
    void onSelected(AbstractSticker abstractSticker);

    void onLockChanged(AbstractSticker abstractSticker, boolean locked);

    void onChanged(AbstractSticker abstractSticker);

    void onDelete(AbstractSticker abstractSticker);
}
