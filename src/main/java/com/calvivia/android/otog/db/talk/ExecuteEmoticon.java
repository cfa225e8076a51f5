/*
 * Stores and reads emoticon tab, emoticon item, downloaded-tab and recent-use history rows in four
 * SQLite tables, through two database handles supplied by the caller. Tab saves are upserts keyed
 * on tab_id that then upsert the tab's items keyed on tab_id plus emo_id. The nested item call
 * joins the tab call's transaction rather than opening its own. Each commit method takes
 * isTransactionLook: when true it wraps its work in one transaction on writeDB that is rolled back
 * if any step throws; when false it relies on a transaction the caller already holds, or on none.
 * Write failures are logged and not rethrown, and list reads catch and log errors and return
 * whatever rows were collected.
 */
package com.calvivia.android.otog.db.talk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivia.android.otog.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ExecuteEmoticon {

    /**
     * Handle for every insert, update and delete, and also for the two single-row lookups, so
     * those lookups run on the same handle as the writes they decide between.
     */
    private SQLiteDatabase writeDB;
    /**
     * Handle used only by the list and order queries.
     */
    private SQLiteDatabase readDB;

    /**
     * Neither handle is opened or closed here; the caller owns both for this object's lifetime.
     */
    public ExecuteEmoticon(SQLiteDatabase writeDB, SQLiteDatabase readDB) {
        this.writeDB = writeDB;
        this.readDB = readDB;
    }

    /**
     * Maps every tab column from the bean, tab_id included. The same map serves insert and update,
     * so an update also rewrites tab_id with the value it is matched on.
     */
    private ContentValues getInsertEmoticonTabInfoContent(EmoticonTabInfo emoticonTabInfo) {
        ContentValues qValues = new ContentValues();

        qValues.put("tab_id", emoticonTabInfo.getTabId());
        qValues.put("emo_type", emoticonTabInfo.getEmoType());
        qValues.put("emo_price", emoticonTabInfo.getEmoPrice());
        qValues.put("emo_start_date", emoticonTabInfo.getEmoStartDate());
        qValues.put("emo_end_date", emoticonTabInfo.getEmoEndDate());
        qValues.put("emo_name", emoticonTabInfo.getEmoName());
        qValues.put("emo_order", emoticonTabInfo.getEmoOrder());

        return qValues;
    }

    /**
     * tabId and emoType come from the owning tab rather than the item, so each stored item row
     * carries its parent's tab id and type whatever the item bean itself holds.
     */
    private ContentValues getInsertEmoticonItemInfoContent(String tabId, int emoType, EmoticonItemInfo _emoticonItemInfo) {
        ContentValues qValues = new ContentValues();

        qValues.put("tab_id", tabId);
        qValues.put("emo_id", _emoticonItemInfo.getEmoId());
        qValues.put("emo_type", emoType);
        qValues.put("emo_frame", _emoticonItemInfo.getEmoFrame());
        qValues.put("emo_width", _emoticonItemInfo.getEmoWidth());
        qValues.put("emo_height", _emoticonItemInfo.getEmoHeight());

        return qValues;
    }

    /**
     * Upserts each item under tabId: a lookup on (tab_id, emo_id) picks insert when no row matches
     * and update otherwise. For example, three items where only the second already exists give
     * insert, update, insert. A null list does nothing; an empty list opens and commits an empty
     * transaction when isTransactionLook is true.
     */
    public void commintEmoticonItemInfo(boolean isTransactionLook, String tabId, int emoType, List<EmoticonItemInfo> _emoticonItemInfoList) {
        if (_emoticonItemInfoList != null) {
            if (isTransactionLook) {
                writeDB.beginTransaction();
            }
            try {
                for (int i = 0; i < _emoticonItemInfoList.size(); i++) {
                    ContentValues qValues = getInsertEmoticonItemInfoContent(tabId, emoType, _emoticonItemInfoList.get(i));

                    // The lookup runs per item, before its write, so a duplicate emo_id later in
                    // the same list finds the row just inserted and becomes an update.
                    EmoticonItemInfo tmpEmoticonItemInfo = searchEmoticonItemInfo(tabId, _emoticonItemInfoList.get(i).getEmoId());

                    if (tmpEmoticonItemInfo == null) {
                        writeDB.insert("renewal_emoticon_item_info", null, qValues);
                    } else {
                        // Matches on the stored emo_id, which equals the item's own because the
                        // lookup just matched on it.
                        writeDB.update("renewal_emoticon_item_info", qValues, String.format("%s = ? and %s = ?", "tab_id", "emo_id"), new String[]{tabId, tmpEmoticonItemInfo.getEmoId()});
                    }
                }

                // Reached only when every item succeeded; without this flag endTransaction rolls
                // back all the writes.
                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                // Runs even after an exception, so each begin is paired with an end.
                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Upserts each tab by tab_id, then its items, in list order.
     */
    public void commintEmoticonTabInfo(boolean isTransactionLook, List<EmoticonTabInfo> _emoticonTabInfoList) {
        if (_emoticonTabInfoList != null) {
            if (isTransactionLook) {
                writeDB.beginTransaction();
            }
            try {
                for (int i = 0; i < _emoticonTabInfoList.size(); i++) {
                    ContentValues qValues = getInsertEmoticonTabInfoContent(_emoticonTabInfoList.get(i));

                    EmoticonTabInfo tmpEmoticonTabInfo = searchEmoticonTabInfo(_emoticonTabInfoList.get(i).getTabId());
                    if (tmpEmoticonTabInfo == null) {
                        writeDB.insert("renewal_emoticon_tab_info", null, qValues);
                    } else {
                        writeDB.update("renewal_emoticon_tab_info", qValues, String.format("%s = ?", "tab_id"), new String[]{tmpEmoticonTabInfo.getTabId()});
                    }

                    // Passing false makes the item writes part of this method's transaction. When
                    // isTransactionLook is true, a failing item therefore rolls back its tab and
                    // every earlier tab too.
                    commintEmoticonItemInfo(false, _emoticonTabInfoList.get(i).getTabId(), _emoticonTabInfoList.get(i).getEmoType(), _emoticonTabInfoList.get(i).getEmoItems());
                }

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Single-tab form of the list version above; it also does nothing when writeDB is null.
     */
    public void commintEmoticonTabInfo(boolean isTransactionLook, EmoticonTabInfo _emoticonTabInfo) {
        if (_emoticonTabInfo != null && writeDB != null) {
            if (isTransactionLook) {
                writeDB.beginTransaction();
            }
            try {
                ContentValues qValues = getInsertEmoticonTabInfoContent(_emoticonTabInfo);

                EmoticonTabInfo tmpEmoticonTabInfo = searchEmoticonTabInfo(_emoticonTabInfo.getTabId());
                if (tmpEmoticonTabInfo == null) {
                    writeDB.insert("renewal_emoticon_tab_info", null, qValues);
                } else {
                    writeDB.update("renewal_emoticon_tab_info", qValues, String.format("%s = ?", "tab_id"), new String[]{tmpEmoticonTabInfo.getTabId()});
                }

                commintEmoticonItemInfo(false, _emoticonTabInfo.getTabId(), _emoticonTabInfo.getEmoType(), _emoticonTabInfo.getEmoItems());

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Replaces the whole download table, and acts only when exactly six tabs are passed; any other
     * count leaves the table untouched. Rows are plain inserts with no lookup, and the tabs' item
     * lists are not stored.
     */
    public void commintEmoticonDownLoadInfo(boolean isTransactionLook, List<EmoticonTabInfo> _emoticonTabInfoList) {
        if (_emoticonTabInfoList != null && _emoticonTabInfoList.size() == 6) {
            if (isTransactionLook) {
                writeDB.beginTransaction();
            }
            try {
                // Cleared first. With isTransactionLook false and a failing insert, the table
                // keeps only the rows inserted before the failure.
                writeDB.delete("renewal_emoticon_down_load_tab_info", null, null);

                for (int i = 0; i < _emoticonTabInfoList.size(); i++) {
                    ContentValues qValues = getInsertEmoticonTabInfoContent(_emoticonTabInfoList.get(i));
                    writeDB.insert("renewal_emoticon_down_load_tab_info", null, qValues);
                }

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Returns the first row with this tab_id as a new bean, or null when none matches; its item
     * list is not loaded. Query errors are not caught here and reach the caller.
     */
    public EmoticonTabInfo searchEmoticonTabInfo(String emoticonTabId) {
        EmoticonTabInfo tmpEmoticonTabInfo = null;

        String[] columns = {"tab_id",
                "emo_type",
                "emo_price",
                "emo_start_date",
                "emo_end_date",
                "emo_name",
                "emo_order"};
        Cursor cur = writeDB.query("renewal_emoticon_tab_info", columns, String.format("%s = ?", "tab_id"), new String[]{emoticonTabId}, null, null, null);

        if (cur != null) {
            // moveToNext from the cursor's initial position lands on the first row, if there is
            // one.
            if (cur.moveToNext()) {
                tmpEmoticonTabInfo = new EmoticonTabInfo();
                tmpEmoticonTabInfo.setTabId(cur.getString(cur.getColumnIndex("tab_id")));
                tmpEmoticonTabInfo.setEmoType(cur.getInt(cur.getColumnIndex("emo_type")));
                tmpEmoticonTabInfo.setEmoPrice(cur.getString(cur.getColumnIndex("emo_price")));
                tmpEmoticonTabInfo.setEmoStartDate(cur.getString(cur.getColumnIndex("emo_start_date")));
                tmpEmoticonTabInfo.setEmoEndDate(cur.getString(cur.getColumnIndex("emo_end_date")));
                tmpEmoticonTabInfo.setEmoName(cur.getString(cur.getColumnIndex("emo_name")));
                tmpEmoticonTabInfo.setEmoOrder(cur.getInt(cur.getColumnIndex("emo_order")));
            }
            cur.close();
        }

        return tmpEmoticonTabInfo;
    }

    /**
     * Same pattern as the tab lookup, keyed on both tab_id and emo_id.
     */
    public EmoticonItemInfo searchEmoticonItemInfo(String tabId, String itemId) {
        EmoticonItemInfo tmpEmoticonItemInfo = null;

        String[] columns = {"tab_id",
                "emo_id",
                "emo_type",
                "emo_frame",
                "emo_width",
                "emo_height"};
        Cursor cur = writeDB.query("renewal_emoticon_item_info", columns, String.format("%s = ? and %s = ?", "tab_id", "emo_id"), new String[]{tabId, itemId}, null, null, null);

        if (cur != null) {
            if (cur.moveToNext()) {
                tmpEmoticonItemInfo = new EmoticonItemInfo();
                tmpEmoticonItemInfo.setTabId(cur.getString(cur.getColumnIndex("tab_id")));
                tmpEmoticonItemInfo.setEmoId(cur.getString(cur.getColumnIndex("emo_id")));
                tmpEmoticonItemInfo.setEmoType(cur.getInt(cur.getColumnIndex("emo_type")));
                tmpEmoticonItemInfo.setEmoFrame(cur.getInt(cur.getColumnIndex("emo_frame")));
                tmpEmoticonItemInfo.setEmoWidth(cur.getInt(cur.getColumnIndex("emo_width")));
                tmpEmoticonItemInfo.setEmoHeight(cur.getInt(cur.getColumnIndex("emo_height")));
            }
            cur.close();
        }

        return tmpEmoticonItemInfo;
    }

    /**
     * Returns all items stored under tabId in the order the query yields them, since no sort is
     * given. The list is empty when nothing matches or the query fails.
     */
    public List<EmoticonItemInfo> getEmoticonItems(String tabId) {
        List<EmoticonItemInfo> resultList = new ArrayList<EmoticonItemInfo>();

        String[] columns = {"tab_id",
                "emo_id",
                "emo_type",
                "emo_frame",
                "emo_width",
                "emo_height"};

        try {
            Cursor cur = readDB.query("renewal_emoticon_item_info", columns, String.format("%s = ?", "tab_id"), new String[]{tabId}, null, null, null);

            if (cur != null) {
                while (cur.moveToNext()) {
                    EmoticonItemInfo tmpEmoticonItemInfo = new EmoticonItemInfo();
                    tmpEmoticonItemInfo.setTabId(cur.getString(cur.getColumnIndex("tab_id")));
                    tmpEmoticonItemInfo.setEmoId(cur.getString(cur.getColumnIndex("emo_id")));
                    tmpEmoticonItemInfo.setEmoType(cur.getInt(cur.getColumnIndex("emo_type")));
                    tmpEmoticonItemInfo.setEmoFrame(cur.getInt(cur.getColumnIndex("emo_frame")));
                    tmpEmoticonItemInfo.setEmoWidth(cur.getInt(cur.getColumnIndex("emo_width")));
                    tmpEmoticonItemInfo.setEmoHeight(cur.getInt(cur.getColumnIndex("emo_height")));
                    resultList.add(tmpEmoticonItemInfo);
                }
                cur.close();
            }
        } catch (Exception e) {
            // Items added before a failure remain in the returned list.
            Log.e("OV_GLOBAL", e.toString(), e.fillInStackTrace());
        }

        return resultList;
    }

    /**
     * Loads every tab sorted by emo_order ascending and attaches each tab's items, issuing one
     * extra item query per tab.
     */
    public ArrayList<EmoticonTabInfo> getEmoticons() {
        ArrayList<EmoticonTabInfo> emoticonTabInfoList = new ArrayList<EmoticonTabInfo>();

        String[] columns = {"tab_id",
                "emo_type",
                "emo_price",
                "emo_start_date",
                "emo_end_date",
                "emo_name",
                "emo_order"};

        try {
            Cursor cur = readDB.query("renewal_emoticon_tab_info", columns, null, null, null, null, "emo_order ASC");

            if (cur != null) {
                while (cur.moveToNext()) {
                    EmoticonTabInfo tmpEmoticonTabInfo = new EmoticonTabInfo();

                    tmpEmoticonTabInfo.setTabId(cur.getString(cur.getColumnIndex("tab_id")));
                    tmpEmoticonTabInfo.setEmoType(cur.getInt(cur.getColumnIndex("emo_type")));
                    tmpEmoticonTabInfo.setEmoPrice(cur.getString(cur.getColumnIndex("emo_price")));
                    tmpEmoticonTabInfo.setEmoStartDate(cur.getString(cur.getColumnIndex("emo_start_date")));
                    tmpEmoticonTabInfo.setEmoEndDate(cur.getString(cur.getColumnIndex("emo_end_date")));
                    tmpEmoticonTabInfo.setEmoName(cur.getString(cur.getColumnIndex("emo_name")));
                    tmpEmoticonTabInfo.setEmoOrder(cur.getInt(cur.getColumnIndex("emo_order")));
                    // Runs while the tab cursor is still open, as a second query on readDB.
                    tmpEmoticonTabInfo.setEmoItems(getEmoticonItems(tmpEmoticonTabInfo.getTabId()));

                    emoticonTabInfoList.add(tmpEmoticonTabInfo);
                }
                cur.close();
            }
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e.fillInStackTrace());
        }

        return emoticonTabInfoList;
    }

    /**
     * Returns the largest emo_order, because the descending sort puts it first: orders 1, 3, 7
     * yield 7. With no rows, the read after a failed moveToFirst throws, the empty catch swallows
     * it, and the method returns 1, as it also does for a null cursor.
     */
    public int getLastOrderIndex() {
        String[] columns = {"emo_order"};

        try {
            Cursor cur = readDB.query("renewal_emoticon_tab_info", columns, null, null, null, null, "emo_order DESC");

            if (cur != null) {
                try {
                    cur.moveToFirst();

                    int orderIndex = cur.getInt(cur.getColumnIndex("emo_order"));

                    return orderIndex;
                } finally {
                    // Closes the cursor on both the return path and the throwing path.
                    cur.close();
                }
            }
        } catch (Exception e) {
        }

        return 1;
    }

    /**
     * Only tab rows are removed; item rows stay in their table.
     */
    public void deleteAllEmoticonTab() {
        writeDB.delete("renewal_emoticon_tab_info", null, null);
    }

    /**
     * Removes the tab and all its items as two separate deletes, outside any transaction.
     */
    public void deleteEmoticonTab(String tabId) {
        writeDB.delete("renewal_emoticon_tab_info", String.format("%s = ?", "tab_id"), new String[]{tabId});
        writeDB.delete("renewal_emoticon_item_info", String.format("%s = ?", "tab_id"), new String[]{tabId});
    }

    /**
     * Changes only emo_order; a tabId with no row updates nothing and raises no error.
     */
    public void updateEmoticonOrder(String tabId, int order) {
        ContentValues qValues = new ContentValues();

        qValues.put("emo_order", order);
        writeDB.update("renewal_emoticon_tab_info", qValues, String.format("%s = ?", "tab_id"), new String[]{tabId});
    }

    /**
     * Reads the download table with the highest seq first. Unlike getEmoticons, it does not load
     * item lists.
     */
    public ArrayList<EmoticonTabInfo> getDownLoadEmoticons() {
        ArrayList<EmoticonTabInfo> emoticonTabInfoList = new ArrayList<EmoticonTabInfo>();

        String[] columns = {"tab_id",
                "emo_type",
                "emo_price",
                "emo_start_date",
                "emo_end_date",
                "emo_name",
                "emo_order"};

        try {
            Cursor cur = readDB.query("renewal_emoticon_down_load_tab_info", columns, null, null, null, null, "seq DESC");

            if (cur != null) {
                while (cur.moveToNext()) {
                    EmoticonTabInfo tmpEmoticonTabInfo = new EmoticonTabInfo();

                    tmpEmoticonTabInfo.setTabId(cur.getString(cur.getColumnIndex("tab_id")));
                    tmpEmoticonTabInfo.setEmoType(cur.getInt(cur.getColumnIndex("emo_type")));
                    tmpEmoticonTabInfo.setEmoPrice(cur.getString(cur.getColumnIndex("emo_price")));
                    tmpEmoticonTabInfo.setEmoStartDate(cur.getString(cur.getColumnIndex("emo_start_date")));
                    tmpEmoticonTabInfo.setEmoEndDate(cur.getString(cur.getColumnIndex("emo_end_date")));
                    tmpEmoticonTabInfo.setEmoName(cur.getString(cur.getColumnIndex("emo_name")));
                    tmpEmoticonTabInfo.setEmoOrder(cur.getInt(cur.getColumnIndex("emo_order")));

                    emoticonTabInfoList.add(tmpEmoticonTabInfo);
                }
                cur.close();
            }
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e.fillInStackTrace());
        }

        return emoticonTabInfoList;
    }

    /**
     * Returns up to 24 emoticon ids, highest seq first. The LIMIT clause rides in the order-by
     * argument, which is placed after ORDER BY in the built statement.
     */
    public List<String> getEmoticonHistoryItems() {
        List<String> arrItems = new ArrayList<String>();
        String[] columns = {"emo_id"};

        try {
            Cursor cur = readDB.query("renewal_emoticon_history_info", columns, null, null, null, null, "seq DESC LIMIT 0,24");

            if (cur != null) {
                while (cur.moveToNext()) {
                    String emoItemId = cur.getString(cur.getColumnIndex("emo_id"));
                    arrItems.add(emoItemId);
                }
                cur.close();
            }
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        }

        return arrItems;
    }

    /**
     * Removes every history row for emoId. Nothing in this class trims the history table, so the
     * 24-row cap exists only on read.
     */
    public void deleteHistoryInfo(boolean isTransactionLook, String emoId) {
        if (isTransactionLook) {
            writeDB.beginTransaction();
        }
        try {
            writeDB.delete("renewal_emoticon_history_info", String.format("%s = ?", "emo_id"), new String[]{emoId});

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Null ids are ignored. The delete is called with false so it joins this method's transaction,
     * so when isTransactionLook is true the delete and insert both happen or neither does.
     */
    public void commintEmoHistoryInfo(boolean isTransactionLook, String emoId) {
        if (emoId != null) {
            if (isTransactionLook) {
                writeDB.beginTransaction();
            }
            try {
                // Re-inserting moves the item to the most recent history position.
                deleteHistoryInfo(false, emoId);

                ContentValues value = new ContentValues();
                value.put("emo_id", emoId);

                // Only emo_id is written, so every other column takes the table's default.
                writeDB.insert("renewal_emoticon_history_info", null, value);

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }
}
