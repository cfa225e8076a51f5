/*
 * Writes and reads an encrypted text backup of chat messages on external storage. The first line
 * of the file is a key string encrypted with DefineClientInfo.ARIA_KEY, which the readers parse as
 * a millisecond timestamp. Every later line is one page of messages as a JSON array, encrypted
 * with a key the caller supplies. backUpChatDBFile produces that layout, and restoreChatDBFile
 * replays it into the database and then deletes the file. isExistBackFile and getChatBackUpTime
 * read only the header line of the file at the fixed path under external storage.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ExecuteMsgInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.utils.aria.ARIACipher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.simple.JSONArray;

public class BackUpUtil
{

	/**
	 * The three parts are joined in this order under the external storage root to form the backup
	 * file path, giving <root>/OTO_Global/backup/OTOGlobal.db.backup.
	 */
	public final static String GLOBAL_CHAT_BACKUP_ROOT_PATH = "/OTO_Global/";
	public final static String GLOBAL_CHAT_BACKUP_FORLDER_PATH = "backup/";
	public final static String GLOBAL_CHAT_BACKUP_FILE_NAME = "OTOGlobal.db.backup";

	/**
	 * Returns true once every page has been written; any exception gives false, and the partly
	 * written file is not removed. key becomes the header line, which isExistBackFile and
	 * getChatBackUpTime decrypt and pass to Long.parseLong, so it must be a decimal millisecond
	 * time.
	 */
	public static boolean backUpChatDBFile(final Context context,
			Handler handler, ExecuteMsgInfo executeMsgInfo, String key,
			String enKey, String filePath, ARIACipher chatCipher)
	{
		BufferedWriter writer = null;
		boolean result = true;

		try
		{

			ARIACipher secKeyCipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
			ARIACipher dynamicKeyCipher = new ARIACipher(enKey);

			File backUpFile = new File(filePath);

			if (backUpFile.exists())
				backUpFile.delete();

			/** write encrypted backup time **/
			String encKey = secKeyCipher.encryptString(key);

			writer = new BufferedWriter(new FileWriter(backUpFile));
			writer.write(encKey);

			// A seq of 0 requests the first page. After each full page, seq holds the seq of the
			// last message written, and getBackUpMessageItems is called with it to fetch the
			// following page.
			int seq = 0;

			while (true)
			{
				ArrayList<MsgInfo> arrMsgs = executeMsgInfo
						.getBackUpMessageItems(seq, chatCipher);
				JSONArray jArray = new JSONArray();

				for (MsgInfo msgInfoItem : arrMsgs)
				{
					jArray.add(msgInfoItem.getMsgInfoJson());
				}

				/** write chat message **/
				writer.write("\n");
				// Each page goes on its own line, so restore can decrypt and commit it separately.
				// For example, 250 messages give pages of 100, 100 and 50, so three lines follow
				// the header. Exactly 200 messages give a third, empty page, written as an
				// encrypted [].
				writer.write(dynamicKeyCipher.encryptString(jArray
						.toJSONString()));

				// a page with fewer than 100 messages is the last one
				if (arrMsgs.size() != 100)
					break;

				else
					seq = arrMsgs.get(arrMsgs.size() - 1).getSeq();
			}
		}
		catch (final Exception e)
		{
			Log.e("OV_GLOBAL", e.toString(), e);

			// The storage dialog is posted to the handler rather than shown here, so it runs on
			// the handler's thread. With a null handler, or for any other exception, the failure
			// is only logged.
			if (FileIOUtil.checkSdCardWriteException(e) && handler != null)
			{
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						LayoutUtil
								.showDefaultDialog(
										context,
										context.getString(R.string.exception_not_enough_storage),
										context.getString(R.string.cm_ok_btn),
										null, false, null, null);
					}
				});
			}

			result = false;

		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Exception e1)
				{
				}
			}
		}

		return result;
	}

	/**
	 * Returns false when the file is absent or when any line fails to decrypt, parse or commit.
	 * Pages read before such a failure have already been passed to backupChatCommit. enKey must
	 * match the enKey given to backUpChatDBFile.
	 */
	public static boolean restoreChatDBFile(final Context context,
			Handler handler, String enKey, String filePath,
			ARIACipher chatCipher, TalkSQLiteExecute talkExecute)
	{
		File file = null;
		InputStream inputstream = null;

		boolean result = true;

		try
		{
			file = new File(filePath);

			if (file.exists())
			{
				ARIACipher decryptCipher = new ARIACipher(enKey);
				inputstream = new FileInputStream(file);

				BufferedReader reader = null;
				reader = new BufferedReader(new InputStreamReader(inputstream));

				// first line holds the encrypted backup time
				reader.readLine();

				while (true)
				{
					String lineString = reader.readLine();

					if (lineString != null)
					{
						// Each line is decoded with the same kind of enKey cipher that
						// backUpChatDBFile used. Every JSON object is then rebuilt into a MsgInfo,
						// and the whole page is committed in one backupChatCommit call.
						String decrypStr = decryptCipher
								.decryptString(lineString);
						ArrayList<MsgInfo> msgList = new ArrayList<MsgInfo>();
						org.json.JSONArray ja = new org.json.JSONArray(decrypStr);

						for (int i = 0; i < ja.length(); ++i)
						{

							MsgInfo msgInfo = new MsgInfo();
							msgInfo.setJSONItem(ja.getJSONObject(i).toString());

							msgList.add(msgInfo);
						}

						talkExecute.getExecuteChatRoom().backupChatCommit(
								context, msgList, chatCipher);
					}
					else
					{
						break;
					}
				}
			}
			else
			{
				result = false;
			}
		}
		catch (Exception e)
		{
			Log.e("OV_GLOBAL", e.toString(), e);

			if (FileIOUtil.checkSdCardWriteException(e) && handler != null)
			{
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						LayoutUtil
								.showDefaultDialog(
										context,
										context.getString(R.string.exception_not_enough_storage),
										context.getString(R.string.cm_ok_btn),
										null, false, null, null);
					}
				});
			}

			result = false;
		}
		finally
		{

			try
			{
				if (inputstream != null)
					inputstream.close();

				// Whenever the backup file exists, it is deleted here after the attempt, whether
				// the restore succeeded or failed.
				if (file != null && file.exists())
					file.delete();
			}
			catch (Exception e1)
			{
			}
		}

		return result;
	}

	/**
	 * Returns false if either directory or the file is missing, or if the header is empty or fails
	 * to decrypt and parse. A backup past the age limit is deleted before false is returned.
	 */
	public static boolean isExistBackFile()
	{

		InputStream inputStream = null;

		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + GLOBAL_CHAT_BACKUP_ROOT_PATH;

		File chatPathDirectory = new File(rootPath);

		if (!chatPathDirectory.exists())
			return false;

		rootPath = rootPath + GLOBAL_CHAT_BACKUP_FORLDER_PATH;
		chatPathDirectory = new File(rootPath);

		if (!chatPathDirectory.exists())
			return false;

		rootPath = rootPath + GLOBAL_CHAT_BACKUP_FILE_NAME;

		try
		{
			File file = new File(rootPath);

			inputStream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			String strTime = reader.readLine();

			if (TextUtils.isEmpty(strTime))
				return false;
			else
			{
				ARIACipher decryptCipher = new ARIACipher(
						DefineClientInfo.ARIA_KEY);
				long backUpTime = Long.parseLong(decryptCipher.decryptString(
						strTime).trim());
				// A backup stamped 48 hours ago gives a difference of 172800000, which is below
				// 259200000, so the file is kept and true is returned.
				long currentTime = System.currentTimeMillis();

				// backups older than 3 days are discarded
				if (currentTime - backUpTime < 259200000)
				{
					return true;
				}
				else
				{
					file.delete();
					return false;
				}
			}

		}
		catch (Exception e)
		{
			Log.e("TTTTT", e.toString(), e.fillInStackTrace());
			return false;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Returns the header time formatted as yyyy-MM-dd HH:mm, or an empty string if the header line
	 * is empty. Returns null if a directory is missing or if any open, decrypt or parse step
	 * throws.
	 */
	public static String getChatBackUpTime()
	{
		InputStream inputStream = null;

		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + GLOBAL_CHAT_BACKUP_ROOT_PATH;
		File chatPathDirectory = new File(rootPath);
		String backUpDate = null;

		if (!chatPathDirectory.exists())
			return backUpDate;

		rootPath = rootPath + GLOBAL_CHAT_BACKUP_FORLDER_PATH;
		chatPathDirectory = new File(rootPath);

		if (!chatPathDirectory.exists())
			return backUpDate;

		rootPath = rootPath + GLOBAL_CHAT_BACKUP_FILE_NAME;

		try
		{
			File file = new File(rootPath);

			inputStream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			String strTime = reader.readLine();

			if (TextUtils.isEmpty(strTime))
			{
				return "";
			}
			else
			{
				ARIACipher decryptCipher = new ARIACipher(
						DefineClientInfo.ARIA_KEY);
				long backUpTime = Long.parseLong(decryptCipher.decryptString(
						strTime).trim());

				backUpDate = TimeManager.getCurrentTimeFromFormat(backUpTime,
						"yyyy-MM-dd HH:mm");
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		return backUpDate;
	}

	/**
	 * Streams the file through SHA-1 in 1024-byte chunks and returns the 40-character lowercase
	 * hex digest, or null on any exception.
	 */
	public static String getFileCheckSum(String filePath)
	{
		String output = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA1");
			FileInputStream fis = new FileInputStream(filePath);

			byte[] dataBytes = new byte[1024];

			int nread = 0;
			while ((nread = fis.read(dataBytes)) != -1)
				md.update(dataBytes, 0, nread);

			byte[] mdbytes = md.digest();

			StringBuffer sb = new StringBuffer("");
			// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded two-digit
			// byte. For example, 0x0a becomes 266, which is "10a" in hex, and then "0a".
			for (int i = 0; i < mdbytes.length; i++)
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
						.substring(1));

			fis.close();

			output = sb.toString();
		}
		catch (Exception e)
		{
		}

		return output;
	}

	/**
	 * Uses the external storage root only when its state is "mounted"; otherwise it returns the
	 * bare /OTO_Global/backup/OTOGlobal.db.backup path.
	 */
	public static String getDefaultBackUpPath()
	{
		String rootPath = "mounted".equals(Environment
				.getExternalStorageState()) ? Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ GLOBAL_CHAT_BACKUP_ROOT_PATH
				: GLOBAL_CHAT_BACKUP_ROOT_PATH;

		rootPath = rootPath + GLOBAL_CHAT_BACKUP_FORLDER_PATH;
		rootPath = rootPath + GLOBAL_CHAT_BACKUP_FILE_NAME;

		return rootPath;
	}

}
