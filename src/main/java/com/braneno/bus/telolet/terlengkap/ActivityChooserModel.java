package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Data model of the activities that can handle an {@link Intent}, together with
 * a history of chosen activities that is read from and written to an XML file
 * on a background thread.
 */
class ActivityChooserModel extends DataSetObservable {

    /**
     * Default weight for a record.
     */
    private static final float DEFAULT_HISTORICAL_RECORD_WEIGHT = 1.0f;

    /**
     * The extension of the history file.
     */
    private static final String HISTORY_FILE_EXTENSION = ".xml";

    static final String TAG = ActivityChooserModel.class.getSimpleName();

    /**
     * Lock to guard the model registry.
     */
    private static final Object REGISTRY_LOCK = new Object();

    /**
     * This the registry for data models. Mapping from history file name to model.
     */
    private static final Map DATA_MODEL_REGISTRY = new HashMap();

    /**
     * Lock for synchronizing on this instance.
     */
    final Object instanceLock = new Object();

    /**
     * List of activities that can handle the current intent.
     */
    private final List activities = new ArrayList();

    /**
     * List with historical records.
     */
    final List historicalRecords = new ArrayList();

    /**
     * Context for accessing resources.
     */
    final Context context;

    /**
     * The name of the file with persisted history.
     */
    final String historyFileName;

    /**
     * Single thread executor for reading and writing the history.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The intent used for choosing an activity.
     */
    private Intent historyIntent;

    /**
     * Listener asked before an activity is chosen.
     */
    private Enabled policy;

    /**
     * The sorter for sorting intent to activity mapping.
     */
    private ListPairCallback activitySorter = new WeightedSorter(this, (byte) 0);

    /**
     * The maximal length of the included history.
     */
    private int historyMaxSize = 50;

    /**
     * Flag whether the history may be read from disk.
     */
    private boolean historyLoadPending = true;

    /**
     * Flag whether reading the history has been started.
     */
    private boolean historyLoaded = false;

    /**
     * Flag whether the history has unsaved changes.
     */
    boolean historyChanged = true;

    /**
     * Handler
     */
    final Handler handler = new Handler();

    /**
     * Creates a new instance of this class.
     *
     * @param c
     *        Context for accessing resources.
     * @param history
     *        The name of the historical data file.
     */
    private ActivityChooserModel(Context c, String history) {
        context = c.getApplicationContext();
        if (!TextUtils.isEmpty(history) && !history.endsWith(HISTORY_FILE_EXTENSION)) {
            historyFileName = history + HISTORY_FILE_EXTENSION;
        } else {
            historyFileName = history;
        }
    }

    /**
     * Returns the instance for a given history file name.
     *
     * @param context
     *        The context.
     * @param history
     *        The historical data file name.
     * @return The instance.
     */
    public static ActivityChooserModel getInstance(Context context, String history) {
        synchronized (REGISTRY_LOCK) {
            ActivityChooserModel dataModel = (ActivityChooserModel) DATA_MODEL_REGISTRY.get(history);
            if (dataModel == null) {
                dataModel = new ActivityChooserModel(context, history);
                DATA_MODEL_REGISTRY.put(history, dataModel);
            }
            synchronized (dataModel.instanceLock) {
                if (dataModel.historyLoadPending && dataModel.historyChanged) {
                    dataModel.historyLoadPending = false;
                    dataModel.historyLoaded = true;
                    if (!TextUtils.isEmpty(dataModel.historyFileName)) {
                        EXECUTOR.execute(new ControllerHolder(dataModel, (byte) 0));
                    }
                }
            }
            return dataModel;
        }
    }

    /**
     * Adds a historical record.
     *
     * @param record
     *        The historical record to add.
     * @return True if the record was added.
     */
    private boolean addHistoricalRecord(ActivityTimeWeight record) {
        synchronized (instanceLock) {
            final boolean added = historicalRecords.add(record);
            if (added) {
                historyChanged = true;
                trimHistory();
                synchronized (instanceLock) {
                    if (!historyLoaded) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if ((historyChanged)) {
                        historyChanged = false;
                        historyLoadPending = true;
                        if (!TextUtils.isEmpty(historyFileName)) {
                            EXECUTOR.execute(new PersistHistoryTask(this, (byte) 0));
                        }
                    }
                }
                sortActivities();
            }
            return added;
        }
    }

