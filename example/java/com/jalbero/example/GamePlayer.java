package com.jalbero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.config.LYSdkParams;
import com.jalbero.tasks.impl.OnInitCallback;

import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import melralio.slot.AdConfigHelper;
import melralio.splash.SplashClickEye;

import stubs.server.BackendServer;
import stubs.server.RecordedRequest;

/**
 * Plays the game's part under Robolectric: starts the backend stand-in, opens the game's activity,
 * calls LYGameTaskManager.init, then runs steps as the game and its player would:
 * <pre>
 *   invoke TYPE JSON        a script's bridge call, CCInvoked.invoke
 *   call METHOD ARGS...     a public method of LYGameTaskManager (the game's activity is passed
 *                           for a Context, a printing callback for an interface)
 *   start CLASS [K=V...]    the game starts one of the SDK's activities with string extras
 *   tap ID                  a tap on the view with that id name in the dialog or screen on top
 *   wait MS                 time passes
 * </pre>
 * After each step, report() tells what is on screen, each script the engine received, each toast
 * and each request the backend answered.
 */
public class GamePlayer {

    public final BackendServer server;
    public final ActivityController<GameActivity> game;
    /** Every callback the SDK made into the game, as "Interface.method(args)". */
    public final List<String> callbacks = new ArrayList<>();
    /** Every intent the SDK started that leads out of the game, such as the installer. */
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int scriptsSeen;
    private int requestsSeen;
    private int toastsSeen;

    public GamePlayer() throws Exception {
        handset();
        server = BackendServer.start().useForSdk();
        // The SDK keeps its manager in a static field; a new game starts without the last one.
        Field instance = LYGameTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // So does the ad layer, with its manager (and its reward-video throttle), slots and click-eye.
        LYAdManagerFactory.lyAdManager = null;
        AdConfigHelper.instance = null;
        SplashClickEye.instance = null;
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        LYSdkParams params = new LYSdkParams();
        params.appId = "demo_app";
        params.wxAppId = "wx_demo_app";
        params.wxSecretId = "wx_demo_secret";
        LYGameTaskManager.init(game.get(), params, callback(OnInitCallback.class));
        settle();
        // The guest login and the task counts may come only after a quiet spell; wait for them as a game would.
        for (int i = 0; i < 20 && !(manager().getUserInfo().isLogin && callbacks.contains("OnInitCallback.onSDKInit()")); i++) {
            settle();
        }
    }

    /** A phone's properties, sensors and camera flash, as the SDK's device checks look for them. */
    private static void handset() {
        String[][] properties = {{"ro.hardware", "qcom"}, {"ro.build.flavor", "umi-user"}, {"ro.product.model", "Mi 10"},
                {"ro.product.manufacturer", "Xiaomi"}, {"ro.product.board", "kona"}, {"ro.board.platform", "kona"},
                {"gsm.version.baseband", "4.3.c2-00160-SM8250"}};
        for (String[] property : properties) {
            ShadowSystemProperties.override(property[0], property[1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT,
                Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY, Sensor.TYPE_GRAVITY, Sensor.TYPE_STEP_COUNTER};
        for (int type : types) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    public GameActivity activity() {
        return game.get();
    }

    public LYGameTaskManager manager() {
        return LYGameTaskManager.getInstance();
    }

    /** Runs one line of the play script. */
    public void step(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "invoke":
                CCInvoked.invoke(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "{}");
                break;
            case "call":
                call(line.trim().split("\\s+"));
                break;
            case "start":
                start(line.trim().split("\\s+"));
                break;
            case "tap":
                tap(words[1]);
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
    }

    public Object call(String... words) throws Exception {
        for (Method method : LYGameTaskManager.class.getMethods()) {
            if (!method.getName().equals(words[1])) {
                continue;
            }
            List<Object> args = new ArrayList<>();
            int given = 2;
            boolean fits = true;
            for (Class<?> type : method.getParameterTypes()) {
                if (Context.class.isAssignableFrom(type)) {
                    args.add(topActivity());
                } else if (type.isInterface()) {
                    args.add(callback(type));
                } else if (given < words.length && (type.isPrimitive() || type == String.class || type.isEnum())) {
                    args.add(parse(type, words[given++]));
                } else if (type.isPrimitive() || type == String.class || type.isEnum()) {
                    fits = false;
                } else {
                    args.add(null);
                }
            }
            if (fits && given == words.length) {
                Object target = Modifier.isStatic(method.getModifiers()) ? null : manager();
                return method.invoke(target, args.toArray());
            }
        }
        throw new IllegalArgumentException("no method " + Arrays.toString(words));
    }

    public Activity start(String... words) throws Exception {
        Intent intent = new Intent(activity(), Class.forName(words[1]));
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            intent.putExtra(pair[0], pair[1]);
        }
        activity().startActivity(intent);
        settle();
        return topActivity();
    }

    /** The game starts one of the SDK's services (startService); Robolectric creates and runs it. */
    public Service startService(String className) throws Exception {
        Class<? extends Service> type = Class.forName(className).asSubclass(Service.class);
        Intent intent = new Intent(activity(), type);
        activity().startService(intent);
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        settle();
        return service;
    }

    /**
     * The player switches to another app for MS milliseconds of wall-clock time (the SDK times such
     * visits with System.currentTimeMillis) and comes back to the screen on top.
     */
    public void away(long ms) throws Exception {
        ActivityController<? extends Activity> top = game;
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isFinishing()) {
                top = screen;
            }
        }
        top.pause().stop();
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        top.restart().resume();
        settle();
    }

