/*
 * String constants naming the JSON keys that the packet builders put into their request objects.
 * GlobalMakePacket imports them statically, so each value here is the exact key text that goes on
 * the wire. JSON keys are case-sensitive, so the mixed conventions must stay exactly as written:
 * lower snake case, upper case such as "SR" or "UNIQUE_ID", and camel case such as "orgAmt". The
 * class holds no state and no methods. Changing a value changes every packet built with that
 * constant.
 */
package com.calvivia.android.otog.utils.socket.generator;

public class GlobalPacketElement {

	/**
	 * Every key from here down to APP_LOC is written by GlobalMakePacket.make3400. LANGUAGE,
	 * SUB_CTR, LOC_CTR, DEVICE_OS and APP_LOC are also written by the smaller 3300-series
	 * builders.
	 */
	public static final String LANGUAGE = "language";  //회원 기본 국적
	public static final String SUB_CTR = "sub_ctr"; //회원 국적
	public static final String SUB_MNO = "sub_mno";//회원 통신사 코드
	public static final String LOC_CTR = "loc_ctr";//회원 위치 국적
	public static final String LOC_MNO = "loc_mno";//회원 위치 통신사 코드
	public static final String ROAMING = "roaming";//로밍 여부
	public static final String DEVICE_ID = "device_id";//디바이스 고유번호
	public static final String DEVICE_OS = "device_os";//OS 기타(OSVER/TYPE등)
	public static final String DEVICE_MANU = "device_manu";//제조사
	public static final String DEVICE_OS_VER = "device_os_ver";//디바이스 OS버전
	public static final String NETWORK_TYPE = "network_type";//LTE/3G/Wifi 여부
	public static final String DEVICE_MODEL = "device_model";//모델명
	public static final String APP_NAME = "app_nm";//APP명
	public static final String APP_VER = "app_ver";//APP버전
	public static final String APP_LOC = "app_loc";//서비스 국가(CTR):언어(LNG)
	public static final String EI_VER = "ei_ver";
	public static final String RI_VER = "ri_ver";
	public static final String SPI_VER = "spi_ver";
	public static final String SNI_VER = "sni_ver";
	
	public static final String MODE = "mode";
	public static final String MR = "mr";
	/**
	 * SR and SYN keep upper-case values while their neighbours are lower case. Because JSON keys
	 * are case-sensitive, "SR" and "sr" would be different fields.
	 */
	public static final String SR = "SR";
	public static final String SYN = "SYN";
	public static final String RELEASE = "release";
	/**
	 * The value is spelled "complusion_update_yn", and it must match the key text exactly.
	 * Referring to this constant keeps that spelling consistent.
	 */
	public static final String COMPLUSION_UPDATE = "complusion_update_yn";
	/**
	 * CALL_TYPE and the three CALLER_ keys below are filled by make3400 from its callType,
	 * callerId, callerNc and callerUSIM parameters.
	 */
	public static final String CALL_TYPE = "call_type";
	public static final String CALLER_ID = "caller_id";
	public static final String CALLER_NC = "caller_nc";
	public static final String CALLER_USIM = "caller_usim";
	public static final String AUDIO_SOURCE = "audio_source";
	public static final String AUDIO_MANAGER = "audio_manager";
	public static final String AUDIO_DRIVER = "audio_driver";
	public static final String SAMPLE_RATE = "sample_rate";
	public static final String ECHO_CANCEL = "echo_cancel";
	public static final String HD_CODEC = "hd_codec";
	public static final String SD_CODEC = "sd_codec";
	public static final String TX_GAIN = "tx_gain";
	public static final String RX_GAIN = "rx_gain";
	public static final String DATA_APP = "data_app";
	public static final String DATA_NOTI = "data_noti";
	public static final String DATA_EMER = "data_emer";
	
	
	public static final String ECI = "eci";
	public static final String CCD = "ccd";
	public static final String TMST = "tmst";
	public static final String STUNADDR = "stunaddr";
	public static final String DP = "dp";
	public static final String ECR = "ecr";
	/**
	 * MATCH is the one upper-case value in this group of short lower-case keys.
	 */
	public static final String MATCH = "MATCH";
	public static final String SYM = "sym";
	public static final String LR = "lr";
	public static final String RA = "ra";
	public static final String REL = "rel";
	public static final String RAR = "rar";
	public static final String ACI = "aci";
	public static final String NUI = "nui";
	
	
	/**
	 * Transport flag keys. make3400 writes IS_WEBRTC and IS_WSS with "Y" or "N", depending on the
	 * Android API level.
	 */
	public static final String IS_TLS = "is_tls";
	public static final String IS_WEBRTC = "is_webrtc";
	public static final String IS_WSS = "is_wss";
	public static final String IS_DTLS = "is_dtls";
	public static final String APP_VERSION = "app_version";
	
