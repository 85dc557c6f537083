/*
 * Builds the three dubbing view models, each given the process Application, through one shared
 * factory instance. getInstance creates that instance once under a lock and hands it back on every
 * later call. create picks the view model by testing the requested class against each candidate in
 * turn.
 */
package cn.gallelia.android.media;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.gallelia.android.media.dub.main.DubbingListViewModel;
import cn.gallelia.android.media.dub.main.DubbingMainViewModel;
import cn.gallelia.android.media.dub.main.DubbingTagViewModel;

public class DubViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Volatile, so a thread that sees a non-null value outside the lock also sees the fully built
     * factory.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DubViewModelFactory instance;
    private final Application application;

    private DubViewModelFactory(Application application) {
        this.application = application;
    }

    public static DubViewModelFactory getInstance(Application application) {
        if (instance == null) {
            // The first Application passed wins: later calls get the same factory, and their
            // argument is ignored.
            synchronized (ViewModelProvider.class) {
                if (instance == null) {
                    instance = new DubViewModelFactory(application);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom asks whether the candidate is a subtype of the request, so the order of
        // the tests decides broad requests: asking for ViewModel.class matches this first test and
        // yields a DubbingTagViewModel.
        if (modelClass.isAssignableFrom(DubbingTagViewModel.class)) {
            //noinspection unchecked
            return (T) new DubbingTagViewModel(application);
        } else if (modelClass.isAssignableFrom(DubbingMainViewModel.class)) {
            //noinspection unchecked
            return (T) new DubbingMainViewModel(application);
        } if (modelClass.isAssignableFrom(DubbingListViewModel.class)) {
            //noinspection unchecked
            return (T) new DubbingListViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
