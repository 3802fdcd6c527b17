/*
 * Holds up to initialSize ad items for one ad unit in FIFO order and reports empty/non-empty
 * changes to the callback. onAdsExhausted fires once at construction, because the queue starts
 * empty, and again whenever dequeue removes the last item. onAdsAvailable fires when enqueue puts
 * the first item into an empty queue. enqueue and dequeue lock on the queue; peek and size read it
 * without locking.
 */
package com.google.ads.android.adscache.queue;

import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AdsQueue<T> {

    public final int initialSize;
    private final Queue<AdsQueueItem<T>> queue;
    private final AdsQueueCallback callback;
    private final String adUnitId;

    public AdsQueue(int initialSize, String adUnitId, AdsQueueCallback callback) {
        this.initialSize = initialSize;
        this.queue = new ArrayBlockingQueue<>(initialSize);
        this.callback = callback;
        this.adUnitId = adUnitId;

        // A new queue is empty, so the callback hears onAdsExhausted before any item can be added.
        resetQueueOnEmpty();
    }

    private void resetQueueOnEmpty() {
        this.callback.onAdsExhausted(adUnitId);
    }

    public AdsQueueItem<T> dequeue() {
        synchronized (queue) {
            if (queue.size() == 0)
                return null;


            AdsQueueItem<T> item = queue.remove();

            if (queue.size() == 0)
                resetQueueOnEmpty();

            return item;
        }
    }

    public void enqueue(AdsQueueItem<T> item) {
        synchronized (queue) {
            // A full queue drops the new item and logs it, so add never reaches a full
            // ArrayBlockingQueue, where it would throw.
            if (queue.size() == initialSize) {
                Log.d("[AdsCache]", "Queue Already full");
                return;
            }
            queue.add(item);

            if (this.size() == 1) {
                // First item added to an empty queue
                this.callback.onAdsAvailable(this.adUnitId, item.getResponseInfo());
            }
        }
    }

    public AdsQueueItem<T> peek() {
        return queue.peek();
    }

    public int size() {
        return queue.size();
    }

}
