/*
 * List adapter for a chooser popup that lists the activities of an ActivityChooserModel. It can
 * hide the default activity, caps the rows at maxActivityCount and can append a footer row.
 * getCount and getItem apply the same offset for a hidden default, getItemViewType marks the
 * footer as type 1, and getView builds or reuses rows by that type. The setters call
 * notifyDataSetChanged only when a value really changes. A data model must be set before getCount,
 * getItem or getView run, because they read it without a null check.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ChooserAdapter extends BaseAdapter {

    /**
     * Owning chooser view: it supplies the context, the shown-state check, the observer registered
     * with the model, and the adapter whose old model is detached.
     */
    final ActivityChooserView chooserView;
	private ActivityChooserModel dataModel;
	private boolean showDefaultActivity;
    private boolean showFooter;
    private boolean highlightFirst;
    /**
     * Upper bound on activity rows, not counting the footer; the constructor starts it at 4.
     */
    private int maxActivityCount;
    
	private ChooserAdapter(
            ActivityChooserView chooserView) {
        super();
		this.maxActivityCount = 4;
    	this.showDefaultActivity = true;
    	
    	this.chooserView = chooserView;
    }
    
    // Measures every row without the item limit and returns the widest one
    public final int measureContentWidth() {
        int contentWidth;
        // The cap is raised to Integer.MAX_VALUE so that getCount covers every activity, and it is
        // restored before returning. For example, with 6 activities and a cap of 4, all 6 rows
        // (plus a shown footer) are measured.
        int oldMaxActivityCount = this.maxActivityCount;
        this.maxActivityCount = 0x7FFFFFFF;
        // Both specs use mode 0, which is UNSPECIFIED, so each row reports its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = this.getCount();
        View itemView = null;
        int i = 0;
        for(contentWidth = 0; i < count; ++i) {
            // The previous row is passed back as convertView, so one view is rebound and
            // remeasured for every position.
            itemView = this.getView(i, itemView, null);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            contentWidth = Math.max(contentWidth, itemView.getMeasuredWidth());
        }

        this.maxActivityCount = oldMaxActivityCount;
        return contentWidth;
    }

    public final void setMaxActivityCount(int maxActivityCount) {
        if(this.maxActivityCount != maxActivityCount) {
            this.maxActivityCount = maxActivityCount;
            this.notifyDataSetChanged();
        }
    }

    public final void setDataModel(ActivityChooserModel dataModel) {
        // The observer is detached from the model the chooser view's adapter holds, and only while
        // the view is shown; an IllegalStateException from unregistering is ignored.
        ActivityChooserModel oldModel = this.chooserView.adapter.dataModel;
        if(oldModel != null && this.chooserView.isShown()) {
            try {
            	oldModel.unregisterObserver(this.chooserView.observer);
            }
            catch(IllegalStateException e) {
            }
        }

        this.dataModel = dataModel;
        // The observer is attached to the new model only while the view is shown; a null model is
        // stored without being registered.
        if(dataModel != null && this.chooserView.isShown()) {
            this.dataModel.registerObserver(this.chooserView.observer);
        }

        this.notifyDataSetChanged();
    }

    public final void setShowFooter(boolean showFooter) {
        if(this.showFooter != showFooter) {
            this.showFooter = showFooter;
            this.notifyDataSetChanged();
        }
    }

    public final void setShowDefaultActivity(boolean showDefaultActivity, boolean highlightFirst) {
        // A change in either flag triggers a refresh, and both flags are written together.
        if(this.showDefaultActivity != showDefaultActivity || this.highlightFirst != highlightFirst) {
            this.showDefaultActivity = showDefaultActivity;
            this.highlightFirst = highlightFirst;
            this.notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity() {
        return this.dataModel.getDefaultActivity();
    }

    public final int getActivityCount() {
        return this.dataModel.getActivityCount();
    }

    public final int getMaxActivityCount() {
        return this.maxActivityCount;
    }
    
    public final ActivityChooserModel getDataModel() {
        return this.dataModel;
    }
    
    public final boolean isShowDefaultActivity() {
        return this.showDefaultActivity;
    }

    public final int getCount() {
        // Example: 5 activities with a default present but hidden gives 4; the cap of 4 keeps 4; a
        // shown footer adds 1, for 5 rows.
        int activityCount = this.dataModel.getActivityCount();
        if(!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
            --activityCount;
        }

        int count = Math.min(activityCount, this.maxActivityCount);
        if(this.showFooter) {
            ++count;
        }

        return count;
    }

    public final Object getItem(int position) {
        Object item;
        switch(this.getItemViewType(position)) {
            case 0: {
                int index = position;
                // With a present default hidden, every position maps one index further into the
                // model, matching the decrement in getCount.
                if(!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
                    index = position + 1;
                }

                item = this.dataModel.getActivity(index);
                break;
            }
            case 1: {
                item = null;
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }

        return item;
    }

    public final long getItemId(int position) {
        return ((long)position);
    }

    public final int getItemViewType(int position) {
        // Only the last position is the footer, and only when showFooter is set; every other
        // position is type 0, so getItem returns null just for the footer.
        int viewType = this.showFooter && position == this.getCount() - 1 ? 1 : 0;
        return ((int)viewType);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch(this.getItemViewType(position)) {
            case 0: {
                // A recycled view is reused only when its id marks it as an activity row;
                // otherwise a new row is inflated without being attached to parent.
                if(convertView != null && convertView.getId() == R.id.abs__list_item) {
                    view = convertView;
                }
                else {
                    view = LayoutInflater.from(this.chooserView.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                }

                PackageManager packageManager = this.chooserView.context.getPackageManager();
                ImageView iconView = (ImageView)view.findViewById(R.id.abs__icon);
                ResolveInfo activity = (ResolveInfo)this.getItem(position);
                iconView.setImageDrawable(activity.loadIcon(packageManager));
                ((TextView)view.findViewById(R.id.abs__title)).setText(activity.loadLabel(packageManager));

                // Where the activated state is supported, only row 0 is activated, and only when
                // the default is shown and highlightFirst is set. Other rows are reset explicitly
                // because views are recycled.
                if(ActivityChooserView.SUPPORTS_ACTIVATED) {
                    if(this.showDefaultActivity && position == 0 && this.highlightFirst) {
                        view.setActivated(true);
                    }
                    else {
                        view.setActivated(false);
                    }
                }
                break;
            }
            case 1: {
                // The footer carries id 1 so recycling can tell it apart from activity rows. Its
                // title is set only on inflation, because a reused footer already has it.
                if(convertView != null && convertView.getId() == 1) {
                    view = convertView;
                }
                else {
                    view = LayoutInflater.from(this.chooserView.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                    view.setId(1);
                    ((TextView)view.findViewById(R.id.abs__title)).setText(this.chooserView.context.getString(R.string.activity_chooser_view_see_all));
                }

                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }

        return view;
    }

    public final int getViewTypeCount() {
        return 3;
    }
}
