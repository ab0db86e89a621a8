// Plain stand-in for the outside zbar camera barcode scanner SDK, written from the app's callers
// only.
package cn.bertsir.zbar;

/**
 * Scanner settings. This stand-in uses only titleText and desText; the others are kept as given.
 */
public class QrConfig {

    String titleText;
    String desText;
    boolean showTitle;
    boolean showDes;
    boolean showLight;
    boolean showAlbum;
    boolean playSound;
    boolean onlyCenter;
    int cornerColor;
    int lineColor;
    int lineSpeed;
    int scanType;
    int scanViewType;
    int customBarcodeFormat;
    int dingPath;
    int titleBackgroundColor;
    int titleTextColor;

    public static class Builder {

        private final QrConfig config = new QrConfig();

        public Builder setTitleText(String titleText) { config.titleText = titleText; return this; }

        public Builder setDesText(String desText) { config.desText = desText; return this; }

        public Builder setShowTitle(boolean showTitle) { config.showTitle = showTitle; return this; }

        public Builder setShowDes(boolean showDes) { config.showDes = showDes; return this; }

        public Builder setShowLight(boolean showLight) { config.showLight = showLight; return this; }

        public Builder setShowAlbum(boolean showAlbum) { config.showAlbum = showAlbum; return this; }

        public Builder setPlaySound(boolean playSound) { config.playSound = playSound; return this; }

        public Builder setIsOnlyCenter(boolean onlyCenter) { config.onlyCenter = onlyCenter; return this; }

        public Builder setCornerColor(int cornerColor) { config.cornerColor = cornerColor; return this; }

        public Builder setLineColor(int lineColor) { config.lineColor = lineColor; return this; }

        public Builder setLineSpeed(int lineSpeed) { config.lineSpeed = lineSpeed; return this; }

        public Builder setScanType(int scanType) { config.scanType = scanType; return this; }

        public Builder setScanViewType(int scanViewType) { config.scanViewType = scanViewType; return this; }

        public Builder setCustombarcodeformat(int format) { config.customBarcodeFormat = format; return this; }

        public Builder setDingPath(int dingPath) { config.dingPath = dingPath; return this; }

        public Builder setTitleBackgroudColor(int color) { config.titleBackgroundColor = color; return this; }

        public Builder setTitleTextColor(int color) { config.titleTextColor = color; return this; }

        public QrConfig create() {
            return config;
        }
    }
}
