/*
 * Declares the three favourite operations as RxJava Singles, so each one runs only when it is
 * subscribed.
 */
package com.calvora.uss.database.channel;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

/**
 * Room access to channel_collection, the local favourites.
 */
@Dao
public interface CollectionDao {
    /**
     * Inserting an id that is already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long> insert(Collection collection);

    @Query("SELECT * FROM channel_collection WHERE id = :id")
    Single<Collection> query(String id);

    @Delete
    Single<Integer> delete(Collection collection);
}
