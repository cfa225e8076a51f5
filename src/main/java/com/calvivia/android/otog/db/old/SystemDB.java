package com.calvivia.android.otog.db.old;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the database file "otog_v_1_0_systemdb". The VER constants map app schema releases to
 * the SQLite version numbers seen by onUpgrade.
 */
public class SystemDB extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so the switch
	 * there needs a matching path.
	 */
	public static final int SYSTEM_DB_CUR_VER = 6;
	public static final int SYSTEM_DB_VER_1_0 = 1;
	public static final int SYSTEM_DB_VER_1_1 = 2;
	public static final int SYSTEM_DB_VER_1_2 = 3;
	public static final int SYSTEM_DB_VER_1_3 = 4;
	public static final int SYSTEM_DB_VER_1_4 = 5;
	public static final int SYSTEM_DB_VER_1_5 = 6;

	public SystemDB(Context context) {
		super(context, "otog_v_1_0_systemdb", null, SYSTEM_DB_CUR_VER);
	}

	/**
	 * Every statement uses IF NOT EXISTS, so onUpgrade can rerun this to add missing tables.
	 * Existing tables are left as they are, including any missing newer columns.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuffer buffer = new StringBuffer(); 
		buffer.append("CREATE TABLE IF NOT EXISTS BoardDB( ");
		buffer.append(" seq_id INTEGER, ");				//1 - 게시판 DB Unique ID
		buffer.append(" language_cd TEXT, ");			//2 - 언어 코드
		buffer.append(" bbs_cd TEXT, ");				//3 - 게시판 이름 코드 
		buffer.append(" app_cd TEXT, ");				//4 - 어플리케이션 코드
		buffer.append(" user_id TEXT, ");				//5 - 작성자 ID
		buffer.append(" user_pwd TEXT, ");				//6 - 작성자 비밀번호
		buffer.append(" user_nm TEXT, ");				//7 - 작성자 이름 
		buffer.append(" bbs_no TEXT, ");				//8 - 글번호 
		buffer.append(" reply_level TEXT, ");			//9 - 답글 레벨 
		buffer.append(" reply_order TEXT, ");			//10 - 답글 순서 
		buffer.append(" title TEXT, ");					//11 - 글제목
		buffer.append(" contents TEXT, ");				//12 - 글내용 
		buffer.append(" app_link TEXT, ");				//13 - 어플리케이션 링크 
		buffer.append(" app_img_link TEXT, ");			//14 - 어플리케이션 이미지 링크
		buffer.append(" reply_cnt TEXT, ");				//15 - 답글수 
		buffer.append(" is_public TEXT, ");				//16 - 공개 여부 
		buffer.append(" is_event TEXT, ");				//17 - 이벤트 여부 
		buffer.append(" event_start_dt TEXT, ");		//18 - 이벤트 시작일 
		buffer.append(" event_start_tm TEXT, ");		//19 - 이벤트 시작시간
		buffer.append(" event_end_dt TEXT, ");			//20 - 이벤트 종료일 
		buffer.append(" event_end_tm TEXT, ");			//21 - 이벤트 종료시간 	
		buffer.append(" release TEXT, ");				//22 - 공개요청 승인 여부 	
		buffer.append(" r_cdate TEXT, ");				//23 - 등록일 	
		buffer.append(" r_deleted TEXT, ");				//24 - 삭제여부 	
		buffer.append(" isNew TEXT, ");					//25 - 업데이트 시 새글인지 	
		buffer.append(" service_national_id TEXT");		//26 - service national id 	
		buffer.append(" );");
		db.execSQL(buffer.toString());

		StringBuffer buffer29 = new StringBuffer();	
		buffer29.append("CREATE TABLE IF NOT EXISTS BookMarkDB( ");
		// ShortCutDBUtil reads this table by column index, so keep the column order.
		buffer29.append(" seq_id INTEGER PRIMARY KEY AUTOINCREMENT, "); //1 - 즐겨찾기 DB Unique ID
		buffer29.append(" position INTEGER, ");		   					//2 - 즐겨찾기 위치
		buffer29.append(" c_id TEXT, ");								//3 - 즐겨찾기 된 사람의 Unique ID
		buffer29.append(" name TEXT, ");								//4 - 즐겨찾기 된 사람의 이름
		buffer29.append(" number TEXT, ");								//5 - 즐겨찾기 된 연락처 번호
		buffer29.append(" photo_path TEXT");							//6 - 사람의 사진
		buffer29.append(" );");
		db.execSQL(buffer29.toString());		
		
		StringBuffer buffer38 = new StringBuffer();
		buffer38.append("CREATE TABLE IF NOT EXISTS CallLogDB( ");	
		buffer38.append(" seq_id INTEGER PRIMARY KEY AUTOINCREMENT, "); //1 - 콜로그DB Unique ID
		buffer38.append(" country_id INTEGER, ");				        //2 - 국가
		buffer38.append(" name TEXT, ");								//3 - 콜로그 된 사람의 이름
		buffer38.append(" number TEXT, ");								//4 - 콜로그 된 연락처 번호
		buffer38.append(" call_type TEXT, ");						  	//5 - 전화를 걸은 타입
		buffer38.append(" mileage TEXT, ");						  		//6 - 마일리지
		buffer38.append(" date TEXT, ");							  	//7 - 전화 건 날짜
		buffer38.append(" called_country TEXT");					  		//8 - 전화 건 국가명
		buffer38.append(" );");
		db.execSQL(buffer38.toString());		
		
		StringBuffer buffer49 = new StringBuffer();
		buffer49.append("CREATE TABLE IF NOT EXISTS EmergencyDB( ");
		buffer49.append(" seq_id INTEGER PRIMARY KEY AUTOINCREMENT, ");		//1 - 유니크한 ID KEY
		buffer49.append(" emergency_id TEXT, ");							//2 - 서버에서 받은 emergency ID
		buffer49.append(" service_national_id TEXT, ");						//3 - 해당 서비스 국가의 국제번호
		buffer49.append(" language_cd TEXT, ");								//4 - 언어 코드
		buffer49.append(" marquee_title TEXT, ");							//5 - 긴급공지사항 타이틀
		buffer49.append(" title TEXT, ");									//6 - 긴급공지사항 타이틀
		buffer49.append(" contents TEXT, ");								//7 - 긴급공지사항 내용
		buffer49.append(" link TEXT, ");									//8 - 긴급공지사항 링크
		buffer49.append(" popup_tp TEXT, ");								//9 - 긴급공지사항 팝업 유형
		buffer49.append(" release TEXT, ");									//10 - 긴급공지사항 공지 여부
		buffer49.append(" used_yn TEXT, ");									//11 - 긴급공지사항 사용여부
		buffer49.append(" popup_end_dt TEXT, ");							//12 - 긴급공지사항 팝업 종료일자
		buffer49.append(" popup_end_tm TEXT");								//13 - 긴급공지사항 팝업 종료시간
		buffer49.append(" );");
		db.execSQL(buffer49.toString());
		
		//설문 조사 테이블 생성
		StringBuffer buffer65 = new StringBuffer();
		buffer65.append("CREATE TABLE IF NOT EXISTS ResearchDB( ");
		buffer65.append(" seq_id INTEGER PRIMARY KEY AUTOINCREMENT, ");		//1 - 유니크한 ID KEY
		buffer65.append(" research_id TEXT, ");								//2 - 서버에서 받은 research_id
		buffer65.append(" service_national_id TEXT, ");						//3 - 해당 서비스 국가의 국제번호
		buffer65.append(" language_cd TEXT, ");								//4 - 언어 코드
		buffer65.append(" title TEXT, ");									//5 - 설문조사 타이틀
		buffer65.append(" contents TEXT, ");								//6 - 설문조사 설명
		buffer65.append(" skip_yn TEXT, ");									//7 - 설문조사 나중에 하기 여부
		buffer65.append(" continuance_yn TEXT, ");							//8 - 설문조사 계속해서 띄우기 여부
		buffer65.append(" screen_position TEXT, ");							//9 - 설문조사 노출 위치
		buffer65.append(" research_start_dt TEXT, ");						//10 - 설문조사 시작 날짜
		buffer65.append(" research_start_tm TEXT, ");						//11 - 설문조사 시작 시간
		buffer65.append(" research_end_dt TEXT, ");							//12 - 설문조사 종료 날짜
		buffer65.append(" research_end_tm TEXT, ");							//13 - 설문조사 종료 시간
		buffer65.append(" release TEXT, ");									//14 - 설문조사 공지 여부
		buffer65.append(" used_yn TEXT");									//15 - 설문조사 사용여부
		buffer65.append(" );");
		db.execSQL(buffer65.toString());
		
		//설문 조사 컨텐츠 테이블 생성
		StringBuffer buffer83 = new StringBuffer();
		buffer83.append("CREATE TABLE IF NOT EXISTS ResearchContentDB( ");
		buffer83.append(" seq_id INTEGER PRIMARY KEY AUTOINCREMENT, ");		//1 - 유니크한 ID KEY
		buffer83.append(" research_id TEXT, ");								//2 - 서버에서 받은 research_id
		buffer83.append(" service_national_id TEXT, ");						//3 - 해당 서비스 국가의 국제번호
		buffer83.append(" language_cd TEXT, ");								//4 - 언어 코드
		buffer83.append(" research_item_id TEXT, ");						//5 - 설문조사 아이템 ID
		buffer83.append(" item_order TEXT, ");								//6 - 설문조사 아이템 순서
		buffer83.append(" item_contents TEXT, ");							//7 - 설문조사 아이템 내용
		buffer83.append(" release TEXT, ");									//8 - 설문조사 컨텐츠 공지 여부
		buffer83.append(" used_yn TEXT");									//9 - 설문조사 컨텐츠 사용여부
		buffer83.append(" );");
		db.execSQL(buffer83.toString());
	
		
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is lower than SYSTEM_DB_CUR_VER.
	 * Case 1.0 has no break and falls into case 1.1, so a version-1 database gets both sets of
	 * steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion)
		{
		case SYSTEM_DB_VER_1_0: // 1.0 -> 현재 업데이트
			// Errors are swallowed so the upgrade continues into the 1.1 steps even if this part
			// fails, for example when called_country already exists.
			try
			{
				// 1.0에서 1.1로 업데이트 시 필요한 로직추가
				db.execSQL("ALTER TABLE CallLogDB ADD COLUMN called_country TEXT");
				
				//call_type을 현재 타입으로 변경
				db.execSQL("update CallLogDB set call_type = (CASE WHEN call_type = 0 THEN 1 WHEN call_type = 1 THEN 2 WHEN call_type = 2 THEN 3 WHEN call_type = 3 THEN 4 ELSE 5 END)");
			}
			catch (Exception e)
			{
			}
		// call_type mapping example: 0 becomes 1, 3 becomes 4, and any other value, including ones
		// already converted, becomes 5.
		case SYSTEM_DB_VER_1_1: // 1.1 -> 현재 업데이트
			//DB 인덱스 처리
			StringBuffer k = new StringBuffer(); 
			k = new StringBuffer();
			k.append("CREATE INDEX IF NOT EXISTS ");
			k.append("CallLogINDEX");
			k.append(" ON ");
			k.append("CallLogDB");
			k.append("(date)");
			db.execSQL(k.toString());
			// EmergencyDB is dropped and then recreated empty by onCreate with the current
			// columns. Its rows are lost.
			db.execSQL("DROP TABLE IF EXISTS EmergencyDB");
			// The column has to be added here because the CREATE TABLE IF NOT EXISTS in onCreate
			// leaves an existing BoardDB unchanged.
			db.execSQL("ALTER TABLE BoardDB ADD COLUMN service_national_id TEXT");
			onCreate(db);
			break;
		case SYSTEM_DB_VER_1_2: // 1.2 -> 현재 업데이트
		case SYSTEM_DB_VER_1_3:
		case SYSTEM_DB_VER_1_4:
			db.execSQL("DROP TABLE IF EXISTS EmergencyDB");
			db.execSQL("ALTER TABLE BoardDB ADD COLUMN service_national_id TEXT");
			onCreate(db);
			break;
		// This case is reached only after SYSTEM_DB_CUR_VER is raised above 6.
		case SYSTEM_DB_VER_1_5:// 현재 버전
			db.execSQL("ALTER TABLE BoardDB ADD COLUMN service_national_id TEXT");
			onCreate(db);
			break;
			
		// Versions not listed only get any missing tables created.
		default:
			onCreate(db);
			break;
		}
	}

}
