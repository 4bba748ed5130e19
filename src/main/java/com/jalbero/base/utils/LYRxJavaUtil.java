package com.jalbero.base.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava 封装：后台执行、主线程回调
 */
public class LYRxJavaUtil {

    /**
     * doInBackground 在 io 线程执行，结果（可以为 null）交给主线程的 onFinish；
     * 抛出异常时在主线程回调 onError。
     */
    public static Disposable run(final OnRxAndroidListener listener) {
        // Disposing the returned Disposable before the work ends drops both callbacks.
        return Observable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() throws Exception {
                // RxJava 不允许发射 null，用数组包一层
                return new Object[]{listener.doInBackground()};
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] result) {
                        // If onFinish throws, RxJava passes that exception to onError as well.
                        listener.onFinish(result[0]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.onError(throwable);
                    }
                });
    }

    /**
     * 每隔 period 毫秒在主线程回调一次 onExecute，直到 takeWhile 返回 false（回调 onFinish）
     * 或被 dispose。
     */
    public static Disposable loop(long period, final OnRxLoopListener listener) {
        // The first tick comes after one period, not at once.
        return Observable.interval(period, period, TimeUnit.MILLISECONDS)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        // Runs on the interval's computation thread, before observeOn, so it must
                        // not touch views. A null result counts as false.
                        Boolean goOn = listener.takeWhile();
                        return goOn != null && goOn;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        listener.onExecute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.onError(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Runs only after takeWhile returned false. dispose() ends the loop
                        // without this call.
                        listener.onFinish();
                    }
                });
    }

    public interface OnRxAndroidListener {

        /**
         * 在 io 线程执行
         */
        Object doInBackground() throws Exception;

        /**
         * 在主线程回调
         */
        void onFinish(Object result);

        /**
         * 在主线程回调
         */
        void onError(Throwable e);
    }

    /**
     * Callbacks of loop(). All but takeWhile run on the main thread.
     */
    public interface OnRxLoopListener {

        void onExecute();

        Boolean takeWhile();

        void onFinish();

        void onError(Throwable e);
    }
}
