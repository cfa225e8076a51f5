/*
 * Takes the nickname, state name, image check and i_s_e values from the JSON reply of protocol
 * 1030, copying them only when the inherited retCode is positive.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * 
 * NAME : TalkNewParse1030.java 
 *
 * 설명 : 프로토콜 1030번 응답결과 값들을 전역변수로 담아준 후
 *        프로토콜 처리부에서 이 전역변수들의 값을 이용해서 사용한다.
 *
 ****************************************************************************/

public class TalkNewParse1030 extends Parse {

	public String nickName = null;
	public String stateName = null;
	public String imgCheck = null;
	/**
	 * Starts as "" while the other fields start as null, so callers can read it without a null
	 * check.
	 */
	public String ise = "";

	@Override
	public boolean parse(String _strData) {
		boolean success = false;

		if (_strData == null || _strData.equals(""))
			return success;

		JSONParser jParse = new JSONParser();

		try {
			JSONObject jObj = (JSONObject) jParse.parse(_strData.trim());

			if (jObj.containsKey("ret_code")) {
				retCode = (Long) jObj.get("ret_code");
			}
			
			// A missing or non-positive code leaves all four fields at their start values, and
			// parse still returns true.
			if (retCode > 0) {
				if (jObj.containsKey("nick_name"))
					nickName = (String) jObj.get("nick_name");

				if (jObj.containsKey("state_name"))
					stateName = (String) jObj.get("state_name");

				if (jObj.containsKey("img_check"))
					imgCheck = (String) jObj.get("img_check");

				if (jObj.containsKey("i_s_e"))
					ise	=	(String)jObj.get("i_s_e");
			}

			success = true;
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

}
