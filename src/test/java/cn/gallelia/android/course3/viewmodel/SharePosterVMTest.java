/*
 * Builds a poster whose QR code holds a {{user_id}} placeholder and signs in user 7. SharePosterVM
 * must then produce a 750-wide share bitmap whose decoded QR text carries uid=7. The second test
 * repeats this with a fresh view model on the same file and still expects the redrawn code. NATIVE
 * graphics mode makes the drawing and decoding work on real pixels.
 */
package cn.gallelia.android.course3.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.utils.BitmapDecoder;
import com.google.zxing.client.android.utils.EncodingUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.gallelia.android.course3.R;
import cn.gallelia.android.user.UserTestSupport;
import testsupport.Await;

/** The share poster: a poster's own QR code, made for any user, is redrawn for the signed-in one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePosterVMTest {

    @Test
    public void aPostersCodeForAnyUserIsRedrawnWithTheSignedInUsersId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = signedInWithPoster(app);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharePosterVM vm = new SharePosterVM(app);
        // The poster comes from the file path, with no second source given (null) and the default
        // poster drawable as a fallback.
        vm.makePosterBitmap(host, file.getPath(), null, R.drawable.c3_default_poster);
        Bitmap shared = Await.value(vm.getShareBitmap());
        assertEquals(750, shared.getWidth());
        // The QR is read from the whole 750-wide bitmap, so the larger-image decoder is used.
        assertEquals("http://weixin.qq.com/r/x?uid=7", new BitmapDecoder().getRawResultForLargerImage(shared).getText());
    }

    @Test
    public void theSamePosterSharedAgainIsRedrawnAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = signedInWithPoster(app);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharePosterVM first = new SharePosterVM(app);
        first.makePosterBitmap(host, file.getPath(), null, R.drawable.c3_default_poster);
        Await.value(first.getShareBitmap());
        // A second view model is given the same file, whose code must still be redrawn for the
        // signed-in user.
        SharePosterVM again = new SharePosterVM(app);
        again.makePosterBitmap(host, file.getPath(), null, R.drawable.c3_default_poster);
        Bitmap shared = Await.value(again.getShareBitmap());
        assertEquals(750, shared.getWidth());
        assertEquals("http://weixin.qq.com/r/x?uid=7", new BitmapDecoder().getRawResultForLargerImage(shared).getText());
    }

    /** A signed-in user, and a poster whose QR code is made for any user. */
    private static File signedInWithPoster(Application app) throws Exception {
        UserTestSupport.setUp(app);
        // The signed-in profile has id 7, which the redrawn code must carry.
        UserTestSupport.signIn("13800000007", new JSONObject().fluentPut("id", 7).fluentPut("mobile", "13800000007"));
        Bitmap poster = Bitmap.createBitmap(750, 1000, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.WHITE);
        // A 240×240 code drawn at (480, 720) ends at 720 across and 960 down, so it lies wholly
        // inside the 750×1000 poster, near its bottom right.
        new Canvas(poster).drawBitmap(EncodingUtils.createQRCode("http://weixin.qq.com/r/x?uid={{user_id}}", 240, 240, null), 480, 720, null);
        File file = new File(app.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the code survives the round trip through the file unchanged.
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
