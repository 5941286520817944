/*
 * Runs process-wide setup when the app starts and holds static state (screen size, image options,
 * the Volley queue, the WXAPI, flags) that other classes read. onCreate sets up push messaging,
 * StrictMode, login prefs, networking, the WXAPI and the image loader, and installs push handlers.
 * A tapped push whose extra carries a "pushId" fetches introduction content through
 * MagazineRequestData. If the app's task is running and backFinishFlag is false, the content opens
 * IntroductionActivity directly. Otherwise the tracked activities are finished and
 * SplashActivityForVideo starts with the content.
 */
package net.torrilor.magazine;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.IntroductionActivity;
import net.torrilor.magazine.activity.SplashActivityForVideo;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.listener.AnimateFirstDisplayListener;
import net.torrilor.magazine.network.NetworkManager;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.ToastUtils;

public class MagazineApplication extends Application {

    private static final String TAG = MagazineApplication.class.getName();
    /**
     * Built by initImageLoader() during onCreate, so it is null before the application is created.
     */
    public static DisplayImageOptions options;
    /**
     * Filled only by initData(activity); until some activity calls it, the metrics are null and
     * both sizes are 0.
     */
    public static DisplayMetrics metrics;
    public static int screenWidth;
    public static int screenHeight;
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public static boolean refreshFlagAfterLogin = false;
    public static boolean bookStoreIsRefreshing = false;
    public static RequestQueue mQueue = null;
    /**
     * Set to the running instance in initMagazineData, so getInstance returns the
     * framework-created object after onCreate.
     */
    private static MagazineApplication magazineApplication = null;
    /**
     * When true, startIntroductionActivity relaunches through the splash screen even if the app's
     * task is alive.
     */
    public static boolean backFinishFlag = false;
    public static boolean WXShareFlag = false;
    public static BookStoreActivity mBookStoreActivity = null;
    /**
     * Activities registered through addActivity, so that exitActivity can finish them all
     * together.
     */
    private List<Activity> readActivityList = new ArrayList<Activity>();
    /**
     * Toast text shown when a tapped push has no "pushId" in its extra.
     */
    private String detail_null = "详情内容为null~";
    private PushAgent mPushAgent;
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        // initPushAgent must run before doUmengMessageHandler, which installs its handlers on
        // mPushAgent.
        initPushAgent();
        initMagazineData();
        initNetRequest();
        initWeixin();
        initImageData();
        UserDetailPrefs.initialize(this);
        doUmengMessageHandler();

    }

    /**
     * After onCreate, returns the stored application instance. Called earlier, it constructs a
     * plain instance and caches it.
     */
    public static MagazineApplication getInstance() {
        if (magazineApplication == null) {
            magazineApplication = new MagazineApplication();
        }
        return magazineApplication;
    }

    private void initPushAgent() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
    }

    private void initMagazineData() {
        // The thread policy logs network calls made on the thread running onCreate. The VM policy
        // pairs logging with penaltyDeath, so any VM violation it reports ends the process.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().penaltyDeath().build());
        magazineApplication = this;
        LoginPrefs.getSharedPreferences(this);
        LoginPrefs.getEditor(this);

    }

    private void initNetRequest() {
        NetworkManager.initialize(this);
        // One Volley queue for the whole app, shared through the static mQueue.
        mQueue = Volley.newRequestQueue(this);
    }

    private void initWeixin() {
        // The app is registered under the same id that was used to create the api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initImageData() {
        // The global loader configuration is set up first, then the default display options that
        // callers pass with each image.
        initImageLoader(getApplicationContext());
        initImageLoader();
    }

    private void doUmengMessageHandler() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // new Handler() binds to the looper of the thread calling dealWithCustomMessage,
                // and the posted work runs after this callback returns.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        // Shows the raw msg.custom payload of the custom message as a long toast.
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Notification notification;
                // A message with builder_id 1 gets the custom notification_view layout. Any other
                // id, for example 0, gets the handler's default notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        // getLargeIcon and getSmallIconId come from UmengMessageHandler. The small
                        // icon is used twice: once inside the layout and once as the status-bar
                        // icon the builder requires.
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        notification = builder.build();
                        break;
                    default:
                        notification = super.getNotification(context, msg);
                        break;
                }
                return notification;
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        // Both openActivity and launchApp route a message with a pushId to the introduction fetch.
        // A tap that only asks for a custom action shows its payload instead.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                // The "pushId" entry is required. A missing extra map or a missing key only shows
                // the detail_null toast, and no request is sent.
                if (msg.extra == null || msg.extra.get("pushId") == null) {
                    ToastUtils.show(context, detail_null);
                } else {
                    startIntroductionActivitys(context, msg);
                }

            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                if (msg.extra == null || msg.extra.get("pushId") == null) {
                    ToastUtils.show(context, detail_null);
                } else {
                    startIntroductionActivitys(context, msg);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Builds a plain notification with the app icon as its large icon. If building throws, the
     * trace is printed and null is returned.
     */
    private Notification getMagazineNotification(Context context, UMessage msg) {
        Notification notification;
        try {
            Bitmap lIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setTicker(msg.ticker)
                    .setLargeIcon(lIcon)
                    .setAutoCancel(true);
            notification = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            notification = null;
        }
        return notification;
    }

    /**
     * Requires an activity, because the size is read from that activity's default display. The
     * values are in pixels, for example 1080 by 1920.
     */
    public void initData(Activity activity) {
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void initImageLoader(Context context) {
        // Decode threads run at priority NORM_PRIORITY - 2, which is 3. Only one decoded size per
        // image is kept in memory. Disk cache file names are the MD5 of the image URI. LIFO order
        // loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();


        // This configures the same singleton stored in the static imageLoader field.
        ImageLoader.getInstance().init(config);
    }

    void initImageLoader() {
        // The drawable de stands in for empty URIs and failed loads. RGB_565 uses 2 bytes per
        // pixel instead of 4, and drops alpha.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.de)
                .showImageOnFail(R.drawable.de)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public void addActivity(Activity activity) {
        // The loop walks backwards so that removing index i does not shift entries not yet
        // visited. Finishing activities are pruned before the new one is appended. The same
        // activity added twice appears twice.
        for (int i = readActivityList.size() - 1; i >= 0; i--) {
            if (readActivityList.get(i).isFinishing()) {
                readActivityList.remove(i);
            }
        }
        readActivityList.add(activity);
    }

    public void exitActivity() {
        // Each tracked activity is finished and the list is then emptied, so a later addActivity
        // starts from scratch.
        for (Activity activity : readActivityList) {
            activity.finish();
        }
        readActivityList.clear();
    }

    private void startIntroductionActivitys(final Context context, final UMessage msg) {
        // The pushId from the message extra is sent in the request. A null content in the callback
        // is ignored. Exceptions thrown while starting the activity are printed, not propagated.
        MagazineRequestData.getIntroductionPushResponse(context, msg.extra.get("pushId"), new HttpInterface.HttpPushCallback() {

            @Override
            public void httpPushCallback(String mInfoContent) {
                if (mInfoContent != null) {
                    try {
                        startIntroductionActivity(context, mInfoContent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * There are three cases. App not running: relaunch. Running with backFinishFlag true:
     * relaunch. Running with the flag false: open IntroductionActivity directly with the content
     * in the "detail" extra.
     */
    private void startIntroductionActivity(Context context, String mInfoContent) {
        String packageName = context.getPackageName();
        boolean isAlive = isAppAlive2(context, packageName);
        if (!isAlive) {
            startNewLauncher(context, mInfoContent);
        } else {
            if (backFinishFlag) {
                startNewLauncher(context, mInfoContent);
            } else {
                if (mInfoContent != null) {
                    CsdnLog.i("NotificationReceiver", "the app process is alive");
                    Intent detailIntent = new Intent(context, IntroductionActivity.class);
                    // NEW_TASK is needed because the context given to the click handler need not
                    // be an activity.
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    detailIntent.putExtra("detail", mInfoContent);
                    Intent[] intents = new Intent[]{detailIntent};
                    context.startActivities(intents);
                }
            }
        }
    }

    /**
     * Scans up to 100 running tasks. The app counts as alive only if a single task has both its
     * top and its base activity in packageName. For example, a task whose base activity belongs to
     * another package fails the check, even if this app's activity is on top.
     */
    public static boolean isAppAlive2(Context context, String packageName) {
        boolean isAlive = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> procInfos = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo appProcess : procInfos) {
            if (appProcess.topActivity.getPackageName().equals(packageName)
                    && appProcess.baseActivity.getPackageName().equals(packageName)) {
                CsdnLog.i("NotificationLaunch", String.format("the %s is running, isAppAlive2 return true", packageName));
                return isAlive;
            }
        }
        CsdnLog.i("NotificationLaunch", String.format("the %s is not running, isAppAlive2 return false", packageName));
        // isAlive stays true throughout, so this returns false.
        return !isAlive;
    }

    private void startNewLauncher(Context context, String mInfoContent) {
        // Finishes every tracked activity before starting the splash screen in a new task. The
        // content rides along in the "detail" extra.
        exitActivity();
        Intent detailIntent = new Intent(context, SplashActivityForVideo.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mInfoContent != null) {
            Bundle bundle = new Bundle();
            CsdnLog.i("NotificationReceiver", "the app process is dead");
            bundle.putString("detail", mInfoContent);
            detailIntent.putExtras(bundle);
        }
        context.startActivity(detailIntent);
    }
}
