/*
 * Backs a ListView of languages with a filter that narrows the list by name prefix. `getView`
 * reuses recycled row views through a tag-held `ViewHolder`, sets the flag and name, and checks
 * the row whose id matches the selected id. `item` is the list being shown; the first filter pass
 * copies it into `originalItem`, so later filters and an empty query work from that full copy.
 * `publishResults` then swaps `item` for the filtered list and redraws.
 */
package com.zenratia.speak.translate.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratia.speak.translate.R;
import com.zenratia.speak.translate.model.LanguageModel;

import java.util.ArrayList;
import java.util.Locale;

public class SearchListAdapter extends BaseAdapter {


    private int mSelectedLanguageId = -1;

    /**
     * The rows currently displayed; the filter replaces this reference with its result list.
     */
    public ArrayList<LanguageModel> item;
    /**
     * Full unfiltered list, filled from `item` on the first filter pass, or on any pass that finds
     * it empty.
     */
    public ArrayList<LanguageModel> originalItem;
    public SelectedItemListener selectedItemListener;
    private Context mContext;

    public SearchListAdapter() {

    }


    public SearchListAdapter(Context context, final ArrayList<LanguageModel> item, SelectedItemListener selectedItemListener) {
        this.mContext = context;
        this.item = item;
        this.selectedItemListener = selectedItemListener;
    }


    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return item == null ? 0 : item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;

        int language_id = item.get(position).getId();
        String language = item.get(position).getLanguage();
        String flag = item.get(position).getFlag();


        LayoutInflater vi = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated only when no recycled one is passed in; its looked-up
        // children are stored in the tag so reuse skips `findViewById`.
        if (view == null) {
            view = vi.inflate(R.layout.language_row_data, null);
            holder = new ViewHolder();

            holder.languageText = view.findViewById(R.id.tv_language);
            holder.flagImage = view.findViewById(R.id.imgv_flag);
            holder.checkedImage = view.findViewById(R.id.imgv_checked);
            holder.parentLayout = view.findViewById(R.id.rl_parent);

            view.setTag(holder);


        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With no drawable matching the flag name, `getIdentifier` returns 0 and a reused row
        // keeps its earlier image.
        int resId = mContext.getResources().getIdentifier("drawable/" + flag, null, mContext.getPackageName());

        if (resId > 0) {
            holder.flagImage.setImageResource(resId);
        }

        holder.languageText.setText(language);
        if (mSelectedLanguageId == language_id) {
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImage.setVisibility(View.INVISIBLE);
        }

        // The listener is set again on each call, so a reused view reports its current position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (item != null) {
                    selectedItemListener.selectedItem(position, item.get(position));
                }


            }
        });

        return view;
    }

    /**
     * Redraws all rows so the checkmark moves to the row with the new id.
     */
    public void setSelectedLanguageId(int selectedLanguageId) {
        mSelectedLanguageId = selectedLanguageId;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView languageText;
        ImageView flagImage, checkedImage;
        RelativeLayout parentLayout;
    }


    public interface SelectedItemListener {
        void selectedItem(int position, LanguageModel languageModel);
    }


    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                // Takes whichever list `performFiltering` produced; because an empty query yields
                // `originalItem` itself, the adapter then shows that full list.
                item = (ArrayList<LanguageModel>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<LanguageModel> interestedItems = new ArrayList<LanguageModel>();

                // With no list to filter, an empty result is returned.
                if (item == null)
                    return results;

                if (originalItem == null || originalItem.size() == 0)
                    originalItem = new ArrayList<>(item);

                // We implement here the filter logic

                if (constraint == null || constraint.length() == 0) {
                    // No filter implemented we return all the list
                    results.values = originalItem;
                    results.count = originalItem.size();
                } else {
                    // We perform filtering operation
                    String prefix = constraint.toString().toLowerCase(Locale.ENGLISH);

                    for (int i = 0; i < originalItem.size(); i++) {

                        // Case-insensitive prefix match on the language name: the query "En"
                        // becomes "en", matching "English" but not "Bengali".
                        if (originalItem.get(i).getLanguage().toLowerCase(Locale.US)
                                .startsWith(prefix)) {
                            interestedItems.add(originalItem.get(i));
                        }
                    }

                    results.values = interestedItems;
                    results.count = interestedItems.size();
                }

                return results;
            }
        };
    }

}
