// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): image loader contract.
package cn.droidlover.xdroidmvp.imageloader;

import android.widget.ImageView;

public interface ILoader {
    void loadNet(ImageView target, String url, Options options);

    void loadCircleShapeNet(ImageView target, String url, Options options);

    void loadBlurTransform(ImageView target, String url);

    class Options {
        public int loadingResId, loadErrorResId;

        public Options(int loadingResId, int loadErrorResId) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }
    }
}
