/*
 * Declares drawable and color lookups by resource id against a given Context.
 */
package com.melrevo.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IResourceAcquirer {
	Drawable getDrawable(Context context, int resourceId);
	int getColor(Context context, int resourceId);
}
