// Replacement for com.youth.banner.Transformer (Banner library): the page change animations.
package com.youth.banner;

import android.view.View;

/**
 * A page change; Banner.setBannerAnimation takes one of the classes named here and applies it to
 * the page being shown.
 */
public class Transformer {
    /** The plain change: the next image replaces the shown one. */
    public static final Class<? extends Transformer> Default = Transformer.class;

    /** Called for the page being shown; the plain change leaves it as it is. */
    public void transformPage(View page) {
    }
}
