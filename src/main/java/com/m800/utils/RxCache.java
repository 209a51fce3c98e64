/*
 * Keeps one BehaviorSubject per key in an LruCache and fills it by running the loader on the io
 * scheduler, delivering values on the Android main thread. get creates the subject and starts a
 * load only on a miss, so callers of the same key share one subject and one load. invalidate
 * either reloads into an existing subject or pushes a given value into it, and remove drops the
 * entry.
 */
package com.m800.utils;

import android.util.Log;
import android.util.LruCache;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * 以 LruCache 保存每個 key 的 BehaviorSubject，值由 loader 在背景執行緒產生
 */
public class RxCache<K, V> {

    private static final String TAG = RxCache.class.getSimpleName();

    private final LruCache cache;

    private final Func1 loader;

    public RxCache(Func1<K, V> loader, int limit) {
        super();
        this.loader = loader;
        // Every entry weighs 1 through weigh, so limit is a count of keys; with limit 3, adding a
        // fourth key evicts the least recently used subject.
        this.cache = new LruCache<K, BehaviorSubject<V>>(limit) {

            @Override
            protected int sizeOf(K key, BehaviorSubject<V> value) {
                return weigh(key, value);
            }

            protected int weigh(K key, BehaviorSubject<V> value) {
                return 1;
            }

        };
    }

    /**
     * 使用多執行緒的角度更新 cache
     */
    private void loadAsync(K key, Observer<V> observer) {
        // A loader exception is only logged: the subject gets neither a value nor an error, so
        // subscribers keep the last value, if any. onCompleted is never sent, so the subject stays
        // open for later reloads.
        Observable.create(new Observable.OnSubscribe<V>() {
            @Override
            public void call(Subscriber<? super V> subscriber) {
                produceValue(subscriber);
            }

            private void produceValue(Subscriber<? super V> subscriber) {
                try {
                    subscriber.onNext((V) loader.call(key));
                } catch (Exception e) {
                    Log.e(TAG, "Error on generating cache: " + e.getMessage());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public Observable<V> get(K key) {
        BehaviorSubject<V> publisher;
        boolean runLoader = false;
        // The lookup and the insert happen under one lock, so two threads missing the same key
        // cannot both create a subject; the load itself starts outside the lock.
        synchronized (cache) {
            publisher = (BehaviorSubject) cache.get(key);
            if (publisher == null) {
                runLoader = true;
                publisher = BehaviorSubject.create();
                cache.put(key, publisher);
            }
        }
        if (runLoader) {
            loadAsync(key, publisher);

        }

        return publisher;
    }

    public void invalidate(K key) {
        BehaviorSubject<V> publisher;
        synchronized (cache) {
            publisher = (BehaviorSubject) cache.get(key);
        }
        // Keys not in the cache, including evicted ones, are ignored rather than loaded.
        if (publisher != null) {
            loadAsync(key, publisher);
        }
    }

    public void invalidate(K key, V value) {
        BehaviorSubject<V> publisher;
        synchronized (cache) {
            publisher = (BehaviorSubject) cache.get(key);
        }
        if (publisher != null) {
            publisher.onNext(value);
        }
    }

    public void remove(K key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }
}
