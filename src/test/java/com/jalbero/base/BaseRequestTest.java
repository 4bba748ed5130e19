package com.jalbero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.example.GamePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import calmevex.request.SignInRequest;
import calmevex.response.CoinResponse2;
import stubs.server.RecordedRequest;

/** The request lifecycle of the base library, through the SDK's own requests as the jobs send them. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    private GamePlayer game;

    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
        // Cleared so a redirected server does not carry into later tests.
        System.clearProperty("ly.server");
    }

    /** A listener as the callers write it, noting on which thread each callback ran. */
    static class Listener implements LYBaseRequest.RequestListener {
        /**
         * Volatile because callbacks write these on worker or main threads while the test thread
         * reads them.
         */
        volatile Thread pretreatment;
        volatile Thread responded;
        volatile LYBaseResponse response;
        volatile Exception error;

        @Override
        public void onPretreatment(LYBaseResponse response) {
            pretreatment = Thread.currentThread();
        }

        @Override
        public void onResponse(LYBaseResponse response) {
            responded = Thread.currentThread();
            this.response = response;
        }

        @Override
        public void onError(Exception e) {
            responded = Thread.currentThread();
            error = e;
        }
    }

    private Listener signIn(SignInRequest request) throws Exception {
        Listener listener = new Listener();
        // Signs in as the user the game has logged in.
        request.token = game.manager().getUserInfo().token;
        request.request(listener);
        game.settle();
        return listener;
    }

    private static RecordedRequest last(List<RecordedRequest> requests) {
        // The most recent request. It throws if none was sent.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void signedRequestIsParsedOnTheMainLooper() throws Exception {
        game = new GamePlayer();
        Thread main = Looper.getMainLooper().getThread();
        Listener ok = signIn(new SignInRequest(game.activity()));
        // Pretreatment runs off the main thread, while the final callback runs on it.
        assertNotSame(main, ok.pretreatment);
        assertSame(main, ok.responded);
        assertTrue(ok.response.getMsg(), ok.response.isSuccess());
        String token = game.manager().getUserInfo().token;
        assertEquals(game.server.getUserInfo(token).get("coin"), ((CoinResponse2) ok.response).getData());
        RecordedRequest sent = last(game.server.getRequests("/ad-sdk/sign-in"));
        // The backend accepted the request's signature.
        assertEquals(Boolean.TRUE, sent.signValid);
        assertEquals("demo_app", sent.param("app_id"));
        for (RecordedRequest request : game.server.getRequests()) {
            // A request with no signature check has signValid null. Only an explicit FALSE fails
            // here.
            assertTrue(request.toString(), request.signValid != Boolean.FALSE);
        }
    }

    @Test
    public void refusedConnectionEndsInOnErrorAndANullListenerStillParses() throws Exception {
        game = new GamePlayer();
        final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects crashes from the null listener's reply, which would otherwise go unnoticed on
        // another thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // The ad report goes out with request(null); its reply still updates the cached user.
            int videos = game.manager().getUserInfo().today_video_count;
            game.step("call reportAdEventDetail csj video 0 12 1");
            assertEquals("video", last(game.server.getRequests("/ad-sdk/ad-report")).param("ad_type"));
            assertEquals(videos + 1, game.manager().getUserInfo().today_video_count);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        int port;
        // Binds a free port and closes it again, so nothing listens there and the connection is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("ly.server", "http://127.0.0.1:" + port);
        Listener refused = signIn(new SignInRequest(game.activity()));
        assertSame(Looper.getMainLooper().getThread(), refused.responded);
        assertTrue(String.valueOf(refused.error), refused.error instanceof IOException);
        // A refused connection never reaches pretreatment or a response.
        assertNull(refused.pretreatment);
        assertNull(refused.response);
    }

    @Test
    public void backgroundWorkHandsANullResultToTheMainLooper() throws Exception {
        final Thread[] ran = new Thread[2];
        final List<Object> results = new CopyOnWriteArrayList<>();
        LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {
            @Override
            public Object doInBackground() {
                ran[0] = Thread.currentThread();
                return null;
            }

            @Override
            public void onFinish(Object result) {
                ran[1] = Thread.currentThread();
                results.add(String.valueOf(result));
            }

            @Override
            public void onError(Throwable e) {
                results.add(e);
            }
        });
        // Polls up to 200 rounds of 20 ms, about 4 seconds, draining the main looper each round.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A null result reaches onFinish as null, not as an error.
        assertEquals("[null]", results.toString());
        assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
        assertSame(Looper.getMainLooper().getThread(), ran[1]);
    }
}
