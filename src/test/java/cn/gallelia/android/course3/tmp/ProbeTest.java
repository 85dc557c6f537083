package cn.gallelia.android.course3.tmp;

import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.alibaba.android.arouter.launcher.ARouter;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import cn.gallelia.android.course3.C3ClockInView;
import cn.gallelia.android.course3.model.bean.C3ShareCompose;
import cn.gallelia.android.course3.model.bean.Word;
import cn.gallelia.framework.model.ClockInQRBean;
import cn.gallelia.share.image.ShareImageUtils;
import testsupport.Await;
import testsupport.RouteTables;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        RouteTables.register();
        ARouter.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<Word> words = new ArrayList<>();
        words.add(new Word("hello", ""));
        for (int id : new int[]{1659, 1660}) {
            try {
            C3ShareCompose compose = C3ShareCompose.Companion.buildCompose(null, new ClockInQRBean("http://x/y", ""), words, words, "c", "l", "u", 0);
            C3ClockInView v = C3ClockInView.Companion.buildClockInView(host, id);
            AtomicBoolean done = new AtomicBoolean();
            v.bindData(compose, () -> {
                try {
                    android.graphics.Bitmap b = ShareImageUtils.captureViewWithWidth(v, 0);
                    System.out.println("PROBE " + id + " " + b.getWidth() + "x" + b.getHeight());
                } catch (Throwable t) { System.out.println("PROBE " + id + " " + t); t.printStackTrace(System.out); }
                done.set(true);
            });
            Await.until(done::get);
            } catch (Throwable t) { System.out.println("PROBE outer " + id + " " + t); t.printStackTrace(System.out); }
        }
    }
}
