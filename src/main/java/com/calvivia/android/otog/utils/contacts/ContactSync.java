/*
 * Keeps the device's phone contacts in sync with a local friend database and with a talk server.
 * startSyncContact uses a write lock to allow one run at a time and starts syncThread on a
 * background thread. That runnable reads the phone book into ContactInfo records, uploads unsent
 * contacts in batches of 20 over encrypted HTTP, then opens a raw socket to request packet 1201
 * and applies each decrypted reply through parseSynchPacket. syncEnd notifies the listener, clears
 * the running flag, and either reruns a queued sync or schedules the next automatic one on the
 * handler, while the content observer queues a rerun whenever phone data changes.
 */
package com.calvivia.android.otog.utils.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1201;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.OVSocket;
import com.calvivia.android.util.socket.packet.OVHttpResponse;
import com.calvivia.android.util.socket.packet.OVPacketResult;
import com.calvivia.android.util.socket.util.HttpInfo;
import com.calvivia.android.util.socket.util.HttpInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContactSync {
	
	/**
	 * Number of contacts sent per 1200 upload request; the not-uploaded list is sliced into
	 * windows of this size.
	 */
	private final int UPLOAD_FRIEND_SIZE = 20;
	/**
	 * 172800000 ms is 48 hours, used both as the delay before the next automatic sync and as the
	 * minimum gap between 1201 downloads unless something forces one.
	 */
	private final long AUTO_SYNC_TIME = 172800000L; // 2일 
	
	private OnContactSyncListener onSyncListener = null;
	
	/**
	 * Only its size matters: the observer adds a 0 marker, and a non-empty queue at syncEnd makes
	 * the run restart at once with the saved next options.
	 */
	private List<Integer> readyQueue = new ArrayList<Integer>();
	private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private Lock writeLock = readWriteLock.writeLock();
	
	/**
	 * isSync and count are reset together under writeLock in syncEnd; count adds up rows committed
	 * or received during one run and is passed to onSyncFinish.
	 */
	private boolean isSync = false;
	private int count = 0;
	
	private Context ctx = null;
	private TalkSQLiteExecute talkSql = null;
	/**
	 * 24 hex characters taken from a random UUID with its dashes removed, made once per instance
	 * and reused as the symmetric key for every 1201 socket exchange.
	 */
	private String ariaKey = null;
	private String myAuthId = null;
	private CountryUtil countryUtil = null;
	private RelationMap relationMap = null;
	/**
	 * A run that started more than six hours ago counts as stale, so a new start request may
	 * replace it.
	 */
	private long syncStartTime = 0;
	
	/**
	 * Options of the run in progress; the isNext pair keeps options requested while a run was busy
	 * and is used only when syncEnd restarts.
	 */
	boolean isPhoneSync = true;
	boolean isNoSleep = false;
	
	boolean isNextPhoneSync = true;
	boolean isNextNoSleep = false;
	/**
	 * Forces the next run past the 48-hour download gate and is cleared once that gate is passed.
	 */
	boolean isComUpdate = false;
	
	public ContactSync(Context ctx, TalkSQLiteExecute talkSql,
			CountryUtil countryUtil, RelationMap relationMap) {
		
		this.ctx = ctx;
		this.talkSql = talkSql;
		this.countryUtil = countryUtil;
		this.relationMap = relationMap;

		UUID uuid = UUID.randomUUID();
		ariaKey = uuid.toString().replace("-", "")
				.substring(0, 24);
	}

	public void setOnSyncListener(OnContactSyncListener onSyncListener) {
		this.onSyncListener = onSyncListener;
	}
	
	public void setIsComUpdate() {
		isComUpdate = true;
	}
	
	/**
	 * Called by callers, the observer and the timer; the write lock makes the busy check and the
	 * flag update atomic with respect to syncEnd and the observer.
	 */
	public void startSyncContact(boolean isPhoneSync, boolean isNoSleep) {
		
		writeLock.lock();
		try {
			// 6시간 이내에 진행 중인 동기화가 있으면 다음 동기화 옵션만 저장
			if(isSync && syncStartTime + 21600000L > System.currentTimeMillis()) {
				if(onSyncListener != null)
					onSyncListener.onSyncProcessing();
				// A busy call only records these options; the current run picks them up only if
				// readyQueue is non-empty when it ends.
				isNextPhoneSync = isPhoneSync;
				isNextNoSleep = isNoSleep;
				return;
			}
			
			if(onSyncListener != null)
				onSyncListener.onSyncStart();
			this.isPhoneSync = isPhoneSync;
			this.isNoSleep = isNoSleep;
			
			// Any queued observer changes are covered by this run, since it reads the whole phone
			// book, so the queue starts empty.
			readyQueue.clear();
			isSync = true;
			syncStartTime = System.currentTimeMillis();
			Thread t = new Thread(syncThread);
			// Priority 3 is below Thread.NORM_PRIORITY (5), so the sync yields to normal work.
			t.setPriority(3);
			t.start();
		} finally {
			writeLock.unlock();
		}
	}
	
	private Runnable syncThread = new Runnable() {
		@Override
		public void run() {
			
			SharedPreferences spf = ctx.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			// Stays true until a 1201 reply carrying an updateTime has been fully applied.
			boolean isFirstSync = spf.getBoolean("IS_FIRST_SYNC", true);
			OVSocket socket = null;
			syncStartTime = System.currentTimeMillis();
			try {
				
				// Country comes from the stored preference, otherwise from the SIM; an ISO code
				// found in the table is swapped for the item's unique id, which prefixes every
				// compare key.
				String subCountry = spf.getString("CONTACT_COUNTRY", "");
				myAuthId = spf.getString("MY_PROFILE_MY_ID", "");
				
				if(TextUtils.isEmpty(subCountry)) {
					subCountry = DeviceInfoUtil.getSubCtr(ctx);
				}
	
				if(countryUtil.countryISOTable.containsKey(subCountry)) {
					CountryItem item = countryUtil.countryISOTable.get(subCountry);
					subCountry = item.strUniqueId;
				}
	
				// The own number is normalised the same way as contact numbers so that the self
				// check below compares like with like.
				String myPhoneNum = DeviceInfoUtil.getPhoneNumber(ctx);
				myPhoneNum = StringUtil.getNumberAndPlusOtherTrim(myPhoneNum);
				
				myPhoneNum = countryUtil.analysisPhoneNumber(subCountry,myPhoneNum); 
				myPhoneNum = StringUtil.zeroLeftTrim(myPhoneNum);
	
				// The phone book is read on the first sync even when the caller asked for a
				// server-only run, such as the timer's (false, false) call.
				if(isFirstSync || isPhoneSync) { // 폰 동기화
	
					// 전화번호 데이터만 가져온다.
					Cursor cur = ContactQuery.queryContactAllCursor(ctx, "vnd.android.cursor.item/phone_v2");
					Map<String, ContactInfo> insertMap = new HashMap<String, ContactInfo>();
					// Existing contacts are keyed "nationUniqueId@number"; matches are updated in
					// place, and phone entries with no match collect in insertMap.
					Map<String, ContactInfo> contactCompareMap = talkSql.getExecuteFRelation().getContactListCompareMap();
					if (cur != null) { // 전화번호부를 읽어 분별.
						try {
						while (cur.moveToNext()) {
							int contactId = cur.getInt(cur.getColumnIndex("contact_id"));
							int contactsVersion = cur.getInt(cur.getColumnIndex("version"));
	
							String displayName = cur.getString(cur.getColumnIndex("display_name"));
							String phoneNum = cur.getString(cur.getColumnIndex("data1"));
							int photoId = cur.getInt(cur.getColumnIndex("photo_id"));
	
							phoneNum = StringUtil.getNumberAndPlusOtherTrim(phoneNum);
							String analysisPhoneNum = countryUtil.analysisPhoneNumber(subCountry, phoneNum);
							String commitNationUniqueId = subCountry;
							// When analysis changed the number, its country-code prefix is cut
							// off: with a code of two characters, the first two characters are
							// dropped and that country's unique id replaces subCountry in the key.
							if(!phoneNum.equals(analysisPhoneNum)) { // 파싱이 이뤄진것..
								CountryItem country = countryUtil.getCountryFromCountryCode(analysisPhoneNum);
								if(country != null) { // 파싱된 번호를 앞자리와 뒷자리로 나눈다.
									phoneNum = analysisPhoneNum.substring(country.strCountryCode.length(), analysisPhoneNum.length()).trim();
									commitNationUniqueId = country.strUniqueId;
								}
							}
	
							String syncPhoneNum = StringUtil.zeroLeftTrim(phoneNum);
	
							if (myPhoneNum.equals(syncPhoneNum)) { // 나 자신인 경우 pass.
								continue;
							}
							// Only numbers of 3 to 19 characters, after leading zeros are removed,
							// are kept.
							if (syncPhoneNum.length() < 3 || // 길이가 작거나, 길면 pass
									syncPhoneNum.length() >= 20) {
								continue;
							}
	
							// For example, unique id U and number 1012345678 give the key
							// "U@1012345678".
							String compareKey = String.format("%s@%s", commitNationUniqueId, syncPhoneNum);
							if (contactCompareMap.containsKey(compareKey)) {
	
								ContactInfo contactInfo = contactCompareMap.get(compareKey);
								contactInfo.setIsJoin(contactInfo.getIsJoin());
	
								// A changed display name, or a record not previously marked as in
								// the address book, flags it for a database write.
								if (!TextUtils.equals(displayName, contactInfo.getUserName())) // name이 변경됨.
								contactInfo.setUpdate(true);
	
								if (contactInfo.getIsTempInAddress() != 1) // old 값이 1이 아니었던 경우.
								contactInfo.setUpdate(true);
	
								contactInfo.setUserName(displayName);
								contactInfo.setContactId(contactId);
								contactInfo.setContactVersion(contactsVersion);
								contactInfo.setContactPhoneNumber(phoneNum);
								// 1 marks the contact as present in the phone book.
								contactInfo.setIsInAddress(1); // 주소록에 있는 상태.
								contactInfo.setNationUniqueId(commitNationUniqueId);
								contactInfo.setPhotoId(photoId);
								contactInfo.setSyncPhoneNumber(syncPhoneNum);
								contactCompareMap.put(compareKey, contactInfo);
							} else {
	
								ContactInfo contactInfo = new ContactInfo();
								contactInfo.setUserName(displayName);
								contactInfo.setContactId(contactId);
								contactInfo.setContactVersion(contactsVersion);
								contactInfo.setContactPhoneNumber(phoneNum);
								contactInfo.setIsInAddress(1);
								contactInfo.setNationUniqueId(commitNationUniqueId);
								contactInfo.setPhotoId(photoId);
								contactInfo.setSyncPhoneNumber(syncPhoneNum);
								insertMap.put(compareKey, contactInfo);
							}
						}
						} finally {
							cur.close();
						}
						
						// Only records flagged for update or holding isInAddress 2 are written,
						// and each write adds one to count.
						for (String key : contactCompareMap.keySet()) { // 업데이트 목록 뽑아내서 쿼리 실행
							boolean isUpdate = contactCompareMap.get(key).isUpdate();
							int inInAddress = contactCompareMap.get(key).getIsInAddress();
							if (inInAddress != 2 && !isUpdate) {
								continue;
							}
							
							talkSql.getExecuteFRelation().commitContactInfo(contactCompareMap.get(key), true);
							count++;
						}
						
						// On the first sync new contacts go in as one batch without touching
						// count; later syncs commit them one by one and count each.
						if(isFirstSync) // 처음인 경우 일괄 insert
							talkSql.getExecuteFRelation().commitContactInfoList(new ArrayList<ContactInfo>(insertMap.values()));
						else {
							for (String key : insertMap.keySet()) { // insert.
								talkSql.getExecuteFRelation().commitContactInfo(insertMap.get(key), true);
								count++;
							}
						}
					}
				}
	
				boolean isRegist = spf.getBoolean("IS_REGIST", false);
				String sessionId = spf.getString("SESSION_ID", "");
	
				// Upload and download both need a finished registration and a stored session id;
				// without them the run ends after the phone step.
				if (isRegist && !TextUtils.isEmpty(sessionId)) { // 서버에 sessionId가 있어야 동기화 가능.
					
					boolean isSend1200 = false;
					// Pages through the list 20 at a time: with 45 entries it sends 0–19, then
					// 20–39, then 40–44, after which i is 60 and the loop stops. A null list skips
					// the loop.
					List<ContactInfo> unSyncList = talkSql.getExecuteFRelation().getNotUploadContactList();
					for (int i = 0; unSyncList != null; ) {
	
						List<ContactInfo> sendList = null;
						if (unSyncList.size() > 0) {
							sendList = unSyncList.subList(i,
									(i + UPLOAD_FRIEND_SIZE) < unSyncList.size() ? 
											(i + UPLOAD_FRIEND_SIZE) : unSyncList.size());
						}
						i = i + UPLOAD_FRIEND_SIZE;
						if (sendList == null || sendList.size() == 0) {
							break;
						}
	
						String sendData = TalkMakePacket.make1200(sessionId, sendList, countryUtil);
						Log.i("OV_GLOBAL", "1200 send :: " + sendData);
						if (sendData != null) {
							OVPacketResult result = RSAUtil.sendRSAEncryptData(
									spf,
									sendData,
									sessionId,
									"http://api1.talk-service.example:8080/message",
									"1200", "1200", "POST");
							// A parsable reply sets isSend1200 whatever its retCode, but only
							// retCode 1 marks the batch as uploaded; an unparsable reply ends the
							// upload loop.
							if (result != null && result.bodyData != null) {
								TalkNewParseBase parse = new TalkNewParseBase();
								if (parse.parse(result.bodyData)) {
									if(parse.retCode == 1) // 성공.
									talkSql.getExecuteFRelation()
									.commitContactInfoIsUpload(sendList);
									isSend1200 = true;
								} else {
									break;
								}
							}
						}
						if(i >= unSyncList.size())
							break;
					}
					
					// The download is skipped only when isNoSleep, isComUpdate and a 1200 exchange
					// are all absent and the stored date, divided by 1000000, plus 48 hours has
					// not yet passed; a stored 0 never skips.
					long lastSyncDate = spf.getLong("LAST_SYNC_DATE", 0) / 1000000;
			        if(!isNoSleep && !isComUpdate && !isSend1200 && lastSyncDate != 0 && lastSyncDate+AUTO_SYNC_TIME >= System.currentTimeMillis() )
			        	return;
			        isComUpdate = false;
					
					// If the connection fails the run returns, and the finally block still runs
					// syncEnd.
					socket = new OVSocket();
					if (!socket.connect(DefineSocketInfo.SERVER_ADDRESS[0],
							DefineSocketInfo.SERVER_PORT[0], 5000, 15000)) {
						return;
					}
					String sendData = TalkMakePacket.make1201(spf.getString("SESSION_ID",""));
					
					String modulus = spf.getString("RSA_MODULUS", null);
					String exponet = spf.getString("RSA_EXPONENT", null);
					myAuthId = spf.getString("MY_PROFILE_MY_ID", "");
					
					if (modulus == null || exponet == null) {
						return;
					}
	
					// Everything from the first dot onward is dropped so BigInteger can parse the
					// stored modulus.
					if(modulus.indexOf(".") > 0) {
						modulus = modulus.substring(0, modulus.indexOf("."));
					}
					
					// The ARIA key is RSA-encrypted with the server's public key, Base64-encoded
					// and placed before the ARIA-encrypted packet, so the server can recover the
					// key; replies are decrypted with the same cipher.
					PublicKey pubkey = 
							RSA.generateRsaPublicKey(new BigInteger(modulus),new BigInteger(exponet));
					byte encdata[] = RSA.Encrypt(ariaKey.getBytes(), pubkey);
					
					String encBase64Data = Base64.encode(encdata);
					Log.d("OV_GLOBAL", "1201 send :: "+ sendData);
					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					sendData = encBase64Data + cipher.encryptString(sendData);
					
					// The body is wrapped in a hand-built POST request, because the reply is read
					// straight from the raw socket.
					byte t[] = getHttpSendData("1201", 1201, sessionId, sendData.getBytes());
					socket.writeToServer(t, 0, t.length);
					OVHttpResponse httpResponse = new OVHttpResponse();
					
					// While state is below 2, header lines are read byte by byte up to a newline;
					// end of stream or a line longer than 1024 bytes sets bData to -1 and ends
					// reading.
					byte bHeaderLine[] = new byte[1024];
					try {
						while (true) {
							if (httpResponse.state < 2) {
								int bData = 0;
								int pos = 0;
								while((bData = socket.getSocket().getInputStream().read()) > 0) {
									if(pos >= bHeaderLine.length) {
										bData = -1;
										break;
									}
									bHeaderLine[pos++] = (byte) bData;
									if(bData == '\n') {
										break;
									}
								} 
								
								if (bData == -1) {
									break;
								}
								
								if(bHeaderLine != null) {
									httpResponse.parseHeader(new String(bHeaderLine, 0, pos).trim());
								}
							} else {
								String cotentLength = httpResponse.getHeaderData("Content-Length");
								String rCode = httpResponse.getHeaderData("r-code");
								
								// An r-code header of -504 marks the session as unsynced and stops
								// before any body is read.
								if(rCode != null && rCode.equals("-504")) {
									SessionUtil.makeSessionUnSynch(ctx, talkSql);
									break;
								}
								
								if (cotentLength == null) {
									break;
								}
		
								int cLength = Integer.parseInt(cotentLength);
								if(cLength <= 0) {
									break;
								}
								
								// Null means the stream ended before cLength bytes arrived.
								byte body[] = readBody(socket.getSocket().getInputStream(), cLength);
								if(body == null) {
									break;
								}
								httpResponse.bodyData = body;
								if(httpResponse.getBody() == null) {
									break;
								}
								
								String packetBody = cipher.decryptString(httpResponse.getBody().trim());
								Log.i("OV_GLOBAL", "1201 receive :: " + packetBody);
								// 정상적으로 읽었기 때문에 파싱시작.
								TalkNewParse1201 parse = new TalkNewParse1201(myAuthId, countryUtil);
								// retCode 1 or 2 with an updateTime marks the final packet, which
								// is applied, saved and acknowledged with 1202; without an
								// updateTime the data is applied and a fresh OVHttpResponse reads
								// the next reply on the same socket.
								if (parse.parse(packetBody) == false) {
									break;
								} else {
									if (parse.retCode == -503) { // 잘못된 private 키값으로 암호 오류가 있으면
																 // 아무것도 하지 않는다.
										break;
									} else if(parse.retCode == -502) { // session id 오류가 있으면..
										break;
									} else if (parse.retCode == 1 ||
											parse.retCode == 2) {
										
										if(!TextUtils.isEmpty(parse.updateTime)) {
											parseSynchPacket(parse);
											// 업데이트 완료되면 호출.
											long lastDate = 0;
											try {
												lastDate = Long.parseLong(parse.updateTime);
											} catch (Exception e) {
											}
			
											// Both flags are stored only after the final packet,
											// so an interrupted download leaves IS_FIRST_SYNC
											// true; an unparsable updateTime stores 0.
											spf.edit().putBoolean("IS_FIRST_SYNC", false).commit();
											spf.edit().putLong("LAST_SYNC_DATE", lastDate).commit();
											
											sendData = TalkMakePacket.make1202(sessionId, parse.updateTime);
											RSAUtil.sendRSAEncryptData(spf, 
													sendData, 
													sessionId,
													"http://api1.talk-service.example:8080/message",
													"1202", "1202", "POST");
											break;
										}
										// updateTime이 없으면 다음 패킷을 계속 읽는다.
										parseSynchPacket(parse);
									} else if(parse.retCode == -413 || parse.retCode == -504) { // 세션 비정상 재접속 요청.
										SessionUtil.makeSessionUnSynch(ctx, talkSql);
										break;
									} else {
										break;
									}
								}
								httpResponse = new OVHttpResponse();
							}
						}
					} catch (SocketTimeoutException e) {
						
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			} finally {
				// Runs on every exit, including the early returns, so the socket is closed and
				// syncEnd always releases isSync and reschedules.
				try {
					if(socket != null && socket.isConnected()) {
						socket.disconnect();
					}
				} catch (Exception e) {
				}
				
				syncEnd();
			}
		}
	};
	
	private void syncEnd() {
		
		if(onSyncListener != null)
			onSyncListener.onSyncFinish(count);
		
		// The friend-list broadcast goes out only when this run committed or received at least one
		// row.
		if(count > 0) {
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
			ctx.sendBroadcast(intent);
		}
		
		// Taken under the lock so that a concurrent startSyncContact sees isSync and count change
		// together.
		writeLock.lock();
		try {
			isSync = false;
			count = 0;
		} finally {
			writeLock.unlock();
		}
		
		// The observer fires during a run with options (true, true), which are stored as the next
		// options, so the rerun reads the phone book again; otherwise removing first keeps a
		// single pending 48-hour timer.
		if(readyQueue.size() > 0) {
			startSyncContact(isNextPhoneSync, isNextNoSleep);
		} else {
			handler.removeMessages(800004);
			handler.sendEmptyMessageDelayed(800004, AUTO_SYNC_TIME);
		}
	}
	
	/**
	 * Message 800004 starts a server-side sync; the phone book is still read if the first sync has
	 * not yet completed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 800004:
				startSyncContact(false, false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Watches phone data rows only, without descendants; every change goes through mObserver.
	 */
	public void registContentObserver() { // 옵저버 등록.
		ctx.getContentResolver().registerContentObserver(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false, mObserver);
	}

	public void unRegistContentObserver() {
		ctx.getContentResolver().unregisterContentObserver(mObserver);
	}

	/**
	 * Adds a marker before requesting the sync, so that if a run is busy, syncEnd sees the marker
	 * and reruns.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			writeLock.lock();
			try {
				readyQueue.add(0);
			} finally {
				writeLock.unlock();
			}

			startSyncContact(true, true);
		}
	};

	/**
	 * Same scheme as the 1201 exchange but with a fresh 24-character key per call; it returns null
	 * when the RSA key is missing or anything throws, and on success it replaces bodyData with the
	 * decrypted text and keeps the key in the result.
	 */
	public OVPacketResult sendRSAEncryptData(SharedPreferences spf,
			String sendData,
			String sessionId,
			String url, String packetNumber, String packetSeq,
			String method) {

		OVPacketResult result = null;
		
		try {
			String modulus = spf.getString("RSA_MODULUS", null);
			String exponet = spf.getString("RSA_EXPONENT", null);
			
			if(modulus == null || exponet == null) {
				return null;
			}
			
			if(modulus.indexOf(".") > 0) {
				modulus = modulus.substring(0, modulus.indexOf("."));
			}
			
			UUID uuid = UUID.randomUUID();
			String ariaKey = uuid.toString().replace("-", "")
					.substring(0, 24);

			PublicKey pubkey = 
					RSA.generateRsaPublicKey(new BigInteger(modulus),new BigInteger(exponet));
			byte encdata[] = RSA.Encrypt(ariaKey.getBytes(), pubkey);
			
			String encBase64Data = Base64.encode(encdata);
			ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
			sendData = encBase64Data + cipher.encryptString(sendData);
			
			result = HttpUtil.sendHttp(url, packetNumber, packetSeq, 
					sendData, method, sessionId);
			
			result.ariaKey = ariaKey;
			if(result != null && result.bodyData != null) {
				result.bodyData = cipher.decryptString(result.bodyData.trim());
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * Calls itself on the remaining window until length bytes are read; it returns -1 for a null
	 * stream or end of stream and otherwise returns maxReadSize as it was passed.
	 */
	public int readFromServer(InputStream input, byte[] readData, int offset, int length, int maxReadSize) throws Exception {
		if(input == null)
			return -1;
		
		// readData, offset, length -> 서버에서 내려오는 버퍼의 offset, length 
		// readSize -> 버퍼의 읽기 사이즈
		int readSize = input.read(readData, offset, length);
		
		if(readSize == -1) {
			return -1;
		}
		
		// 서버에서 내려오는 버퍼에서 읽은 사이즈가 내가 요구한 사이즈보다 작은 경우
		// 예를 들어, intputstream에서 100만큼 읽으라고 했는데 80만 읽음.
		if(readSize < length) {
			maxReadSize = readFromServer(input, readData, offset + readSize, length - readSize, maxReadSize);
		}
		
		return maxReadSize;
	}

	private byte[] readBody(InputStream input, int length) throws IOException {
		if(input == null)
			return null;
		// Initial capacity is capped at 8192; a length of 20000 is read in chunks of at most 8192,
		// 8192 and 3616 bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte buf[] = new byte[8192];
		int remaining = length;
		while(remaining > 0) {
			int n = input.read(buf, 0, Math.min(buf.length, remaining));
			if(n == -1) {
				return null;
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Builds the request as text: the Content-Length header uses the byte count, ss-id is left out
	 * for a null session, and makeHttpURL renders a POST to /message.
	 */
	public byte[] getHttpSendData(String packetNum, int packetSeq, 
			String sessionId, byte bodyData[]) {
		HttpInfo info = new HttpInfo();
		info.setHttpVersion("HTTP/1.1");
		info.putHeaderData("Content-Length", bodyData.length + "");
		info.putHeaderData("packet-num", packetNum);
		info.putHeaderData("packet-seq", packetSeq + "");
		if(sessionId != null)
		info.putHeaderData("ss-id", sessionId);
		info.putHeaderData("app-type", "otog");
		info.setBody(new String(bodyData));
	
		String strSendData = HttpInfoUtil.makeHttpURL("POST", "/message", info);
		byte sendData[] = strSendData.getBytes();
		
		return sendData;
	}
	
	/**
	 * The listener sees the friend list before it is committed, and count adds both list sizes.
	 */
	private void parseSynchPacket(TalkNewParse1201 parse) {
		
		try {
			SharedPreferences spf = ctx.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			
			if(onSyncListener != null)
				onSyncListener.onSyncContact(parse.frList);
			count += parse.frList.size();
			talkSql.getExecuteFRelation().commitFRelationInfoList(ctx, parse.frList, false);
			
			// The group commit returns ids of friends not found locally; each one is fetched with
			// its own 1230 request and committed.
			List<String> notExistFriend = talkSql.getExecuteGRelation().commitGRelationInfoList(parse.gRList);
			count += parse.gRList.size();
			
			if(notExistFriend != null) {
				
				for (int i = 0; i < notExistFriend.size(); i++) {
					
					// The session id is read again on every pass through the loop.
					String sessionId = spf.getString("SESSION_ID", "");
					
					String jOBj = TalkMakePacket.make1230(sessionId, notExistFriend.get(i));
						
					OVPacketResult result1230 = RSAUtil.sendRSAEncryptData(spf, jOBj, sessionId,
							"http://api1.talk-service.example:8080/message", "1230", "1230", "POST");
					
					if(result1230 != null && result1230.bodyData != null) {
						TalkNewParse1210_1225_1230 parse1230 = new TalkNewParse1210_1225_1230();
						if(parse1230.parse(result1230.bodyData)) {
							if(parse1230.fRelationInfo != null) {
								talkSql.getExecuteFRelation().commitFRelationInfo(ctx, parse1230.fRelationInfo, true, false);
							}
						}
					}
				}
			}
			
			if(parse.gRList != null || parse.gRList.size() > 0) {
				// Each received group's relation map is refreshed after its members are stored.
				for (GRelationInfo gInfo : parse.gRList) {
					talkSql.getExecuteGRelation().updateRelationMap(gInfo.getGroupId());
				}
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			// Rethrowing sends the error to the catch around the 1201 read loop, which ends
			// reading without further handling.
			throw new RuntimeException(e);
		}
	}

	/**
	 * onSyncStart and onSyncProcessing run on whichever thread calls startSyncContact, while
	 * onSyncContact and onSyncFinish run on the sync thread.
	 */
	public interface OnContactSyncListener {

		public void onSyncStart();
		public void onSyncContact(List<FRelationInfo> list);
		public void onSyncFinish(int count);
		public void onSyncProcessing();
	}
}
