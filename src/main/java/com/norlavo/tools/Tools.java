/*
 * Holds process-wide static state shared between screens: the user's selections, team, transfer
 * and bank figures, leagues, fixtures and game week, each exposed through plain getters and
 * setters with no synchronization. Values live until they are overwritten or the process ends.
 * Only isPlayerAvail is persisted, through saveConfigToFile and loadConfigFromFile on a private
 * SharedPreferences file. Static helpers also provide device identity, an MD5 hex digest, a
 * compact timestamp, whitespace stripping, direct dialing and a URL's last path segment.
 */
package com.norlavo.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.norlavo.models.ModelChallenge;
import com.norlavo.models.ModelFixture;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelLeague;
import com.norlavo.models.ModelTransferTeam;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	static ArrayList<ModelChallenge> arrayQuestion;
	/**
	 * Fixed identifiers returned unchanged by getCID and getPID.
	 */
	static final String CID = "10000";
	static final String PID = "10000";
	/**
	 * Written by setScreenMetrics; no getter reads the width or height back.
	 */
	static int screenWidth;
	static int screenHeight;
	/**
	 * Cache filled by getUDID; getDeviceInfo returns it as is and so gives null until getUDID has
	 * run.
	 */
	static String UDID = null;
	/**
	 * Stays 1 until setScreenMetrics supplies the real value.
	 */
	static float density = 1;
	static String selectQuestionId;
	static String selectQuestionName;
	static String selectClubId;
	static String selectClubName;
	static String selectProvinceId;
	static String selectProvinceName;
	static ModelTransferTeam newCreateTeam;
	static String teamName;
	static int freeTransfer;
	static String transferDeadline;
	static String gameWeekPoints;
	static String totalPoints;
	static ModelGameWeek gameWeekInfo;
	/**
	 * Fixture lists grouped under a String key.
	 */
	static HashMap<String, ArrayList<ModelFixture>> hmFixture;
	static ArrayList<ModelLeague> arrayPublicLeague;
	static ArrayList<ModelLeague> arrayPrivateLeague;
	static ModelTransferTeam transferTeam;
	static ModelTransferTeam newTransferTeam;
	/**
	 * Starts at 0 until a setter runs.
	 */
	static float newBank=0;
	static ArrayList<Boolean> arrayTransferOutStatus;
	/**
	 * Both week counters start at 1 until a setter replaces them.
	 */
	static int gameWeek=1;
	static int userFirstGameWeek=1;
	/**
	 * Starts false; set through setNeedRefreshMainView and read back with isNeedRefreshMainView.
	 */
	static boolean isNeedRefreshMainView;

	public static String getTotalPoints() {
		return totalPoints;
	}

	public static boolean isNeedRefreshMainView() {
		return isNeedRefreshMainView;
	}

	public static void setNeedRefreshMainView(boolean isNeedRefreshMainView) {
		Tools.isNeedRefreshMainView = isNeedRefreshMainView;
	}

	public static int getUserFirstGameWeek() {
		return userFirstGameWeek;
	}

	public static void setUserFirstGameWeek(int userFirstGameWeek) {
		Tools.userFirstGameWeek = userFirstGameWeek;
	}

	public static int getGameWeek() {
		return gameWeek;
	}

	public static void setGameWeek(int gameWeek) {
		Tools.gameWeek = gameWeek;
	}

	public static ArrayList<Boolean> getArrayTransferOutStatus() {
		return arrayTransferOutStatus;
	}

	public static void setArrayTransferOutStatus(
			ArrayList<Boolean> arrayTransferOutStatus) {
		Tools.arrayTransferOutStatus = arrayTransferOutStatus;
	}

	public static float getNewBank() {
		return newBank;
	}

	public static void setNewBank(float newBank) {
		Tools.newBank = newBank;
	}

	public static ModelTransferTeam getNewTransferTeam() {
		return newTransferTeam;
	}

	public static void setNewTransferTeam(ModelTransferTeam newTransferTeam) {
		Tools.newTransferTeam = newTransferTeam;
	}

	public static ModelTransferTeam getTransferTeam() {
		return transferTeam;
	}

	public static void setTransferTeam(ModelTransferTeam transferTeam) {
		Tools.transferTeam = transferTeam;
	}

	public static void setArrayPublicLeague(
			ArrayList<ModelLeague> arrayPublicLeague) {
		Tools.arrayPublicLeague = arrayPublicLeague;
	}

	public static ArrayList<ModelLeague> getArrayPublicLeague() {
		return arrayPublicLeague;
	}

	public static void setArrayPrivateLeague(
			ArrayList<ModelLeague> arrayPrivateLeague) {
		Tools.arrayPrivateLeague = arrayPrivateLeague;
	}

	public static ArrayList<ModelLeague> getArrayPrivateLeague() {
		return arrayPrivateLeague;
	}

	public static HashMap<String, ArrayList<ModelFixture>> getHmFixture() {
		return hmFixture;
	}

	public static void setHmFixture(
			HashMap<String, ArrayList<ModelFixture>> hmFixture) {
		Tools.hmFixture = hmFixture;
	}

	public static ModelGameWeek getGameWeekInfo() {
		return gameWeekInfo;
	}

	public static void setGameWeekInfo(ModelGameWeek gameWeekInfo) {
		Tools.gameWeekInfo = gameWeekInfo;
	}

	public static String getTransferDeadline() {
		return transferDeadline;
	}

	public static void setTransferDeadline(String transferDeadline) {
		Tools.transferDeadline = transferDeadline;
	}

	public static void setTotalPoints(String totalPoints) {
		Tools.totalPoints = totalPoints;
	}

	public static String getGameWeekPoints() {
		return gameWeekPoints;
	}

	public static void setGameWeekPoints(String gameWeekPoints) {
		Tools.gameWeekPoints = gameWeekPoints;
	}

	public static ModelTransferTeam getNewCreateTeam() {
		return newCreateTeam;
	}

	public static void setNewCreateTeam(ModelTransferTeam newCreateTeam) {
		Tools.newCreateTeam = newCreateTeam;
	}

	public static String getSelectProvinceId() {
		return selectProvinceId;
	}

	public static void setSelectProvinceId(String selectProvinceId) {
		Tools.selectProvinceId = selectProvinceId;
	}

	public static String getSelectProvinceName() {
		return selectProvinceName;
	}

	public static void setSelectProvinceName(String selectProvinceName) {
		Tools.selectProvinceName = selectProvinceName;
	}

	public static String getSelectClubId() {
		return selectClubId;
	}

	public static void setSelectClubId(String selectClubId) {
		Tools.selectClubId = selectClubId;
	}

	public static String getSelectClubName() {
		return selectClubName;
	}

	public static void setSelectClubName(String selectClubName) {
		Tools.selectClubName = selectClubName;
	}

	/**
	 * Starts at 0, is persisted under the key "is_player_avail", and is restored by
	 * loadConfigFromFile.
	 */
	static int isPlayerAvail=0;

	public static int getIsPlayerAvail() {
		return isPlayerAvail;
	}

	public static void setIsPlayerAvail(int isPlayerAvail) {
		Tools.isPlayerAvail = isPlayerAvail;
	}

	public static ArrayList<ModelChallenge> getArrayQuestion() {
		return arrayQuestion;
	}

	public static void setArrayQuestion(
			ArrayList<ModelChallenge> arrayQuestion) {
		Tools.arrayQuestion = arrayQuestion;
	}

	public static String getSelectQuestionId() {
		return selectQuestionId;
	}

	public static void setSelectQuestionId(String selectQuestionId) {
		Tools.selectQuestionId = selectQuestionId;
	}

	public static String getSelectQuestionName() {
		return selectQuestionName;
	}

	public static void setSelectQuestionName(String selectQuestionName) {
		Tools.selectQuestionName = selectQuestionName;
	}

	public static String getTeamName() {
		return teamName;
	}

	public static void setTeamName(String teamName) {
		Tools.teamName = teamName;
	}

	public static int getFreeTransfer() {
		return freeTransfer;
	}

	public static void setFreeTransfer(int freeTransfer) {
		Tools.freeTransfer = freeTransfer;
	}

	/**
	 * Returns the cached value without querying the device, so getUDID must be called first.
	 */
	public static String getDeviceInfo() {
		return UDID;
	}

	public static String getAppId() {
		return "FANTASY_API";
	}

	public static String getFileNameFromUrl(String url) {
		String[] _strTemp = url.split("/");
		int _count = _strTemp.length;
		return _strTemp[_count - 1];
	}

	public static float getDensity() {
		return density;
	}

	/**
	 * Stores all three values together; only density is readable later, through getDensity.
	 */
	public static void setScreenMetrics(int width, int height, float dens) {
		screenWidth = width;
		screenHeight = height;
		Tools.density = dens;
		MyLog.e("TEST", "DENSITY = " + density);
	}

	/**
	 * Queries TelephonyManager only while the cache is null, so later calls ignore their context.
	 * If the device returns null, nothing sticks and the next call queries again.
	 */
	public static String getUDID(Context context) {
		if (UDID == null) {
			TelephonyManager _telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			UDID = _telMgr.getDeviceId();
		}
		return UDID;
	}

	/**
	 * Returns the device model name from Build.MODEL.
	 */
	public static String getOSType() {
		return Build.MODEL;
	}

	public static String getPID() {
		return PID;
	}

	public static String getCID() {
		return CID;
	}

	/**
	 * Hashes the UTF-8 bytes of str into 32 lowercase hex characters. Each byte is masked with
	 * 0xFF so negative bytes do not sign-extend, and single digits are zero-padded, e.g. byte 0x0A
	 * gives "0a" and byte -1 gives "ff". A missing MD5 algorithm ends the process through
	 * System.exit.
	 */
	public static String md5String(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// digest() returns the 16-byte result and resets the digest.
		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		return md5StrBuff.toString();
	}

	/**
	 * Formats local time as 14 digits, year, month, day, hour, minute, second, each zero-padded.
	 * Time.month counts from 0, so the +1 turns 0 into "01".
	 */
	public static String getCurrentTimestamp() {
		Time _now = new Time();
		_now.setToNow();
		return String.format("%04d%02d%02d%02d%02d%02d", _now.year,
				(_now.month + 1), _now.monthDay, _now.hour, _now.minute,
				_now.second);
	}

	/**
	 * Removes every whitespace character, e.g. "a b\tc\n" becomes "abc"; the pattern's empty
	 * matches replace nothing. A null input gives "".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer.
	 */
	public static void callPhone(Context context, String phoneNumber) {
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		context.startActivity(callIntent);
	}

	/**
	 * commit writes synchronously; a null context skips the save without error.
	 */
	public static void saveConfigToFile(Context context) {
		if (null != context) {
			SharedPreferences _sp = context.getSharedPreferences(
					"sys_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor _editor = _sp.edit();
			_editor.putInt("is_player_avail", isPlayerAvail);
			_editor.commit();
		}
	}

	/**
	 * An absent key yields 0; a null context leaves the current in-memory value unchanged.
	 */
	public static void loadConfigFromFile(Context context) {
		if (null != context) {
			SharedPreferences _sp = context.getSharedPreferences(
					"sys_config", Context.MODE_PRIVATE);
			isPlayerAvail = _sp.getInt("is_player_avail",
					0);
		}
	}
}
