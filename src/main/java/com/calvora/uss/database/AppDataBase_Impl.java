/*
 * Supplies the concrete Room database. Its open helper creates channel_keyword and
 * channel_collection in a new file and records the identity hash, its invalidation tracker watches
 * both tables, and each DAO getter builds its DAO lazily, only once. Room calls createOpenHelper
 * and createInvalidationTracker while building the database, so the SQL here must match the
 * Keyword and Collection entities and the DAO statements.
 */
package com.calvora.uss.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calvora.uss.database.channel.CollectionDao;
import com.calvora.uss.database.channel.CollectionDao_Impl;
import com.calvora.uss.database.keyword.KeywordDao;
import com.calvora.uss.database.keyword.KeywordDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Implements AppDataBase (written by hand, as Room's generator would): creates the two tables and hands out the DAOs.
 */
@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Passed to RoomOpenHelper as both the identity hash and the legacy hash; the same string is
   * written inline in the INSERT in createAllTables.
   */
  private static final String IDENTITY_HASH = "uss-db-1";

  private volatile KeywordDao _keywordDao;

  private volatile CollectionDao _collectionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_keyword` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT)");
        // `index` is quoted because INDEX is an SQL keyword, and id is a TEXT primary key to match
        // Collection's @PrimaryKey.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_collection` (`id` TEXT NOT NULL, `puid` TEXT, `index` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper compares with IDENTITY_HASH when the file
        // is opened later.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'uss-db-1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `channel_keyword`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_collection`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open database for RoomDatabase and starts invalidation tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Accepts an existing schema without checking its columns.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no view or shadow-table mappings, so observers are told only about changes to the
    // two named tables.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "channel_keyword", "channel_collection");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread; the deletes share one transaction, so both tables are emptied
    // together or neither is.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `channel_keyword`");
      _db.execSQL("DELETE FROM `channel_collection`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public KeywordDao getChannelKeywordDao() {
    // Once the DAO exists, this path skips locking; the volatile field and the second check under
    // the lock create at most one instance.
    if (_keywordDao != null) {
      return _keywordDao;
    }
    synchronized (this) {
      if (_keywordDao == null) {
        _keywordDao = new KeywordDao_Impl(this);
      }
      return _keywordDao;
    }
  }

  @Override
  public CollectionDao getChannelCollectionDao() {
    if (_collectionDao != null) {
      return _collectionDao;
    }
    synchronized (this) {
      if (_collectionDao == null) {
        _collectionDao = new CollectionDao_Impl(this);
      }
      return _collectionDao;
    }
  }
}
