package com.calvivia.android.otog.utils;

import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.info.FastLogInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 관계 아이템들을 가지고 있는 HashTable 클래스
 */
public class RelationMap {

	/**
	 * Each map and its list hold the same entries. updateRelaionInfo keeps them in step.
	 */
	private Hashtable<String, FRelationInfo> fRelationMap = null;
	private Hashtable<String, GRelationInfo> gRelationMap = null;
	private List<FRelationInfo> fRelationList = null;
	private List<GRelationInfo> gRelationList = null;

	public RelationMap() {
		this.fRelationMap = new Hashtable<String, FRelationInfo>();
		this.gRelationMap = new Hashtable<String, GRelationInfo>();
		this.fRelationList = new ArrayList<FRelationInfo>();
		this.gRelationList = new ArrayList<GRelationInfo>();
	}

	/**
	 * 전체 친구 관계 리스트를 가져오기위한 함수
	 * 
	 * @return List
	 */
	public List<FRelationInfo> getFRelationAllList() {
		// Returns the live list, not a copy, so later updates show through to callers.
		return fRelationList;
	}

	/**
	 * 친구 관계 정보들의 FastLogInfo 리스트를 가져온다.
	 * 
	 * @return List
	 */
	public List<FastLogInfo> getFRelationFastLogList() {
		List<FastLogInfo> list = new ArrayList<FastLogInfo>();
		// Order follows Hashtable iteration, not insertion order.
		Iterator<Map.Entry<String, FRelationInfo>> iter = fRelationMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FRelationInfo> elem = iter.next();
			list.add(elem.getValue().getFastLogInfo());
		}
		return list;
	}

	/**
	 * 그룹방리스트를 가져옴, 그룹방
	 * 
	 * @return List
	 */
	public List<GRelationInfo> getGRelationAllList() {
		return gRelationList;
	}

	/**
	 * 그룹번호로 해당방을 꺼낸다.
	 * 
	 * @param id
	 * @return GRelationInfo
	 */
	public GRelationInfo getGRelationInfo(String id) {
		GRelationInfo gRelationInfo = null;

		if (gRelationMap.containsKey(id)) {
			gRelationInfo = gRelationMap.get(id);
		}
		return gRelationInfo;
	}

	/**
	 * 친구번호로 해당친구를 꺼낸다.
	 * 
	 * @param id
	 * @return FRelationInfo
	 */
	public FRelationInfo getFRelationInfo(String id) {
		FRelationInfo fRelationInfo = null;
		if (fRelationMap.containsKey(id)) {
			fRelationInfo = fRelationMap.get(id);
		}
		return fRelationInfo;
	}

	/**
	 * 받아온 관계 아이템들로 업데이트 해준다.
	 * 
	 * @param id
	 * @param group
	 *            1 이면 그룹, 그 외는 친구
	 * @param item
	 */
	public void updateRelaionInfo(String id, int group, Object item) {
		if (group == 1) {
			// The old entry is removed from both the map and the list first, so an id never
			// appears twice. A null item only deletes.
			if (gRelationMap.containsKey(id)) {
				GRelationInfo gInfo = gRelationMap.remove(id);
				gRelationList.remove(gInfo);
			}
			
			if (item != null) {
				// The item must be a GRelationInfo when group is 1 and an FRelationInfo otherwise,
				// or the cast throws.
				gRelationMap.put(id, (GRelationInfo) item);
				gRelationList.add((GRelationInfo) item);
			}
			
		} else {
			if (fRelationMap.containsKey(id)) {
				FRelationInfo fInfo = fRelationMap.remove(id);
				fRelationList.remove(fInfo);
			}

			if (item != null) {
				fRelationMap.put(id, (FRelationInfo) item);
				fRelationList.add((FRelationInfo) item);
			}
		}
	}

	/**
	 * 모든 리스트 및 맵을 비운다
	 */
	public void clearAllRelationMap() {
		// The constructor always sets these fields, so after clearing, the same instances stay
		// usable.
		if (fRelationList != null)
			fRelationList.clear();
		if (gRelationList != null)
			gRelationList.clear();

		if (fRelationMap != null)
			fRelationMap.clear();
		if (gRelationMap != null)
			gRelationMap.clear();
	}
}
