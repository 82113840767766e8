/*
 * A fluent helper for the title bar inside one root view. Each method finds a title-bar child by
 * its resource name through TwUtils.addRInfo, then sets its visibility, text, image or click
 * listener, and returns this so calls can be chained. A view that is missing from the layout is
 * skipped without an error. Lookups are done on every call and nothing is cached, so one instance
 * works on whatever the view tree holds at the time of the call.
 */
package com.eltator.gamesdk.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TittleBarUtils {

    /**
     * These are resource entry names, not numeric ids. They are turned into ids at run time
     * through the root view's context.
     */
    public static final String TITTLE_BAR_ID = "eltator_inclue_rl";
    public static final String BACK_ID = "eltator_include_tittle_bar_img_back";
    public static final String TITTLE_CLOSE_ID = "eltator_include_tittle_bar_img_close";
    public static final String TITTLE_ID = "eltator_include_tittle_tv";
    public static final String IMAGE_ID = "eltator_include_tittle_img";


    private View view;

    /**
     * The root that all lookups search under. The title-bar views must be its descendants.
     */
    public TittleBarUtils(View view) {
        this.view = view;
    }

    /**
     * false sets the view to GONE, not INVISIBLE, so the hidden bar takes up no layout space.
     */
    public TittleBarUtils barEnable(boolean visibility) {
        RelativeLayout titleRl = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_BAR_ID));
        if (null != titleRl) {
            titleRl.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TittleBarUtils backEnable(boolean visibility) {
        ImageView backImg = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", BACK_ID));
        if (null != backImg) {
            backImg.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TittleBarUtils backListener(View.OnClickListener onClickListener) {
        ImageView backImg = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", BACK_ID));
        if (null != backImg) {
            backImg.setOnClickListener(onClickListener);
        }
        return this;
    }


    /**
     * This uses the same show or hide rule as the back button, applied to the close icon.
     */
    public TittleBarUtils closeEnable(boolean visibility) {
        ImageView closeImg = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_CLOSE_ID));
        if (null != closeImg) {
            closeImg.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TittleBarUtils closeListener(View.OnClickListener onClickListener) {
        ImageView closeImg = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_CLOSE_ID));
        if (null != closeImg) {
            closeImg.setOnClickListener(onClickListener);
        }
        return this;
    }

    public TittleBarUtils tittleEnable(boolean visibility) {
        TextView titleTV = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_ID));
        if (null != titleTV) {
            titleTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TittleBarUtils tittle(String tittleStr){
        TextView titleTV = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", TITTLE_ID));
        if (null != titleTV) {
            titleTV.setText(tittleStr);
        }
        return this;
    }

    /**
     * Unlike the view ids, the resource here must already be a numeric drawable id. It is passed
     * straight to setImageResource.
     */
    public TittleBarUtils image(int resource) {
        ImageView imageView = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", IMAGE_ID));
        if (null != imageView) {
            imageView.setImageResource(resource);
        }
        return this;
    }


    public TittleBarUtils imageEnable(boolean visibility) {
        ImageView imageView = view.findViewById(TwUtils.addRInfo(view.getContext(), "id", IMAGE_ID));
        if (null != imageView) {
            imageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

}
