/*
 * Lists languages in a RecyclerView, each row showing a flag resolved by resource name and a
 * checkmark on the row whose id equals the stored selected id. `addData` replaces the rows and the
 * selection together, while `setSelectedLanguageId` changes only the selection. A tap reports the
 * row's position and model through `iSelection`.
 */
package com.zenratia.speak.translate.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratia.speak.translate.R;
import com.zenratia.speak.translate.model.LanguageModel;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LocationDataItemHolder> {

    public ArrayList<LanguageModel> mDataList;
    public iSelection mISelection;

    private Context mContext;
    /**
     * Id of the language to check, compared with `LanguageModel.getId()`; -1 marks no row, unless
     * some language also has id -1.
     */
    private int mSelectedLanguageId = -1;

    public LanguageAdapter(Context context, iSelection listener) {
        this.mContext = context;

        mDataList = new ArrayList<>();

        mISelection = listener;
    }

    /**
     * Sets the selection before notifying, so the single rebind draws both the new rows and the
     * new checkmark.
     */
    public void addData(ArrayList<LanguageModel> mData, int selectedLanguageId) {
        mDataList.clear();

        mSelectedLanguageId = selectedLanguageId;

        mDataList.addAll(mData);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(final LocationDataItemHolder holder, final int position) {
        int language_id = mDataList.get(position).getId();
        String language = mDataList.get(position).getLanguage();
        String flag = mDataList.get(position).getFlag();
        Log.d("FLAG_IMAGE",flag);


        // A flag name with no matching drawable gives 0, so the image keeps what the view already
        // shows.
        int resId = mContext.getResources().getIdentifier("drawable/" + flag, null, mContext.getPackageName());

        if (resId > 0) {
            holder.mFlag_imgv.setImageResource(resId);
        }

        holder.mLanguage_tv.setText(language);

        // Each bind sets the checkmark either visible or invisible, so a recycled row never keeps
        // a stale checkmark; INVISIBLE keeps its space and the row layout does not shift.
        if (mSelectedLanguageId == language_id) {
            holder.mChecked_imgv.setVisibility(View.VISIBLE);
        } else {
            holder.mChecked_imgv.setVisibility(View.INVISIBLE);
        }

        holder.mParent_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time along with the model currently stored
                // at that index.
                mISelection.onSelected(position, mDataList.get(position));
            }
        });
    }

    @Override
    public LocationDataItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_row_data, null);
        return new LocationDataItemHolder(view);
    }

    public void reset() {
        mDataList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Rebinds every row, because any of them may need its checkmark turned on or off.
     */
    public void setSelectedLanguageId(int selectedLanguageId) {
        mSelectedLanguageId = selectedLanguageId;
        this.notifyDataSetChanged();
    }

    public void setSelectionInterface(iSelection listener) {
        mISelection = listener;
    }

    public interface iSelection {
        void onSelected(int position, LanguageModel language);
    }

    public static class LocationDataItemHolder extends RecyclerView.ViewHolder {
        public TextView mLanguage_tv;
        public RelativeLayout mParent_rl;
        public ImageView mFlag_imgv, mChecked_imgv;

        public LocationDataItemHolder(View inflate) {
            super(inflate);

            mLanguage_tv = inflate.findViewById(R.id.tv_language);
            mFlag_imgv = inflate.findViewById(R.id.imgv_flag);
            mChecked_imgv = inflate.findViewById(R.id.imgv_checked);
            mParent_rl = inflate.findViewById(R.id.rl_parent);
        }
    }

}
