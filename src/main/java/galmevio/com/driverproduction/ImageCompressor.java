package galmevio.com.driverproduction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Shrinks photos before upload: the longer side is halved until it is at most MAX_SIDE pixels and
 * the result is saved as a JPEG in the storage dir. The work runs on whichever scheduler the
 * caller subscribes on.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private static volatile ImageCompressor instance;

    private ImageCompressor() {
    }

    public static ImageCompressor getInstance() {
        if (instance == null) {
            synchronized (ImageCompressor.class) {
                if (instance == null) {
                    instance = new ImageCompressor();
                }
            }
        }
        return instance;
    }

    /**
     * Emits the path of the compressed copy, or an error when the picture can't be read or
     * written.
     */
    public Observable<String> compressImageAsync(final String srcPath, final String fileName) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return compress(srcPath, fileName);
            }
        });
    }

    /**
     * Like compressImageAsync, but emits srcPath itself when the picture can't be read or written.
     */
    public Observable<String> compressImageFallbackAsync(final String srcPath, final String fileName) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                try {
                    return compress(srcPath, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    return srcPath;
                }
            }
        });
    }

    private String compress(String srcPath, String fileName) throws IOException {
        // Reads the size only, to pick a power-of-two sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);

        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + srcPath);
        }

        File dir = new File(new AppUtils().getStorageDir());
        dir.mkdirs();
        File outFile = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("Cannot write " + outFile);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return outFile.getPath();
    }
}