    /**
     * Sorts the activities by the historical records and notifies observers.
     */
    final void sortActivities() {
        synchronized (instanceLock) {
            if (activitySorter != null && !activities.isEmpty()) {
                final List activities = this.activities;
                final List historicalRecords = this.historicalRecords;
                activitySorter.onListsChanged(activities, Collections.unmodifiableList(historicalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Prunes older excessive records to guarantee {@link #historyMaxSize}.
     */
    final void trimHistory() {
        final List recordsToPrune = this.historicalRecords;
        final int pruneCount = recordsToPrune.size() - historyMaxSize;
        if (pruneCount <= 0) {
            return;
        }
        historyChanged = true;
        for (int i = 0; i < pruneCount; i++) {
            recordsToPrune.remove(0);
        }
    }

    /**
     * Returns the number of activities that can handle the current intent.
     *
     * @return The activity count.
     *
     * @see #setIntent(Intent)
     */
    public final int getActivityCount() {
        synchronized (instanceLock) {
            return activities.size();
        }
    }

    /**
     * Returns the index of an activity.
     *
     * @param activity
     *        The activity to look for.
     * @return The activity index, or -1 if not found.
     *
     * @see #setIntent(Intent)
     */
    public final int getActivityIndex(ResolveInfo activity) {
        final List activities = this.activities;
        final int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            WeightedResolveInfo currentActivity = (WeightedResolveInfo) activities.get(i);
            if (currentActivity.resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the {@link ResolveInfo} of the activity at a given index.
     *
     * @param index
     *        The activity index for which to get the resolve info.
     * @return The activity {@link ResolveInfo}.
     *
     * @see #setIntent(Intent)
     */
    public final ResolveInfo getActivity(int index) {
        synchronized (instanceLock) {
            return ((WeightedResolveInfo) activities.get(index)).resolveInfo;
        }
    }

    /**
     * Sets the intent and loads the activities that can handle it.
     *
     * @param intent
     *        The intent.
     *
     * @see #getActivityCount()
     * @see #getActivity(int)
     * @see #getActivityIndex(ResolveInfo)
     */
    public final void setIntent(Intent intent) {
        synchronized (instanceLock) {
            if (historyIntent == intent) {
                return;
            }
            historyIntent = intent;
            activities.clear();
            if (historyIntent != null) {
                List resolveInfos = context.getPackageManager().queryIntentActivities(historyIntent, 0);
                final int resolveInfoCount = resolveInfos.size();
                for (int i = 0; i < resolveInfoCount; i++) {
                    ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
                    activities.add(new WeightedResolveInfo(this, resolveInfo));
                }
                sortActivities();
            } else {
                notifyChanged();
            }
        }
    }

    public final void setOnChooseActivityListener(Enabled listener) {
        policy = listener;
    }

    /**
     * Chooses an activity to handle the current intent and adds a historical
     * record for it, unless the listener handles the choice.
     *
     * @param index
     *        The index of the activity to choose.
     * @return The selected activity {@link Intent}, or null if the listener handled it.
     *
     * @see #setIntent(Intent)
     */
    public final Intent chooseActivity(int index) {
        final WeightedResolveInfo wri = (WeightedResolveInfo) activities.get(index);
        final ComponentName chosenCompName = new ComponentName(wri.resolveInfo.activityInfo.packageName, wri.resolveInfo.activityInfo.name);
        Intent choiceIntent = new Intent(historyIntent);
        choiceIntent.setComponent(chosenCompName);

        if (policy != null) {
            final Intent choiceIntentCopy = new Intent(choiceIntent);
            final boolean handled = policy.chooseActivity();
            if (handled) {
                return null;
            }
        }
        ActivityTimeWeight historicalRecord = new ActivityTimeWeight(chosenCompName, System.currentTimeMillis(), 1.0f);
        addHistoricalRecord(historicalRecord);
        return choiceIntent;
    }

    /**
     * Returns the default activity, the first one of the sorted list.
     *
     * @return The default activity <code>ResolveInfo</code> or
     *         <code>null</code> if not exists.
     *
     * @see #setIntent(Intent)
     */
    public final ResolveInfo getDefaultActivity() {
        synchronized (instanceLock) {
            if (!activities.isEmpty()) {
                return ((WeightedResolveInfo) activities.get(0)).resolveInfo;
            }
        }
        return null;
    }

    /**
     * Makes the activity at the given index the default one by adding a
     * historical record with enough weight.
     *
     * @param index
     *        The index to use.
     *
     * @see #setIntent(Intent)
     */
    public final void setDefaultActivity(int index) {
        final WeightedResolveInfo newDefaultActivity = (WeightedResolveInfo) activities.get(index);
        final WeightedResolveInfo oldDefaultActivity = (WeightedResolveInfo) activities.get(0);
        final float weight;
        if (oldDefaultActivity != null) {
            // Add a record with weight enough to boost the chosen at the top.
            weight = oldDefaultActivity.weight - newDefaultActivity.weight + 5;
        } else {
            weight = DEFAULT_HISTORICAL_RECORD_WEIGHT;
        }
        final ComponentName defaultName = new ComponentName(newDefaultActivity.resolveInfo.activityInfo.packageName, newDefaultActivity.resolveInfo.activityInfo.name);
        ActivityTimeWeight historicalRecord = new ActivityTimeWeight(defaultName, System.currentTimeMillis(), weight);
        addHistoricalRecord(historicalRecord);
    }

}
