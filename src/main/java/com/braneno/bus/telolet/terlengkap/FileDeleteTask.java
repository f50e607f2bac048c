package com.braneno.bus.telolet.terlengkap;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a file away from the main thread, then tells its callback.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    private final DeleteCallback callback;

    FileDeleteTask(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return Boolean.valueOf(new File(paths[0]).delete());
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onDeleted(deleted.booleanValue());
    }
}
