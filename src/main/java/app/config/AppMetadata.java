/*
 * Reads string meta-data from the app manifest and builds a user-agent string from the device
 * model, OS version and server environment. It also looks up per-environment values, falling back
 * to the "release" entry, and checks for an x86 ABI. Every DebugLog call here does nothing,
 * because all of DebugLog's log methods are empty.
 */
package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * AndroidManifest.xml のメタデータ取得と端末情報の加工処理
 */
public class AppMetadata {

	public static boolean isNotEmpty(@Nullable String s) {
		// Null and "" give false, and whitespace-only text gives true.
		return (s != null && s.length() != 0);
	}

	public static String getMetaDataString(
		@NonNull Context context,
		@NonNull String key,
		@NonNull String valueOnEmpty) {

		String resultMetaData;
		try {
			// From API 33 the ApplicationInfoFlags overload is used, and older versions use the
			// int-flag overload.
			ApplicationInfo ai = (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU ?
				context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA)) :
				context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));
			// Bundle.getString returns valueOnEmpty when the key is missing or maps to null.
			resultMetaData = ai.metaData.getString(key, valueOnEmpty);
		} catch ( PackageManager.NameNotFoundException e ) {
			DebugLog.logError( e.getMessage() );
			DebugLog.logException( e );
			// A missing package returns null, not valueOnEmpty, so getAlinkPrefix and
			// getEnvironment can return null.
			resultMetaData = null;
		}

		return resultMetaData;
	}

	// -----------------------------------------------------------
	// 公開メソッド
	// -----------------------------------------------------------

	/**
	 * AndroidManifest.xml の LOLa_aLinkPrefix の値をそのまま返す
	 *
	 * @param context アプリケーションコンテキスト
	 * @return メタデータの値
	 */
	public static String getAlinkPrefix(@NonNull Context context) {
		DebugLog.logTrace("");
		String alinkPrefix = getMetaDataString(context, "LOLa_aLinkPrefix", "");
		DebugLog.logDebug(alinkPrefix);
		return alinkPrefix;
	}


	/**
	 * AndroidManifest.xml の LOLa_aEnv の値をそのまま返す
	 *
	 * @param context アプリケーションコンテキスト
	 * @return メタデータの値
	 */
	public static String getEnvironment(@NonNull Context context) {
		DebugLog.logTrace("");
		String env = getMetaDataString(context, "LOLa_aEnv", "");
		DebugLog.logDebug(env);
		return env;
	}


	/**
	 * 端末モデルと OS バージョンからユーザーエージェントを組み立てる
	 *
	 * @param serverEnv サーバー環境
	 * @return ユーザーエージェント文字列
	 */
	public static String buildUserAgent(@NonNull String serverEnv) {
		DebugLog.logTrace("");

		// Fallback order is MODEL, then PRODUCT, then the fixed "ISSeries".
		String deviceModel = Build.MODEL;
		if( !isNotEmpty(deviceModel) ) {
			deviceModel = Build.PRODUCT;
			if( !isNotEmpty(deviceModel) ) {
				deviceModel = "ISSeries";
			}
		}

		String osVersion = Build.VERSION.RELEASE;
		if( !isNotEmpty(osVersion) ) {
			osVersion = "Android";
		}

		// For model M1, OS version 14 and environment stg, the fixed prefix is followed by "M1;
		// 14; stg )".
		String userAgent = "LOLa-ExampleCo ( v02.01.00a-Android; " + deviceModel + "; " + osVersion + "; "
			+ serverEnv + " )";

		DebugLog.logDebug(userAgent);
		return userAgent;
	}

	/**
	 * 指定キーの値を返す。無ければ "release" の値を返す。
	 *
	 * @param serverEnv サーバー環境ごとの値
	 * @param keyName 取得するキー
	 * @return 値（どちらも無ければ null）
	 */
	@Nullable
	public static Object getServerEnv(@NonNull Map<String, Object> serverEnv,
		@NonNull String keyName ) {
		DebugLog.logTrace("");
		Object newObject = serverEnv.get(keyName);
		// A key that is absent, or present with a null value, both fall back to "release". The
		// result is null if that is missing as well.
		if(newObject == null ) {
			// 指定キーが無ければ release で再取得を試みる
			newObject = serverEnv.get("release");
		}
		if(newObject == null) {
			DebugLog.logError("map does't have key:SERVER_ENV_RELEASE");
		}
		DebugLog.logDebug("");
		return newObject;
	}


	/**
	 * 端末が x86 系 ABI をサポートするかを返す
	 *
	 * @return x86 系 ABI があれば true
	 */
	public static boolean isX86Abi() {
		DebugLog.logTrace("");
		// Both "x86" and "x86_64" match the prefix.
		for (String abi : Build.SUPPORTED_ABIS) {
			if (abi.startsWith("x86")) {
				DebugLog.logDebug(">= LOLLIPOP true");
				return true;
			}
		}
		DebugLog.logDebug(">= LOLLIPOP false");
		return false;
	}
}
