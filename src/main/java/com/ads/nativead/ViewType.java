/*
 * The two adapter view types; their values 0 and 1 must stay below AdAdapter.getViewTypeCount().
 */
package com.ads.nativead;

enum ViewType {
	NATIVE(0), CONTENT(1);
	final int value;
	ViewType(int value){
		this.value = value;
	}
}
