/*
 * Adds, looks up and removes favorite channels in the local database. Each record is keyed by the
 * channel's puid and index joined with a hyphen, so puid P1 with index 2 gives the id P1-2. Every
 * DAO call runs on the io scheduler, and the caller's SingleObserver receives its result on the
 * main thread.
 */
package com.calvora.uss.ui.video.channel;

import android.content.Context;

import com.garroto.vmssdk.Model.Channel;
import com.calvora.uss.database.AppDataBase;
import com.calvora.uss.database.channel.Collection;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CollectionUtils {
    /**
     * 收藏
     */
    public static void collect(Context context, Channel channel, SingleObserver<Long> singleObserver) {
        Collection collection = new Collection();
        collection.setPuid(channel.getPuid());
        collection.setIndex(channel.getIndex());
        collection.setName(channel.getName());
        // query and the channel-based cancel build the same id, so they find the record stored
        // here.
        collection.setId(channel.getPuid() + "-" + channel.getIndex());
        AppDataBase.getInstance(context)
                .getChannelCollectionDao()
                .insert(collection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleObserver);
    }

    /**
     * 查询 channel 是否被收藏
     */
    public static void query(Context context, Channel channel, SingleObserver<Collection> singleObserver) {
        AppDataBase.getInstance(context)
                .getChannelCollectionDao()
                .query(channel.getPuid() + "-" + channel.getIndex())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleObserver);
    }

    /**
     * 取消收藏
     */
    public static void cancel(Context context, Channel channel, SingleObserver<Integer> singleObserver) {
        // Only the id is filled in; every other field stays unset.
        Collection collection = new Collection();
        collection.setId(channel.getPuid() + "-" + channel.getIndex());
        AppDataBase.getInstance(context)
                .getChannelCollectionDao()
                .delete(collection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleObserver);
    }

    /**
     * 取消收藏
     */
    public static void cancel(Context context, Collection collection, SingleObserver<Integer> singleObserver) {
        // Deletes the given record as it stands, for callers that already hold a Collection, such
        // as one emitted by query.
        AppDataBase.getInstance(context)
                .getChannelCollectionDao()
                .delete(collection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleObserver);
    }
}
