package cn.gallelia.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.ApiClient;
import cn.gallelia.common.model.UploadTokenBean;
import cn.gallelia.http.Api.BaseResultEntity;

@RunWith(RobolectricTestRunner.class)
public class CommonRepoTest {

    @Before
    public void setUp() {
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void uploadTokenNeedsTheAuthToken() {
        BaseResultEntity<List<UploadTokenBean>> refused = CommonRepo.getInstance().getUploadToken("jpg", 1).blockingFirst();
        assertEquals(401, refused.getCode());
    }
}
