/*
 * Asks ClockInQRHandler for QR data as different kinds of user and checks the code or image URL
 * each one gets. A user with no saved profile state gets the default code. A profile with
 * bizStatus 30 gets the poster code, and a pro profile gets the consultant's image for the
 * diploma. The default code is also rendered and read back with zxing to show that it encodes
 * intact.
 */
package cn.gallelia.android.growth.vm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.utils.EncodingUtils;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.gallelia.android.model.bean.UserProfile;
import cn.gallelia.framework.model.ClockInQRBean;
import stubserver.StubServer;

/** The clock-in QR provider: which code each kind of user gets, drawn as a QR image by zxing. */
@RunWith(RobolectricTestRunner.class)
public class ClockInQRHandlerTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void aUserWithoutCourseGetsTheDefaultCodeAsAReadableQrImage() throws Exception {
        // This answer does not wait on the main looper, so blockingFirst is enough here.
        ClockInQRBean bean = new ClockInQRHandler().getClockInQR(1122, 5).blockingFirst();
        assertEquals("http://weixin.qq.com/r/PLACEHOLDER_QR_ID", bean.getQr());

        Bitmap image = EncodingUtils.createQRCode(bean.getQr(), 200, 200, null);
        int[] pixels = new int[200 * 200];
        image.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // The 200×200 pixels are read back with zxing's QR reader. The text must equal the code
        // that was encoded.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText();
        assertEquals(bean.getQr(), read);
    }

    @Test
    public void boutiqueUsersGetThePosterCodeAndProUsersTheConsultantsImage() throws Exception {
        UserProfile boutique = new UserProfile();
        // A saved bizStatus of 30 gets the poster code from the stub, with an empty image URL.
        boutique.setBizStatus(30);
        UserProfile.saveUserProfileState(boutique);
        ClockInQRBean poster = await(new ClockInQRHandler().getClockInQR(1122, 5));
        assertEquals("http://weixin.qq.com/r/stub-poster-qr", poster.getQr());
        assertEquals("", poster.getQrUrl());

        UserProfile pro = new UserProfile();
        // A pro profile gets no code text for the diploma, only the stub's image URL.
        pro.setPro(true);
        UserProfile.saveUserProfileState(pro);
        ClockInQRBean consultant = await(new ClockInQRHandler().getDiplomaQR(614, 380));
        assertEquals("", consultant.getQr());
        assertEquals(StubServer.BASE + "/files/splash.png", consultant.getQrUrl());
    }

    /** The answers are delivered on the main thread, which the test runs on. */
    private static ClockInQRBean await(Observable<ClockInQRBean> qr) throws InterruptedException {
        // Polls at most 250 times at 20 ms, idling the main looper so the answer can be delivered.
        // Returns null if none came.
        AtomicReference<ClockInQRBean> got = new AtomicReference<>();
        qr.subscribe(got::set);
        for (int i = 0; i < 250 && got.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }
}