    public void tap(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on screen");
        }
        view.performClick();
    }

    /** The view with this id name in the top dialog, else in the top screen. */
    public View find(String idName) {
        int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
        Dialog dialog = topDialog();
        View view = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
        return view != null ? view : topActivity().getWindow().getDecorView().findViewById(id);
    }

    /** The last dialog shown over the top screen that is still showing. */
    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Activity top = topActivity();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && (context == top || !(context instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    public Activity topActivity() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i).get();
            if (!screen.isFinishing()) {
                return screen;
            }
        }
        return activity();
    }

    /** The texts of the visible views of the top dialog, else of the top screen. */
    public List<String> texts() {
        Dialog dialog = topDialog();
        List<String> texts = new ArrayList<>();
        collect(dialog != null ? dialog.getWindow().getDecorView() : topActivity().getWindow().getDecorView(), texts);
        return texts;
    }

    /** Scripts the engine received since the last call. */
    public List<String> newScripts() {
        List<String> all = new ArrayList<>(Cocos2dxJavascriptJavaBridge.SCRIPTS);
        List<String> fresh = new ArrayList<>(all.subList(Math.min(scriptsSeen, all.size()), all.size()));
        scriptsSeen = all.size();
        return fresh;
    }

    /** Requests the backend answered since the last call. */
    public List<RecordedRequest> newRequests() {
        List<RecordedRequest> all = server.getRequests();
        List<RecordedRequest> fresh = new ArrayList<>(all.subList(Math.min(requestsSeen, all.size()), all.size()));
        requestsSeen = all.size();
        return fresh;
    }

    public String report() {
        StringBuilder out = new StringBuilder();
        Dialog dialog = topDialog();
        out.append("  screen: ").append(dialog != null ? dialog.getClass().getName() : topActivity().getClass().getName())
                .append(' ').append(texts()).append('\n');
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (String script : newScripts()) {
            out.append("  script: ").append(script).append('\n');
        }
        for (RecordedRequest request : newRequests()) {
            out.append("  request: ").append(request.path).append(' ').append(request.params).append('\n');
        }
        return out.toString();
    }

    /**
     * Lets the main looper, the SDK's workers and the backend run until nothing has happened for a
     * while; screens the SDK started meanwhile are opened.
     */
    public void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        int requests = -1;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50));
            boolean opened = openStarted();
            int now = server.getRequests().size();
            quiet = opened || now != requests || !looper.isIdle() || sdkBusy() ? 0 : quiet + 1;
            requests = now;
            Thread.sleep(30);
        }
    }

    /** Whether a thread other than the main one is running the SDK's code (a request, a check). */
    private static boolean sdkBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("calmevex.") || name.startsWith("com.jalbero.tasks") || name.startsWith("com.jalbero.base")
                        || name.startsWith("com.jalbero.ads") || name.startsWith("melralio.") || name.startsWith("belnoro.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stops the backend; what the SDK still sends afterwards is refused on this machine. */
    public void stop() {
        String url = server.getUrl();
        server.stop();
        System.setProperty("ly.server", url);
    }

    private boolean openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> from = new ArrayList<>();
        from.add(activity());
        for (ActivityController<? extends Activity> screen : screens) {
            from.add(screen.get());
        }
        List<Intent> started = new ArrayList<>();
        for (Activity activity : from) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
            }
        }
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        if (fromApp != null) {
            started.add(fromApp);
        }
        for (Intent intent : started) {
            if (intent.getComponent() == null) {
                System.out.println("  intent: " + intent);
                outside.add(intent);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
                onHandset(screen.get());
                screens.add(screen);
            } catch (ClassNotFoundException e) {
                System.out.println("  intent: " + intent);
            }
        }
        return !started.isEmpty();
    }

    /**
     * On a handset the SDK's own screens keep their files under /data/user/0 as the game's do
     * (GameApplication); Robolectric keeps them elsewhere, which the SDK's device check refuses.
     */
    private static void onHandset(Activity screen) {
        try {
            Field filesDir = Class.forName("android.app.ContextImpl").getDeclaredField("mFilesDir");
            filesDir.setAccessible(true);
            filesDir.set(screen.getBaseContext(), GameApplication.handsetFilesDir(screen));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Object parse(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type.isEnum()) {
            return Enum.valueOf(type.asSubclass(Enum.class), word);
        }
        return word;
    }

    /** A callback the game hands to the SDK: it records and prints each call. */
    @SuppressWarnings("unchecked")
    public <T> T callback(Class<T> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            String call = type.getSimpleName() + "." + method.getName() + (args == null ? "()" : Arrays.toString(args));
            callbacks.add(call);
            System.out.println("  callback: " + call);
            Class<?> result = method.getReturnType();
            return result == boolean.class ? Boolean.FALSE : result == int.class ? Integer.valueOf(0) : null;
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
