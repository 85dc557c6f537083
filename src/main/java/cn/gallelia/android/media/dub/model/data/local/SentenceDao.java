/*
 * Declares Room queries over d_sentence, keyed by parent id p_id and sentence number s_num.
 * saveSentences merges an incoming list into stored rows: it looks each sentence up with
 * findByParentAndNum, then inserts it or updates it while keeping the stored progress.
 */
package cn.gallelia.android.media.dub.model.data.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.Sentence;

import java.util.List;

@Dao
public abstract class SentenceDao {

  @Query("SELECT * FROM d_sentence WHERE p_id = :parentId")
  public abstract List<Sentence> findByParentId(long parentId);

  @Query("SELECT count(*) FROM d_sentence WHERE p_id = :parentId")
  public abstract int countByParentId(long parentId);

  @Query("SELECT * FROM d_sentence WHERE p_id = :parentId AND s_num = :num")
  public abstract Sentence findByParentAndNum(long parentId, int num);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insert(Sentence sentence);

  @Update
  public abstract int update(Sentence sentence);

  @Query("DELETE FROM d_sentence WHERE p_id = :parentId")
  public abstract int deleteByParentId(long parentId);

  /**
   * Sets every sentence of the parent to a score of -1, the not-scored value that saveSentences
   * gives new rows, and clears their recording path.
   */
  @Query("UPDATE d_sentence SET s_score = -1, s_record_url = \"\" WHERE p_id = :parentId")
  public abstract int resetScoresByParentId(long parentId);

  /**
   * Existing rows keep their id, score and offset. For example, stored sentence 3 of parent 10
   * with score 80 is rewritten with score 80, and its record URL becomes the (10, 3) draft path
   * only if checkFile accepts that path, otherwise empty.
   */
  @Transaction
  public void saveSentences(List<Sentence> sentenceList) {
    if (sentenceList.isEmpty()) {
      return;
    }

    for (Sentence sentence : sentenceList) {
      Sentence stored = findByParentAndNum(sentence.getParentId(), sentence.getNum());
      if (stored == null) {
        // -1: not scored yet
        sentence.setScore(-1);
        insert(sentence);
      } else {
        sentence.setId(stored.getId());
        sentence.setScore(stored.getScore());
        sentence.setOffset(stored.getOffset());

        DubbingResManager resManager = DubbingResManager.get();
        String draftPath = resManager.getDraftPath(stored.getParentId(), stored.getNum());
        if (resManager.checkFile(draftPath)) {
          sentence.setRecordUrl(draftPath);
        } else {
          sentence.setRecordUrl("");
        }
        update(sentence);
      }
    }
  }
}
