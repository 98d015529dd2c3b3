/*
 * Implements the keyword data-access interface on a RoomDatabase. The constructor builds one
 * reusable insert adapter and two shared delete statements, and each write runs inside its own
 * transaction. Reads bind their argument into a RoomSQLiteQuery, copy Cursor rows into Keyword
 * objects and close the cursor in a finally block. queryAll runs at once on the calling thread,
 * while single defers the lookup until the returned Single is subscribed.
 */
package com.calvora.uss.database.keyword;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class KeywordDao_Impl implements KeywordDao {
  private final RoomDatabase __db;

  /**
   * Builds the insert-or-replace statement once and binds each Keyword into it on every insert
   * call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfKeyword;

  /**
   * Shared statements are compiled once and reused; each caller must acquire one and release it in
   * a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public KeywordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
      this.__insertionAdapterOfKeyword = new EntityInsertionAdapter<Keyword>(__db) {
        @Override
        public String createQuery() {
          // nullif turns a bound id of 0 into NULL, so a Keyword whose id was never set does not
          // write 0 as its key.
          return "INSERT OR REPLACE INTO `channel_keyword`(`id`,`content`) VALUES (nullif(?, 0),?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Keyword value) {
          stmt.bindLong(1, value.getId());
          // A null content is bound as SQL NULL, since bindString cannot take null.
          if (value.getContent() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, value.getContent());
          }
        }
      };
      this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
          final String _query = "DELETE  FROM channel_keyword Where content IN (?)";
          return _query;
        }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
          final String _query = "DELETE FROM channel_keyword";
          return _query;
        }
      };
  }

  @Override
  public void insert(Keyword keyword) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyword.insert(keyword);
      // Without this call, endTransaction rolls the insert back, which is what happens when the
      // adapter throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String keyword) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null argument binds NULL, and content IN (NULL) matches no row, so nothing is deleted.
      if (keyword == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, keyword);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so it returns to the pool even
      // when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Keyword> queryAll() {
    final String _sql = "SELECT * FROM channel_keyword ORDER BY id DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      // getCount sizes the list up front; the LIMIT keeps it at ten rows or fewer.
      final List<Keyword> _result = new ArrayList<Keyword>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Keyword _item;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item = new Keyword(_tmpContent);
        // The id is set after construction, because the Keyword constructor takes only the
        // content.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Keyword> single(String keyword) {
    final String _sql = "SELECT * FROM channel_keyword Where content IN (?)";
    // The argument is bound now, when single is called, not when the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    return Single.fromCallable(new Callable<Keyword>() {
      @Override
      public Keyword call() throws Exception {
        // Runs on whichever thread subscribes, and again on each subscription, reusing the bound
        // statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final Keyword _result;
          if(_cursor.moveToFirst()) {
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _result = new Keyword(_tmpContent);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          // When no row matches, the Single fails with EmptyResultSetException instead of emitting
          // null.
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
        // The statement must stay alive for later subscriptions, so it is released only when the
        // callable itself is finalized.
        _statement.release();
      }
    });
  }
}
