// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.content.ImageContent). The
 * service runs in this process, so sender and receivers read the image from the file it was sent
 * from.
 */
public class ImageContent extends MessageContent {

    private final String localPath;

    public ImageContent(File image) throws FileNotFoundException {
        if (image == null || !image.isFile()) {
            throw new FileNotFoundException(String.valueOf(image));
        }
        localPath = image.getAbsolutePath();
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
