package com.calvivia.android.otog.utils.socket.parse.talk;

/****************************************************************************
 * 
 * NAME : Parse.java 
 *
 * 설명 : Parse 클래스의 최상위 클래스 
 * 		   소켓으로 부터 Read한 String을 파싱을 한다.
 *
 ****************************************************************************/

public abstract class Parse {

	/**
	 * Note : 오로지 파싱에서만 사용
	 *        전체 파싱클래스에 대해서 공통으로 사용하는 변수는 ret_code이기 때문에
	 * 		   파싱에서만 활용하는 부분이므로 통일해서 사용하기 위해서 Parse클래스에 저장한다.
	 */
	public long retCode = -1;

	/**
	 * String을 이용하여 리소스를 파싱하는 Process. <br>
	 * 파라미터는 공통으로 너무 다양하기 때문에 각각의 클래스에서 파라미터를 구성해서 사용하도록 한다.<br>
	 * 단 리턴은 boolean으로 통일을 해서 사용을 한다.
	 * 
	 * @param parseData String을 이용하여 파싱하기 위한 데이터
	 * @return 파싱성공 여부
	 */
	public abstract boolean parse(String parseData);
	
	/**
	 * Returns -1 for null, blank or non-numeric input, so a real -1 cannot be told apart. Only the
	 * blank check trims: " 5" fails to parse and also gives -1.
	 */
	protected int transStringToInteger(String src) {
		
		int val = -1;
		try{
			if(src != null && !"".equals(src.trim())) {
				val = Integer.parseInt(src);
			}
		}catch(Exception e) {
		}
		
		return val;
	}

	
	/**
	 * Same rules as transStringToInteger, over the long range.
	 */
	protected long transStringToLong(String src) {
		
		long val = -1;
		try{
			if(src != null && !"".equals(src.trim())) {
				val = Long.parseLong(src);
			}
		}catch(Exception e) {
		}
		
		return val;
	}

	
}
