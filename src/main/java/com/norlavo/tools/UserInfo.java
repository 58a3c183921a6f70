package com.norlavo.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session: the uid and token the backend gave at login or registration, the
 * team id, and the e-mail and password that ActivityLogin logs in with again on the next start.
 * They are kept in the "user_info" preferences like Tools.saveConfigToFile keeps its flag.
 */
public class UserInfo {
	/**
	 * Built eagerly, one instance per class loader; all screens share its fields.
	 */
	static UserInfo userInfo = new UserInfo();
	String uid, token, teamId, email, password;

	public static UserInfo getInstance() {
		return userInfo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Forgets the session and the credentials, so the next start shows the login form.
	 */
	public void logout() {
		// Only the fields are cleared here. The stored copy stays until saveToFile runs; there, a
		// null putString removes the key.
		uid = null;
		token = null;
		teamId = null;
		email = null;
		password = null;
	}

	public void saveToFile(Context context) {
		// With a null context nothing is written and the fields keep their values.
		if (null != context) {
			SharedPreferences.Editor _editor = context.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE).edit();
			_editor.putString("uid", uid);
			_editor.putString("token", token);
			_editor.putString("team_id", teamId);
			_editor.putString("email", email);
			_editor.putString("password", password);
			// commit writes before it returns; its result is not checked.
			_editor.commit();
		}
	}

	public void loadFromFile(Context context) {
		// Keys missing from the file load as null, the same as after logout.
		if (null != context) {
			SharedPreferences _sp = context.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			uid = _sp.getString("uid", null);
			token = _sp.getString("token", null);
			teamId = _sp.getString("team_id", null);
			email = _sp.getString("email", null);
			password = _sp.getString("password", null);
		}
	}
}
