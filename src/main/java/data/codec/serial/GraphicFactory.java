package data.codec.serial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.Base64;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import cn.torvorio.btprinter.ui.view.property.AbstractSticker;

/**
 * Writes a sticker's own fields as JSON, and reads them back into the class the caller names, so
 * copy() gets the same subclass with the same values. Android objects that live in native memory
 * (paints, paths, matrices, typefaces) are left out: each sticker creates them in its field
 * initialisers or constructor, which Gson runs, and init() styles them again. A Bitmap is written
 * as PNG data and decoded into a new one.
 */
public class GraphicFactory {

    private static final Class<?>[] SKIPPED = {
            Paint.class, Path.class, PathEffect.class, Matrix.class, ColorMatrix.class, Typeface.class
    };

    private final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    for (Class<?> skipped : SKIPPED) {
                        if (skipped.isAssignableFrom(clazz)) {
                            return true;
                        }
                    }
                    return false;
                }
            })
            .registerTypeHierarchyAdapter(Bitmap.class, new BitmapAdapter())
            .create();

    public String serialize(AbstractSticker sticker) {
        return gson.toJson(sticker);
    }

    public <T> T deserialize(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * A Bitmap as a Base64 string of its PNG encoding; null stays null.
     */
    private static class BitmapAdapter extends TypeAdapter<Bitmap> {
        @Override
        public void write(JsonWriter out, Bitmap bitmap) throws IOException {
            if (bitmap == null) {
                out.nullValue();
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            out.value(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        }

        @Override
        public Bitmap read(JsonReader in) throws IOException {
            byte[] png = Base64.decode(in.nextString(), Base64.NO_WRAP);
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        }
    }
}
