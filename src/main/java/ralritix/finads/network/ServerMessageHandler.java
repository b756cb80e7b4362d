/*
 * Parses the server's welcome JSON: the optional "u" value sets RedAlertManager.updateAppId, then
 * welcomeReady is marked.
 */
package ralritix.finads.network;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerMessageHandler implements ModelLoadListener {

		@Override
		public void onFailure() {
			DebugLog.logVerbose("RAmanager", "Server-side error");
		}

		@Override
		public void onSuccess(String data) {
			try{
				JSONObject welcomeObject = new JSONObject(data);
				// Cleared first, so a missing or empty "u" leaves updateAppId null rather than an
				// older value.
				RedAlertManager.updateAppId = null;
				String market = JsonUtil.optString(welcomeObject,"u");
				if (market!=null && !market.isEmpty()) {
					DebugLog.logVerbose("RAmanager", "RADS received: market to "+market);
					RedAlertManager.updateAppId = market;
				}
				// Reached only when the JSON parses; a parse error leaves welcomeReady unchanged.
				RedAlertManager.welcomeReady = true;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
