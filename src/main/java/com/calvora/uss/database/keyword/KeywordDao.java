/*
 * Declares the Room data-access operations on the channel_keyword table: insert with replace on
 * conflict, delete or look up rows by exact content, clear the table, and read the ten rows with
 * the highest id.
 */
package com.calvora.uss.database.keyword;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface KeywordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Keyword keyword);

    @Query("DELETE  FROM channel_keyword Where content IN (:keyword)")
    void delete(String keyword);

    @Query("SELECT * FROM channel_keyword Where content IN (:keyword)")
    Single<Keyword> single(String keyword);

    @Query("DELETE FROM channel_keyword")
    void deleteAll();

    @Query("SELECT * FROM channel_keyword ORDER BY id DESC LIMIT 10")
    List<Keyword> queryAll();
}
