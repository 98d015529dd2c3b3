/*
 * Runs the collection DAO against the database it is given. Two statement adapters, built once in
 * the constructor, serve insert and delete, while query builds its own bound statement on each
 * call. Every method only wraps its work in Single.fromCallable, so nothing touches the database
 * until subscription, and the subscriber's scheduler decides the thread.
 */
package com.calvora.uss.database.channel;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Implements CollectionDao over RoomDatabase (written by hand, as Room's generator would). Each Single runs its
 * statement when subscribed; writes run inside their own transaction.
 */
@SuppressWarnings("unchecked")
public final class CollectionDao_Impl implements CollectionDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the way to bind one Collection to it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCollection;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCollection;

  public CollectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollection = new EntityInsertionAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `channel_collection`(`id`,`puid`,`index`,`name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        // Parameters are 1-based and follow the INSERT's column order; a null puid or name is
        // bound as SQL NULL.
        stmt.bindString(1, value.getId());
        if (value.getPuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPuid());
        }
        // The int index is bound as a 64-bit integer.
        stmt.bindLong(3, value.getIndex());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
      }
    };
    this.__deletionAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches only the primary key, so the passed object's other fields play no part.
        return "DELETE FROM `channel_collection` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        stmt.bindString(1, value.getId());
      }
    };
  }

  @Override
  public Single<Long> insert(final Collection collection) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row's rowid; if the write throws, setTransactionSuccessful is skipped
          // and endTransaction rolls back.
          long _result = __insertionAdapterOfCollection.insertAndReturnId(collection);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> delete(final Collection collection) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed, which is 0 when no row has that id.
          _total += __deletionAdapterOfCollection.handle(collection);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Collection> query(String id) {
    final String _sql = "SELECT * FROM channel_collection WHERE id = ?";
    // The id is bound now, when query is called, not at subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return Single.fromCallable(new Callable<Collection>() {
      @Override
      public Collection call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Collection _result;
          // Only the first row is read; id is the primary key, so at most one row matches.
          if (_cursor.moveToFirst()) {
            _result = new Collection();
            _result.setId(_cursor.getString(_cursor.getColumnIndexOrThrow("id")));
            _result.setPuid(_cursor.getString(_cursor.getColumnIndexOrThrow("puid")));
            _result.setIndex(_cursor.getInt(_cursor.getColumnIndexOrThrow("index")));
            _result.setName(_cursor.getString(_cursor.getColumnIndexOrThrow("name")));
          } else {
            _result = null;
          }
          // An unmatched id makes the Single fail with EmptyResultSetException, because a Single
          // cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement when the callable is garbage-collected.
        _statement.release();
      }
    });
  }
}
