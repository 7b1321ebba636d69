/*
 * A canvas sticker that shows a picture the user picks as one-bit black and white: error-diffused
 * in grey mode, or cut at a fixed threshold in black mode, and optionally inverted and mirrored.
 * selectImage gets read permission and has the host activity pick a file. A worker thread then
 * decodes the file, builds both bitmaps, sizes the element to them and calls notifyChanged.
 * drawExtra reads those bitmaps when drawing and draws nothing until the dithered one exists,
 * while the panel from buildView flips blackMode and reversed and updateToggleStates shows them as
 * selected buttons.
 */
package cn.torvorio.btprinter.ui.view.element.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import common.app.data.util.UriUtils;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.activity.index.IndexActivity;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import data.codec.serial.GraphicFactory;

import java.io.File;

/**
 * Size is kept in imageWidth and imageHeight as unscaled int units; the superclass scale factor is
 * applied only on the canvas in drawExtra.
 */
public class ImageElement extends AbstractSticker {
    // 宽度
    private int imageWidth = 1;

    // 高度
    private int imageHeight = 1;

    // 抖动处理后的图片
    private volatile Bitmap ditheredBitmap = null;

    // 黑白图片
    private Bitmap thresholdBitmap = null;

    // 缓存矩形
    private RectF tempRect = new RectF();

    // 画图
    private Paint paint = new Paint();

    // 是否颜色反转
    private boolean reversed = false;

    // 是否黑白模式，不是灰度模式
    private boolean blackMode = false;

