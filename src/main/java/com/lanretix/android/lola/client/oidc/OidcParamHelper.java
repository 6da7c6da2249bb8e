/*
 * Static helpers for OIDC parameters. resetParam blanks the optional OidcRequestConfig fields so
 * OidcAuthRequest falls back to its defaults. validateParam checks that the request held by
 * OidcManager still has its stored values.
 */
package com.lanretix.android.lola.client.oidc;

import app.auth.AuthFacade;
import app.config.AppMetadata;
import app.config.DebugLog;
import errors.ErrorCodes;
import errors.ErrorInfo;

/**
 * OIDCパラメータの補助ロジックをまとめたクラス。
 * リセットと妥当性確認の共通処理を提供する。
 * 依存: OidcManager
 */
public class OidcParamHelper {
    /**
     * Oidcの各構成情報を初期化します。
     * 
     * @param inConfig init config
     * @param oidcConfig oidc config
     */
    public static void resetParam(final AuthFacade.AuthConfig inConfig,
                                  final OidcAuthRequest.OidcRequestConfig oidcConfig) {
        DebugLog.logTrace("");
        // Only the optional fields are blanked; authEndpoint, hostPrefix, pathSuffix and
        // environment keep their values.
        oidcConfig.prompt = "";
        oidcConfig.cocoaParam = "";
        oidcConfig.scope = "";
        oidcConfig.redirectUri = "";
        oidcConfig.nonce = "";
        oidcConfig.maxAge = "";
        // defaultで有効
        oidcConfig.useRequestObject = true;

        DebugLog.logDebug("in = null");
    }

    /**
     * OidcParamの妥当性確認を行います。
     * 
     * @param session auth session
     * @return ErrorInfo
     */
    public static ErrorInfo validateParam(final AuthFacade.AuthSession session) {
        DebugLog.logTrace("");

        OidcAuthRequest oidcParam = OidcManager.getInstance().getOidcParam();
        // A missing request, or an empty requestUrl, codeVerifier or redirectUri, gives
        // OIDC_PARAM_ERROR; clearRequestData on that request makes this check fail.
        if ((null == oidcParam) ||
                !AppMetadata.isNotEmpty(oidcParam.requestUrl) ||
                !AppMetadata.isNotEmpty(oidcParam.codeVerifier) ||
                !AppMetadata.isNotEmpty(oidcParam.redirectUri)) {
            DebugLog.logDebug("param is null Error");
            return ErrorCodes.OIDC_PARAM_ERROR;
        }

        DebugLog.logDebug("param is null NoError");
        return ErrorCodes.NO_ERROR;
    }

}
