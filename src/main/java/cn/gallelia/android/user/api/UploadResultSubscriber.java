/*
 * Receives the server reply for a FileUploadSource upload. It stores the whole response entity in
 * the source's shared UploadProgressInfo, then hands that same info object to the source's
 * listener, if the listener is not null.
 */
package cn.gallelia.android.user.api;

import android.content.Context;

import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.listener.upload.UploadProgressListener;

import java.util.Map;

class UploadResultSubscriber extends ProgressHttpListener<BaseResultEntity<Map<String, String>>> {
  final FileUploadSource fileUploadSource;

  UploadResultSubscriber(FileUploadSource s, Context context, boolean showProgressDialog) {
    super(context, showProgressDialog);
    this.fileUploadSource = s;
  }

  @Override
  public void onNext(BaseResultEntity<Map<String, String>> user) {
    // The response is written into info before the listener call, so the listener sees the reply
    // in info.getData.
    fileUploadSource.info.setData(user);
    FileUploadSource source = fileUploadSource;
    UploadProgressListener listener = source.listener;
    if (listener != null) {
      listener.onProgress(source.info);
    }
  }
}
