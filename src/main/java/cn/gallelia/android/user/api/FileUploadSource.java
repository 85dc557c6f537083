/*
 * Builds and sends a one-part multipart upload when an Observable of UploadProgressInfo is
 * subscribed. subscribe wraps the file in the repository's progress body, which receives this
 * source's emitter and shared info object. It then sends the parts through
 * UserRepository.uploadImage on the io-to-main transformer bound to the activity. The server reply
 * goes to UploadResultSubscriber, which writes it into the same info object and notifies the
 * listener. subscribe itself never completes or fails the emitter.
 */
package cn.gallelia.android.user.api;

import cn.gallelia.http.RxHelper;
import cn.gallelia.http.listener.upload.UploadProgressInfo;
import cn.gallelia.http.listener.upload.UploadProgressListener;
import cn.gallelia.http.subscribers.RxSubscriber;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import okhttp3.MultipartBody;

class FileUploadSource implements ObservableOnSubscribe<UploadProgressInfo> {
  final UserRepository userRepository;
  final File file;
  final UploadProgressInfo info;
  final RxAppCompatActivity activity;
  final UploadProgressListener listener;

  FileUploadSource(UserRepository userRepository, File file,
                   UploadProgressInfo info, RxAppCompatActivity activity,
                   UploadProgressListener uploadProgressListener) {
    this.userRepository = userRepository;
    this.file = file;
    this.info = info;
    this.activity = activity;
    this.listener = uploadProgressListener;
  }

  @Override
  public void subscribe(ObservableEmitter<UploadProgressInfo> e) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // The form has exactly one part, named "bin", carrying the file's name. Only the body built by
    // buildUploadBody holds the emitter e.
    builder.addFormDataPart("bin", file.getName(), userRepository.buildUploadBody(e,file,info));
    // The upload is subscribed here, inside subscribe, so it starts once for each subscription to
    // the outer Observable. The reply is not emitted on e; it reaches the listener through
    // UploadResultSubscriber.
    userRepository.uploadImage(builder.build().parts())
        .compose(RxHelper.io_main(activity))
        .subscribeWith(new RxSubscriber<>(new UploadResultSubscriber(this, activity, true)));
  }

}
