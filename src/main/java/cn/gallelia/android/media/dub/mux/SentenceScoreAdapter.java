/*
 * Lists each sentence with its number, a progress bar filled to the score fraction, and a grade.
 * It keeps its own list, which setSentences replaces as a whole.
 */
package cn.gallelia.android.media.dub.mux;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.view.common.GradeView;
import cn.gallelia.view.progress.SimpleProgress;

import java.util.ArrayList;
import java.util.List;

public final class SentenceScoreAdapter extends RecyclerView.Adapter<SentenceScoreAdapter.SentenceScoreViewHolder> {

  private final List<Sentence> sentences = new ArrayList<>();

  @Override
  public void onBindViewHolder(@NonNull SentenceScoreViewHolder holder, int position) {
    Sentence sentence = sentences.get(position);
    Context context = holder.itemView.getContext();
    holder.numView.setText(context.getString(StringResources.dub_dubbing_flag, String.valueOf(sentence.getNum())));
    // Negative scores clamp to 0. For example, 85 gives a 0.85f fill and -1 gives 0.
    int score = Math.max(sentence.getScore(), 0);
    holder.progressView.setTargetProgress(score * 1.0f / 100);
    holder.scoreView.setGrade(DubbingCommon.convertScore(score));
  }

  @NonNull
  @Override
  public SentenceScoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new SentenceScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dub_item_sentence_score, parent, false));
  }

  /**
   * An empty list is ignored so the previous rows remain. Otherwise the elements are copied into
   * this adapter's own list and every row is redrawn.
   */
  void setSentences(@NonNull List<Sentence> sentences) {
    if (sentences.isEmpty()) {
      return;
    }
    this.sentences.clear();
    this.sentences.addAll(sentences);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return sentences.size();
  }

  /**
   * Caches the three child views, which are looked up once per inflated row.
   */
  static class SentenceScoreViewHolder extends RecyclerView.ViewHolder {

    TextView numView;
    SimpleProgress progressView;
    GradeView scoreView;

    SentenceScoreViewHolder(View itemView) {
      super(itemView);
      this.numView = itemView.findViewById(ViewIds.num);
      this.progressView = itemView.findViewById(ViewIds.progress);
      this.scoreView = itemView.findViewById(ViewIds.sentence_score);
    }
  }
}
