/*
 * Shows saved translation records in a RecyclerView whose rows alternate in role: even positions
 * are plain, tappable rows, and odd positions can slide open a child panel of action buttons. At
 * most one odd row is tracked as expanded: `mPrevExpandedPos` holds its position, and
 * `mChildView`/`mArrowView` hold its panel and arrow so a later tap can close it. Binding, taps
 * and the helper animations all read and write that shared state. Every user action goes out
 * through `iSelection`, with an integer code naming the option.
 */
package com.zenratia.speak.translate.Adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratia.speak.translate.R;
import com.zenratia.speak.translate.model.Record;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.LocationDataItemHolder> {

    /**
     * Backing list, owned by the adapter; `addData` and `reset` change its contents in place and
     * never swap the reference.
     */
    public ArrayList<Record> mDataList;
    public iSelection mISelection;
    /**
     * Arrow and panel of the row last expanded, kept so `collapsePrevious` can animate that row
     * shut while a different row is tapped.
     */
    public ImageView mArrowView;
    public LinearLayout mChildView;
    /**
     * Position of the open row, or -1 when none is open; binding reopens the row at this position.
     */
    public int mPrevExpandedPos = -1;
    private Context mContext;

    public DataAdapter(Context context, iSelection listener) {
        this.mContext = context;

        mDataList = new ArrayList<>();

        mISelection = listener;
    }

    /**
     * Closes a panel: the arrow turns back from 180 to 0 degrees about its centre, and `fillAfter`
     * keeps that final angle after the 300 ms run.
     */
    public void animateCollapse(final LinearLayout mLinearLayout, final ImageView mImageView) {
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mImageView.startAnimation(rotateAnimation);

        // Shrinks the panel from its current pixel height to 0 over the same 300 ms, so arrow and
        // panel finish together.
        ValueAnimator mAnimator = slideAnimator(mLinearLayout, mLinearLayout.getHeight(), 0);
        mAnimator.setDuration(300);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding the panel once it reaches height 0 takes it out of layout;
                // `animateExpand` relies on this, since it is the step that makes the panel
                // visible again.
                mLinearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Opens a panel, the mirror of `animateCollapse`: arrow turns from 0 to 180 degrees and the
     * panel height grows from 0.
     */
    public void animateExpand(final LinearLayout mLinearLayout, final ImageView mImageView) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mImageView.startAnimation(rotateAnimation);

        // The panel must be visible and measured before animating, because `getMeasuredHeight` is
        // the target height.
        mLinearLayout.setVisibility(View.VISIBLE);
        // UNSPECIFIED specs let the panel report its natural size, ignoring the fixed height of 0
        // left in its layout params by an earlier collapse.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLinearLayout.measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimator(mLinearLayout, 0, mLinearLayout.getMeasuredHeight());
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    /**
     * Builds, but does not start, an animator that writes each animated int straight into the
     * view's layout-param height; for example start 0, end 240 takes the view from 0 px to 240 px,
     * ending fixed at 240.
     */
    private ValueAnimator slideAnimator(final View v, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                // Setting the params again is what triggers a relayout, so each frame's new height
                // is drawn.
                v.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    /**
     * Replaces all rows, and records which row should come back expanded before
     * `notifyDataSetChanged` triggers the rebind that reopens it.
     */
    public void addData(ArrayList<Record> mData, int previousExpandedPos) {
        mDataList.clear();

        mPrevExpandedPos = previousExpandedPos;

        mDataList.addAll(mData);
        this.notifyDataSetChanged();
    }

    /**
     * Closes the stored expanded row only when one is recorded and it is not the row being tapped;
     * the null check covers the case where no panel views have been stored yet.
     */
    public void collapsePrevious(final int mParentPosition) {
        if (mPrevExpandedPos != -1 && mParentPosition != mPrevExpandedPos) {
            if (mChildView != null && mArrowView != null) {
                animateCollapse(mChildView, mArrowView);
                mISelection.onCollapsed();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(final LocationDataItemHolder holder, final int position) {
        String title = mDataList.get(position).getSentence();
        String language = mDataList.get(position).getLanguageModel().getLanguage();
        String flag = mDataList.get(position).getLanguageModel().getFlag();

        // Looks up a drawable whose resource name is the record's flag string; `getIdentifier`
        // returns 0 when none matches, in which case the image is left unchanged.
        int resId = mContext.getResources().getIdentifier("drawable/" + flag, null, mContext.getPackageName());

        if (resId > 0) {
            holder.mFlag_imgv.setImageResource(resId);
        }

        holder.mTitle_tv.setText(title);
        holder.mLanguage_tv.setText(language);

        // Even rows hide the arrow and use the bg_color background, while odd rows show the arrow
        // on white; the click handler below uses the same parity to decide between a tap event and
        // a toggle.
        if (position % 2 == 0) {
            holder.mArrow_imgv.setVisibility(View.INVISIBLE);

            holder.mTitle_tv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.mLanguage_tv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.mParent_rl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_color));
        } else {
            holder.mArrow_imgv.setVisibility(View.VISIBLE);

            holder.mTitle_tv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.mLanguage_tv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.mParent_rl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        // Rebinding the recorded row re-stores its views and replays the expand animation. If it
        // is the last row, the listener is told so.
        if (mPrevExpandedPos != -1 && mPrevExpandedPos == position) {
            mChildView = holder.mChild_ll;
            mArrowView = holder.mArrow_imgv;

            animateExpand(holder.mChild_ll, holder.mArrow_imgv);

            if (mPrevExpandedPos == (mDataList.size() - 1)) {
                mISelection.onLastItemSelected(mPrevExpandedPos);
            }
        } else {
            // Every other row is forced closed because a recycled holder may still carry an open
            // panel, and its arrow's kept rotation, from an earlier row.
            holder.mChild_ll.setVisibility(View.GONE);
            holder.mArrow_imgv.clearAnimation();
            holder.mArrow_imgv.setImageResource(R.drawable.ic_black_24dp);
        }

        // `position` is captured when the row is bound, so every listener below reports that bound
        // index and the record at it at click time.
        holder.mParent_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position % 2 == 0) {
                    // Even rows do not expand; a tap is reported as option code 5.
                    mISelection.onChildOptionClicked(5, position, mDataList.get(position));
                } else {
                    // Odd rows toggle. An open panel closes and clears the recorded position;
                    // otherwise the previous row is closed first.
                    if (holder.mChild_ll.getVisibility() == View.VISIBLE) {
                        animateCollapse(holder.mChild_ll, holder.mArrow_imgv);
                        mISelection.onCollapsed();
                        mPrevExpandedPos = -1;
                    } else {
                        // This must run before `mChildView` and `mArrowView` are overwritten
                        // below, because it closes the views stored for the earlier row.
                        collapsePrevious(position);
                        mPrevExpandedPos = position;
                        mChildView = holder.mChild_ll;
                        mArrowView = holder.mArrow_imgv;
                        animateExpand(holder.mChild_ll, holder.mArrow_imgv);
                    }

                    if (position == mDataList.size() - 1) {
                        mISelection.onLastItemSelected(position);
                    }
                }
            }
        });

        holder.mSpeaker_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option codes sent to the listener: 1 speaker, 2 delete, 3 copy, 4 share.
                mISelection.onChildOptionClicked(1, position, mDataList.get(position));
            }
        });

        holder.mDelete_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mISelection.onChildOptionClicked(2, position, mDataList.get(position));
            }
        });

        holder.mCopy_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mISelection.onChildOptionClicked(3, position, mDataList.get(position));
            }
        });

        holder.mShare_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mISelection.onChildOptionClicked(4, position, mDataList.get(position));
            }
        });
    }

    @Override
    public LocationDataItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list without attaching, so the row root's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.translation_row_data, parent, false);
        return new LocationDataItemHolder(view);
    }

    /**
     * Empties the list but leaves `mPrevExpandedPos` and the stored views as they are.
     */
    public void reset() {
        mDataList.clear();
        this.notifyDataSetChanged();
    }

    public void setSelectionInterface(iSelection listener) {
        mISelection = listener;
    }

    /**
     * Callbacks from the adapter; `onChildOptionClicked` receives one of the integer codes 1 to 5
     * together with the row position and its record.
     */
    public interface iSelection {
        void onSelected(int parentPosition, Record record);

        void onChildOptionClicked(int optionName, int parentPosition, Record record);

        void onExpand();

        void onCollapsed();

        void onLastItemSelected(int parentPosition);
    }

    public static class LocationDataItemHolder extends RecyclerView.ViewHolder {
        public TextView mTitle_tv, mLanguage_tv;
        public ImageButton mSpeaker_imgbtn, mCopy_imgbtn, mShare_imgbtn, mDelete_imgbtn;
        public RelativeLayout mParent_rl;
        public ImageView mFlag_imgv, mArrow_imgv;
        public LinearLayout mChild_ll;
        private ImageView mTopArrow_imgv;
        private RelativeLayout mHeader_rl;

        public LocationDataItemHolder(View inflate) {
            super(inflate);

            mTitle_tv = inflate.findViewById(R.id.tv_title);
            mLanguage_tv = inflate.findViewById(R.id.tv_language);
            mFlag_imgv = inflate.findViewById(R.id.imgv_flag);
            mArrow_imgv = inflate.findViewById(R.id.imgv_arrow);
            mSpeaker_imgbtn = inflate.findViewById(R.id.imgbtn_speaker);
            mCopy_imgbtn = inflate.findViewById(R.id.imgbtn_copy);
            mShare_imgbtn = inflate.findViewById(R.id.imgbtn_share);
            mDelete_imgbtn = inflate.findViewById(R.id.imgbtn_delete);
            mHeader_rl = inflate.findViewById(R.id.rl_header);
            mChild_ll = inflate.findViewById(R.id.ll_child);
            mParent_rl = inflate.findViewById(R.id.rl_parent);
        }
    }

}
