/*
 * Checks an upload from start to finish against the stub server. A session token is registered in
 * the stub's data and set on the API client. An upload slot with a token, key and url is then
 * fetched through the repository, and a small file is handed to the upload manager with that slot.
 * The completion callback stores its task bundle and response in atomic references, which the test
 * polls. The assertions read the file back from the slot's url and match the returned tag and key
 * against the bundle.
 */
package cn.gallelia.common.utils.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.ApiClient;
import cn.gallelia.common.api.CommonRepo;
import cn.gallelia.common.model.UploadTokenBean;
import cn.gallelia.framework.constants.StoragePaths;
import stubserver.StubServer;
import testsupport.Await;

/** The upload token comes from the stub; QiNiuUploadManager hands the file to Qiniu's SDK, whose answer comes back tagged. */
@RunWith(RobolectricTestRunner.class)
public class QiNiuUploadManagerTest {

    @Test
    public void fileWithTheServersTokenIsHandedToQiniuAndItsAnswerComesBack() throws Exception {
        // Reset first so that tokens and data from earlier tests do not carry into this one.
        StubServer.reset();
        // An account's token, as the server knows it.
        StubServer.db().getJSONObject("tokens").put("tok-1", "13800000001");
        // Sets the token registered just above, so the repository request is made for that
        // account.
        ApiClient.getInstance().updateToken("tok-1");
        // blockingFirst waits for the first emission, and the test takes the first slot in the
        // response's data list.
        UploadTokenBean token = CommonRepo.getInstance().getUploadToken("mp4", 1).blockingFirst().getData().get(0);
        File video = new File(StoragePaths.uploadDir, "dub.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        AtomicReference<Bundle> params = new AtomicReference<>();
        AtomicReference<ResponseInfo> answer = new AtomicReference<>();

        String tag = QiNiuUploadManager.getInstance().upload(video.getPath(), token.getToken(), token.getKey(),
                (taskParams, response, json) -> {
                    params.set(taskParams);
                    answer.set(response);
                }, null);
        // Waits until the callback has stored a response. params is set just before answer in the
        // callback, so it is filled once this returns.
        Await.until(() -> answer.get() != null);

        // Qiniu's form upload took the file: the slot's url serves it.
        assertEquals(200, answer.get().statusCode);
        assertArrayEquals(Files.readAllBytes(video.toPath()), new URL(token.getUrl()).openStream().readAllBytes());
        assertEquals(tag, params.get().getString(BwUpCompletionHandler.TASK_TAG));
        assertEquals(token.getKey(), params.get().getString(BwUpCompletionHandler.TASK_FILE_KEY));
        // Once the upload has finished, its tag can no longer be cancelled, so cancelUpload
        // returns false.
        assertFalse(QiNiuUploadManager.cancelUpload(tag));
    }
}