	public static final String SNI = "sni";
	public static final String SPI = "spi";
	public static final String COUNT = "count";
	/**
	 * These keys use upper snake case in their values as well as their names, unlike the
	 * lower-case keys around them.
	 */
	public static final String UNIQUE_ID = "UNIQUE_ID";
	public static final String ACCOUNT_ID = "ACCOUNT_ID";
	public static final String ACCOUNT_PWD = "ACCOUNT_PWD";
	public static final String AUTHEN_CALLER_ID = "AUTHEN_CALLER_ID";
	public static final String AUTHEN_CALLER_NC = "AUTHEN_CALLER_NC";
	public static final String CALLED_ID = "called_id";
	public static final String VIRTUAL_CALLED_ID = "virtual_called_id";
	public static final String CALLED_NC = "called_nc";
	public static final String CALLED_UNC = "called_unc";
	public static final String SERVER_IP = "SERVER_IP";
	public static final String SERVER_PORT = "SERVER_PORT";
	public static final String F_SUB = "F_SUB";
	public static final String CONTENTS = "contents";
	public static final String MV_ID = "mv_id";
	public static final String MV_IP = "mv_ip";
	public static final String MV_PWD = "mv_pwd";
	public static final String MV_PORT = "mv_port";
	/**
	 * LANG_TYPE is a different key from LANGUAGE. make3400 takes a langType parameter but sends it
	 * under LANGUAGE, not under this key.
	 */
	public static final String LANG_TYPE = "LANG_TYPE";
	public static final String TITLE = "title";
	/**
	 * USER_ID is written by make3400 from its user_id parameter.
	 */
	public static final String USER_ID = "user_id";
	
	public static final String IDX = "idx";
    public static final String TOTAL = "total";
    public static final String LIME_AMT = "lime_amt";
    public static final String LIMB_AMT = "limb_amt";
    public static final String LIME_SEC = "lime_sec";
    public static final String LIMB_SEC = "limb_sec";
    
    public static final String REF_CODE = "ref_code";
    /**
     * ORG_AMT and EXCH_AMT use camel-case values, unlike the snake-case amount keys such as
     * lime_amt above.
     */
    public static final String ORG_AMT = "orgAmt";
    public static final String LINK_URL = "link_url";
    public static final String EXCH_AMT = "exchAmt";
    
    public static final String CURRENCY = "currency";
    /**
     * PAY_ID is written by make3320.
     */
    public static final String PAY_ID = "pay_id";
    public static final String LFS = "lfs";
    public static final String PHONE_LIST = "phone_list";
    public static final String PIN_LIST = "pin_list";
    
    public static final String PIN_PAY_CD = "pin_pay_cd";
    public static final String PIN_NO = "pin_no";
    /**
     * APP_NM has the same value as APP_NAME, so both constants name one JSON key. Putting both
     * into one JSONObject keeps only the value put last.
     */
    public static final String APP_NM = "app_nm";
    /**
     * APP_CD is sent by make3400 with a fixed literal value.
     */
    public static final String APP_CD = "app_cd";
    
    public static final String NOTICE_SEQ = "notice_seq";
    public static final String NOTICE_KEY = "notice_key";
    public static final String YN = "yn";
    
    public static final String MLS = "mls";
    public static final String LLS = "lls";
    public static final String MFS = "mfs";
    public static final String Q_SERVICE_NATIONAL_ID = "q_service_national_id";
    public static final String Q_USER_NM = "q_user_nm";
    public static final String Q_USER_PHONE = "q_user_phone";
    public static final String Q_SEQ_NO = "q_seq_no";
    public static final String A_SEQ_NO = "a_seq_no";
    public static final String Q_USER_TITLE = "q_user_title";
    public static final String A_USER_TITLE = "a_user_title";
    public static final String Q_USER_CONTENTS = "q_user_contents";
    public static final String A_USER_CONTENTS = "a_user_contents";
    public static final String Q_R_CDATE = "q_r_cdate";
    public static final String A_R_CDATE = "a_r_cdate";
    public static final String A_STATUS = "a_status";
    
    /**
     * UPDATE_TYPE is written by make3310. UPDATE_VER is written by both make3310 and make3320.
     */
    public static final String UPDATE_TYPE = "update_type";
    public static final String UPDATE_VER = "update_ver";
    public static final String PAY_CHARGE_TYPE = "pay_charge_type";
    public static final String RATE_PAY_ID = "rate_pay_id";
    public static final String SERVICE_NUM = "service_num";
    
    public static final String UNI = "uni";
    
    public static final String SMS_RATE = "sms_rate";
    public static final String ORDER_DTM = "order_dtm";
    
    public static final String USER_NM = "user_nm";
    public static final String SERVICE_NATIONAL_ID = "service_national_id";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_TITLE = "user_title";
    public static final String USER_COUNTRY_CD = "user_country_cd";
    
    public static final String RET_CODE = "ret_code";
    public static final String PRO_NM = "pro_nm";
    public static final String LCD = "lcd";
    public static final String DATA = "data";
    public static final String SCORE = "score";
    
    public static final String END_DTM = "end_dtm";
    public static final String START_DTM = "start_dtm";
    public static final String ORDER = "order";
    public static final String PRO_ID = "pro_id";
    public static final String R_CDATE = "r_cdate";
    public static final String R_EXPIRED_DT = "r_expired_dt";
    public static final String UPDATE_CONTENTS = "update_contents";
    public static final String USER_UNIQUE_COUNTRY_CD = "user_unique_country_cd";
    
    public static final String RESULT = "result";
    /**
     * The values are "q_seq_next" and "q_seq_pre", not built on the "q_seq_no" text of Q_SEQ_NO.
     * Any code that matches keys by text must use these exact values.
     */
    public static final String Q_SEQ_NO_NEXT = "q_seq_next";
    public static final String Q_SEQ_NO_PRE = "q_seq_pre";
    public static final String RECEIVE_BLOCK_YN = "receive_block_yn";
}
