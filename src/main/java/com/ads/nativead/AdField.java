/*
 * Maps the JSON keys of a native ad to fields and marks which keys must be present: image,
 * headline, destinationUrl and trackers are required, and the rest are optional. fromKey returns
 * null for an unknown key. requiredKeys is filled once, when the enum loads, and
 * NativeAd.hasRequiredKeys checks against it.
 */
package com.ads.nativead;

import java.util.HashSet;
import java.util.Set;

enum AdField {
	SUB_HEADLINE("subHeadline", false), CTA_TEXT("ctaText", false), ICON_IMAGE("iconImage", false), IMAGE("image", true), HEADLINE("headline", true), DESTINATION_URL("destinationUrl", true), TRACKERS("trackers", true);

	private final String key;
	private final Boolean required;

	AdField(String key, Boolean required){
		this.key = key;
		this.required = required;
	}
	
	static AdField fromKey(String key){
		for(AdField adField : values()){
			if(adField.key.equals(key)) return adField;
		}
		return null;
	}

	static Set<String> requiredKeys = new HashSet<String>();
	
	static {
		for(AdField adField : AdField.values()){
			if(adField.required) AdField.requiredKeys.add(adField.key);
		}
	}
}
