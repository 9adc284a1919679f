package com.telrabex.pyramidphotoeditor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's own ShadowMediaStore returns a blank 100x100 bitmap from
 * MediaStore.Images.Media.getBitmap whatever the Uri. This shadow runs the real framework code
 * (ContentResolver.openInputStream + BitmapFactory.decodeStream), so NATIVE graphics decode the file.
 * Enable with @Config(shadows = RealMediaStoreImagesShadow.class) or shadows= in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStoreImagesShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        return reflector(MediaReflector.class).getBitmap(cr, url);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException;
    }
}
