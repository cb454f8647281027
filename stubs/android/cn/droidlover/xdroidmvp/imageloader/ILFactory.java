// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): gives the image loader, which hands on to Glide 3.7.
package cn.droidlover.xdroidmvp.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ILFactory {
    private static ILoader loader;

    public static ILoader getLoader() {
        if (loader == null) loader = new GlideLoader();
        return loader;
    }

    static class GlideLoader implements ILoader {
        private DrawableRequestBuilder<String> request(ImageView target, String url, Options options) {
            // no cross-fade: a CircleImageView can't draw Glide's fade drawable
            DrawableRequestBuilder<String> b = Glide.with(target.getContext()).load(url).dontAnimate();
            if (options != null) b = b.placeholder(options.loadingResId).error(options.loadErrorResId);
            return b;
        }

        @Override
        public void loadNet(ImageView target, String url, Options options) {
            request(target, url, options).into(target);
        }

        @Override
        public void loadCircleShapeNet(ImageView target, String url, Options options) {
            request(target, url, options).bitmapTransform(new Shape(target.getContext(), true)).into(target);
        }

        @Override
        public void loadBlurTransform(ImageView target, String url) {
            request(target, url, null).bitmapTransform(new Shape(target.getContext(), false)).into(target);
        }
    }

    /** Circle crop, or a cheap blur (shrink then stretch back). */
    static class Shape extends BitmapTransformation {
        private final boolean circle;

        Shape(Context context, boolean circle) {
            super(context);
            this.circle = circle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap src, int w, int h) {
            if (!circle) {
                Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 12), Math.max(1, src.getHeight() / 12), true);
                return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
            }
            int size = Math.min(src.getWidth(), src.getHeight());
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return out;
        }

        @Override
        public String getId() {
            return circle ? "xdroid.circle" : "xdroid.blur";
        }
    }
}
