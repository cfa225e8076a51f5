/*
 * Runs one background session sync through SessionUtil.makeSessionUnSynch on a low-priority
 * thread, and lets only one run be in flight at a time. startUpdate checks and sets isSync under
 * the write lock and then starts the thread. When the thread ends, with or without an exception,
 * it clears isSync under the same lock and then calls the listener registered through
 * setPinUpdateListener.
 */
package com.calvivia.android.otog.utils.update;

import android.content.Context;

import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.socket.SessionUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SessionUpdate {
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private Lock lock = readWriteLock.writeLock();
    private boolean isSync = false;
    private Context context = null;
    private SessionUpdateListener sessionUpdateListener = null;
    private TalkSQLiteExecute talkSql = null;

    public SessionUpdate(Context context,TalkSQLiteExecute talkSql) {
        this.context = context;
        this.talkSql = talkSql;
    }
    
    public void setPinUpdateListener(SessionUpdateListener pinUpdateListener) {
        this.sessionUpdateListener = pinUpdateListener;
    }
    
    public void startUpdate() {
        lock.lock();
        try {
            // A call made while a run is in progress is dropped, not queued.
            if(isSync == true) {
                return; 
            }
            isSync = true;
            Thread thread = new Thread(syncThread);
            // Priority 3 is below Thread.NORM_PRIORITY (5), so the sync yields to normal threads
            // such as the UI thread.
            thread.setPriority(3);
            thread.start();
            
        } finally {
            lock.unlock();
        }
    }
    
    public boolean getIsSync() {
        return isSync;
    }
    
    private Runnable syncThread = new Runnable() {
        
        @Override
        public void run() {
            try {
                SessionUtil.makeSessionUnSynch(context, talkSql);
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                // The flag is cleared before the listener runs, so onUpdateFinish can call
                // startUpdate again and begin a new run.
                lock.lock();
                try {
                    isSync = false;
                } finally {
                    lock.unlock();
                }
                // This runs on the worker thread, not the UI thread, so a listener that touches
                // views must post back to the main thread itself.
                if(sessionUpdateListener !=null)
                    sessionUpdateListener.onUpdateFinish();
            }
        }
    };
    
    public static interface SessionUpdateListener {
        public void onUpdateFinish();
    }
}
