/*
 * Gives the app one Room database in the file uss.db, holding the keyword and collection tables,
 * and hands out their DAOs.
 */
package com.calvora.uss.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.calvora.uss.database.channel.Collection;
import com.calvora.uss.database.channel.CollectionDao;
import com.calvora.uss.database.keyword.Keyword;
import com.calvora.uss.database.keyword.KeywordDao;

/**
 * The app's local database: channel search history and local channel favourites.
 */
@Database(entities = {Keyword.class, Collection.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    private static final String DB_NAME = "uss.db";
    private static volatile AppDataBase sInstance;

    public static AppDataBase getInstance(Context context) {
        // Double-checked locking on the volatile field builds the database once across threads,
        // and the application context keeps it from holding on to an activity.
        if (sInstance == null) {
            synchronized (AppDataBase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, DB_NAME).build();
                }
            }
        }
        return sInstance;
    }

    // DAO for the search history in channel_keyword.
    public abstract KeywordDao getChannelKeywordDao();

    public abstract CollectionDao getChannelCollectionDao();
}
