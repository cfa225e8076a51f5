/*
 * Turns a list of image file paths into a frame animation, with frames in list order.
 */
package com.calvivia.android.otog.utils.view.emoticon;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class EmoticonUtils {
    /**
     * Get animation emoticon; frames that cannot be loaded are skipped.
     */
    public static AnimationDrawable getAnimationEmoticon(ArrayList<String> path){
        Drawable d;
        AnimationDrawable aniDrawable = new AnimationDrawable();
        int size = path.size();
        for(int i = 0; i< size; i++){
            d = null;
            try {
                d = Drawable.createFromPath(path.get(i));
            } catch (Exception e) {
            }
            // Each frame lasts 200 ms. An empty list, or one where no file decodes, gives an
            // animation with no frames.
            if(d != null)
                aniDrawable.addFrame(d, 200);
        }
        return aniDrawable;
    }

}
