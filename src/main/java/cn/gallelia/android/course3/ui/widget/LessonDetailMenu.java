/*
 * A menu icon that opens a popup list of numbered section titles and reports the tapped one. On
 * the first click, onClick computes the popup position from the icon and the measured list, then
 * shows the popup, dims the host window to half and turns the icon 45 degrees. Dismissing the
 * popup restores full opacity and rotates the icon back. setData builds an adapter that numbers
 * titles from 1 and highlights the one whose content equals mCurrentBlockTitle. Tapping a row
 * passes it to the listener, makes it current and dismisses the popup. The view's context must be
 * an Activity because backgroundAlpha casts it.
 */
package cn.gallelia.android.course3.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.course3.R;
import cn.gallelia.android.course3.databinding.ItemLessonDetailMenuBinding;
import cn.gallelia.android.course3.model.bean.ArticleComponent;
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll;
import cn.gallelia.framework.model.NodeValue;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LessonDetailMenu extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for inflation and dp conversion, and for the Activity cast in backgroundAlpha.
     */
    private Context mContext;
    private PopupWindow mPopupWindow;
    /**
     * Screen position computed on the first open and reused on every later click, even if the
     * list's size changes.
     */
    private int[] mPopWindowPos;
    private View mPopContentView;
    private RecyclerView mRecyclerView;
    private MenuItemClickListener mItemClickListener;
    private ImageView mMenu;
    /**
     * Holds the latest icon animation; onClick ignores taps while it runs, so open and close
     * animations do not overlap.
     */
    private ObjectAnimator mMenuAnimator;
    /**
     * Compared with each row's content by equals to decide which rows are highlighted.
     */
    private String mCurrentBlockTitle;

    public LessonDetailMenu(Context context) {
        this(context, null);
    }

    public LessonDetailMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LessonDetailMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Right-aligns the popup with the screen edge and places it below the anchor, or above it when
     * the space below is smaller than the content. Example: screen height 2000, anchor top 1800,
     * anchor height 100, content height 300 gives 100 < 300, so y = 1500; with anchor top 1000, y
     * would be 1100.
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = PhoneUtils.getWindowHight(anchorView.getContext());
        final int screenWidth = PhoneUtils.getWindowWidth(anchorView.getContext());
        // Zero specs are UNSPECIFIED in both directions, so the content reports its natural size
        // rather than a size bounded by the screen.
        contentView.measure(0, 0);
        // 计算contentView的高宽
        final int contentHeight = contentView.getMeasuredHeight();
        final int contentWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < contentHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - contentWidth;
            windowPos[1] = anchorLoc[1] - contentHeight;
        } else {
            windowPos[0] = screenWidth - contentWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }


    /**
     * Builds the popup once, before any data is set, so that setData can attach an adapter to
     * mRecyclerView.
     */
    private void iniPopupWindow() {
        // 加载PopupWindow的布局文件
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopContentView = inflater.inflate(R.layout.layout_lesson_detail_menu_list, null);
        mRecyclerView = mPopContentView.findViewById(R.id.menu_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithoutScroll(mContext, RecyclerView.VERTICAL, false));
        int margin = PhoneUtils.dip2px(mContext, 12f);
        LessonMenuItemDecoration itemDecoration = new LessonMenuItemDecoration(mContext, RecyclerView.VERTICAL)
                .setPadding(0, margin, 0, margin);
        mRecyclerView.addItemDecoration(itemDecoration);
        //如果setHasFixedSize为true就不会重复去测量。
        mRecyclerView.setHasFixedSize(true);
        mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touch enabled, so a tap outside the popup dismisses it and the
        // dismiss listener runs.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // 设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal path, including a row tap, restores the window and the icon
                // through this call.
                backgroundAlpha(1f);
            }
        });
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflates into this layout itself; the menu icon must exist in the layout for the click
        // wiring that follows.
        inflate(context, R.layout.layout_lesson_detail_menu, this);
        mMenu = findViewById(R.id.menu);
        mMenu.setOnClickListener(this);
        iniPopupWindow();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The cast throws ClassCastException if the context is not an Activity. The value applies
        // to the whole host window's opacity.
        Activity mContext = (Activity) this.mContext;
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mContext.getWindow().setAttributes(lp);
        // Only exactly 1f counts as closing: the icon turns from 45 back to 0 and switches to its
        // closed image when the animation ends. Any other value switches to the open image at once
        // and turns from 0 to 45.
        if (bgAlpha == 1f) {
            mMenuAnimator = ObjectAnimator.ofFloat(mMenu, "rotation", 45, 0f);
            mMenuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mMenu.setImageResource(R.mipmap.ic_lesson_menu);
                }
            });
            mMenuAnimator.start();
        } else {
            mMenu.setImageResource(R.mipmap.ic_lesson_menu_open);
            mMenuAnimator = ObjectAnimator.ofFloat(mMenu, "rotation", 0f, 45f);
            mMenuAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.menu) {
            // A tap during the icon animation is dropped entirely, so it neither shows the popup
            // nor changes the dimming.
            if (mMenuAnimator != null && mMenuAnimator.isRunning()) {
                return;
            }
            if (mPopWindowPos == null) {
                mPopWindowPos = calculatePopWindowPos(mMenu, mPopContentView);
            }
            if (!mPopupWindow.isShowing()) {
                // Lifts the popup 10 dp above the computed y, so it overlaps the anchor slightly.
                int pop_y = mPopWindowPos[1] - PhoneUtils.dip2px(mContext, 10f);
                mPopupWindow.showAtLocation(LessonDetailMenu.this, Gravity.TOP | Gravity.START,
                        mPopWindowPos[0], pop_y);
            }
            // Rebinding refreshes the highlight when setCurrentTitle changed the current title
            // while the popup was closed.
            if (!TextUtils.isEmpty(mCurrentBlockTitle)){
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            // Dims the window to half opacity while the popup is open.
            backgroundAlpha(0.5f);
        }
    }

    /**
     * Only stores the title; the highlight changes on the next opening of the menu.
     */
    public void setCurrentTitle(String currentBlockTitle) {
        this.mCurrentBlockTitle = currentBlockTitle;
    }

    public LessonDetailMenu setData(List<ArticleComponent.NodeTitle> data) {
        // A null or empty list keeps the previous adapter and current title unchanged.
        if (data == null || data.size() == 0) return this;
        // The first title starts out highlighted; the adapter gets its own list of the items.
        mCurrentBlockTitle = data.get(0).getContent();
        MenuAdapter adapter = new MenuAdapter(new ArrayList<>(data));
        mRecyclerView.setAdapter(adapter);
        return this;
    }

    public LessonDetailMenu setItemClickListener(MenuItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        return this;
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ItemViewHolder> {

        /**
         * Each entry pairs a 1-based display number with its title, so the number does not depend
         * on the row's bind position.
         */
        private List<Pair<Integer, ArticleComponent.NodeTitle>> items = new ArrayList<>();

        private MenuAdapter(List<ArticleComponent.NodeTitle> data) {
            if (!CollectionUtil.collectionIsEmpty(data)) {
                for (int i = 0; i < data.size(); i++) {
                    items.add(Pair.create(i + 1, data.get(i)));
                }
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the root layout parameters from the item layout are not
            // applied to the row.
            View view = inflate(viewGroup.getContext(), R.layout.item_lesson_detail_menu, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
            Pair<Integer, ArticleComponent.NodeTitle> pair = items.get(i);
            itemViewHolder.binding.setIsPreview(false);

            ArticleComponent.NodeTitle itemData = pair.second;
            String text = itemData.getContent();
            itemViewHolder.binding.tvTitle.setText(text);
            // Numbers are zero-padded to two digits: 3 shows as "03" and 12 as "12"; 100 would
            // show as "100".
            String index = String.format(Locale.CHINA, "%02d", pair.first);
            itemViewHolder.binding.tvIndex.setText(index);
            // Matching is by content, so two rows with the same text are both highlighted.
            itemViewHolder.setTitleHighlighted(itemData.getContent().equals(mCurrentBlockTitle));
            itemViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the current title changes; dismiss then fires
                    // backgroundAlpha(1f) through the dismiss listener.
                    mItemClickListener.onMenuItemClick(pair.second);
                    mCurrentBlockTitle = pair.second.getContent();
                    mPopupWindow.dismiss();
                }
            });
            // Runs the pending data-binding updates now instead of on the next frame, so the row
            // is complete before it is drawn.
            itemViewHolder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ItemLessonDetailMenuBinding binding;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.binding = ItemLessonDetailMenuBinding.bind(itemView);
            }

            void setTitleHighlighted(boolean isHighlighted) {
                // Current row in yellow, every other row in gray; both the number and the title
                // get the color.
                if (isHighlighted) {
                    int yellow = Color.parseColor("#FFCD00");
                    binding.tvIndex.setTextColor(yellow);
                    binding.tvTitle.setTextColor(yellow);
                } else {
                    int gray = Color.parseColor("#5D5D5D");
                    binding.tvIndex.setTextColor(gray);
                    binding.tvTitle.setTextColor(gray);
                }
            }

        }
    }

    public interface MenuItemClickListener {
        /**
         * Receives the tapped NodeTitle typed as its NodeValue supertype.
         */
        void onMenuItemClick(NodeValue item);
    }
}
