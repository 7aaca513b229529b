/*
 * Stand-in for the asset copy library (flipagram.assetcopylib), which no registry serves: copies
 * an asset folder, with its sub-folders, into a target folder.
 */
package flipagram.assetcopylib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    private final AssetManager mAssets;

    public AssetCopier(Context context) {
        mAssets = context.getAssets();
    }

    /**
     * Returns the number of files copied. A listed name may hold a path below assetDir, so each
     * file's folder is made before it is written.
     */
    public int copy(String assetDir, File targetDir) throws IOException {
        int count = 0;
        for (String name : mAssets.list(assetDir)) {
            String path = assetDir + "/" + name;
            File target = new File(targetDir, name);
            String[] children = mAssets.list(path);
            if (children != null && children.length > 0) {
                target.mkdirs();
                count += copy(path, target);
                continue;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = mAssets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            count++;
        }
        return count;
    }
}
