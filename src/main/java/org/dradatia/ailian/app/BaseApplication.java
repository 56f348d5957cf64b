package org.dradatia.ailian.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import org.dradatia.ailian.data.MyEvent;

/**
 * Sets up the image loader and the event bus that the screens register on.
 */
public class BaseApplication extends Application {

    private static EventBus bus = EventBus.getDefault();

    @Override
    public void onCreate() {
        super.onCreate();
        bus = new EventBus();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** Delivers the event to the subscribers' onEvent on the main thread, from any thread. */
    public static void post(final MyEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }
}
