/*
 * Keeps one scheduled token refresh per process. initRefreshToken cancels any pending refresh,
 * reads the stored token and schedules a refresh request. Each success stores the new token,
 * records the time, resets the API client and schedules the next refresh.
 */
package com.calvora.uss.helper;

import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.model.TokenBean;
import com.calvora.uss.net.ApiClient;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Renews the OAuth access token shortly before it expires, with the refresh token the platform gave,
 * and rebuilds the API client so that the new token is sent.
 */
public class TokenHelper {

    private static final TokenHelper INSTANCE = new TokenHelper();

    private Disposable mRefresh;

    public static TokenHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void initRefreshToken() {
        // Disposing the previous subscription stops a second call from leaving two refresh timers
        // running.
        if (mRefresh != null) {
            mRefresh.dispose();
        }
        TokenBean token = PrefUtil.getToken();
        if (token == null || token.getExpires_in() <= 0) {
            return;
        }
        // Refreshes at 90% of the lifetime and never sooner than 1 s: expires_in 7200 gives 6480
        // s, and expires_in 5 gives 4 s.
        long delay = Math.max(1, token.getExpires_in() * 9 / 10);
        // A failed request is retried without limit, each time after a tenth of the delay, never
        // under 1 s; a delay of 6480 s means a retry every 648 s.
        mRefresh = Observable.timer(delay, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(tick -> ApiClient.getService().refreshToken("refresh_token", "YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET", "json", token.getRefresh_token())
                        .doOnError(Throwable::printStackTrace)
                        .retryWhen(errors -> errors.flatMap(e ->
                                Observable.timer(Math.max(1, delay / 10), TimeUnit.SECONDS, Schedulers.io()))))
                .subscribe(newToken -> {
                    PrefUtil.saveToken(newToken);
                    ApiClient.tokenTime = System.currentTimeMillis();
                    ApiClient.reset();
                    // Rescheduling reads the stored token again, so the next delay is taken from
                    // that stored value.
                    initRefreshToken();
                }, Throwable::printStackTrace);
    }
}