    // 颜色反转
    private ColorMatrix invertMatrix = new ColorMatrix(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0});

    @Override
    protected void onAdjustX(float dx) {
        // Compound assignment truncates the float sum back to int, so width 10 with dx -3.5 gives
        // 6.5, stored as 6.
        imageWidth += dx;
        // 宽度至少为 1
        if (imageWidth <= 0) {
            imageWidth = 1;
        }
        // Safe before buildView: updateToggleStates returns at once while no panel has been
        // inflated.
        updateToggleStates();
    }

    @Override
    protected void onAdjustY(float dy) {
        // Same truncation as the width, e.g. 20 plus 0.9 stays 20, so very small drags may leave
        // the height unchanged.
        imageHeight += dy;
        // 高度至少为 1
        if (imageHeight <= 0) {
            imageHeight = 1;
        }
        updateToggleStates();
    }

    /**
     * Ignores its argument and rewrites the shared baseRect from the top-left translation and
     * unscaled size, e.g. translation (100,100) with a 40x30 image gives (100,100)-(140,130);
     * drawExtra draws into this same rect.
     */
    @Override
    public RectF transformRect(RectF rect) {
        baseRect.left = translateX;
        baseRect.top = translateY;
        baseRect.right = baseRect.left + imageWidth;
        baseRect.bottom = baseRect.top + imageHeight;
        return baseRect;
    }

    @Override
    public View buildView(ViewGroup parent) {
        // The panel is inflated once and cached, so listeners are attached only on the first call;
        // later calls only refresh the toggle states.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_draw_object_image_property, parent, false);

            // 灰度按钮
            view.findViewById(R.id.image_property_gray_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        // Acts only on a real switch from black to grey, so repeated taps on grey
                        // neither redraw nor notify.
                        if (blackMode) {
                            blackMode = false;
                            updateToggleStates();
                            notifyChanged();
                        }
                    }
                }
            });

            // 黑白按钮
            view.findViewById(R.id.image_property_black_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        // Mirror of the grey button: only a switch into black mode updates buttons
                        // and notifies.
                        if (!blackMode) {
                            blackMode = true;
                            updateToggleStates();
                            notifyChanged();
                        }

                    }
                }
            });

            // 选择图片按钮
            view.findViewById(R.id.image_property_select_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        selectImage();
                        // This fires at once, before any image arrives; the worker thread in
                        // selectImage calls notifyChanged again when the bitmaps are ready.
                        notifyChanged();
                    }
                }
            });

            // 反色按钮
            view.findViewById(R.id.image_property_reverse_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        reversed = !reversed;
                        updateToggleStates();
                        notifyChanged();
                    }
                }
            });
        }
        updateToggleStates();
        return view;
    }

    @Override
    public void drawExtra(Canvas canvas) {
        // The dithered bitmap being set stands for both bitmaps being ready, since the worker sets
        // the threshold one first.
        if (ditheredBitmap != null) {
            canvas.save();
            // Scale and rotation both pivot on the top-left translation point, so the rect's
            // origin stays fixed while it grows and turns.
            canvas.scale(scale, scale, translateX, translateY);
            canvas.rotate(rotation, translateX, translateY);
            if (reversed) {
                // invertMatrix maps each colour channel c to 255 - c and keeps alpha, so black
                // pixels draw white and white pixels draw black.
                paint.setColorFilter(new ColorMatrixColorFilter(invertMatrix));
            } else {
                paint.setColorFilter(null);
            }
            Bitmap drawBitmap;
            RectF drawRect;
            if (!visible && !flipped) {
                drawBitmap = blackMode ? thresholdBitmap : ditheredBitmap;
                drawRect = baseRect;
            } else if (visible && !flipped) {
                // Mirrors about x = width/2; the rect is moved to start at -translateX so it lands
                // back in place, e.g. tx 100 and width 40 give [-100,-60], mapped by x' = 40 - x
                // to [100,140].
                canvas.scale(-1, 1, baseRect.width() / 2F, baseRect.height() / 2F);
                tempRect.set(baseRect);
                tempRect.offsetTo(-translateX, baseRect.top);
                drawBitmap = blackMode ? thresholdBitmap : ditheredBitmap;
                drawRect = tempRect;
            } else if (flipped && !visible) {
                // Vertical counterpart: with ty 100 and height 30 the rect spans [-100,-70], and
                // y' = 30 - y maps it back to [100,130], flipped upside down.
                canvas.scale(1, -1, baseRect.width() / 2F, baseRect.height() / 2F);
                tempRect.set(baseRect);
                tempRect.offsetTo(baseRect.left, -translateY);
                drawBitmap = blackMode ? thresholdBitmap : ditheredBitmap;
                drawRect = tempRect;
            } else {
                drawBitmap = blackMode ? thresholdBitmap : ditheredBitmap;
                drawRect = baseRect;
            }

            // A null source rect stretches the whole bitmap to drawRect, so resizing the element
            // scales the image rather than cropping it.
            canvas.drawBitmap(drawBitmap, null, drawRect, paint);

            // Undoes the scale, rotation and mirror so later drawing on this canvas is unaffected.
            canvas.restore();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // 默认位置
        translateX = 100;
        translateY = 100;
    }

    @Override
    public void resetTranslation() {
        super.resetTranslation();
        // Restores the size to the processed image's pixel size; with no image loaded the current
        // size is kept.
        if (ditheredBitmap != null) {
            imageWidth = ditheredBitmap.getWidth();
            imageHeight = ditheredBitmap.getHeight();
        }
    }

    @Override
    public AbstractSticker deserialize(String jsonString) {
        // Returns a new element built from the JSON rather than filling this one.
        return new GraphicFactory().deserialize(jsonString, ImageElement.class);
    }

    private void updateToggleStates() {
        if (view == null) return;
        view.findViewById(R.id.image_property_reverse_tv).setSelected(reversed);
        ((View) view.findViewById(R.id.image_property_reverse_tv).getParent()).setSelected(reversed);
        view.findViewById(R.id.image_property_gray_tv).setSelected(!blackMode);
        ((View) view.findViewById(R.id.image_property_gray_tv).getParent()).setSelected(!blackMode);
        view.findViewById(R.id.image_property_black_tv).setSelected(blackMode);
        ((View) view.findViewById(R.id.image_property_black_tv).getParent()).setSelected(blackMode);
    }

    private static boolean isDarkPixel(int pixel, int threshold) {
        float r = (pixel & 0xff0000) >> 16;
        float g = (pixel & 0xff00) >> 8;
        float b = (pixel & 0xff);
        // Standard luma weights on RGB, alpha ignored: mid grey 0x808080 sums to 128, not below
        // 128, so it is light; pure red gives about 76, so it is dark.
        return r * 0.299 + g * 0.587 + b * 0.114 < threshold;
    }

    // 以红色通道为灰度做误差扩散抖动
    private static Bitmap ditherBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // These working values drift outside 0..255 as error is added; only the comparison with
        // 128 uses them, so no clamping is needed.
        int[] grayPixels = new int[width * height];
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                grayPixels[index] = (pixels[index] & 0xff0000) >> 16;
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int grayPixel = grayPixels[index];
                // The error is what rounding lost: grey 200 becomes white with e = -55, pushing
                // -20 right, -20 down and -13 diagonally, since integer division truncates toward
                // zero.
                int e = grayPixel >= 128 ? grayPixel - 255 : grayPixel;
                pixels[index] = grayPixel >= 128 ? 0xffffffff : 0xff000000;
                // Edges keep only in-range neighbours: the last column passes 3e/8 down, the last
                // row passes e/4 right, and the bottom-right pixel passes nothing.
                if (x < width - 1 && y < height - 1) {
                    grayPixels[index + 1] += 3 * e / 8;
                    grayPixels[(y + 1) * width + x] += 3 * e / 8;
                    grayPixels[(y + 1) * width + (x + 1)] += e / 4;
                } else if (x == width - 1 && y < height - 1) {
                    grayPixels[(y + 1) * width + x] += 3 * e / 8;
                } else if (x < width - 1 && y == height - 1) {
                    grayPixels[y * width + (x + 1)] += e / 4;
                }
            }
        }
        // RGB_565 stores pure black and white exactly, so nothing is lost by the smaller format;
        // alpha is dropped.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBmp;
    }

    private static Bitmap thresholdBitmap(Bitmap bmp, int threshold) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                if (isDarkPixel(pixels[index], threshold)) {
                    pixels[index] = 0xff000000;
                } else {
                    pixels[index] = 0xffffffff;
                }
            }
        }
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBmp;
    }

    private void selectImage() {
        // The context is cast to IndexActivity, so this element only works hosted in that
        // activity.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ((IndexActivity) context).pickImage(new IndexActivity.ImagePickCallback() {
                @Override
                public void onImagePicked(int resultCode, Intent intent, Uri picturePath) {
                    // Any result other than RESULT_OK, such as a cancel, is dropped.
                    if (resultCode != Activity.RESULT_OK) return;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs off the UI thread because decoding and the per-pixel loops
                                // can be slow on large images.
                                String path = UriUtils.getPath(context, intent.getData());
                                boolean success = false;
                                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                    Bitmap originBitmap = BitmapFactory.decodeFile(path);
                                    if (originBitmap != null) {
                                        // A mutable ARGB_8888 copy makes getPixels give full
                                        // 32-bit colours whatever config the decoder chose; both
                                        // bitmaps are built from this one copy.
                                        Bitmap argbBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        // The black-mode bitmap is set first: a draw on the UI
                                        // thread that sees the dithered one finds both.
                                        thresholdBitmap = thresholdBitmap(argbBitmap, 128);
                                        ditheredBitmap = ditherBitmap(argbBitmap);
                                        // The element takes the image's pixel size, replacing any
                                        // size set by dragging.
                                        imageWidth = ditheredBitmap.getWidth();
                                        imageHeight = ditheredBitmap.getHeight();
                                        success = true;
                                        notifyChanged();
                                    } else {
                                        BuglyLog.d("用户选择图片后处理", "用户选择图片处理失败：BitmapFactory.decodeFile(picturePath)为null：" + path);
                                    }
                                } else {
                                    BuglyLog.d("用户选择图片后处理", "用户选择图片处理失败：读取路径为空");
                                }
                                // Covers both logged failure paths, an empty or missing path and a
                                // null decode, with one toast.
                                if (!success) {
                                    showToast("抱歉，图片处理失败！");
                                }
                            } catch (Exception e) {
                                // Any exception while reading or processing is logged, reported to
                                // the crash reporter and shown as a toast, and the old bitmaps
                                // stay in place.
                                e.printStackTrace();
                                BuglyLog.e("用户选择图片后处理", "用户选择图片处理异常：" + e.toString());
                                CrashReport.postCatchedException(e);
                                showToast("抱歉，作者无能，图片处理失败！");
                            }
                        }
                    }).start();
                }
            });
        } else {
            ((IndexActivity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new IndexActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    // On grant it calls itself again, which now passes the check and opens the
                    // picker; a denial does nothing more.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        selectImage();
                    }
                }
            });
            // Shown right after the request is made, while the permission answer is still pending.
            showToast("请授予访问SD卡的权限！");
        }
    }
}
