/*
 * Runs CommonRepo.getUploadToken twice against StubServer. The first call has no token, and the
 * reply's 401 code comes back as an APIException through onError alone. Then tok-1 is put in the
 * tokens table and passed to ApiClient, the data parses, and the logged request shows the
 * parameters and headers the client adds. StubServer.reset runs before the test, and last() reads
 * the newest entry of its request log.
 */
package cn.gallelia.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.ApiClient;
import app.net.ApiErrorMapper;
import cn.gallelia.common.model.UploadTokenBean;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.exception.APIException;
import cn.gallelia.http.listener.HttpListener;
import cn.gallelia.http.subscribers.RxSubscriber;
import stubserver.StubServer;
import testsupport.Await;

/** The HTTP client (ApiClient, HttpManager and its interceptors) against the stub server; a code != 0 reaches onError. */
@RunWith(RobolectricTestRunner.class)
public class CommonRepoTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void withoutTokenTheErrorCodeComesBackAsAPIExceptionThenWithItTheDataParses() {
        List<Object> got = new ArrayList<>();
        // Goes through RxHelper.io_main, so the listener runs later. Every callback records into
        // got, so both the order and the count of calls can be checked.
        CommonRepo.getInstance().getUploadToken("jpg", 1).compose(RxHelper.io_main())
                .subscribeWith(new RxSubscriber<>(new HttpListener<BaseResultEntity<List<UploadTokenBean>>>() {
                    public void onStart() {}
                    public void onNext(BaseResultEntity<List<UploadTokenBean>> result) { got.add(result); }
                    public void onError(Throwable e) { got.add(e); }
                    public void onComplete() { got.add("complete"); }
                    public void onCancel() { got.add("cancel"); }
                }));
        // Waits only until the first callback has landed.
        Await.until(() -> !got.isEmpty());
        APIException refused = (APIException) got.get(0);
        assertEquals(401, refused.getCode());
        assertEquals("请先登录", refused.getMsg());
        assertTrue(ApiErrorMapper.isAuthError(refused));
        // The error was the only callback: no onNext or onComplete followed it.
        assertEquals(1, got.size());

        // Maps the token to a mobile so the server accepts it as logged in.
        StubServer.db().getJSONObject("tokens").put("tok-1", "13800000001");
        ApiClient.getInstance().updateToken("tok-1");
        // blockingFirst waits on the calling thread, so no Await is needed; the count of 2 asks
        // for two tokens, as checked below.
        BaseResultEntity<List<UploadTokenBean>> result = CommonRepo.getInstance().getUploadToken("jpg", 2).blockingFirst();

        assertEquals(0, result.getCode());
        assertEquals(2, result.getData().size());
        assertTrue(result.getData().get(0).getKey().endsWith(".jpg"));
        // The upload-token call just made is the newest entry in the request log.
        JSONObject sent = last();
        assertEquals("GET upload/get_user_upload_token", sent.getString("key"));
        // The client added a _ts parameter to the query.
        assertNotNull(sent.getJSONObject("params").getString("_ts"));
        JSONObject headers = sent.getJSONObject("headers");
        assertEquals("tok-1", headers.getJSONArray("X-auth-token").getString(0));
        // LeoApplication names the app "leo" (AppPreferences' app flag).
        assertTrue(headers.getJSONArray("User-agent").getString(0).startsWith("leo/"));
        assertTrue(headers.getJSONArray("X-static-params").getString(0).contains("platform=2&app=leo"));
    }

    private static JSONObject last() {
        JSONArray requests = StubServer.db().getJSONArray("requests");
        // The log is appended in request order, so the last entry is the newest request.
        return requests.getJSONObject(requests.size() - 1);
    }
}
