/*
 * A clickable text span that opens TwCommonWebActivity and passes urlArray[index] as its "url"
 * extra.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eltator.gamesdk.activity.TwCommonWebActivity;

class UserGuidanceLinkSpan extends UserGuidanceUtils.InnerClickableSpan {
    final Context   context;
    final int       index;
    final String[]  urlArray;

    /**
     * Each span keeps its own index, so several spans can share one urlArray and open different
     * links.
     */
    UserGuidanceLinkSpan(final Context context, final String[] urlArray, final int index) {
        this.context = context;
        this.urlArray = urlArray;
        this.index = index;
    }

    @Override
    public void onClick(View widget) {
        // index must lie within urlArray. The array is held by reference, not copied.
        context.startActivity(new Intent(context, TwCommonWebActivity.class).putExtra("url", urlArray[index]));
    }
}
