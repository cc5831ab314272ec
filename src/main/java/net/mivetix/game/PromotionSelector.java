/*
 * Chooses a promotion piece asynchronously and reports it as a Short through the callback.
 */
package net.mivetix.game;

import net.mivetix.platform.ResultCallback;

public interface PromotionSelector {

    void selectPromotion(ResultCallback<Short> callback);

}
